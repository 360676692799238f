// Stand-in for the puzzle library's DegreeSeekBar: a bar that the user drags to pick a whole number in a range.
package com.xiaopo.flying.puzzle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

/** A horizontal track whose thumb, and value, follow the finger between [setDegreeRange]'s bounds. */
class DegreeSeekBar(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface ScrollingListener {
        fun onScrollStart()
        fun onScroll(currentDegrees: Int)
        fun onScrollEnd()
    }

    private var min = 0
    private var max = 100
    private var current = 0
    private var listener: ScrollingListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY; strokeWidth = 4f }

    fun setDegreeRange(min: Int, max: Int) { this.min = min; this.max = max; invalidate() }
    fun setCurrentDegrees(degrees: Int) { current = degrees; invalidate() }
    fun setScrollingListener(listener: ScrollingListener) { this.listener = listener }

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        canvas.drawLine(y, y, width - y, y, paint)
        canvas.drawCircle(y + (width - 2 * y) * (current - min) / (max - min), y, y / 2, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> listener?.onScrollStart()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> { listener?.onScrollEnd(); return true }
        }
        val y = height / 2f
        val value = ((event.x - y) / (width - 2 * y) * (max - min) + min).roundToInt().coerceIn(min, max)
        if (value != current) {
            current = value
            listener?.onScroll(value)
            invalidate()
        }
        return true
    }
}
