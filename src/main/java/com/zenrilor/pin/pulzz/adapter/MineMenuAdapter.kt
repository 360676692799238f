/*
 * Each entry is a drawable id. convert casts the cell's root view to ImageView, so the root of
 * item_mine must be an ImageView or binding throws ClassCastException.
 */
package com.zenrilor.pin.pulzz.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenrilor.pin.pulzz.R

/** The "mine" menu: one icon per entry. */
class MineMenuAdapter(data: MutableList<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_mine, data) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        (holder.itemView as ImageView).setImageResource(item)
    }
}
