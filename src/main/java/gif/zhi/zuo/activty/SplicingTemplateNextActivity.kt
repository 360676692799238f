/*
 * Shows the picked pictures in a SquarePuzzleView arranged by the chosen template, lets the user
 * edit single pieces, and writes the finished puzzle to a JPEG file. initViews reads the extras
 * and rebuilds the layout. initView then configures the view and posts loadPieces, and a picker is
 * registered for replacing a piece. onViewReady posts a storage permission request whose grant
 * runs saveImage. saveImage draws the view into a bitmap on the UI thread and writes it on a
 * worker thread before finishing. The lateinit fields are only assigned when at least two paths
 * arrive; otherwise the screen finishes at once.
 */
package gif.zhi.zuo.activty

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.snackbar.Snackbar
import com.zenrilor.pin.pulzz.App
import com.zenrilor.pin.pulzz.R
import com.zenrilor.pin.pulzz.ViewIds
import com.zenrilor.pin.pulzz.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.quexin.pickmedialib.MediaUtils
import com.quexin.pickmedialib.PickerMediaContract
import com.quexin.pickmedialib.PickerMediaParameter
import com.xiaopo.flying.puzzle.DegreeSeekBar
import com.xiaopo.flying.puzzle.PuzzleLayout
import com.xiaopo.flying.puzzle.PuzzlePiece
import com.xiaopo.flying.puzzle.PuzzleUtils
import com.xiaopo.flying.puzzle.PuzzleView
import com.xiaopo.flying.puzzle.SquarePuzzleView
import com.xiaopo.flying.puzzle.straight.StraightPuzzleLayout
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import java.io.File
import java.io.FileOutputStream
import java.util.TreeMap

class SplicingTemplateNextActivity : BaseActivity() {


    /**
     * Used only by the replace button to pick one picture; it stays null until initViews registers
     * it.
     */
    private var pickLauncher: ActivityResultLauncher<PickerMediaParameter>? = null;

    /**
     * Rebuilt from the "type", "piece_size" and "theme_id" extras, and assigned before initView
     * reads it.
     */
    private lateinit var puzzleLayout: PuzzleLayout;

    private lateinit var imagePaths: ArrayList<String>;


    override fun getLayoutId(): Int {
        return R.layout.activity_splicing_template_next;
    }

    override fun isSwipeEnabled(): Boolean {
        return false;
    }

