/*
 * Shows a static about screen: a titled top bar whose back button goes through onBackPressed, the
 * launcher icon loaded by Glide with rounded corners, and a fixed version label.
 */
package com.zenrilor.pin.pulzz.activity

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zenrilor.pin.pulzz.R
import com.zenrilor.pin.pulzz.ViewIds
import com.zenrilor.pin.pulzz.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class AboutUsActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_about_us

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topbar).setTitle("关于我们")
        findViewById<QMUITopBarLayout>(ViewIds.topbar).addLeftBackImageButton().setOnClickListener { onBackPressed() }

        // Glide's RoundedCorners takes its radius in pixels, so the corners stay 15 px whatever
        // the screen density.
        Glide.with(this).load(R.mipmap.ic_launcher).apply(RequestOptions.bitmapTransform(RoundedCorners(15))).into(findViewById<ImageView>(
                ViewIds.iv_logo))
        findViewById<TextView>(ViewIds.tv_app_version).text = "V1.1"}
}
