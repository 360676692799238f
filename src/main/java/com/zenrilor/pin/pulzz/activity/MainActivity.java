/*
 * Builds the home screen: six tabs of HomeitemFragment, a top bar with a button to the mine
 * screen, and an optional banner. Selecting a tab records an edit type from 1 to 6 in editType.
 * Tapping tpbj requests storage permission, then either opens the splicing template screen (type
 * 1) or launches the media picker with the type as its request code. The picker callback routes
 * type 6 to a 16:9 crop and the other types to their editor activity with the chosen path. The
 * crop result returns through onActivityResult under request code 101.
 */
package com.zenrilor.pin.pulzz.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.zenrilor.pin.pulzz.App;
import com.zenrilor.pin.pulzz.R;
import com.zenrilor.pin.pulzz.adapter.HomePagerAdapter;
import com.zenrilor.pin.pulzz.base.AppConfig;
import com.zenrilor.pin.pulzz.base.BannerAds;
import com.zenrilor.pin.pulzz.base.BaseActivity;
import com.zenrilor.pin.pulzz.base.BaseFragment;
import com.zenrilor.pin.pulzz.fragment.HomeitemFragment;
import com.zenrilor.pin.pulzz.utils.PermissionUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.quexin.pickmedialib.MediaUtils;
import com.quexin.pickmedialib.PickerMediaContract;
import com.quexin.pickmedialib.PickerMediaParameter;
import com.quexin.pickmedialib.PickerMediaResult;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import gif.zhi.zuo.activty.SplicingTemplateActivity;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends BaseActivity {


    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.tl_watermark)
    TabLayout tl_watermark;
    @BindView(R.id.pager_watermark)
    QMUIViewPager pager_watermark;
    @BindView(R.id.tpbj)
    ImageView tpbj;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    /**
     * Registered in initViews; openPicker relies on it being set, which holds because taps on tpbj
     * can only arrive after initViews returns.
     */
    private ActivityResultLauncher<PickerMediaParameter> pickerLauncher;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Starts at 1 to match the first tab, which is selected without an onTabSelected call.
     */
    private int editType = 1;

    /**
     * titles and fragments are parallel lists: the tab at position i shows
     * HomeitemFragment.newInstance(i + 1) under titles[i].
     */
    private void initTabs() {
        ArrayList<String> titles = new ArrayList<String>();
        titles.add("拼图");
        titles.add("调整");
        titles.add("滤镜");
        titles.add("涂鸦");
        titles.add("贴纸");
        titles.add("裁剪");

        ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
        fragments.add(HomeitemFragment.newInstance(1));
        fragments.add(HomeitemFragment.newInstance(2));
        fragments.add(HomeitemFragment.newInstance(3));
        fragments.add(HomeitemFragment.newInstance(4));
        fragments.add(HomeitemFragment.newInstance(5));
        fragments.add(HomeitemFragment.newInstance(6));
        HomePagerAdapter adapter = new HomePagerAdapter(getSupportFragmentManager(), fragments, titles);
        pager_watermark.setAdapter(adapter);
        tl_watermark.setupWithViewPager(pager_watermark);
        tl_watermark.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Matches on the displayed tab text, so each string here must equal the one added
                // in the titles list or editType keeps its old value.
                CharSequence title = tab.getText();
                if ("拼图".equals(title)) {
                    editType = 1;
                } else if ("调整".equals(title)) {
                    editType = 2;
                } else if ("滤镜".equals(title)) {
                    editType = 3;
                } else if ("涂鸦".equals(title)) {
                    editType = 4;
                } else if ("贴纸".equals(title)) {
                    editType = 5;
                } else if ("裁剪".equals(title)) {
                    editType = 6;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // 防止重新加载fragment

        pager_watermark.setOffscreenPageLimit(fragments.size());

        tpbj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs only from onGranted, so nothing opens when the permission is
                // refused.
                PermissionUtils.request(activity, new PermissionUtils.Callback() {
                    @Override
                    public void onGranted() {
                        // Type 1 needs no picked picture; types 2 to 6 go through the picker and
                        // are routed again in the picker callback.
                        switch (editType) {
                            case 1:
                                startActivity(new Intent(activity, SplicingTemplateActivity.class));
                                break;
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                openPicker(editType);
                                break;
                            default:
                                break;
                        }
                    }
                }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            }
        });
    }

    private void openMine(View view) {
        Intent intent = new Intent().setClass(this, MineActivity.class);
        startActivity(intent);
    }

    /**
     * The edit type travels as the request code, and the picker callback reads it back with
     * getRequestCode to choose the target screen.
     */
    private void openPicker(int type) {
        PickerMediaParameter parameter = new PickerMediaParameter();
        parameter.picture();
        parameter.requestCode(type);
        pickerLauncher.launch(parameter);
    }


    /**
     * When ads are disabled it returns before touching BannerAds, so no banner is attached or
     * shown.
     */
    private void initBanner() {
        if (AppConfig.adDisabled) {
            return;
        }
        BannerAds bannerAds = BannerAds.getInstance();
        bannerAds.attach(this);
        bannerAds.setAutoLoad(false);
        showBanner(bannerView);
    }

    /**
     * Writes the crop into the app image directory under a generated file name and returns that
     * path immediately, before the crop has run. Free-style cropping is enabled, so xRatio:yRatio
     * is only the starting frame, which the user can change.
     */
    public static String startCrop(Activity activity, String uri, int requestCode, float xRatio, float yRatio) {
        Uri sourceUri = Uri.fromFile(new File(uri));
        String path = App.getContext().getImagePath() + "/" + MediaUtils.createFileName();
        Uri outUri = Uri.fromFile(new File(path));
        UCrop uCrop = UCrop.of(sourceUri, outUri);
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setHideBottomControls(true);
        options.setToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        options.setFreeStyleCropEnabled(true);
        uCrop.withOptions(options);
        uCrop.withAspectRatio(xRatio, yRatio);
        uCrop.start(activity, requestCode);
        return path;
    }

    private void initView() {
        initTabs();
    }


    @Override
    protected void initViews() {
        // Called before the views are set up, so the fade animations apply to the transition into
        // this screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        initView();
        topBar.setTitle("图片制作");
        topBar.addRightImageButton(R.mipmap.mine_ico, R.id.mime).setOnClickListener(view -> {
            openMine(view);
        });
        initBanner();
        pickerLauncher = registerForActivityResult(new PickerMediaContract(), new ActivityResultCallback<PickerMediaResult>() {
            @Override
            public void onActivityResult(PickerMediaResult obj) {
                // When the picker returns without a selection, isPicker is false and nothing is
                // opened.
                if (obj.isPicker()) {
                    // 裁剪类型直接进入裁剪页，其余类型打开对应的编辑页
                    if (6 == obj.getRequestCode()) {
                        // The 101 here must match the request code checked in onActivityResult,
                        // and 16 and 9 give a 16:9 starting frame.
                        startCrop(activity, obj.getResultData().get(0).getPath(),
                                101, 16, 9);
                    } else {
                        Intent intent = new Intent();
                        switch (obj.getRequestCode()) {
                            case 2:
                                intent.setClass(MainActivity.this, JqActivity.class);
                                break;
                            case 3:
                                intent.setClass(MainActivity.this, LjActivity.class);
                                break;
                            case 4:
                                intent.setClass(MainActivity.this, TyActivity.class);
                                break;
                            case 5:
                                intent.setClass(MainActivity.this, TzActivity.class);
                                break;

                            default:
                                // Request code 6 is handled above, so the default branch is
                                // reached only by codes outside 2 to 5.
                                intent.setClass(MainActivity.this, PictureEditActivity.class);
                                break;
                        }
                        // Passes the current editType, not the request code, so it reflects the
                        // tab selected when the result arrives.
                        intent.putExtra("type", editType);
                        // Only the first picked item is used; the receiving editor reads this path
                        // as its "picturePath" extra.
                        intent.putExtra("picturePath", obj.getResultData().get(0).getPath());
                        MainActivity.this.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the crop started by the picker callback; other request codes, a cancelled
        // crop, or a missing intent are ignored.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            // UCrop.getOutput yields the output file URI set in startCrop, and its path is passed
            // on so the media store picks up the new file.
            Uri uri = UCrop.getOutput(data);
            MediaUtils.refreshSystemMedia(activity, uri.getPath());
            Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
        }
    }

}
