// Stand-in for the puzzle library (com.xiaopo.flying.puzzle): templates of areas, each a polygon in unit coordinates.
package com.xiaopo.flying.puzzle

import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout
import com.xiaopo.flying.puzzle.straight.StraightPuzzleLayout

/** A template: each of [areas] holds its corners in order as x0, y0, x1, y1, ... in 0..1 of the view's size. */
open class PuzzleLayout(val areas: List<FloatArray>) {
    val areaCount get() = areas.size
}

object PuzzleUtils {
    /** Templates for 2, 3 and 4 pictures, each count with two straight ones and one slant one. */
    fun getAllPuzzleLayouts(): List<PuzzleLayout> = listOf(
        StraightPuzzleLayout(0, 0, 50, 100, 50, 0, 100, 100),
        StraightPuzzleLayout(0, 0, 100, 50, 0, 50, 100, 100),
        SlantPuzzleLayout(0, 0, 60, 0, 40, 100, 0, 100, 60, 0, 100, 0, 100, 100, 40, 100),
        StraightPuzzleLayout(0, 0, 33, 100, 33, 0, 67, 100, 67, 0, 100, 100),
        StraightPuzzleLayout(0, 0, 100, 50, 0, 50, 50, 100, 50, 50, 100, 100),
        SlantPuzzleLayout(0, 0, 100, 0, 100, 40, 0, 60, 0, 60, 60, 48, 40, 100, 0, 100, 60, 48, 100, 40, 100, 100, 40, 100),
        StraightPuzzleLayout(0, 0, 50, 50, 50, 0, 100, 50, 0, 50, 50, 100, 50, 50, 100, 100),
        StraightPuzzleLayout(0, 0, 60, 100, 60, 0, 100, 33, 60, 33, 100, 67, 60, 67, 100, 100),
        SlantPuzzleLayout(0, 0, 40, 0, 50, 50, 0, 60, 40, 0, 100, 0, 100, 40, 50, 50, 50, 50, 100, 40, 100, 100, 60, 100, 0, 60, 50, 50, 60, 100, 0, 100)
    )

    /** The template at [themeId] in [getAllPuzzleLayouts], which is a [type] (0 slant, 1 straight) one of [pieceSize] areas. */
    fun getPuzzleLayout(type: Int, pieceSize: Int, themeId: Int): PuzzleLayout = getAllPuzzleLayouts()[themeId]
}
