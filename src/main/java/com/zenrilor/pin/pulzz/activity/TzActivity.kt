/*
 * Sticker editor that loads the image named by the "picturePath" extra into a BeautifyImageView,
 * with a StickerFragment in the fl_picture_edit container. addSticker forwards a sticker id to the
 * image view; nothing in this file calls it. Saving locks the stickers, writes the image through
 * save() and MediaSaver, and then closes the screen. Setup order matters: the path is checked
 * first, then loaded on a background thread, then the fragment and banner are shown.
 */
package com.zenrilor.pin.pulzz.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.muzhi.camerasdk.library.utils.PhotoUtils
import com.zenrilor.pin.pulzz.R
import com.zenrilor.pin.pulzz.ad.AdActivity
import com.zenrilor.pin.pulzz.base.BaseFragment
import com.zenrilor.pin.pulzz.fragment.StickerFragment
import com.zenrilor.pin.pulzz.utils.MediaSaver
import com.zenrilor.pin.pulzz.view.BeautifyImageView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * 图片编辑页
 */
class TzActivity : AdActivity() {
    //获取图片位置
    private lateinit var picturePath: String

    private var currentFragment: BaseFragment? = null
    /**
     * Reused when initViews runs again; after the activity is recreated, the fragment already in
     * the container is picked up.
     */
    private var stickerFragment: StickerFragment? = null

    private fun showFragment(fragment: BaseFragment) {
        val transaction = supportFragmentManager.beginTransaction()

        // A fragment that is already added is shown, not added a second time, which would throw.
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.fl_picture_edit, fragment)
        }

        // The previous fragment is hidden only when it differs from the new one.
        if (null != currentFragment && currentFragment != fragment) {
            transaction.hide(currentFragment as BaseFragment)
        }
        currentFragment = fragment
        transaction.commit()


        // The container appears 100 ms after the commit, because commit() does not run the
        // transaction at once.
        findViewById<FrameLayout>(R.id.fl_picture_edit).postDelayed(
            {
                findViewById<FrameLayout>(R.id.fl_picture_edit).visibility = View.VISIBLE
            }, 100
        )
    }

    override fun initViews() {

        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("贴纸")
        findViewById<QMUITopBarLayout>(R.id.topBar)
            .addLeftImageButton(R.mipmap.ic_picture_edit_back, R.id.top_bar_left_image)
            .setOnClickListener(View.OnClickListener { finish() })
        val button = findViewById<QMUITopBarLayout>(R.id.topBar)
            .addRightImageButton(R.mipmap.ic_picture_edit_save, R.id.top_bar_right_image)
        button.setOnClickListener {
            // The stickers are locked before save() so they are part of the saved image.
            findViewById<BeautifyImageView>(R.id.beautifyImageView).stickerLocked(true)
            val path = findViewById<BeautifyImageView>(R.id.beautifyImageView).save()
            MediaSaver.save(this, path)
            Toast.makeText(this, "保存成功！", Toast.LENGTH_LONG).show()
            finish()
        }

        val path = intent.getStringExtra("picturePath")
        // A null or empty path finishes the screen early, so picturePath stays unassigned and must
        // not be read on that path.
        if (path.isNullOrEmpty()) {
            finish()
            return
        }
        picturePath = path
        showLoading("")
        Thread(Runnable {
            // The bitmap is decoded on the worker thread and the result is thrown away; setImage
            // then gets the path, not this bitmap.
            PhotoUtils.getBitmap(picturePath)
            runOnUiThread {
                hideLoading()
                findViewById<BeautifyImageView>(R.id.beautifyImageView).setImage(path)

            }
        }).start()
        if (null == stickerFragment) {
            stickerFragment = supportFragmentManager.findFragmentById(R.id.fl_picture_edit) as StickerFragment? ?: StickerFragment()
        }
        showFragment(stickerFragment!!)
        // Paint and crop modes are both off, so touches go to stickers.
        findViewById<BeautifyImageView>(R.id.beautifyImageView).isPaint(false)
        findViewById<BeautifyImageView>(R.id.beautifyImageView).isCrop(false)
        showBanner(findViewById<FrameLayout>(R.id.bannerView))
    }

    fun addSticker(id: Int) {
        findViewById<BeautifyImageView>(R.id.beautifyImageView).addSticker(id)
    }

    override fun showExitDialog() {
        val builder = com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this)
        builder.setMessage("确认退出图片编辑？")
        builder.addAction("取消") { dialog, index -> dialog.dismiss() }
        builder.addAction("确定") { dialog, index ->
            dialog.dismiss()
            super.showExitDialog()
        }
        builder.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tz
    }

}
