/*
 * Tracks one selected index, starting at 0 so the first filter shows as chosen.
 * setSelectedPosition redraws only the old and new cells, and convert highlights the cell whose
 * layout position equals that index.
 */
package com.zenrilor.pin.pulzz.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenrilor.pin.pulzz.R
import com.zenrilor.pin.pulzz.entity.FilterModel

/** The filter strip: icon and name of each filter; the chosen one sits on a highlighted background. */
class FilterAdapter(data: List<FilterModel>) :
    BaseQuickAdapter<FilterModel, BaseViewHolder>(R.layout.item_filter, data.toMutableList()) {
    private var selectedPosition = 0

    fun setSelectedPosition(position: Int) {
        // Notifying by the old index is what makes that cell rebind and lose its highlight. The
        // rebind happens later, after selectedPosition already holds the new value.
        notifyItemChanged(selectedPosition)
        selectedPosition = position
        notifyItemChanged(position)
    }

    override fun convert(holder: BaseViewHolder, item: FilterModel) {
        holder.setImageResource(R.id.iv_filter, item.iconId).setText(R.id.tv_filter, item.name)
        holder.itemView.setBackgroundColor(if (holder.layoutPosition == selectedPosition) 0xFFFFCC80.toInt() else 0)
    }
}
