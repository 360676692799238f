// Stand-in for the puzzle library: a template split by straight lines.
package com.xiaopo.flying.puzzle.straight

import com.xiaopo.flying.puzzle.PuzzleLayout

/** Areas given as rectangles: left, top, right, bottom in percent of the view's size. */
class StraightPuzzleLayout(vararg rects: Int) : PuzzleLayout(rects.map { it / 100f }.chunked(4) { (l, t, r, b) ->
    floatArrayOf(l, t, r, t, r, b, l, b)
})
