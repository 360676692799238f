/*
 * Shows the filters from FilterDataSource as a horizontal strip and forwards each tap, by
 * position, to the hosting LjActivity. Controls are found through a per-fragment id-to-view cache
 * that onDestroyView empties, so the setup must run while the view exists.
 */
package com.zenrilor.pin.pulzz.fragment

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zenrilor.pin.pulzz.R
import com.zenrilor.pin.pulzz.ViewIds
import com.zenrilor.pin.pulzz.activity.LjActivity
import com.zenrilor.pin.pulzz.adapter.FilterAdapter
import com.zenrilor.pin.pulzz.base.BaseFragment
import com.zenrilor.pin.pulzz.data.FilterDataSource

class FilterFragment : BaseFragment() {
    // The screen it works for, taken on attach, so a panel the fragment manager restores has it too.
    private lateinit var activity: LjActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as LjActivity
    }

    // 按id缓存查找到的视图
    private var viewCache: HashMap<Int, View?>? = null

    override fun setupListeners() {
        val filterAdapter = FilterAdapter(FilterDataSource.getFilters()).apply {
            // The adapter marks the tapped position as selected before applyFilter runs. The
            // activity receives only the index into the list handed to the adapter, not the filter
            // item itself.
            setOnItemClickListener { _, _, position ->
                // 更新选中状态
                setSelectedPosition(position)

                // 应用滤镜
                activity.applyFilter(position)
            }
        }

        (findCachedViewById(ViewIds.recyclerFilter) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(this@FilterFragment.context, RecyclerView.HORIZONTAL, false)
            // Change animations are switched off just below, so change notifications redraw rows
            // in place instead of cross-fading. The cast holds for RecyclerView's default
            // animator, which is a SimpleItemAnimator.
            adapter = filterAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_filter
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
            // findViewById yields null for an id absent from this layout; that null is stored but
            // still counts as a miss next time.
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
