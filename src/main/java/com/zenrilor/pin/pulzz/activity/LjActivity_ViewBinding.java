/*
 * Binds LjActivity's topBar field to the R.id.topBar view of the source, failing if that view is
 * absent or is not a QMUITopBarLayout.
 */
package com.zenrilor.pin.pulzz.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrilor.pin.pulzz.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class LjActivity_ViewBinding implements Unbinder {
  public LjActivity_ViewBinding(LjActivity target, View source) {
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
  }
}
