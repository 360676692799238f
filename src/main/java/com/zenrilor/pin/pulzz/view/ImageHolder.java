/*
 * Holds a RecyclerView item whose root view must itself be an ImageView, because the constructor
 * casts it directly.
 */
package com.zenrilor.pin.pulzz.view;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ImageHolder extends RecyclerView.ViewHolder {   //自定义Holder
    public ImageView imageView;
    public ImageHolder(View itemView) {  //构造方法
        super(itemView);
        imageView = (ImageView) itemView;
    }
}
