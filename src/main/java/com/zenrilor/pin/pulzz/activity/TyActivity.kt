/*
 * Doodle editor that loads the image named by the "picturePath" extra into a BeautifyImageView,
 * with a PaintFragment in the fl_picture_edit container below it. The public methods
 * setEraserMode, confirmPaint and updatePaint only forward to the image view; nothing in this file
 * calls them. The save button writes the image through save() and MediaSaver, then closes the
 * screen. Leaving goes through a confirmation dialog before the parent's exit handling runs.
 */
package com.zenrilor.pin.pulzz.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.zenrilor.pin.pulzz.R
import com.zenrilor.pin.pulzz.ad.AdActivity
import com.zenrilor.pin.pulzz.base.BaseFragment
import com.zenrilor.pin.pulzz.fragment.PaintFragment
import com.zenrilor.pin.pulzz.utils.MediaSaver
import com.zenrilor.pin.pulzz.view.BeautifyImageView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * 图片编辑页
 */
class TyActivity : AdActivity() {

    /**
     * This holds the fragment that is visible now, so showFragment can hide it when a different
     * one is shown.
     */
    private var currentFragment: BaseFragment? = null
    private var paintFragment: PaintFragment? = null

    private fun showFragment(fragment: BaseFragment) {
        val transaction = supportFragmentManager.beginTransaction()

        // Adding a fragment that is already added throws IllegalStateException, so such a fragment
        // is shown instead.
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.fl_picture_edit, fragment)
        }

        // On the first call nothing is hidden; showing the fragment that is already current hides
        // nothing either.
        if (null != currentFragment && currentFragment != fragment) {
            transaction.hide(currentFragment as BaseFragment)
        }
        currentFragment = fragment
        transaction.commit()

        // commit() only schedules the transaction, and the container is made visible 100 ms later.
        findViewById<FrameLayout>(R.id.fl_picture_edit).postDelayed(
            {
                findViewById<FrameLayout>(R.id.fl_picture_edit).visibility = View.VISIBLE
            }, 100
        )
    }

    override fun initViews() {

        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("涂鸦")
        findViewById<QMUITopBarLayout>(R.id.topBar)
            .addLeftImageButton(R.mipmap.ic_picture_edit_back, R.id.top_bar_left_image)
            .setOnClickListener(View.OnClickListener { finish() })
        val button = findViewById<QMUITopBarLayout>(R.id.topBar)
            .addRightImageButton(R.mipmap.ic_picture_edit_save, R.id.top_bar_right_image)
        button.setOnClickListener {
            // The toast and finish() follow save() and MediaSaver.save without checking the
            // returned path.
            val path = findViewById<BeautifyImageView>(R.id.beautifyImageView).save()
            MediaSaver.save(this, path)
            Toast.makeText(this, "保存成功！", Toast.LENGTH_LONG).show()
            finish()
        }

        val picturePath = intent.getStringExtra("picturePath")
        // A null or empty path closes the screen before the fragment and banner are set up,
        // although the save listener is already attached.
        if (picturePath.isNullOrEmpty()) {
            finish()
            return
        }
        prepareView()
        showLoading("")
        // The thread does no work of its own; it just posts setImage to the UI thread, where the
        // loading indicator is also hidden.
        Thread(Runnable {
            runOnUiThread {
                hideLoading()
                findViewById<BeautifyImageView>(R.id.beautifyImageView).setImage(picturePath)

            }
        }).start()
        // Created once and reused when initViews runs again; after recreation the restored one is reused.
        if (null == paintFragment) {
            paintFragment = supportFragmentManager.findFragmentById(R.id.fl_picture_edit) as PaintFragment? ?: PaintFragment()
        }
        showFragment(paintFragment!!)
        // Paint mode is on and crop mode off for doodling.
        findViewById<BeautifyImageView>(R.id.beautifyImageView).isPaint(true)
        findViewById<BeautifyImageView>(R.id.beautifyImageView).isCrop(false)
        showBanner(findViewById<FrameLayout>(R.id.bannerView))


    }

    fun setEraserMode(isEraser: Boolean) {
        findViewById<BeautifyImageView>(R.id.beautifyImageView).setEraser(isEraser)
    }

    fun confirmPaint() {
        // The strokes are applied first, and paint mode is switched off only after that.
        findViewById<BeautifyImageView>(R.id.beautifyImageView).surePaint()
        findViewById<BeautifyImageView>(R.id.beautifyImageView).isPaint(false)
    }

    fun updatePaint(paintType: Int, progress: Float) {
        findViewById<BeautifyImageView>(R.id.beautifyImageView).updatePaintView(paintType, progress)

    }

    private fun prepareView() {
    }

    override fun showExitDialog() {
        val builder = com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this)
        builder.setMessage("确认退出图片编辑？")
        builder.addAction("取消") { dialog, index -> dialog.dismiss() }
        // Cancel only closes the dialog; confirm closes it and then runs the parent's exit
        // handling.
        builder.addAction("确定") { dialog, index ->
            dialog.dismiss()
            super.showExitDialog()
        }
        builder.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ty
    }
}
