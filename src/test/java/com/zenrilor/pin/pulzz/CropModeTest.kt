/*
 * Runs the crop mode end to end under Robolectric. A picked picture reaches uCrop's activity with
 * a 16:9 ratio, the crop really runs, and its result is handed back to the home screen, which must
 * save the file and show a toast. The two activities are built separately and exchange results
 * only through the shadow's receiveResult. Each step therefore follows the intent started for
 * result just before it.
 */
package com.zenrilor.pin.pulzz

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import com.google.android.material.tabs.TabLayout
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.zenrilor.pin.pulzz.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CropModeTest {

    @Test
    fun cropTabCropsThePickedPictureAt16by9AndSavesIt() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val picture = File(app.cacheDir, "photo.png")
        // The 400x300 source is 4:3 (ratio 1.33), so a saved ratio near 1.78 can only come from
        // the 16:9 crop, not from the source itself.
        picture.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tab 5 starts the crop mode; after the start click the app asks for a picture, and that
        // request is answered below with the file URI.
        main.findViewById<TabLayout>(R.id.tl_watermark).getTabAt(5)!!.select()
        main.findViewById<ImageView>(R.id.tpbj).performClick()
        val pick = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))

        val crop = shadowOf(main).nextStartedActivityForResult
        assertEquals(101, crop.requestCode)
        assertEquals(UCropActivity::class.java.name, crop.intent.component!!.className)
        val options = crop.intent.extras!!
        // The ratio is checked as X divided by Y, so 16 and 9 or any multiple of them pass alike.
        assertEquals(16f / 9f, options.getFloat(UCrop.EXTRA_ASPECT_RATIO_X) / options.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y), 0.001f)
        val output = UCrop.getOutput(crop.intent)!!.path!!
        // The crop must write into the app's image folder, and the saved file is decoded from this
        // same path below.
        assertTrue(output.startsWith(App.getContext().imagePath))

        val cropper = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).setup().get()
        val image = cropper.findViewById<ImageView>(com.yalantis.ucrop.R.id.image_view_crop)
        // uCrop loads the picture off the main thread; pressing crop before the drawable arrives
        // would act on an empty view.
        waitUntil { image.drawable != null }
        shadowOf(cropper).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop)
        waitUntil { cropper.isFinishing }
        val result = shadowOf(cropper).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).resultCode)

        // The cropper's own result intent is returned against the request intent, so the home
        // screen handles it as the answer to request 101.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, result)
        val saved = BitmapFactory.decodeFile(output)
        assertEquals(16f / 9f, saved.width.toFloat() / saved.height, 0.02f)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cancelledCropShowsNothing() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val intent = Intent(main, UCropActivity::class.java)
        // Request 101 is started directly and cancelled, so a cancelled crop result must produce
        // no toast at all.
        main.startActivityForResult(intent, 101)
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, Intent())
        assertEquals(null, ShadowToast.getLatestToast())
    }

    /** uCrop loads and crops on background threads that post back to the main looper. */
    private fun waitUntil(done: () -> Boolean) {
        // The deadline is 20 seconds of real time; on timeout the loop returns quietly and the
        // following assertions fail instead.
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
