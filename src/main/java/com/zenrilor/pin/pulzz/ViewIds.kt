/*
 * Maps the view names the Kotlin screens use onto layout ids, so screen code can keep names that
 * differ from the ids in the XML. Some names share one id: topbar and top_bar both resolve to
 * R.id.topBar, and fl_container and ads_container both resolve to R.id.bannerView. A change to
 * either id must keep every name that points at it in step.
 */
package com.zenrilor.pin.pulzz

/**
 * The view names that the Kotlin screens use, each mapped to the id of that view in its layout.
 */
object ViewIds {
    val topbar = R.id.topBar
    val top_bar = R.id.topBar
    val tab_layout = R.id.tl_watermark
    val pager_watermark = R.id.pager_watermark
    /**
     * iv_action resolves to R.id.tpbj, the view the home screen test clicks to start picking a
     * picture.
     */
    val iv_action = R.id.tpbj
    val recycler_mine = R.id.recycler_mine
    val iv_logo = R.id.iv_logo
    val tv_app_version = R.id.tv_app_version
    val tv_submit = R.id.tv_submit
    val beautify_image_view = R.id.beautifyImageView
    val fl_picture_edit = R.id.fl_picture_edit
    val fl_container = R.id.bannerView
    val ads_container = R.id.bannerView
    val prepareCropButton = R.id.prepareCropButton
    val confirmCropButton = R.id.confirmCropButton
    val rotateText = R.id.rotateText
    val flipHorizontalText = R.id.flipHorizontalText
    val flipVerticalText = R.id.flipVerticalText
    val resetText = R.id.resetText
    val cropModeGroup = R.id.cropModeGroup
    val recyclerFilter = R.id.recyclerFilter
    val confirmPaintButton = R.id.confirmPaintButton
    val eraserCheckBox = R.id.eraserCheckBox
    val pmvPaint = R.id.pmvPaint
    val sbPaint = R.id.sbPaint
    val recyclerPaint = R.id.recyclerPaint
    val recyclerStickers = R.id.recyclerStickers
    val recycler_splicing_template = R.id.recycler_splicing_template
    val puzzle_view = R.id.puzzle_view
    val degree_seek_bar = R.id.degree_seek_bar
    val btn_replace = R.id.btn_replace
    val btn_rotate = R.id.btn_rotate
    val btn_flip_h = R.id.btn_flip_h
    val btn_flip_v = R.id.btn_flip_v
    val btn_center = R.id.btn_center
}