    override fun initViews() {

        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("模板拼图").setTextColor(Color.WHITE);
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton().let {
            it.setColorFilter(Color.WHITE)
            it.setOnClickListener { finish() }
        }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setBottomDividerAlpha(0)

        var imgs = intent.getStringArrayListExtra("imgs");
        // A missing list or fewer than two paths ends the screen. The return keeps initView and
        // loadPieces away from the unassigned lateinit fields.
        if (imgs == null || imgs.size < 2) {
            finish();
            return;
        }
        imagePaths = imgs;

        val widthPixels = resources.displayMetrics.widthPixels
        // Each missing extra defaults to 0; type is 0 for slant and 1 for other layouts, as set by
        // the template screen.
        puzzleLayout = PuzzleUtils.getPuzzleLayout(
            intent.getIntExtra("type", 0),
            intent.getIntExtra("piece_size", 0), intent.getIntExtra("theme_id", 0)
        )

        initView()
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addRightImageButton(R.mipmap.ic_splicing_save, R.id.top_bar_right_image)
            .let {
                it.setColorFilter(Color.WHITE);
                it.setOnClickListener {
                    // The save button only shows an interstitial ad at this point.
                    showInterstitialAd();
                };
            }

        pickLauncher =
            registerForActivityResult(PickerMediaContract()) { result ->
                if (result.isPicker()) {
                    // Only the first picked picture is used. Glide decodes it asynchronously and,
                    // on success, hands it to the view's replace.
                    val path = result.resultData.get(0).path
                    Glide.with(this)
                        .asBitmap()
                        .load(path)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onLoadCleared(placeholder: Drawable?) {
                            }

                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                findViewById<SquarePuzzleView>(ViewIds.puzzle_view).replace(resource)
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                // On failure the view keeps its current pieces and only a snackbar
                                // is shown.
                                Snackbar.make(findViewById<SquarePuzzleView>(ViewIds.puzzle_view), "Replace Failed!", Snackbar.LENGTH_SHORT)
                                    .show()
                            }
                        })
                }
            }


        showBanner(findViewById<FrameLayout>(ViewIds.ads_container));
    }

    override fun onViewReady() {
        super.onViewReady();
        // Posting delays the request until the top bar's queue runs the runnable, after the
        // pending UI work ahead of it.
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).post {
            requestStoragePermission();
        }
    }

    private fun requestStoragePermission() {
        XXPermissions.with(this).let {
            it.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            it.request(object : OnPermissionCallback {
                override fun onGranted(granted: MutableList<String>, all: Boolean) {
                    // Saving runs only when every requested permission is granted; a partial grant
                    // shows the same message as a denial.
                    if (all)
                        saveImage()
                    else
                        Toast.makeText(this@SplicingTemplateNextActivity, "无法访问本地存储！", Toast.LENGTH_SHORT).show()

                }

                override fun onDenied(denied: MutableList<String>, never: Boolean) {
                    Toast.makeText(this@SplicingTemplateNextActivity, "无法访问本地存储！", Toast.LENGTH_SHORT).show()

                }
            })
        }
    }

    fun onItemBtnClick(v: View) {

        // btn_center always works. Every other button is refused with a toast while isNeedCheckPic
        // returns true, and the toast asks the user to choose a picture first.
        if (v != findViewById<ImageView>(ViewIds.btn_center) && findViewById<SquarePuzzleView>(ViewIds.puzzle_view).isNeedCheckPic()) {
            Toast.makeText(activity, "请先选择一张图，再进行相关操作", Toast.LENGTH_SHORT).show();
            return;
        }
        if (v == findViewById<ImageView>(ViewIds.btn_replace)) {
            pickLauncher?.let {
                val parameter = PickerMediaParameter()

                parameter.picture()
                it.launch(parameter)
            }
        } else if (v == findViewById<ImageView>(ViewIds.btn_rotate)) {
            // Each press adds 90 degrees, so four presses bring a piece back to its start.
            findViewById<SquarePuzzleView>(ViewIds.puzzle_view).rotate(90f);
        } else if (v == findViewById<ImageView>(ViewIds.btn_flip_h)) {
            findViewById<SquarePuzzleView>(ViewIds.puzzle_view).flipHorizontally();
        } else if (v == findViewById<ImageView>(ViewIds.btn_flip_v)) {
            findViewById<SquarePuzzleView>(ViewIds.puzzle_view).flipVertically();
        } else if (v == findViewById<ImageView>(ViewIds.btn_center)) {
            // Toggles line drawing and then reads the new state back, so the degree bar is visible
            // exactly while lines are drawn. INVISIBLE keeps its space in the layout.
            findViewById<SquarePuzzleView>(ViewIds.puzzle_view).setNeedDrawLine(!findViewById<SquarePuzzleView>(ViewIds.puzzle_view).isNeedDrawLine());
            findViewById<DegreeSeekBar>(ViewIds.degree_seek_bar).visibility = if (findViewById<SquarePuzzleView>(ViewIds.puzzle_view).isNeedDrawLine()) View.VISIBLE else View.INVISIBLE;
        }
    }

    private fun loadPieces() {

        // Keyed by path index, so pieces keep their paths' order whatever order the loads finish in.
        val bitmaps = TreeMap<Int, Bitmap>();
        // Loads no more than the layout's areas: 5 paths on a 4-area layout load 4 and ignore the
        // fifth, while 2 paths on 4 areas load 2.
        val size = if (imagePaths.size > puzzleLayout.areaCount) puzzleLayout.areaCount else imagePaths.size;
        for (i in 0 until size) {

            Glide.with(this)
                .asBitmap()
                .load(imagePaths[i])
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        bitmaps[i] = resource
                        // Pieces are handed to the view only once the map holds a bitmap for each
                        // of the size requests. Success and failure both add one entry, so each
                        // finished request counts once.
                        if (bitmaps.size == size) {
                            hideLoading();
                            // The TreeMap yields values in ascending key order, so the piece list
                            // follows the path order.
                            findViewById<SquarePuzzleView>(ViewIds.puzzle_view).addPieces(ArrayList(bitmaps.values))
                        }
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        // Decoding a bundled error image keeps slot i filled, so later pieces do
                        // not shift forward and the count can still reach size.
                        bitmaps[i] =
                            BitmapFactory.decodeResource(
                                this@SplicingTemplateNextActivity.resources,
                                R.mipmap.ic_picture_error
                            )
                        if (bitmaps.size == size) {
                            hideLoading();
                            findViewById<SquarePuzzleView>(ViewIds.puzzle_view).addPieces(ArrayList(bitmaps.values))
                        }
                    }
                })
        }
    }


    private fun saveImage() {
        // Declared outside the try so the worker thread's lambda can reach the same bitmap.
        var bitmap: Bitmap? = null


        var os: FileOutputStream? = null
        try {
            // Called before capturing, so the bitmap shows the view without its current handling
            // state.
            findViewById<SquarePuzzleView>(ViewIds.puzzle_view).clearHandling()
            findViewById<SquarePuzzleView>(ViewIds.puzzle_view).invalidate()
            // The bitmap matches the puzzle view's current size, so the output resolution
            // equals the on-screen size. The view is drawn here, on the UI thread.
            bitmap = Bitmap.createBitmap(
                findViewById<SquarePuzzleView>(ViewIds.puzzle_view).width,
                findViewById<SquarePuzzleView>(ViewIds.puzzle_view).height, Bitmap.Config.ARGB_8888
            )

            // Example: a 1080×1080 view gives a 1080×1080 ARGB_8888 bitmap of 1080·1080·4 =
            // 4,665,600 bytes. If the view has not been laid out, a width of 0 makes createBitmap
            // throw, and the outer catch shows the failure toast.
            findViewById<SquarePuzzleView>(ViewIds.puzzle_view).draw(Canvas(bitmap!!))
            showLoading("");
            // Encoding and writing the file run on a separate thread.
            Thread(Runnable {
                // The file name comes from MediaUtils.createFileName, and the file goes in the
                // app's save path.
                val saveFile = File(App.getContext().getSavePath(), MediaUtils.createFileName())
                os = FileOutputStream(saveFile)
                // Quality 100 is the highest JPEG setting. The bitmap is recycled right after
                // compressing, so it cannot be drawn again.
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, os)
                if (bitmap != null) {
                    bitmap!!.recycle()
                }
                // An error while closing is only printed, and the save still counts as successful.
                try {
                    os?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Gets the saved file's absolute path before the success message is posted.
                MediaUtils.refreshSystemMedia(activity, saveFile.absolutePath)

                this.runOnUiThread(java.lang.Runnable {
                    hideLoading();
                    Toast.makeText(this, "保存成功~", Toast.LENGTH_SHORT).show()
                    // Finishing here ends the screen once the file is written.
                    finish();
                })
            }).apply {
                // A failure while writing is reported on the UI thread instead of ending the app.
                setUncaughtExceptionHandler { _, e ->
                    e.printStackTrace()
                    runOnUiThread {
                        hideLoading();
                        Toast.makeText(this@SplicingTemplateNextActivity, "保存失败！", Toast.LENGTH_SHORT).show()
                    }
                }
            }.start()
        } catch (e: Exception) {
            // Covers only the UI-thread steps before the thread starts; errors after start go to
            // the handler above.
            e.printStackTrace()
            Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show()
        }
    }

    private fun initView() {
        // The line size starts at 4, which is also the seek bar's starting value below.
        findViewById<SquarePuzzleView>(ViewIds.puzzle_view).setPuzzleLayout(puzzleLayout)
        findViewById<SquarePuzzleView>(ViewIds.puzzle_view).setTouchEnable(true)
        findViewById<SquarePuzzleView>(ViewIds.puzzle_view).setNeedDrawLine(false)
        findViewById<SquarePuzzleView>(ViewIds.puzzle_view).setNeedDrawOuterLine(false)
        findViewById<SquarePuzzleView>(ViewIds.puzzle_view).lineSize = 4
        findViewById<SquarePuzzleView>(ViewIds.puzzle_view).setLineColor(Color.BLACK)
        findViewById<SquarePuzzleView>(ViewIds.puzzle_view).setSelectedLineColor(Color.BLACK)
        findViewById<SquarePuzzleView>(ViewIds.puzzle_view).setHandleBarColor(Color.BLACK)
        findViewById<SquarePuzzleView>(ViewIds.puzzle_view).setAnimateDuration(300)
        findViewById<SquarePuzzleView>(ViewIds.puzzle_view).setOnPieceSelectedListener(NoOpPieceSelectedListener)
        // Piece padding of 10 applies only to straight layouts; slant layouts keep the view's
        // default.
        if (puzzleLayout is StraightPuzzleLayout) {
            findViewById<SquarePuzzleView>(ViewIds.puzzle_view).setPiecePadding(10f)
        }
        // Posting defers the Glide loads until the puzzle view's queue runs, after it has taken
        // the layout set above.
        findViewById<SquarePuzzleView>(ViewIds.puzzle_view).post {
            loadPieces()
        }
        findViewById<DegreeSeekBar>(ViewIds.degree_seek_bar).setCurrentDegrees(findViewById<SquarePuzzleView>(ViewIds.puzzle_view).lineSize)
        // Lets the line size run from 0 to 30; onScroll writes each value straight to the view.
        findViewById<DegreeSeekBar>(ViewIds.degree_seek_bar).setDegreeRange(0, 30)
        findViewById<DegreeSeekBar>(ViewIds.degree_seek_bar).setScrollingListener(object : DegreeSeekBar.ScrollingListener {
            override fun onScrollStart() {}
            override fun onScroll(currentDegrees: Int) {
                findViewById<SquarePuzzleView>(ViewIds.puzzle_view).lineSize = currentDegrees
            }

            override fun onScrollEnd() {}
        })
    }

    /**
     * Registered so that selecting a piece triggers no further action.
     */
    private object NoOpPieceSelectedListener : PuzzleView.OnPieceSelectedListener {
        override fun onPieceSelected(puzzlePiece: PuzzlePiece?, position: Int) {}
    }

}
