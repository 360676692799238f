/*
 * Checks the filter screen against the filter matrices it publishes. A picture of one solid colour
 * is opened and each of the 19 list items is tapped in turn. The shown pixel is then compared with
 * that colour run by hand through the matching matrix, read by reflection. Only the tapped item
 * may be marked, and saving must keep the last filter applied.
 */
package com.zenrilor.pin.pulzz

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zenrilor.pin.pulzz.activity.LjActivity
import com.zenrilor.pin.pulzz.utils.BitmapUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilterTest {
    private val src = Color.rgb(200, 100, 50)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the screen as MainActivity does, on a plain picture of colour [src]. */
    private fun start(): LjActivity {
        val app = App.getContext()
        // The picture is written into the app's image folder and passed as picturePath with type
        // 3.
        val file = File(app.imagePath, "pick.png")
        val picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(src) }
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(app, LjActivity::class.java).putExtra("picturePath", file.path).putExtra("type", 3)
        return Robolectric.buildActivity(LjActivity::class.java, intent).setup().get()
    }

    /** Checks that [color] is [src] put through filter [i]'s matrix, worked out by hand. */
    private fun assertFilter(i: Int, color: Int) {
        // FILTER_MATRIX_i is read as a public static field and used as a 4x5 colour matrix in
        // row-major order, 5 floats per output channel.
        val m = BitmapUtils::class.java.getField("FILTER_MATRIX_$i").get(null) as FloatArray
        val c = floatArrayOf(Color.red(src).toFloat(), Color.green(src).toFloat(), Color.blue(src).toFloat(), 255f)
        for (row in 0..2) {
            // Each output channel is r, g, b and 255 times the row's first four entries plus the
            // fifth as an offset, clamped to 0..255. For example, an identity red row 1,0,0,0,0
            // gives 200.
            val want = ((0..3).map { m[row * 5 + it] * c[it] }.sum() + m[row * 5 + 4]).coerceIn(0f, 255f)
            // Rows 0, 1 and 2 shift right by 16, 8 and 0 bits, taking red, green and blue from the
            // ARGB int.
            val got = color shr (16 - 8 * row) and 255
            // A tolerance of 3 per channel allows for rounding in the drawn bitmap.
            assertTrue("filter $i channel $row: $got, want $want", abs(got - want) <= 3)
        }
    }

    @Test
    fun eachFilterShowsItsLookAndSaveKeepsIt() {
        val a = start()
        val image = a.findViewById<ImageView>(R.id.image)
        fun shown() = (image.drawable as BitmapDrawable).bitmap.getPixel(20, 20)
        // Before any tap the image must already show filter 0.
        assertFilter(0, shown())
        val list = a.findViewById<RecyclerView>(R.id.recyclerFilter)
        val looks = HashSet<Int>()
        for (i in 0..18) {
            list.scrollToPosition(i)
            idle()
            list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            idle()
            assertFilter(i, shown())
            looks += shown()
            // Every visible item's background must be a ColorDrawable, or the cast throws; a
            // non-zero colour marks the selected item, and only item i may have one.
            val marked = (0 until list.childCount).map { list.getChildAt(it) }
                .filter { (it.background as ColorDrawable).color != 0 }.map { list.getChildAdapterPosition(it) }
            assertEquals(listOf(i), marked)
        }
        // 19 distinct colours means no two filters give the same result on this source colour.
        assertEquals(19, looks.size)

        a.findViewById<View>(R.id.save).performClick()
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
        val saved = BitmapFactory.decodeFile(File(App.getContext().savePath).listFiles()!!.single().path)
        assertFilter(18, saved.getPixel(saved.width / 2, saved.height / 2))
    }

    private fun tap(text: String) {
        val views = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
        views.single().performClick()
        idle()
    }

    @Test
    fun backAsksBeforeLeaving() {
        val a = start()
        a.onBackPressed()
        tap("取消")
        assertFalse(a.isFinishing)
        a.onBackPressed()
        tap("确定")
        assertTrue(a.isFinishing)
    }
}
