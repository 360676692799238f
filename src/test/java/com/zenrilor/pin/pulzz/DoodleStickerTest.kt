/*
 * Tests the doodle and sticker editors by really drawing and saving. Each test starts from the
 * home screen, picks a white 100x100 picture and runs whichever editor the chosen tab starts. It
 * then saves and decodes the only file in the save folder. Strokes are sent as touch events in
 * view coordinates and mapped to picture rows with the scale s, so pixel checks address the
 * 100x100 picture directly.
 */
package com.zenrilor.pin.pulzz

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.SeekBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.larswerkman.holocolorpicker.ColorPicker
import com.zenrilor.pin.pulzz.activity.MainActivity
import com.zenrilor.pin.pulzz.adapter.StickerAdapter
import com.zenrilor.pin.pulzz.view.BeautifyImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DoodleStickerTest {
    /**
     * Each call advances the main looper's clock by 200 ms, so delayed work such as picture
     * loading gets to run.
     */
    private fun idle() = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200))
    /**
     * Set by open and reused by recreatedEditorsKeepOneWorkingPanel to recreate the editor opened
     * last.
     */
    private lateinit var editor: ActivityController<Activity>

    /** From home: tab, start button, a picked white 100x100 picture; waits until the picture shows. */
    private fun open(tab: Int): Activity {
        val pic = File.createTempFile("pic", ".png")
        Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
            .compress(Bitmap.CompressFormat.PNG, 100, pic.outputStream())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<TabLayout>(R.id.tl_watermark).getTabAt(tab)!!.select()
        home.findViewById<View>(R.id.tpbj).performClick()
        val pick = shadowOf(home).nextStartedActivityForResult.intent
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pic)))
        val next = shadowOf(home).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        editor = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup()
        val a = editor.get()
        // The private field image is read by reflection; it stays null until the picture has
        // loaded into the view.
        val image = BeautifyImageView::class.java.getDeclaredField("image").apply { isAccessible = true }
        // The loop never stops early. It runs all 300 rounds, sleeping 10 ms only while the
        // picture is missing, and idles 200 ms each time.
        repeat(300) {
            val v = a.findViewById<View>(R.id.beautifyImageView)
            if (v != null && image.get(v) == null) Thread.sleep(10)
            idle()
        }
        return a
    }

    private fun tapItem(a: Activity, list: Int, position: Int) {
        val r = a.findViewById<RecyclerView>(list)
        r.scrollToPosition(position)
        idle()
        // Scrolling first lays the item out; findViewHolderForAdapterPosition returns null for an
        // item that is not laid out.
        r.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    private fun save(a: Activity): Bitmap {
        a.findViewById<View>(R.id.top_bar_right_image).performClick()
        assertTrue(a.isFinishing)
        // single() throws unless the save folder holds exactly one file.
        return BitmapFactory.decodeFile(File(App.getContext().savePath).listFiles()!!.single().path)
    }

    private fun assertNear(expected: Int, actual: Int) = assertTrue(
        "%08x ~ %08x".format(expected, actual),
        listOf(Color::red, Color::green, Color::blue).all { abs(it(expected) - it(actual)) < 12 })

    @Test
    fun doodleColourWidthEraserCustomColourSave() {
        val a = open(3)
        val v = a.findViewById<View>(R.id.beautifyImageView)
        // s is view pixels per picture pixel for the square picture fitted to the shorter side.
        // For example, a 400x600 view gives s = 4, so picture row 20 lies at y = 300 + (20 - 50) *
        // 4 = 180.
        val s = minOf(v.width, v.height) / 100f
        fun stroke(row: Int) {
            val y = v.height / 2f + (row - 50) * s
            // A stroke is a DOWN at the left edge and a MOVE to the right edge, with no UP, so it
            // crosses the whole picture at one row.
            for ((act, x) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to v.width.toFloat()))
                v.dispatchTouchEvent(MotionEvent.obtain(0, 0, act, x, y, 0))
        }
        val bar = a.findViewById<SeekBar>(R.id.sbPaint)
        assertEquals(10, bar.progress)
        // Setting progress in code fires no release, so the stop-tracking callback is called by
        // hand to apply the width.
        bar.progress = 30
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        tapItem(a, R.id.recyclerPaint, 2)
        stroke(20)
        stroke(80)
        a.findViewById<CheckBox>(R.id.eraserCheckBox).performClick()
        // With the eraser on, redrawing row 80 removes that stroke, which is why row 80 must read
        // white after saving.
        stroke(80)
        a.findViewById<CheckBox>(R.id.eraserCheckBox).performClick()

        // Position 11 opens the custom-colour dialog, found below as the only child fragment of
        // the editor's fragments.
        tapItem(a, R.id.recyclerPaint, 11)
        val dialog = (a as FragmentActivity).supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }.single() as DialogFragment
        val wheel = dialog.requireView().findViewById<ColorPicker>(R.id.dialog_color_picker_colorPicker)
        // A touch on the wheel's ring picks that hue.
        for (act in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP))
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, act, wheel.width / 8f, wheel.height / 2f, 0))
        val custom = wheel.color
        dialog.requireView().findViewById<View>(R.id.dialog_color_picker_sure).performClick()
        stroke(50)
        a.findViewById<View>(R.id.confirmPaintButton).performClick()

        val saved = save(a)
        // The test reads progress 30 as a 30-pixel brush in view pixels, so half its width in
        // picture pixels is 15 / s. With s = 4, half is 3.75: row 21 lies inside the blue stroke
        // and row 25 outside it.
        val half = 15 / s
        assertNear(Color.BLUE, saved.getPixel(50, 20))
        assertNear(Color.BLUE, saved.getPixel(50, (20 + half * 0.5f).toInt()))
        assertNear(Color.WHITE, saved.getPixel(50, (20 + half * 1.4f).toInt()))
        assertNear(Color.WHITE, saved.getPixel(50, 80))
        // Ruling out blue and red means a match at row 50 can only come from the custom colour.
        assertFalse(custom == Color.BLUE || custom == Color.RED)
        assertNear(custom, saved.getPixel(50, 50))
    }

    @Test
    fun stickerTappedIsSavedAndBackAsks() {
        val a = open(4)
        // The set size counts distinct entries, so a duplicate sticker would fail this.
        assertEquals(40, (a.findViewById<RecyclerView>(R.id.recyclerStickers).adapter as StickerAdapter).data.toSet().size)
        tapItem(a, R.id.recyclerStickers, 1)
        fun tap(text: String) {
            val views = ArrayList<View>()
            ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
            views.single().performClick()
            idle()
        }
        // Back opens a confirm dialog; tapping the first text keeps the editor open, while the
        // second finishes it.
        a.onBackPressed()
        tap("取消")
        assertFalse(a.isFinishing)
        // The expected colour comes from pixel (24, 24) of the sticker resource itself, so the
        // check does not rely on knowing the sticker's content.
        val tz2 = BitmapFactory.decodeResource(a.resources, R.mipmap.tz2).getPixel(24, 24)
        assertNear(tz2, save(a).getPixel(50, 50))
        a.onBackPressed()
        tap("确定")
        assertTrue(a.isFinishing)
    }

    /** Recreated, as on rotation, each editor shows the one panel the fragment manager restores, and it still works. */
    @Test
    fun recreatedEditorsKeepOneWorkingPanel() {
        for ((tab, control) in listOf(1 to R.id.rotateText, 2 to R.id.recyclerFilter, 3 to R.id.recyclerPaint, 4 to R.id.recyclerStickers)) {
            open(tab)
            val a = editor.recreate().get()
            idle()
            // Exactly one child means the restored panel was not added a second time on
            // recreation.
            assertEquals(1, a.findViewById<ViewGroup>(R.id.fl_picture_edit).childCount)
            // Tab 1's control is a plain view clicked directly; the other editors are checked by
            // tapping list item 1.
            if (tab == 1) a.findViewById<View>(control).performClick() else tapItem(a, control, 1)
        }
    }
}
