/*
 * Image editor shell that shows one file from the "picturePath" extra in a BeautifyImageView, with
 * painting and cropping off, and saves the view's current bitmap through MediaSaver. Decoding runs
 * on a background thread behind a loading indicator; the image is set and the indicator hidden on
 * the UI thread. The exit dialog asks for confirmation before handing over to BaseActivity, while
 * the top bar's back button calls finish() directly.
 */
package com.zenrilor.pin.pulzz.activity

import android.widget.FrameLayout
import android.widget.Toast
import com.zenrilor.pin.pulzz.R
import com.zenrilor.pin.pulzz.ViewIds
import com.zenrilor.pin.pulzz.base.BaseActivity
import com.zenrilor.pin.pulzz.utils.MediaSaver
import com.zenrilor.pin.pulzz.view.BeautifyImageView
import com.muzhi.camerasdk.library.utils.PhotoUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

class PictureEditActivity : BaseActivity() {
    /**
     * Assigned only after the extra passes the empty check; initViews returns before this line
     * otherwise.
     */
    private lateinit var picturePath: String

    override fun getLayoutId() = R.layout.activity_picture_edit

    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topbar).setTitle("")
        findViewById<QMUITopBarLayout>(ViewIds.topbar).addLeftImageButton(R.mipmap.ic_picture_edit_back, R.id.top_bar_left_image).setOnClickListener { finish() }
        // Saves whatever bitmap the view holds at tap time; unlike JqActivity, no crop is applied
        // first. The toast and finish follow on the same click.
        findViewById<QMUITopBarLayout>(ViewIds.topbar).addRightImageButton(R.mipmap.ic_picture_edit_save, R.id.top_bar_right_image).setOnClickListener {
            val saveBitmap =
                findViewById<BeautifyImageView>(ViewIds.beautify_image_view).save()
            MediaSaver.save(this@PictureEditActivity, saveBitmap)
            Toast.makeText(this, "保存成功！", Toast.LENGTH_LONG).show()
            finish()
        }

        // A null or empty extra closes the screen at once, and the loader, view flags and banner
        // are skipped.
        val path = intent.getStringExtra("picturePath")
        if (path.isNullOrEmpty()) {
            finish()
            return
        }
        picturePath = path

        showLoading("")
        // Decoding stays off the main thread; the view calls are sent back through runOnUiThread.
        val runnable = Runnable {
            val bitmap = PhotoUtils.getBitmap(picturePath)
            runOnUiThread {
                hideLoading()
                findViewById<BeautifyImageView>(ViewIds.beautify_image_view).setImage(bitmap)
            }
        }
        Thread(runnable).start()

        // Both modes are turned off, so the screen only displays the image.
        findViewById<BeautifyImageView>(ViewIds.beautify_image_view).isPaint(false)
        findViewById<BeautifyImageView>(ViewIds.beautify_image_view).isCrop(false)

        showBanner(findViewById<FrameLayout>(ViewIds.fl_container))
    }

    /**
     * Cancel only dismisses; confirm dismisses and then runs BaseActivity's showExitDialog.
     */
    override fun showExitDialog() {
        QMUIDialog.MessageDialogBuilder(this).run {
            setMessage("确认退出图片编辑？")
            addAction("取消", DismissCancelListener)
            addAction("确定", object : QMUIDialogAction.ActionListener {
                override fun onClick(
                    dialog: QMUIDialog,
                    index: Int
                ) {
                    dialog.dismiss()
                    super@PictureEditActivity.showExitDialog()
                }
            })
            show()
        }
    }

    /**
     * Stateless object, so a single instance is shared by every dialog built here.
     */
    private object DismissCancelListener : QMUIDialogAction.ActionListener {
        override fun onClick(
            dialog: QMUIDialog,
            index: Int
        ) {
            dialog.dismiss()
        }

    }

}
