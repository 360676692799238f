/*
 * Wires the crop panel's buttons, transform labels and aspect-ratio radio group to the hosting
 * JqActivity. onAttach captures the activity first. setupListeners then finds each control through
 * findCachedViewById, which fills a per-fragment id-to-view map from the current view hierarchy.
 * onDestroyView empties that map so a recreated view is looked up afresh rather than served
 * references from the old one.
 */
package com.zenrilor.pin.pulzz.fragment

import android.content.Context
import android.view.View
import android.widget.RadioGroup
import com.zenrilor.pin.pulzz.R
import com.zenrilor.pin.pulzz.ViewIds
import com.zenrilor.pin.pulzz.activity.JqActivity
import com.zenrilor.pin.pulzz.base.BaseFragment
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.yyx.beautifylib.view.CropImageView

/**
 * Crop panel. Every control only forwards to the JqActivity it is attached to, so the fragment holds no
 * crop state of its own.
 */
class CropFragment : BaseFragment() {
    // The screen it works for, taken on attach, so a panel the fragment manager restores has it too.
    private lateinit var activity: JqActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not a JqActivity, so this panel can only be
        // added to that screen.
        activity = context as JqActivity
    }

    // 按id缓存查找到的视图
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The fragment's view must exist before this runs: findCachedViewById returns null without
     * one, and casting null to a non-null control type throws.
     */
    override fun setupListeners() {
        // 裁切相关操作
        (findCachedViewById(ViewIds.prepareCropButton) as QMUIAlphaImageButton).setOnClickListener {
            activity.prepareCrop()
        }

        (findCachedViewById(ViewIds.confirmCropButton) as QMUIAlphaImageButton).setOnClickListener {
            activity.applyCrop()
        }

        // 图像变换按钮
        (findCachedViewById(ViewIds.rotateText) as QMUIAlphaTextView).setOnClickListener {
            // Each transform label passes its own fixed code, 1 to 4, to applyTransform; the
            // activity decides what each code does.
            activity.applyTransform(1)
        }

        (findCachedViewById(ViewIds.flipHorizontalText) as QMUIAlphaTextView).setOnClickListener {
            activity.applyTransform(2)
        }

        (findCachedViewById(ViewIds.flipVerticalText) as QMUIAlphaTextView).setOnClickListener {
            activity.applyTransform(3)
        }

        (findCachedViewById(ViewIds.resetText) as QMUIAlphaTextView).setOnClickListener {
            activity.applyTransform(4)
        }

        // 裁切比例选择
        (findCachedViewById(ViewIds.cropModeGroup) as RadioGroup).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // Any other id, including -1 when the group's check is cleared, matches no branch
                // and leaves the crop mode unchanged.
                R.id.rb_crop1 -> activity.setCropMode(CropImageView.CropMode.RATIO_FREE)
                R.id.rb_crop2 -> activity.setCropMode(CropImageView.CropMode.RATIO_1_1)
                R.id.rb_crop3 -> activity.setCropMode(CropImageView.CropMode.RATIO_4_3)
                R.id.rb_crop4 -> activity.setCropMode(CropImageView.CropMode.RATIO_3_4)
                R.id.rb_crop5 -> activity.setCropMode(CropImageView.CropMode.RATIO_16_9)
                R.id.rb_crop6 -> activity.setCropMode(CropImageView.CropMode.RATIO_9_16)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_crop
    }

    fun clearFindViewByIdCache() {
        viewCache?.clear()
    }

    /**
     * A stored null reads the same as a missing entry, so an id that findViewById did not find is
     * searched again on every call. With no fragment view it returns null and caches nothing.
     */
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
