// Stand-in for beautifylib's PaintModeView: a brush preview, a dot of the stroke colour and width.
package com.yyx.beautifylib.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class PaintModeView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var strokeWidth = 0f

    fun getStokeColor() = paint.color

    fun getStokeWidth() = strokeWidth

    fun setPaintStrokeColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun setPaintStrokeWidth(width: Int) {
        strokeWidth = width.toFloat()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawCircle(width / 2f, height / 2f, strokeWidth / 2, paint)
    }
}
