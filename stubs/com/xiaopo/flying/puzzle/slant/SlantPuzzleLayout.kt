// Stand-in for the puzzle library: a template split by slanted lines.
package com.xiaopo.flying.puzzle.slant

import com.xiaopo.flying.puzzle.PuzzleLayout

/** Areas given as quadrilaterals: four corners in order, in percent of the view's size. */
class SlantPuzzleLayout(vararg corners: Int) : PuzzleLayout(corners.map { it / 100f }.chunked(8) { it.toFloatArray() })
