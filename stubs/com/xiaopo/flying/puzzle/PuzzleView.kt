// Stand-in for the puzzle library (com.xiaopo.flying.puzzle): a view that fills a PuzzleLayout's areas with pictures.
package com.xiaopo.flying.puzzle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.max
import kotlin.math.sign

/** One picture in one area; [matrix] holds its own rotation and flips about the picture's centre. */
class PuzzlePiece(var bitmap: Bitmap) {
    val matrix = Matrix()
}

/**
 * Draws each area of a [PuzzleLayout] with its piece, centre-cropped and clipped to the area.
 * A touch selects the piece under it; replace, rotate and the flips act on the selected piece.
 */
open class PuzzleView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface OnPieceSelectedListener {
        fun onPieceSelected(puzzlePiece: PuzzlePiece?, position: Int)
    }

    private var template = PuzzleLayout(emptyList())
    private var pieces = listOf<PuzzlePiece>()
    private var selected = -1
    private var drawLine = false
    private var drawOuterLine = false
    private var touchEnable = true
    private var padding = 0f
    private var listener: OnPieceSelectedListener? = null
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLUE; style = Paint.Style.STROKE; strokeWidth = 4f }
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLUE }

    /** Width in pixels of the lines between areas. */
    var lineSize = 4
        set(value) { field = value; invalidate() }

    fun setPuzzleLayout(layout: PuzzleLayout) { template = layout; pieces = emptyList(); selected = -1; invalidate() }

    /** Puts one bitmap into each area, in area order. */
    fun addPieces(bitmaps: List<Bitmap>) { pieces = bitmaps.take(template.areaCount).map { PuzzlePiece(it) }; invalidate() }

    fun isNeedCheckPic() = selected < 0
    fun clearHandling() { selected = -1; invalidate() }
    fun replace(bitmap: Bitmap) = edit { it.bitmap = bitmap; it.matrix.reset() }
    fun rotate(degrees: Float) = edit { it.matrix.postRotate(degrees) }
    fun flipHorizontally() = edit { it.matrix.postScale(-1f, 1f) }
    fun flipVertically() = edit { it.matrix.postScale(1f, -1f) }
    fun setNeedDrawLine(need: Boolean) { drawLine = need; invalidate() }
    fun isNeedDrawLine() = drawLine
    fun setNeedDrawOuterLine(need: Boolean) { drawOuterLine = need; invalidate() }
    fun setLineColor(color: Int) { linePaint.color = color; invalidate() }
    fun setSelectedLineColor(color: Int) { selectedPaint.color = color; invalidate() }
    fun setHandleBarColor(color: Int) { handlePaint.color = color; invalidate() }

    /** Gap in pixels that each area keeps from its neighbours and the border. */
    fun setPiecePadding(padding: Float) { this.padding = padding; invalidate() }
    fun setTouchEnable(enable: Boolean) { touchEnable = enable }

    /** Edits take effect at once here, so the duration is not used. */
    fun setAnimateDuration(duration: Int) {}
    fun setOnPieceSelectedListener(listener: OnPieceSelectedListener) { this.listener = listener }

    private fun edit(change: (PuzzlePiece) -> Unit) { pieces.getOrNull(selected)?.let { change(it); invalidate() } }

    /** The area's corners in pixels, each moved [padding] towards the area's centre. */
    private fun corners(a: FloatArray): FloatArray {
        val c = FloatArray(2)
        a.forEachIndexed { k, v -> c[k % 2] += v * 2 / a.size }
        return FloatArray(a.size) { k -> a[k] * (if (k % 2 == 0) width else height) + sign(c[k % 2] - a[k]) * padding }
    }

    override fun onDraw(canvas: Canvas) {
        linePaint.strokeWidth = lineSize.toFloat()
        template.areas.forEachIndexed { i, a ->
            val p = corners(a)
            val area = Path().apply { moveTo(p[0], p[1]); for (k in 2 until p.size step 2) lineTo(p[k], p[k + 1]); close() }
            pieces.getOrNull(i)?.let {
                val b = RectF().also { r -> area.computeBounds(r, true) }
                val m = Matrix().apply { setTranslate(-it.bitmap.width / 2f, -it.bitmap.height / 2f); postConcat(it.matrix) }
                val r = RectF(0f, 0f, it.bitmap.width.toFloat(), it.bitmap.height.toFloat()).also { r -> m.mapRect(r) }
                val s = max(b.width() / r.width(), b.height() / r.height())
                m.postScale(s, s)
                m.postTranslate(b.centerX(), b.centerY())
                canvas.save()
                canvas.clipPath(area)
                canvas.drawBitmap(it.bitmap, m, null)
                canvas.restore()
            }
            for (k in a.indices step 2) {
                val j = (k + 2) % a.size
                val outer = (a[k] == a[j] && a[k] % 1f == 0f) || (a[k + 1] == a[j + 1] && a[k + 1] % 1f == 0f)
                if (drawLine && (drawOuterLine || !outer)) canvas.drawLine(a[k] * width, a[k + 1] * height, a[j] * width, a[j + 1] * height, linePaint)
                if (i == selected) canvas.drawCircle((p[k] + p[j]) / 2, (p[k + 1] + p[j + 1]) / 2, 8f, handlePaint)
            }
            if (i == selected) canvas.drawPath(area, selectedPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!touchEnable) return super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_DOWN) {
            selected = pieces.indices.firstOrNull { contains(template.areas[it], event.x / width, event.y / height) } ?: -1
            listener?.onPieceSelected(pieces.getOrNull(selected), selected)
            invalidate()
        }
        return true
    }

    /** Whether the unit point ([x], [y]) lies inside polygon [a]. */
    private fun contains(a: FloatArray, x: Float, y: Float): Boolean {
        var inside = false
        var j = a.size - 2
        for (i in a.indices step 2) {
            if ((a[i + 1] > y) != (a[j + 1] > y) && x < (a[j] - a[i]) * (y - a[i + 1]) / (a[j + 1] - a[i + 1]) + a[i]) inside = !inside
            j = i
        }
        return inside
    }
}

/** A [PuzzleView] as tall as it is wide, or as wide as it is tall when the height is the shorter. */
class SquarePuzzleView(context: Context, attrs: AttributeSet? = null) : PuzzleView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val side = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) w else minOf(w, MeasureSpec.getSize(heightMeasureSpec))
        setMeasuredDimension(side, side)
    }
}
