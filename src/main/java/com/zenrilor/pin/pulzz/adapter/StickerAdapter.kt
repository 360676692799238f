/*
 * Binds each resource id of the list straight to the iv_sticker image of an item_sticker cell, and
 * keeps no other state.
 */
package com.zenrilor.pin.pulzz.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenrilor.pin.pulzz.R

/**
 * Sticker pictures, one mipmap resource id each.
 */
class StickerAdapter(stickers: ArrayList<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_sticker, stickers) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_sticker, item)
    }
}
