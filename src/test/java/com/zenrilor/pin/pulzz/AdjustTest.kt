/*
 * Robolectric tests with native graphics, so bitmaps hold real pixels. They drive the picture
 * screens end to end with one 200 by 100 test picture and read colours at chosen points to tell
 * which quarter landed where. The helpers reach BeautifyImageView's private image field by
 * reflection, open screens through full setup, and read the picture again right after each click.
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
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.zenrilor.pin.pulzz.activity.JqActivity
import com.zenrilor.pin.pulzz.activity.MainActivity
import com.zenrilor.pin.pulzz.activity.PictureEditActivity
import com.zenrilor.pin.pulzz.view.BeautifyImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdjustTest {
    /** 200x100: red and blue on top, green and yellow below. */
    private fun picture(): File {
        val b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
        for (x in 0 until 200) for (y in 0 until 100) b.setPixel(
            x, y, if (y < 50) (if (x < 100) Color.RED else Color.BLUE) else if (x < 100) Color.GREEN else Color.YELLOW
        )
        return File.createTempFile("pic", ".png").also { f -> f.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent) = Robolectric.buildActivity(cls, intent).setup().get()

    /**
     * Looks the field up by the name image, so renaming that field breaks every test here.
     */
    private fun shown(a: Activity) = BeautifyImageView::class.java.getDeclaredField("image")
        .apply { isAccessible = true }.get(a.findViewById(R.id.beautifyImageView)) as Bitmap?

    /** Waits for the background decode, then gives the picture the view holds. */
    private fun loaded(a: Activity): Bitmap {
        // Up to 300 rounds of idling the main looper and sleeping 10 ms, about three seconds,
        // before the final !! throws if nothing was decoded.
        repeat(300) {
            shadowOf(getMainLooper()).idle()
            shown(a)?.let { return it }
            Thread.sleep(10)
        }
        return shown(a)!!
    }

    private fun tap(a: Activity, id: Int): Bitmap {
        a.findViewById<View>(id).performClick()
        // Read right after the click, so these checks require the click handlers to replace the
        // picture synchronously.
        return shown(a)!!
    }

    /** Presses save: one new file, scanned, toast, screen closes; gives the saved picture. */
    private fun save(a: Activity): Bitmap {
        val dir = File(App.getContext().savePath)
        val before = dir.list()!!.toSet()
        a.findViewById<View>(R.id.top_bar_right_image).performClick()
        // single fails if the press wrote no new file or more than one.
        val file = dir.listFiles()!!.single { it.name !in before }
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.path))
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
        return BitmapFactory.decodeFile(file.path)
    }

    @Test
    fun adjustFromHomePickRotateFlipResetCropSave() {
        val file = picture()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val home = open(MainActivity::class.java, Intent())
        home.findViewById<TabLayout>(R.id.tl_watermark).getTabAt(1)!!.select()
        home.findViewById<View>(R.id.tpbj).performClick()
        val pick = shadowOf(home).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        assertEquals("image/*", pick.intent.type)
        // Hands the picker a file Uri as its result. The home screen then starts the next screen,
        // and that started intent is what opens JqActivity below.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val jq = open(JqActivity::class.java, shadowOf(home).nextStartedActivity)

        assertEquals(Color.RED, loaded(jq).getPixel(10, 10))
        val turned = tap(jq, R.id.rotateText)
        assertEquals(100, turned.width)
        // A clockwise quarter turn puts the old bottom-left at top left: new 10,10 comes from old
        // 10,89, which is green.
        assertEquals(Color.GREEN, turned.getPixel(10, 10))
        assertEquals(200, tap(jq, R.id.resetText).width)
        // Left-right mirror: new 10,60 comes from old 189,60, which is yellow.
        assertEquals(Color.YELLOW, tap(jq, R.id.flipHorizontalText).getPixel(10, 60))
        assertEquals(Color.RED, tap(jq, R.id.resetText).getPixel(10, 10))
        // Top-bottom mirror: new 10,10 comes from old 10,89, which is green.
        assertEquals(Color.GREEN, tap(jq, R.id.flipVerticalText).getPixel(10, 10))
        tap(jq, R.id.resetText)
        tap(jq, R.id.rb_crop2)
        // Tapped with no prepareCropButton first. A 100-high cut with red at 10,10 and blue at
        // 90,10 means the centred frame from old x 50 to 150.
        val square = tap(jq, R.id.confirmCropButton)
        assertEquals(100, square.height)
        assertEquals(Color.RED, square.getPixel(10, 10))
        assertEquals(Color.BLUE, square.getPixel(90, 10))

        val saved = save(jq)
        assertEquals(100, saved.width)
        assertTrue(Color.blue(saved.getPixel(90, 10)) > 200)
    }

    /** The finger sizes the frame by a corner and moves it from inside, in picture pixels. */
    @Test
    fun cropFrameFollowsTheFinger() {
        val jq = open(JqActivity::class.java, Intent().putExtra("picturePath", picture().path))
        loaded(jq)
        tap(jq, R.id.prepareCropButton)
        val v = jq.findViewById<View>(R.id.beautifyImageView)
        val s = minOf(v.width / 200f, v.height / 100f)
        val x0 = (v.width - 200 * s) / 2
        val y0 = (v.height - 100 * s) / 2
        fun drag(fromX: Float, toX: Float, y: Float) {
            val t = SystemClock.uptimeMillis()
            for ((action, x) in listOf(MotionEvent.ACTION_DOWN to fromX, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX))
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x0 + x * s, y0 + y * s, 0))
        }
        // Down at picture 0,0 is within slop of left and top, so corner 200,100 is anchored.
        // Moving to 100,0 gives w = 100 and h = 100, so the frame becomes 100,0 to 200,100.
        drag(0f, 100f, 0f)
        // Down at 150,50 lands inside that frame, which is then held. The -50 step stays inside
        // the picture, so the frame becomes 50,0 to 150,100.
        drag(150f, 100f, 50f)
        val cut = tap(jq, R.id.confirmCropButton)
        assertEquals(100, cut.width)
        // The cut starts at old x 50, so 10 maps to 60, red, and 90 maps to 140, blue.
        assertEquals(Color.RED, cut.getPixel(10, 10))
        assertEquals(Color.BLUE, cut.getPixel(90, 10))
    }

    @Test
    fun plainEditShowsAndSaves() {
        val edit = open(PictureEditActivity::class.java, Intent().putExtra("picturePath", picture().path))
        // 150,60 is in the bottom-right quarter, yellow, so the picture is shown as decoded.
        assertEquals(Color.YELLOW, loaded(edit).getPixel(150, 60))
        val saved = save(edit)
        assertEquals(200, saved.width)
        assertTrue(Color.blue(saved.getPixel(150, 10)) > 200)
    }

    @Test
    fun missingOrEmptyPathClosesEitherScreen() {
        for (cls in listOf(JqActivity::class.java, PictureEditActivity::class.java))
            for (intent in listOf(Intent(), Intent().putExtra("picturePath", "")))
                // Both an absent extra and an empty string must make the screen finish during
                // setup.
                assertTrue(open(cls, intent).isFinishing)
    }
}
