/*
 * Shows forty sticker images, mipmap resources tz1 to tz40, in a three-column grid. A tap passes
 * the tapped image's resource id to the hosting TzActivity's addSticker. The id list is built once
 * per setupListeners call and shared by the adapter and the click handler. Views are found through
 * a per-fragment cache that onDestroyView empties.
 */
package com.zenrilor.pin.pulzz.fragment

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrilor.pin.pulzz.R
import com.zenrilor.pin.pulzz.ViewIds
import com.zenrilor.pin.pulzz.activity.TzActivity
import com.zenrilor.pin.pulzz.adapter.StickerAdapter
import com.zenrilor.pin.pulzz.base.BaseFragment

/**
 * 贴纸功能fragment
 */
class StickerFragment : BaseFragment() {
    // The screen it works for, taken on attach, so a panel the fragment manager restores has it too.
    private lateinit var activity: TzActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException unless the host is a TzActivity.
        activity = context as TzActivity
    }

    // 按id缓存查找到的视图
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Returns a new list on each call. Index order is grid order: index 0 is tz1 and index 39 is
     * tz40.
     */
    private fun getStickerResIds(): ArrayList<Int> {
        return arrayListOf(
            R.mipmap.tz1,
            R.mipmap.tz2,
            R.mipmap.tz3,
            R.mipmap.tz4,
            R.mipmap.tz5,
            R.mipmap.tz6,
            R.mipmap.tz7,
            R.mipmap.tz8,
            R.mipmap.tz9,
            R.mipmap.tz10,
            R.mipmap.tz11,
            R.mipmap.tz12,
            R.mipmap.tz13,
            R.mipmap.tz14,
            R.mipmap.tz15,
            R.mipmap.tz16,
            R.mipmap.tz17,
            R.mipmap.tz18,
            R.mipmap.tz19,
            R.mipmap.tz20,
            R.mipmap.tz21,
            R.mipmap.tz22,
            R.mipmap.tz23,
            R.mipmap.tz24,
            R.mipmap.tz25,
            R.mipmap.tz26,
            R.mipmap.tz27,
            R.mipmap.tz28,
            R.mipmap.tz29,
            R.mipmap.tz30,
            R.mipmap.tz31,
            R.mipmap.tz32,
            R.mipmap.tz33,
            R.mipmap.tz34,
            R.mipmap.tz35,
            R.mipmap.tz36,
            R.mipmap.tz37,
            R.mipmap.tz38,
            R.mipmap.tz39,
            R.mipmap.tz40
        )
    }

    /**
     * This must run once the view exists, since a null from findCachedViewById fails the cast to
     * RecyclerView.
     */
    override fun setupListeners() {
        val resIds = getStickerResIds()
        val stickerAdapter = StickerAdapter(resIds).apply {
            // resIds is the same list handed to the adapter, so position maps straight to the
            // drawable resource id given to addSticker.
            setOnItemClickListener { _, _, position ->
                activity.addSticker(resIds[position])
            }
        }

        (findCachedViewById(ViewIds.recyclerStickers) as RecyclerView).apply {
            // Three columns over 40 items give 13 full rows and a last row holding one sticker.
            layoutManager = GridLayoutManager(this@StickerFragment.context, 3)
            adapter = stickerAdapter
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_stickers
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
            // Before the fragment has a view, or after onDestroyView, this returns null and leaves
            // the cache untouched.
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
