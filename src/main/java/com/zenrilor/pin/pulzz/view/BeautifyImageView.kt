/*
 * Keeps one mutable ARGB_8888 copy of the picture, a same-sized transparent stroke layer and a
 * list of stickers with target rectangles, all in picture pixels; drawLayers stacks them in that
 * order for both the screen and render. onDraw and onTouchEvent share one mapping: s is the
 * smaller of the view-to-picture width and height ratios and the picture is centred, so a touch
 * maps back by removing the offset and dividing by s. Strokes and stickers stay apart from the
 * picture until surePaint or stickerLocked(true) draws them in. crop and save flatten every layer
 * through render.
 */
package com.zenrilor.pin.pulzz.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.yyx.beautifylib.utils.BLBitmapUtils
import com.yyx.beautifylib.view.CropImageView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Shows a picture fit-centre and edits it in picture pixels: a crop frame the finger moves and
 * sizes by its corners, a stroke layer drawn (or erased) by the finger, and draggable stickers.
 */
class BeautifyImageView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var image: Bitmap? = null
    private var strokes: Bitmap? = null
    private val stickers = ArrayList<Pair<Bitmap, RectF>>()
    private var cropping = false
    private var painting = false
    private var mode = CropImageView.CropMode.RATIO_FREE
    private val frame = RectF()
    private val pen = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private var penWidth = 10f
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var lastX = 0f
    private var lastY = 0f
    /**
     * held is the rectangle a move drags, either frame itself or one sticker's. anchor is the
     * fixed corner while the frame is resized from the opposite one. Both are cleared on every
     * ACTION_DOWN, and at most one is set.
     */
    private var held: RectF? = null
    private var anchor: PointF? = null

    fun setImage(bitmap: Bitmap) {
        // A mutable copy, so surePaint and stickerLocked can draw into it without touching the
        // caller's bitmap.
        image = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        strokes = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        stickers.clear()
        resetFrame()
        invalidate()
    }

    fun setImage(path: String) = setImage(BitmapFactory.decodeFile(path))

    fun isCrop(crop: Boolean) {
        // Only a switch from off to on resets the frame; turning crop on while it is already on
        // keeps the user's frame.
        if (crop && !cropping) resetFrame()
        cropping = crop
        invalidate()
    }

    fun setCropMode(mode: CropImageView.CropMode) {
        this.mode = mode
        resetFrame()
        invalidate()
    }

    /** Cuts the picture (with its strokes and stickers) to the crop frame and hides the frame. */
    fun crop() {
        if (image == null) return
        val r = Rect().also { frame.round(it) }
        // The cut goes back through setImage, so the strokes and stickers that render already
        // flattened into it are not kept a second time, and the frame is reset to the new size.
        setImage(Bitmap.createBitmap(render(), r.left, r.top, r.width(), r.height()))
        cropping = false
    }

    fun isPaint(paint: Boolean) {
        painting = paint
    }

    fun setEraser(eraser: Boolean) {
        // CLEAR makes a stroke wipe stroke-layer pixels back to transparent. The picture lives in
        // another bitmap, so the eraser never reaches what surePaint has already drawn in.
        pen.xfermode = if (eraser) PorterDuffXfermode(PorterDuff.Mode.CLEAR) else null
    }

    /** [width] is in view pixels, as the finger sees it. */
    fun updatePaintView(color: Int, width: Float) {
        pen.color = color
        penWidth = width
    }

    fun surePaint() {
        Canvas(image!!).drawBitmap(strokes!!, 0f, 0f, null)
        strokes!!.eraseColor(Color.TRANSPARENT)
        invalidate()
    }

    /** Places the sticker in the middle, a quarter of the picture wide. */
    fun addSticker(resId: Int) {
        val b = image ?: return
        val s = BitmapFactory.decodeResource(resources, resId)
        val w = b.width / 4f
        // Height keeps the sticker's aspect. On a 200 by 100 picture, a 100 by 50 sticker gets w =
        // 50 and h = 25, placed from 75 to 125 across and 37.5 to 62.5 down.
        val h = w * s.height / s.width
        stickers.add(s to RectF((b.width - w) / 2, (b.height - h) / 2, (b.width + w) / 2, (b.height + h) / 2))
        invalidate()
    }

    fun stickerLocked(locked: Boolean) {
        if (!locked) return
        val canvas = Canvas(image!!)
        for ((s, r) in stickers) canvas.drawBitmap(s, null, r, null)
        stickers.clear()
        invalidate()
    }

    /** Writes the picture with its strokes and stickers, at the picture's size; returns the path. */
    fun save(): String = BLBitmapUtils.saveAsBitmap(context, render())

    private fun render() = Bitmap.createBitmap(image!!.width, image!!.height, Bitmap.Config.ARGB_8888)
        .also { drawLayers(Canvas(it)) }

    private fun drawLayers(canvas: Canvas) {
        canvas.drawBitmap(image!!, 0f, 0f, null)
        canvas.drawBitmap(strokes!!, 0f, 0f, null)
        for ((s, r) in stickers) canvas.drawBitmap(s, null, r, null)
    }

    /** The largest centred frame of the mode's ratio; the whole picture when free. */
    private fun resetFrame() {
        val b = image ?: return
        var w = b.width.toFloat()
        var h = b.height.toFloat()
        if (mode.width > 0) {
            // Cross-multiplying finds the limiting side without dividing. For 200 by 100 and a
            // mode with equal width and height, 200 × 1 > 100 × 1, so w becomes 100 and the frame
            // runs from 50,0 to 150,100.
            if (w * mode.height > h * mode.width) w = h * mode.width / mode.height else h = w * mode.height / mode.width
        }
        frame.set((b.width - w) / 2, (b.height - h) / 2, (b.width + w) / 2, (b.height + h) / 2)
    }

    private fun scale(b: Bitmap) = min(width / b.width.toFloat(), height / b.height.toFloat())

    override fun onDraw(canvas: Canvas) {
        val b = image ?: return
        val s = scale(b)
        canvas.translate((width - b.width * s) / 2, (height - b.height * s) / 2)
        canvas.scale(s, s)
        drawLayers(canvas)
        if (!cropping) return
        framePaint.style = Paint.Style.FILL
        framePaint.color = 0x99000000.toInt()
        canvas.drawPath(Path().apply {
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, b.width.toFloat(), b.height.toFloat(), Path.Direction.CW)
            addRect(frame, Path.Direction.CW)
        }, framePaint)
        framePaint.style = Paint.Style.STROKE
        framePaint.color = Color.WHITE
        framePaint.strokeWidth = 2 * resources.displayMetrics.density / s
        canvas.drawRect(frame, framePaint)
    }

    /**
     * Cropping: a finger near a corner sizes the frame around the opposite corner, inside it moves
     * it; both stay within the picture. Else painting draws strokes, else a sticker is dragged.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val b = image ?: return false
        val s = scale(b)
        // The inverse of onDraw's translate and scale: with s = 4 and a horizontal offset of 100,
        // a touch at view x 140 is picture x 10.
        val x = (event.x - (width - b.width * s) / 2) / s
        val y = (event.y - (height - b.height * s) / 2) / s
        // 24 dp expressed in picture pixels. It is both the corner catch distance and the smallest
        // side a resized frame may have.
        val slop = 24 * resources.displayMetrics.density / s
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                held = null
                anchor = null
                if (cropping) {
                    // A corner counts only when the finger is within slop of a vertical edge and a
                    // horizontal edge at once, and the anchor is the opposite corner. Left and top
                    // are tested first, so on a frame narrower than two slops the left edge wins.
                    val ax = if (abs(x - frame.left) < slop) frame.right else if (abs(x - frame.right) < slop) frame.left else null
                    val ay = if (abs(y - frame.top) < slop) frame.bottom else if (abs(y - frame.bottom) < slop) frame.top else null
                    if (ax != null && ay != null) anchor = PointF(ax, ay) else if (frame.contains(x, y)) held = frame
                } else if (!painting) {
                    held = stickers.lastOrNull { it.second.contains(x, y) }?.second
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val a = anchor
                val r = held
                if (a != null) {
                    val maxH = if (y < a.y) a.y else b.height - a.y
                    var w = min(abs(x - a.x), if (x < a.x) a.x else b.width - a.x)
                    var h = min(abs(y - a.y), maxH)
                    if (mode.width > 0) {
                        // With a ratio, the width leads and the height follows it. If that height
                        // would cross the picture edge, the height is capped and the width
                        // recomputed: at 1:1 with 80 of height room and w = 120, h becomes 80 and
                        // w becomes 80.
                        h = w * mode.height / mode.width
                        if (h > maxH) {
                            h = maxH
                            w = h * mode.width / mode.height
                        }
                    }
                    if (w >= slop && h >= slop) {
                        val left = if (x < a.x) a.x - w else a.x
                        val top = if (y < a.y) a.y - h else a.y
                        frame.set(left, top, left + w, top + h)
                    }
                } else if (r === frame) {
                    // Each axis delta is clamped so the frame stops at the picture edges: with
                    // left at 20, a drag of -50 moves it only -20.
                    r.offset(
                        min(max(x - lastX, -r.left), b.width - r.right),
                        min(max(y - lastY, -r.top), b.height - r.bottom)
                    )
                } else if (r != null) {
                    r.offset(x - lastX, y - lastY)
                } else if (painting) {
                    pen.strokeWidth = penWidth / s
                    Canvas(strokes!!).drawLine(lastX, lastY, x, y, pen)
                }
            }
        }
        // Updated on every action, DOWN included, so each move draws or drags from the previous
        // point.
        lastX = x
        lastY = y
        invalidate()
        return true
    }
}
