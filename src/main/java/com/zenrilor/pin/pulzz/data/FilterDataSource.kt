/*
 * Builds a fresh list of 19 FilterModel entries on every call, each with a display name, an icon
 * drawable and a FilterType. An entry's index in the list is the number of its colour matrix in
 * BitmapUtils, so entry 3, INVERT, pairs with FILTER_MATRIX_3. Adding, removing or reordering
 * entries here breaks that pairing unless the matrices move with them.
 */
package com.zenrilor.pin.pulzz.data

import com.muzhi.camerasdk.library.filter.util.ImageFilterTools.FilterType
import com.zenrilor.pin.pulzz.R
import com.zenrilor.pin.pulzz.entity.FilterModel

/** The filters of the filter screen, in the order of BitmapUtils.FILTER_MATRIX_0 to FILTER_MATRIX_18. */
object FilterDataSource {
    /**
     * Entry 0, NORMAL, goes with the identity matrix, and FilterAdapter shows index 0 as chosen
     * from the start.
     */
    fun getFilters(): List<FilterModel> = listOf(
        FilterModel("原图", R.drawable.ic_filter_0, FilterType.NORMAL),
        FilterModel("黑白", R.drawable.ic_filter_1, FilterType.GRAYSCALE),
        FilterModel("怀旧", R.drawable.ic_filter_2, FilterType.SEPIA),
        FilterModel("反色", R.drawable.ic_filter_3, FilterType.INVERT),
        FilterModel("暖阳", R.drawable.ic_filter_4, FilterType.WARM),
        FilterModel("冷蓝", R.drawable.ic_filter_5, FilterType.COOL),
        FilterModel("明亮", R.drawable.ic_filter_6, FilterType.BRIGHTNESS),
        FilterModel("暗调", R.drawable.ic_filter_7, FilterType.DARKEN),
        FilterModel("对比", R.drawable.ic_filter_8, FilterType.CONTRAST),
        FilterModel("鲜艳", R.drawable.ic_filter_9, FilterType.SATURATION),
        FilterModel("淡雅", R.drawable.ic_filter_10, FilterType.FADE),
        FilterModel("红润", R.drawable.ic_filter_11, FilterType.RED),
        FilterModel("清新", R.drawable.ic_filter_12, FilterType.GREEN),
        FilterModel("蓝调", R.drawable.ic_filter_13, FilterType.BLUE),
        FilterModel("宝丽来", R.drawable.ic_filter_14, FilterType.POLAROID),
        FilterModel("夜视", R.drawable.ic_filter_15, FilterType.NIGHT),
        FilterModel("日落", R.drawable.ic_filter_16, FilterType.SUNSET),
        FilterModel("换色", R.drawable.ic_filter_17, FilterType.SWAP),
        FilterModel("复古", R.drawable.ic_filter_18, FilterType.VINTAGE)
    )
}
