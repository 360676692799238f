/*
 * Shows one of three bundled HTML pages in a WebView, chosen by the integer "type" extra that
 * start() puts into the intent and initViews reads back. JavaScript is enabled, and after a page
 * finishes loading its own script functions are called to fill in the company name, app name and a
 * contact string.
 */
package com.zenrilor.pin.pulzz.activity

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenrilor.pin.pulzz.R
import com.zenrilor.pin.pulzz.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity

class PrivacyActivity : BaseActivity() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {

        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { finish() }
        // A missing extra reads as 0, which selects the privacy policy.
        val type = intent.getIntExtra("type", 0)
        val webView = findViewById<WebView>(R.id.webView)
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        // The client is attached before loadUrl, so onPageFinished also fires for the first load.
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // The functions are called only after the page has finished loading, so the page's
                // own script is in place when they run.
                findViewById<WebView>(R.id.webView).evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')", {})
                findViewById<WebView>(R.id.webView).evaluateJavascript("textModify('" + getString(R.string.app_name) + "')", {})
                findViewById<WebView>(R.id.webView).evaluateJavascript("setQQ('contact@app.example')", {})
            }
        }
        // Type 0 gives the privacy policy, 2 the purchase notice, and any other value, such as 1,
        // the user agreement.
        when(type){
            0 -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("隐私政策")
                findViewById<WebView>(R.id.webView).loadUrl("file:///android_asset/privacy_policy.html")
            }
            2 -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("购买须知")
                findViewById<WebView>(R.id.webView).loadUrl("file:///android_asset/vip.html")
            }
            else -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("用户协议")
                findViewById<WebView>(R.id.webView).loadUrl("file:///android_asset/user_agreement.html")
            }
        }

    }

    companion object {

        @JvmStatic
        fun start(context: Context?, type: Int) {
            // A null context makes the call return without doing anything.
            if (context == null) return
            context.startActivity<PrivacyActivity>("type" to type)
        }

    }

    override fun getLayoutId(): Int = R.layout.activity_privacy
}
