/*
 * An ImageView that adds no behaviour of its own; its two constructors hand straight to ImageView,
 * the second letting layouts inflate it.
 */
package com.calrodor.luzongguan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片控件，图片缓存和 AppUtil.setImageBitmap 通过 setImageDrawable 为它设置图片。
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
