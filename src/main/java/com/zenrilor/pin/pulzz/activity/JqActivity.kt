/*
 * Crop and rotate editor for one image file, whose path arrives as the "picturePath" intent extra.
 * initViews decodes the file on a background thread, hands the bitmap to the BeautifyImageView on
 * the UI thread, and attaches a CropFragment below it. prepareCrop, setCropMode and applyTransform
 * are public entry points that switch crop mode on or off before they act on the view. Rotation
 * and the two mirror flags live in the activity and are reapplied each time to a freshly decoded
 * copy of the file. Saving applies the crop first, then writes the view's bitmap through
 * MediaSaver and finishes.
 */
package com.zenrilor.pin.pulzz.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.zenrilor.pin.pulzz.R
import com.zenrilor.pin.pulzz.ViewIds
import com.zenrilor.pin.pulzz.base.BaseActivity
import com.zenrilor.pin.pulzz.base.BaseFragment
import com.zenrilor.pin.pulzz.fragment.CropFragment
import com.zenrilor.pin.pulzz.utils.BitmapUtils
import com.zenrilor.pin.pulzz.utils.MediaSaver
import com.zenrilor.pin.pulzz.view.BeautifyImageView
import com.muzhi.camerasdk.library.utils.PhotoUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.yyx.beautifylib.view.CropImageView

class JqActivity : BaseActivity() {

    /**
     * Panel currently shown in fl_picture_edit; showEditFragment hides it when a different one is
     * shown, so that method leaves only one panel visible.
     */
    private var editFragment: BaseFragment? = null
    /**
     * Cached so later showEditFragment calls reuse one CropFragment instead of adding a new one.
     */
    private var pictureFragment: CropFragment? = null
    /**
     * Set only after the extra is checked; initViews finishes early on an empty path, so if
     * applyTransform ran then, it would throw UninitializedPropertyAccessException.
     */
    private lateinit var picturePath: String
    /**
     * Total degrees passed to BitmapUtils.transform; it only grows by 90 or resets to 0.
     */
    private var rotation = 0
    private var mirrorHorizontal = false
    private var mirrorVertical = false

    override fun getLayoutId() = R.layout.activity_jq

