/*
 * Shows a feedback screen whose submit button only shows a thank-you toast and closes the
 * activity; this code neither reads nor sends anything typed into the layout.
 */
package com.zenrilor.pin.pulzz.activity

import android.widget.TextView
import android.widget.Toast
import com.zenrilor.pin.pulzz.R
import com.zenrilor.pin.pulzz.ViewIds
import com.zenrilor.pin.pulzz.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class FeedbackActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_feedback

    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topbar).setTitle("给点意见")
        findViewById<QMUITopBarLayout>(ViewIds.topbar).addLeftBackImageButton().setOnClickListener { finish() }

        findViewById<TextView>(ViewIds.tv_submit).setOnClickListener {
            Toast.makeText(this, "谢谢您的宝贵意见~", Toast.LENGTH_LONG).show()
            finish()
        }
    }

}
