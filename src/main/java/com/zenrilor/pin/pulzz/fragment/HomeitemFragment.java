/*
 * Shows a banner carousel whose slides depend on an int type given at creation. newInstance stores
 * the type in the arguments bundle. setupListeners reads it back, picks the matching DataBean
 * banner list, wraps it in a HomeBannerAdapter and styles the banner and its CircleIndicator. Both
 * views are bound from fragment_homeitem.
 */
package com.zenrilor.pin.pulzz.fragment;

import android.os.Build;
import android.os.Bundle;

import butterknife.BindView;

import com.zenrilor.pin.pulzz.R;
import com.zenrilor.pin.pulzz.adapter.HomeBannerAdapter;
import com.zenrilor.pin.pulzz.base.BaseFragment;
import com.zenrilor.pin.pulzz.entity.DataBean;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class HomeitemFragment extends BaseFragment{
    public HomeitemFragment() {
    }
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.indicator)
    CircleIndicator indicator;

    /**
     * Create instances here rather than with the bare constructor, because setupListeners reads
     * the type from getArguments, which is null when no bundle was set.
     */
    public static HomeitemFragment newInstance(int type) {
    HomeitemFragment fragment = new HomeitemFragment();
        Bundle args = new Bundle();
        args.putInt("type",type);
        fragment.setArguments(args);
        return fragment;
    }




    @Override
    protected void setupListeners() {
        int type = getArguments().getInt("type");
        List<DataBean> bannerDatas = new ArrayList<>();
// Type 3, for example, selects getFilterBanners. Any value outside 1 to 6 keeps the empty list, so
// the banner shows no slides.
switch (type){
    case 1:bannerDatas  =  DataBean.getPuzzleBanners(); break;
    case 2:bannerDatas  =  DataBean.getAdjustBanners(); break;
    case 3:
        bannerDatas  =  DataBean.getFilterBanners();
        break;
    case 4:bannerDatas  =  DataBean.getDoodleBanners(); break;
    case 5:
        bannerDatas  =  DataBean.getStickerBanners();
        break;
    case 6:bannerDatas  =  DataBean.getCropBanners(); break;

}
        HomeBannerAdapter bannerImageAdapter = new HomeBannerAdapter(bannerDatas);
        banner.setAdapter(bannerImageAdapter);
        //设置圆角
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Rounded corners are applied only on Lollipop and later; older devices keep square
            // corners.
            banner.setBannerRound(com.youth.banner.util.BannerUtils.dp2px(5));
        }
         banner.setIndicator(indicator);
        banner.setIndicatorSpace(com.youth.banner.util.BannerUtils.dp2px(10));
        banner.setIndicatorNormalColorRes(R.color.black);
        banner.setIndicatorSelectedColorRes(R.color.theme_bg);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homeitem;
    }
}
