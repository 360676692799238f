/*
 * Binds each DataBean to a banner page by setting its drawable id directly on the holder's image
 * view, with no loading step in between.
 */
package com.zenrilor.pin.pulzz.adapter

import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.zenrilor.pin.pulzz.entity.DataBean

/** Shows the pictures of one home tab in its banner. */
class HomeBannerAdapter(data: List<DataBean>) : BannerImageAdapter<DataBean>(data) {
    override fun onBindView(holder: BannerImageHolder, data: DataBean, position: Int, size: Int) {
        holder.imageView.setImageResource(data.imageRes)
    }
}
