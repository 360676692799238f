/*
 * Opens MainActivity from initViews and finishes at once, so Back from the home screen does not
 * come back here.
 */
package com.zenrilor.pin.pulzz.activity

import com.zenrilor.pin.pulzz.R
import com.zenrilor.pin.pulzz.base.BaseActivity
import org.jetbrains.anko.startActivity

/** Passes straight on to the home screen. */
class LauncherActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_start

    override fun initViews() {
        startActivity<MainActivity>()
        finish()
    }
}
