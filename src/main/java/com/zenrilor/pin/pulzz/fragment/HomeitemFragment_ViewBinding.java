/*
 * Fills HomeitemFragment's banner and indicator fields by looking up their ids in the given root
 * view.
 */
package com.zenrilor.pin.pulzz.fragment;

import android.view.View;

import butterknife.Unbinder;

import com.zenrilor.pin.pulzz.R;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

public class HomeitemFragment_ViewBinding implements Unbinder {
    public HomeitemFragment_ViewBinding(HomeitemFragment target, View source) {
        // findRequiredViewAsType throws if the id is missing or the view has the wrong class, so
        // the fields are never left null.
        target.banner = (Banner) butterknife.internal.Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
        target.indicator = (CircleIndicator) butterknife.internal.Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
    }

    @Override
    public void unbind() {
    }
}