    /**
     * Adds the fragment on first use and shows it after that, hides the previous one, and commits.
     * Commit only schedules the transaction, and the container becomes visible 100 ms later
     * through postDelayed rather than right away.
     */
    private fun showEditFragment(fragment: BaseFragment) {
        supportFragmentManager.beginTransaction().run {
            if (fragment.isAdded) show(fragment) else add(
                R.id.fl_picture_edit, fragment
            )
            editFragment?.let {
                if (it != fragment) hide(it)
            }
            editFragment = fragment
            commit()
        }
        findViewById<FrameLayout>(ViewIds.fl_picture_edit).postDelayed({
            findViewById<FrameLayout>(ViewIds.fl_picture_edit).visibility = View.VISIBLE
        }, 100)
    }

    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topbar).setTitle("裁剪旋转")
        findViewById<QMUITopBarLayout>(ViewIds.topbar).addLeftImageButton(R.mipmap.ic_picture_edit_back, R.id.top_bar_left_image).setOnClickListener { finish() }
        // applyCrop runs before save so the saved bitmap holds the cropped result; the toast and
        // finish follow on the same click.
        findViewById<QMUITopBarLayout>(ViewIds.topbar).addRightImageButton(R.mipmap.ic_picture_edit_save, R.id.top_bar_right_image).setOnClickListener {
            applyCrop()
            val saveBitmap =
                findViewById<BeautifyImageView>(ViewIds.beautify_image_view).save()
            MediaSaver.save(this@JqActivity, saveBitmap)
            Toast.makeText(this, "保存成功！", Toast.LENGTH_LONG).show()
            finish()
        }

        // A null or empty extra closes the screen and returns, so the loading indicator, fragment
        // and banner are never set up.
        val path = intent.getStringExtra("picturePath")
        if (path.isNullOrEmpty()) {
            finish()
            return
        }
        picturePath = path

        showLoading("")
        // The decode runs off the main thread; hideLoading and setImage touch views, so they go
        // back through runOnUiThread.
        val runnable = Runnable {
            val bitmap = PhotoUtils.getBitmap(picturePath)
            runOnUiThread {
                hideLoading()
                // Both setImage calls run in order, so the view keeps the bitmap from the second
                // call.
                findViewById<BeautifyImageView>(ViewIds.beautify_image_view)
                    .setImage(BitmapUtils.mirror(this, bitmap, true, true))
                findViewById<BeautifyImageView>(ViewIds.beautify_image_view)
                    .setImage(BitmapUtils.mirror(this, bitmap, false, false))
            }
        }
        Thread(runnable).start()

        // Reuses the crop fragment once it has been created, or the one restored after recreation.
        showEditFragment(pictureFragment ?: (supportFragmentManager.findFragmentById(R.id.fl_picture_edit) as CropFragment? ?: CropFragment()).also {
            pictureFragment = it
        })
        // The view starts in plain display mode, with painting and crop both off until the crop
        // methods turn crop on.
        findViewById<BeautifyImageView>(ViewIds.beautify_image_view).isPaint(false)
        findViewById<BeautifyImageView>(ViewIds.beautify_image_view).isCrop(false)

        showBanner(findViewById<FrameLayout>(ViewIds.fl_container))
    }

    fun prepareCrop() {
        findViewById<BeautifyImageView>(ViewIds.beautify_image_view).isCrop(true)
    }

    /**
     * Turns crop mode on, then crops the view's current image in place.
     */
    fun applyCrop() {
        findViewById<BeautifyImageView>(ViewIds.beautify_image_view).isCrop(true)
        prepareCrop()
        findViewById<BeautifyImageView>(ViewIds.beautify_image_view).crop()
    }

    /**
     * Crop mode is turned on first so the new mode applies to an active crop overlay.
     */
    fun setCropMode(mode: CropImageView.CropMode) {
        findViewById<BeautifyImageView>(ViewIds.beautify_image_view).isCrop(true)
        findViewById<BeautifyImageView>(ViewIds.beautify_image_view).setCropMode(mode)
    }

    /**
     * Type 1 rotates by +90, 2 and 3 toggle mirroring, and 4 resets all three. Any other value just
     * reloads the image. Rotation is not wrapped: three type-1 calls give 270, and four give 360.
     */
    fun applyTransform(type: Int) {
        // Turns crop off so the transformed image is shown without the crop overlay.
        findViewById<BeautifyImageView>(ViewIds.beautify_image_view).isCrop(false)
        when (type) {
            1 -> rotation += 90
            2 -> mirrorHorizontal = !mirrorHorizontal
            3 -> mirrorVertical = !mirrorVertical
            4 -> { rotation = 0; mirrorHorizontal = false; mirrorVertical = false }
        }
        // Decodes the original file again on the calling thread, so each call starts from the
        // untouched image: e.g. type 1 twice then type 2 gives rotation 180 with horizontal
        // mirroring, not a mirror of an already rotated bitmap.
        val bitmap = PhotoUtils.getBitmap(picturePath)
        findViewById<BeautifyImageView>(ViewIds.beautify_image_view).setImage(
            BitmapUtils.transform(
                this,
                bitmap,
                mirrorVertical,
                mirrorHorizontal,
                rotation
            )
        )
    }

    /**
     * Cancel only dismisses; confirm dismisses and then hands over to BaseActivity's own
     * showExitDialog.
     */
    override fun showExitDialog() {
        QMUIDialog.MessageDialogBuilder(this).run {
            setMessage("确认退出图片编辑？")
            addAction("取消", DismissEditListener)
            addAction("确定", object : QMUIDialogAction.ActionListener {
                override fun onClick(
                    dialog: QMUIDialog,
                    index: Int
                ) {
                    dialog.dismiss()
                    super@JqActivity.showExitDialog()
                }
            })
            show()
        }
    }

    /**
     * Stateless, so a single object instance serves every dialog.
     */
    private object DismissEditListener : QMUIDialogAction.ActionListener {
        override fun onClick(
            dialog: QMUIDialog,
            index: Int
        ) {
            dialog.dismiss()
        }

    }

}
