/*
 * Eager singleton; attach and setAutoLoad take their arguments and return at once, with no effect
 * and no state kept.
 */
package com.zenrilor.pin.pulzz.base;

import android.app.Activity;

/** Ad stand-in: no ad network is built in, so the banner loads nothing and its place stays empty. */
public final class BannerAds {
    private static final BannerAds INSTANCE = new BannerAds();

    public static BannerAds getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
    }

    public void setAutoLoad(boolean autoLoad) {
    }
}
