/*
 * Wraps one drawable id per instance. Each static getter builds a new two-item list through of, so
 * a caller may change the list it gets without affecting later calls. The getters run in tab order
 * puzzle, adjust, filter, doodle, sticker, crop, matching the first digit, 1 to 6, of the banner
 * names.
 */
package com.zenrilor.pin.pulzz.entity;

import com.zenrilor.pin.pulzz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One banner picture of a home tab; each getter returns the pictures of one tab.
 */
public class DataBean {
    public final int imageRes;

    public DataBean(int imageRes) {
        this.imageRes = imageRes;
    }

    /**
     * Keeps the argument order; called with no ids it returns an empty list.
     */
    private static List<DataBean> of(int... images) {
        List<DataBean> list = new ArrayList<>();
        for (int image : images) {
            list.add(new DataBean(image));
        }
        return list;
    }

    public static List<DataBean> getPuzzleBanners() {
        return of(R.drawable.banner11, R.drawable.banner12);
    }

    public static List<DataBean> getAdjustBanners() {
        return of(R.drawable.banner21, R.drawable.banner22);
    }

    public static List<DataBean> getFilterBanners() {
        return of(R.drawable.banner31, R.drawable.banner32);
    }

    public static List<DataBean> getDoodleBanners() {
        return of(R.drawable.banner41, R.drawable.banner42);
    }

    public static List<DataBean> getStickerBanners() {
        return of(R.drawable.banner51, R.drawable.banner52);
    }

    public static List<DataBean> getCropBanners() {
        return of(R.drawable.banner61, R.drawable.banner62);
    }
}
