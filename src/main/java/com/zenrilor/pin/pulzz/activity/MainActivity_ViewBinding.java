/*
 * Looks up the five views that MainActivity marks with @BindView in the source view and assigns
 * them to its fields: the top bar, tab layout, view pager, the tpbj image and the banner
 * container. Each lookup fails if the id is absent or the view has a different type. unbind leaves
 * every field as it is, so the references remain assigned afterwards.
 */
package com.zenrilor.pin.pulzz.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.zenrilor.pin.pulzz.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity_ViewBinding(MainActivity target, View source) {
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.tl_watermark = Utils.findRequiredViewAsType(source, R.id.tl_watermark, "field 'tl_watermark'", TabLayout.class);
    target.pager_watermark = Utils.findRequiredViewAsType(source, R.id.pager_watermark, "field 'pager_watermark'", QMUIViewPager.class);
    target.tpbj = Utils.findRequiredViewAsType(source, R.id.tpbj, "field 'tpbj'", ImageView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
  }
}
