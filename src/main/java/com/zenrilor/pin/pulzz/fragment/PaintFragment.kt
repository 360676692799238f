/*
 * Drives the paint panel: a PaintModeView preview, a width SeekBar, a colour strip with a
 * custom-colour picker, an eraser toggle and a confirm button, all reporting to the hosting
 * TyActivity. The preview view holds the current colour and width. Each change is applied to the
 * preview first, and updatePaint then receives the values read back from it. Views come from a
 * per-fragment cache that onDestroyView empties.
 */
package com.zenrilor.pin.pulzz.fragment

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrilor.pin.pulzz.R
import com.zenrilor.pin.pulzz.ViewIds
import com.zenrilor.pin.pulzz.activity.TyActivity
import com.zenrilor.pin.pulzz.adapter.ColorAdapter
import com.zenrilor.pin.pulzz.base.BaseFragment
import com.zenrilor.pin.pulzz.view.ColorPickerDialog
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.yyx.beautifylib.view.PaintModeView

class PaintFragment : BaseFragment() {
    // The screen it works for, taken on attach, so a panel the fragment manager restores has it too.
    private lateinit var activity: TyActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as TyActivity
    }

    // 按id缓存查找到的视图
    private var viewCache: HashMap<Int, View?>? = null

    override fun setupListeners() {
        (findCachedViewById(ViewIds.confirmPaintButton) as QMUIAlphaImageButton).setOnClickListener {
            activity.confirmPaint()
        }

        // Only a finished drag, a palette pick or a confirmed custom colour calls updatePaint. The
        // starting red colour and width 10 are set on the preview alone.
        setupStrokeControls()
        setupColorPalette()

        (findCachedViewById(ViewIds.eraserCheckBox) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
            activity.setEraserMode(isChecked)
        }
    }

    /**
     * The last entry, Color.TRANSPARENT at index 11, sits in the slot where the click handler
     * opens the picker, as long as the adapter shows all twelve.
     */
    private fun getPaletteColors(): ArrayList<Int> {
        return arrayListOf(
            Color.RED, Color.GREEN, Color.BLUE,
            Color.YELLOW, Color.CYAN, Color.MAGENTA,
            Color.BLACK, Color.DKGRAY, Color.GRAY,
            Color.LTGRAY, Color.WHITE, Color.TRANSPARENT
        )
    }

    private fun setupColorPalette() {
        val adapter = ColorAdapter(getPaletteColors()).apply {
            // With 12 items, position 11 opens ColorPickerDialog seeded with the preview's current
            // colour, and onEnsure applies the chosen one. Positions 0 to 10 apply
            // getItem(position) directly; for example, position 2 gives Color.BLUE.
            setOnItemClickListener { _, _, position ->
                if (position == itemCount - 1) {
                    // 显示颜色选择器
                    ColorPickerDialog()
                        .setColor((findCachedViewById(ViewIds.pmvPaint) as PaintModeView).getStokeColor())
                        .setOnColorListener(object : ColorPickerDialog.OnColorListener {
                            override fun onEnsure(color: Int) {
                                (findCachedViewById(ViewIds.pmvPaint) as PaintModeView).setPaintStrokeColor(color)
                                // Read back from the preview, so the activity gets the colour just
                                // set together with the unchanged width.
                                activity.updatePaint(
                                    (findCachedViewById(ViewIds.pmvPaint) as PaintModeView).getStokeColor(),
                                    (findCachedViewById(ViewIds.pmvPaint) as PaintModeView).getStokeWidth()
                                )
                            }
                        })
                        .show(childFragmentManager, "color_picker")
                } else {
                    (findCachedViewById(ViewIds.pmvPaint) as PaintModeView).setPaintStrokeColor(getItem(position))
                    activity.updatePaint(
                        (findCachedViewById(ViewIds.pmvPaint) as PaintModeView).getStokeColor(),
                        (findCachedViewById(ViewIds.pmvPaint) as PaintModeView).getStokeWidth()
                    )
                }
            }
        }

        (findCachedViewById(ViewIds.recyclerPaint) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(this@PaintFragment.context, RecyclerView.HORIZONTAL, false)
            // Inside apply, the bare adapter on the right resolves to the local ColorAdapter, and
            // this.adapter is the RecyclerView property.
            this.adapter = adapter
        }
    }

    /**
     * measuredHeight is 0 until the preview is laid out, hence the 100 ms delay. max is set before
     * progress because progress is clamped to max. Example: a preview 400 px tall gives a 0..400
     * range and starting progress 10, which onProgressChanged passes on as width 10.
     */
    private fun setupStrokeControls() {
        (findCachedViewById(ViewIds.pmvPaint) as PaintModeView).setPaintStrokeColor(Color.RED)

        // 设置初始笔刷宽度
        (findCachedViewById(ViewIds.pmvPaint) as PaintModeView).postDelayed({
            (findCachedViewById(ViewIds.sbPaint) as SeekBar).max =
                (findCachedViewById(ViewIds.pmvPaint) as PaintModeView).measuredHeight
            (findCachedViewById(ViewIds.sbPaint) as SeekBar).progress = 10
        }, 100)

        (findCachedViewById(ViewIds.sbPaint) as SeekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Fires for drags and for programmatic changes alike, so every value reaches the
            // preview at once, even one below 5 mid-drag.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                (findCachedViewById(ViewIds.pmvPaint) as PaintModeView).setPaintStrokeWidth(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Raising progress to 5 calls onProgressChanged again, so the preview's width is
                // already 5 when updatePaint reads it. For example, releasing at 2 reports width
                // 5.
                if ((findCachedViewById(ViewIds.sbPaint) as SeekBar).progress < 5) {
                    (findCachedViewById(ViewIds.sbPaint) as SeekBar).progress = 5
                }
                activity.updatePaint(
                    (findCachedViewById(ViewIds.pmvPaint) as PaintModeView).getStokeColor(),
                    (findCachedViewById(ViewIds.pmvPaint) as PaintModeView).getStokeWidth()
                )
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_paint
    }

    fun clearFindViewByIdCache() {
        viewCache?.clear()
    }

    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            val root = this.view ?: return null
            view = root.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearFindViewByIdCache()
    }

}
