/*
 * Measures the image to the full offered width and scales its height by the same factor, which
 * keeps the drawable's aspect ratio. Without a drawable, measuring falls back to the normal
 * behaviour.
 */
package com.taltevo.android.support.qrcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 按宽度缩放图片，保持图片宽高比
 */
public class CenterImageView extends AppCompatImageView {

    public CenterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CenterImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() != null) {
            int width = getDrawable().getIntrinsicWidth();
            int height = getDrawable().getIntrinsicHeight();

            // The height spec is ignored. For example, a 400×300 drawable in a 1080-wide spec
            // gives a scale of 2.7 and a size of 1080×810.
            float size = View.MeasureSpec.getSize(widthMeasureSpec);
            float mScale = size / width;

            setMeasuredDimension((int) (width * mScale), (int) (height * mScale));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
