/*
 * Shows a picture recolored with one of nineteen color matrices and lets the user save the result.
 * The path arrives in the "picturePath" intent extra. initViews loads the matrices, shows the
 * picture with the first one, and cycles to the next matrix on each tap of the image. The save
 * button takes a snapshot of the displayed ImageView rather than re-rendering the file. A
 * FilterFragment is placed in the fl_picture_edit container through showFragment, which tracks the
 * visible fragment in currentFragment.
 */
package com.zenrilor.pin.pulzz.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.zenrilor.pin.pulzz.R;
import com.zenrilor.pin.pulzz.base.BaseActivity;
import com.zenrilor.pin.pulzz.base.BaseFragment;
import com.zenrilor.pin.pulzz.fragment.FilterFragment;
import com.zenrilor.pin.pulzz.utils.BitmapUtils;
import com.muzhi.camerasdk.library.utils.PhotoUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.yyx.beautifylib.utils.BLBitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class LjActivity extends BaseActivity {


    /**
     * Looked up with findViewById in initViews rather than bound by annotation, so it is null
     * until initViews has run.
     */
    ImageView imageView;
    private FilterFragment editFragment;
    private BaseFragment currentFragment;
    /**
     * Holds matrices 0 to 18 once loadFilters has run; filterIndex is the position last applied by
     * a tap.
     */
    List<float[]> filters = new ArrayList<>();
    int filterIndex = 0;
    private String picturePath;
    /**
     * Appends without clearing, so each extra call would duplicate all nineteen entries. It must
     * run before the first filters.get(0) in initViews.
     */
    void loadFilters() {
        filters.add(BitmapUtils.FILTER_MATRIX_0);
        filters.add(BitmapUtils.FILTER_MATRIX_1);
        filters.add(BitmapUtils.FILTER_MATRIX_2);
        filters.add(BitmapUtils.FILTER_MATRIX_3);
        filters.add(BitmapUtils.FILTER_MATRIX_4);
        filters.add(BitmapUtils.FILTER_MATRIX_5);
        filters.add(BitmapUtils.FILTER_MATRIX_6);
        filters.add(BitmapUtils.FILTER_MATRIX_7);
        filters.add(BitmapUtils.FILTER_MATRIX_8);
        filters.add(BitmapUtils.FILTER_MATRIX_9);
        filters.add(BitmapUtils.FILTER_MATRIX_10);
        filters.add(BitmapUtils.FILTER_MATRIX_11);
        filters.add(BitmapUtils.FILTER_MATRIX_12);
        filters.add(BitmapUtils.FILTER_MATRIX_13);
        filters.add(BitmapUtils.FILTER_MATRIX_14);
        filters.add(BitmapUtils.FILTER_MATRIX_15);
        filters.add(BitmapUtils.FILTER_MATRIX_16);
        filters.add(BitmapUtils.FILTER_MATRIX_17);
        filters.add(BitmapUtils.FILTER_MATRIX_18);
    }


    /**
     * Copies the drawing cache into a new Bitmap before disabling the cache, because disabling it
     * discards the cache bitmap that getDrawingCache returned.
     */
    private Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        // 获取截图Bitmap对象
        Bitmap bitmap = view.getDrawingCache();
        bitmap = Bitmap.createBitmap(bitmap);
        // 关闭绘图缓存
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_lj;
    }
    /**
     * Adds the fragment on first use and only shows it afterwards. It then hides the previously
     * visible fragment unless it is the same one, so one fragment is visible in the container at a
     * time.
     */
    private void showFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_picture_edit, fragment);
        }
        if (currentFragment != null && currentFragment != fragment) {
            transaction.hide(currentFragment);
        }
        currentFragment = fragment;
        transaction.commit();
    }
    @Override
    protected void initViews() {
        imageView=findViewById(R.id.image);

        topBar.setTitle("滤镜");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The saved image is the ImageView as drawn at its on-screen size, so its resolution
        // follows the view rather than the source file.
        topBar.addRightImageButton(R.mipmap.ic_picture_edit_save, R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap=captureView(imageView);
                BLBitmapUtils.saveAsBitmap(context, bitmap);
                Toast.makeText(activity,"保存成功",Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        loadFilters();
        // Set by MainActivity from the picker result; applyFilter reads it again on every tap.
        picturePath = getIntent().getStringExtra("picturePath");
        Bitmap bitmap = PhotoUtils.getBitmap(picturePath);
        // The first display uses matrix 0, which agrees with filterIndex starting at 0.
        imageView.setImageBitmap(BitmapUtils.applyColorMatrix(bitmap, filters.get(0)));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 循环切换滤镜下标
                filterIndex++;
                // Wraps around: after a tap at index 18 the value becomes 19, which equals
                // filters.size(), so it resets to 0.
                if(filterIndex>=filters.size()){
                    filterIndex=0;
                }
                applyFilter(filterIndex);
            }
        });
        // Reuses the existing instance, or the one restored after recreation, so showFragment never adds a second copy.
        if (editFragment == null) {
            editFragment = (FilterFragment) getSupportFragmentManager().findFragmentById(R.id.fl_picture_edit);
        }
        if (editFragment == null) {
            editFragment = new FilterFragment();
        }

        showFragment(editFragment);
        ViewGroup bannerView = findViewById(R.id.bannerView);
        showBanner(bannerView);
    }

    /**
     * Decodes the original file on each call, so each matrix is applied to the unfiltered picture
     * instead of stacking on the previous result.
     */
    public void applyFilter(int index){
        Bitmap bitmap = PhotoUtils.getBitmap(picturePath);
        imageView.setImageBitmap(BitmapUtils.applyColorMatrix(bitmap, filters.get(filterIndex)));
           imageView.setImageBitmap(BitmapUtils.applyColorMatrix(bitmap, filters.get(index)));

    }
    /**
     * The cancel action only closes the dialog; the confirm action closes it and finishes the
     * activity, discarding unsaved edits.
     */
    @Override
    protected void showExitDialog() {
        new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(activity)
                .setTitle("标题")
                .setMessage("确认退出图片编辑？")
                .addAction("取消", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }
}
