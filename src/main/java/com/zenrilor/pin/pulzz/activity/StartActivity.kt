/*
 * Decides whether the privacy dialog comes first: accepting opens LauncherActivity, declining only
 * closes this screen, and when showPrivacy returns false the app goes straight on to
 * LauncherActivity.
 */
package com.zenrilor.pin.pulzz.activity

import com.zenrilor.pin.pulzz.R
import com.zenrilor.pin.pulzz.base.BaseActivity
import com.zenrilor.pin.pulzz.view.PrivacyDialog
import org.jetbrains.anko.startActivity

class StartActivity : BaseActivity() {
    override fun initViews() {
        val show = PrivacyDialog.showPrivacy(this, object : PrivacyDialog.OnClickBottomListener {
            override fun onPositiveClick() {
                startActivity<LauncherActivity>()
                finish()
            }

            override fun onNegativeClick() {
                finish()
            }

        })
        // showPrivacy returning false is taken to mean no dialog was shown, so neither listener
        // will run.
        if (!show) {
            startActivity<LauncherActivity>()
            finish()
        }


    }

    override fun getLayoutId(): Int = R.layout.activity_start


}
