/*
 * Binds each colour int of the list to the iv_color image of an item_color cell.
 */
package com.zenrilor.pin.pulzz.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenrilor.pin.pulzz.R

/**
 * Colour swatches; TRANSPARENT is the custom-colour slot and shows a ring instead.
 */
class ColorAdapter(colors: ArrayList<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_color, colors) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        // Color.TRANSPARENT is 0, so every zero entry gets the icon, and a fully transparent
        // swatch is never drawn as a colour.
        if (item == Color.TRANSPARENT) {
            holder.setImageResource(R.id.iv_color, R.mipmap.ic_color_custom)
        } else {
            holder.setImageDrawable(R.id.iv_color, ColorDrawable(item))
        }
    }
}
