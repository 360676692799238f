/*
 * Covers the screens around the editors: the privacy prompt and launch chain, both home screens,
 * the start button's routing per tab, the mine menu, feedback, the policy pages and the about
 * page. Tests build activities with setup() and follow navigation through the shadow's next
 * started intent. They idle the main looper where a click posts work. JsLog replaces the WebView
 * shadow in the policy test so every script call is kept in order.
 */
package com.zenrilor.pin.pulzz

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.yalantis.ucrop.UCropActivity
import com.youth.banner.Banner
import com.zenrilor.pin.pulzz.activity.*
import com.zenrilor.pin.pulzz.adapter.HomeBannerAdapter
import gif.zhi.zuo.activty.SplicingTemplateActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import java.io.File

/** Records every script run in a WebView (the stock shadow keeps only the last). */
@Implements(WebView::class)
class JsLog : ShadowWebView() {
    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        // The script is only recorded, never run, and the callback is never called.
        calls += script
    }

    companion object {
        /**
         * The list is shared by all WebViews and is not cleared by the shadow; the policy test
         * clears it before each page.
         */
        val calls = mutableListOf<String>()
    }
}

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app = ApplicationProvider.getApplicationContext<App>()

    /**
     * setup() creates, starts, resumes and shows the activity, so its views exist and are laid out
     * before the test clicks them.
     */
    private fun <T : Activity> start(c: Class<T>, i: Intent? = null): T = Robolectric.buildActivity(c, i).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns null when the activity started nothing, which is how refusing the prompt is shown to
     * lead nowhere.
     */
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className

    @Test
    fun privacyAskedUntilAgreedThenHomeOpens() {
        var a = start(StartActivity::class.java)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(a.isFinishing)
        assertNull(next(a))
        a = start(StartActivity::class.java)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val launcher = shadowOf(a).nextStartedActivity
        assertEquals(LauncherActivity::class.java.name, launcher.component!!.className)
        val l = start(LauncherActivity::class.java, launcher)
        assertEquals(MainActivity::class.java.name, next(l))
        assertTrue(l.isFinishing)
        a = start(StartActivity::class.java)
        // The latest dialog is still the one from the second run, so the third start showed no
        // prompt: the agreement persists across launches.
        assertSame(dialog, ShadowDialog.getLatestDialog())
        assertEquals(LauncherActivity::class.java.name, next(a))
    }

    @Test
    fun homeScreensShowSixTabsWithTheirOwnBanners() {
        for (c in listOf(MainActivity::class.java, MainActivity2::class.java)) {
            val a: FragmentActivity = start(c)
            assertEquals(6, a.findViewById<TabLayout>(R.id.tl_watermark).tabCount)
            // Each of the six tab fragments has its own banner. The first item's image resource is
            // collected per fragment, so two tabs sharing a picture would fail.
            val pictures = a.supportFragmentManager.fragments.map {
                (it.requireView().findViewById<Banner<*, *>>(R.id.banner).adapter as HomeBannerAdapter).getData(0).imageRes
            }
            assertEquals(6, pictures.toSet().size)
            a.findViewById<View>(R.id.mime).performClick()
            assertEquals(MineActivity::class.java.name, next(a))
        }
    }

    @Test
    fun startButtonOpensTheSelectedTabsMode() {
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val a = start(MainActivity::class.java)
        val tabs = a.findViewById<TabLayout>(R.id.tl_watermark)
        // The picked file holds a single byte; only the class of the next started activity is
        // compared.
        val picture = File(app.cacheDir, "p.jpg").apply { writeBytes(byteArrayOf(1)) }
        val opened = (0..5).map {
            tabs.getTabAt(it)!!.select()
            a.findViewById<View>(R.id.tpbj).performClick()
            // Tab 0 opens its mode straight away; every other tab first asks for a picture,
            // answered here with the file URI.
            if (it > 0) {
                val pick = shadowOf(a).nextStartedActivityForResult.intent
                shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
            }
            next(a)
        }
        val modes = listOf(SplicingTemplateActivity::class.java, JqActivity::class.java, LjActivity::class.java,
            TyActivity::class.java, TzActivity::class.java, UCropActivity::class.java)
        assertEquals(modes.map { it.name }, opened)
    }

    @Test
    fun mineMenuOpensItsFourScreens() {
        val a = start(MineActivity::class.java)
        val menu = a.findViewById<RecyclerView>(R.id.recycler_mine)
        val opened = (0..3).map {
            menu.findViewHolderForAdapterPosition(it)!!.itemView.performClick()
            // A missing type extra reads as -1, which separates the screens started without one
            // from the two policy pages.
            shadowOf(a).nextStartedActivity.let { i -> i.component!!.className to i.getIntExtra("type", -1) }
        }
        assertEquals(listOf(FeedbackActivity::class.java.name to -1, PrivacyActivity::class.java.name to 0,
            AboutUsActivity::class.java.name to -1, PrivacyActivity::class.java.name to 1), opened)
    }

    @Test
    fun feedbackThanksAndCloses() {
        val a = start(FeedbackActivity::class.java)
        a.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }

    @Test
    @Config(shadows = [JsLog::class])
    fun policyPagesLoadTheirPageAndFillIt() {
        for ((type, page) in listOf(0 to "privacy_policy.html", 1 to "user_agreement.html")) {
            JsLog.calls.clear()
            val a = start(PrivacyActivity::class.java, Intent(app, PrivacyActivity::class.java).putExtra("type", type))
            val view = a.findViewById<WebView>(R.id.webView)
            val web = shadowOf(view)
            // Type 0 loads the privacy page and type 1 the agreement, both from the app's assets.
            assertEquals("file:///android_asset/$page", web.lastLoadedUrl)
            // onPageFinished is called by hand to trigger the scripts; exactly these three calls
            // must follow, in this order.
            web.webViewClient.onPageFinished(view, web.lastLoadedUrl)
            assertEquals(listOf("setCompany('${app.getString(R.string.companyname)}')",
                "textModify('${app.getString(R.string.app_name)}')", "setQQ('contact@app.example')"), JsLog.calls)
            val html = app.assets.open(page).reader().readText()
            // Each called function must be defined in the page with a single parameter v; for
            // example, textModify('x') needs "function textModify(v)" in the HTML.
            JsLog.calls.forEach { assertTrue(it, html.contains("function " + it.substringBefore('(') + "(v)")) }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aboutShowsRoundedLogoAndVersion() {
        val a = start(AboutUsActivity::class.java)
        assertEquals("V1.1", a.findViewById<TextView>(R.id.tv_app_version).text.toString())
        val logo = a.findViewById<ImageView>(R.id.iv_logo)
        // The logo is set asynchronously; the loop waits up to about 2 seconds, idling the looper
        // between sleeps.
        for (i in 0..100) if (logo.drawable == null) Thread.sleep(20).also { idle() }
        val bitmap = (logo.drawable as BitmapDrawable).bitmap
        // A transparent corner and an opaque centre show that the logo is drawn with its corners
        // cut away.
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)))
        assertEquals(255, Color.alpha(bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)))
    }
}
