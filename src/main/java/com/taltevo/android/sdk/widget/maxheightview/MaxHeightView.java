/*
 * A FrameLayout that limits its measured height to a cap worked out once in the constructors: the
 * screen height times a ratio, lowered further by an optional fixed dimension. readAttributes
 * loads the ratio and dimension from XML, applyMaxHeight combines them, and onMeasure shrinks the
 * incoming height bound to the cap before FrameLayout measures its children.
 */
package com.taltevo.android.sdk.widget.maxheightview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.taltevo.android.sdk.widget.R;

/**
 * <p>限制最高高度的FrameLayout，先将需要限制高度的View包起来，再设置本View的属性即可
 * <li>该View的宽需要设置固定值或match_parent</li>
 * <li>该View的高设置wrap_content，或比实际小则不会触发限制高度的机制</li>
 * <li>该View的高度限制由屏幕高度乘以比例确定，自定义属性参看 R.styleable.MaxHeightView</li>

 */

public class MaxHeightView extends FrameLayout {

    /**
     * In pixels. Until applyMaxHeight runs it holds the XML dimension, or 0 when none was given.
     */
    private float maxHeight = 0;   //最大高度
    private float heightRatio = 0.6f;   // 高度约束比例值，默认设置为屏幕高度的 0.6

    public MaxHeightView(Context context) {
        super(context);
        applyMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        applyMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        applyMaxHeight();
    }

    /**
     * Walks only the attributes actually set, so missing ones keep their field defaults.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
        int attributeCount = attributes.getIndexCount();
        for (int i = 0; i < attributeCount; i++) {
            int attributeIndex = attributes.getIndex(i);
            if (attributeIndex == R.styleable.MaxHeightView_mhv_HeightRatio) {
                heightRatio = attributes.getFloat(attributeIndex, 0.6f);
            } else if (attributeIndex == R.styleable.MaxHeightView_mhv_HeightDimen) {
                maxHeight = attributes.getDimension(attributeIndex, 0);
            }
        }
        attributes.recycle();
    }

    /**
     * Example: a 2000px screen with ratio 0.6 gives 1200; a dimension of 800 gives 800; a
     * dimension of 1500 is lowered to 1200. It runs only in the constructors, so a later change in
     * screen height does not update the cap.
     */
    private void applyMaxHeight() {
        if (maxHeight <= 0) {
            maxHeight = heightRatio * getScreenHeight(getContext());
        } else {
            maxHeight = Math.min(maxHeight, heightRatio * getScreenHeight(getContext()));
        }
    }

    @SuppressWarnings( "deprecation" )
    private int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Display height in pixels, taken from the default display.
        return wm.getDefaultDisplay().getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every mode is clamped the same way, and the mode itself is kept.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == MeasureSpec.EXACTLY) {
            //fill_parent或精确的值
            heightSize = heightSize <= maxHeight ? heightSize : (int) maxHeight;
        }

        if (heightMode == MeasureSpec.UNSPECIFIED) {
            //wrap_content
            heightSize = heightSize <= maxHeight ? heightSize : (int) maxHeight;
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = heightSize <= maxHeight ? heightSize : (int) maxHeight;
        }

        // Only the size bound shrinks; for example, AT_MOST 1800 with a 1200 cap becomes AT_MOST
        // 1200, so a shorter child can still wrap below it.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
