/*
 * Subclasses supply the layout and initViews. onCreate sets activity and context to this first, so
 * both are usable inside initViews. At most one loading dialog is held at a time. Back goes
 * through showExitDialog. showInterstitialAd calls onViewReady before it returns, so work placed
 * in onViewReady runs inside that call.
 */
package com.zenrilor.pin.pulzz.base;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Shows getLayoutId(), binds the views and runs initViews(); holds the loading tip, the ad places and the
 * exit dialog that the screens share.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected BaseActivity activity;
    protected Context context;
    private QMUITipDialog loading;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        setContentView(getLayoutId());
        // Binding follows setContentView because ButterKnife finds the annotated views in the
        // content just set. initViews comes last so it can use them.
        ButterKnife.bind(this);
        initViews();
    }

    protected void showLoading(String message) {
        // Dismissing first means two calls in a row leave one dialog showing and no earlier dialog
        // left unreachable.
        hideLoading();
        loading = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(message)
                .create();
        loading.show();
    }

    protected void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    /** Ad stand-in: no ad network is built in, so the banner place stays empty. */
    protected void showBanner(ViewGroup container) {
        container.removeAllViews();
    }

    /** Ad stand-in: the interstitial closes at once, and the screen goes on. */
    protected void showInterstitialAd() {
        onViewReady();
    }

    /** Called when the interstitial ad has closed. */
    protected void onViewReady() {
    }

    /** Leaves the screen; editors override it to ask first. */
    protected void showExitDialog() {
        finish();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    protected boolean isSwipeEnabled() {
        return true;
    }
}
