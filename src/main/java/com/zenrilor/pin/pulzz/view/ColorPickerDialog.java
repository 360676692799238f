/*
 * Shows a dialog with a color wheel, a saturation/value bar and an opacity bar, and hands the
 * chosen color to a listener when the confirm button is pressed. Callers set the title, starting
 * color and listener before showing it. onCreateView then finds the views, applies them and wires
 * the events, and each wheel change overwrites the shared color field.
 */
package com.zenrilor.pin.pulzz.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.zenrilor.pin.pulzz.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

public class ColorPickerDialog extends DialogFragment {
    private TextView tvTitle;
    private QMUIAlphaImageButton ibSure;
    private ColorPicker colorPicker;
    private SVBar svBar;
    private OpacityBar opacityBar;
    private final String title;
    /**
     * This is the starting color when setColor is not called. Once the view exists, the field
     * follows the wheel's current color.
     */
    private int color = Color.BLUE;
    private OnColorListener listener;

    /**
     * The framework uses this constructor when it recreates the fragment, and it falls back to the
     * default title.
     */
    public ColorPickerDialog() {
        this("颜色选择");
    }

    public ColorPickerDialog(String title) {
        super();
        this.title = title;
    }

    private void updateColor(int color){
        this.color = color;
    }

    /**
     * This only affects the wheel when called before the view is created, because initData reads
     * the field once.
     */
    public ColorPickerDialog setColor(int color){
        this.color = color;
        return this;
    }

    public ColorPickerDialog setOnColorListener(OnColorListener listener){
        this.listener = listener;
        return this;
    }

    /**
     * setOnColorListener must be called first, because the listener is invoked here without a
     * check.
     */
    private void confirmSelection(View view){
        listener.onEnsure(color);
        dismiss();
    }


    public interface OnColorListener{
        void onEnsure(int color);
    }

    private void initData() {
        colorPicker.addSVBar(svBar);
        colorPicker.addOpacityBar(opacityBar);
        tvTitle.setText(title);
        colorPicker.setColor(color);
    }

    private void initEvent() {
        colorPicker.setOnColorChangedListener(this::updateColor);
        ibSure.setOnClickListener(this::confirmSelection);
    }

    private void initView(View view) {
        tvTitle = view.findViewById(R.id.dialog_color_picker_title);
        ibSure = view.findViewById(R.id.dialog_color_picker_sure);
        colorPicker = view.findViewById(R.id.dialog_color_picker_colorPicker);
        svBar = view.findViewById(R.id.dialog_color_picker_svbar);
        opacityBar = view.findViewById(R.id.dialog_color_picker_opacity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The title bar is removed before inflating, because window features must be requested
        // before any content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_color_picker, container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }
}
