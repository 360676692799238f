/*
 * Lets the user choose a puzzle layout from a three-column grid, pick exactly as many pictures as
 * that layout has areas, and then opens SplicingTemplateNextActivity. Choosing a template stores
 * the layout's area count, a slant/straight flag and the adapter position in fields, then launches
 * the media picker. The picker callback reads those fields back, so a template must be chosen
 * before a result arrives. The stored values and the picked paths travel on as intent extras, and
 * this screen finishes once they are sent.
 */
package gif.zhi.zuo.activty

import android.graphics.Color
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrilor.pin.pulzz.R
import com.zenrilor.pin.pulzz.ViewIds
import com.zenrilor.pin.pulzz.adapter.SplicingTemplateAdapter
import com.zenrilor.pin.pulzz.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.quexin.pickmedialib.PickerMediaContract
import com.quexin.pickmedialib.PickerMediaParameter
import com.xiaopo.flying.puzzle.PuzzleLayout
import com.xiaopo.flying.puzzle.PuzzleUtils
import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout
import org.jetbrains.anko.startActivity

class SplicingTemplateActivity : BaseActivity() {
    /**
     * Stays -1 until a template is chosen; applyTemplate sets it to 0 for a SlantPuzzleLayout and
     * 1 for any other layout.
     */
    private var type: Int = -1
    /**
     * Holds the adapter position of the chosen template, passed on unchanged as "theme_id".
     */
    private var themeId: Int = -1
    /**
     * Holds the chosen layout's area count. It is both the picker's minimum and maximum and is
     * passed on as "piece_size".
     */
    private var pieceSize: Int = -1
    private var pickLauncher: ActivityResultLauncher<PickerMediaParameter>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_splicing_template;
    }

    override fun isSwipeEnabled(): Boolean {
        return false
    }

    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("选择模板").setTextColor(Color.WHITE);
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton().let {
            it.setColorFilter(Color.WHITE)
            it.setOnClickListener { finish() }
        }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setBottomDividerAlpha(0)

        val adapter = SplicingTemplateAdapter()
        findViewById<RecyclerView>(ViewIds.recycler_splicing_template).let {
            it.layoutManager = GridLayoutManager(this, 3)
            it.adapter = adapter
        }
        adapter.setData(PuzzleUtils.getAllPuzzleLayouts(), null)
        adapter.setOnTemplateSelectedListener(object : SplicingTemplateAdapter.OnTemplateSelectedListener {
            override fun onTemplateSelected(layout: PuzzleLayout, position: Int) {
                // Example: a slant layout with 3 areas at position 5 gives pieceSize 3, type 0 and
                // themeId 5.
                applyTemplate(layout.areaCount, if (layout is SlantPuzzleLayout) 0 else 1, position)
            }
        })


        // The launcher is registered during initViews because registerForActivityResult must be
        // called before the activity is started.
        pickLauncher =
            registerForActivityResult(PickerMediaContract()) { result ->
                if (result.isPicker()) {
                    // Paths are kept in the order the picker returns them, which is the order the
                    // next screen loads them into pieces.
                    val imgs = ArrayList<String>()
                    result.resultData.forEach {
                        imgs.add(it.path)
                    }
                    val pairs = arrayOf("type" to type, "piece_size" to pieceSize, "theme_id" to themeId, "imgs" to imgs)
                    startActivity<SplicingTemplateNextActivity>(*pairs)
                    // Finishing here means that going back from the next screen skips this one.
                    finish()
                }

            }

        showBanner(findViewById<FrameLayout>(ViewIds.ads_container));

    }

    /**
     * The fields are written before the launch because the result callback reads them, not these
     * parameters.
     */
    private fun applyTemplate(pieceSize: Int, type: Int, themeId: Int) {
        this.type = type
        this.themeId = themeId
        this.pieceSize = pieceSize

        pickLauncher?.let {
            val parameter = PickerMediaParameter()

            parameter.picture()
            // Setting max and min to the same value makes the picker ask for exactly pieceSize
            // pictures, e.g. 3 for a three-area layout.
            parameter.max(this.pieceSize)
            parameter.min(this.pieceSize)
            parameter.requestCode(0)
            it.launch(parameter)
        }
    }
}
