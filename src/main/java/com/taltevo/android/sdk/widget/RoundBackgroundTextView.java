/*
 * Paints a filled rounded background behind the text, then lets the normal text drawing run on top
 * of it. The radius and colour are read from XML attributes at construction, and
 * setRoundBackgroundColor can replace the colour later and trigger a redraw. A single line gets
 * one rounded rectangle over the whole view, and so does a last line too wide to leave a step.
 * Otherwise the shape is built from three pieces: a block for the upper lines, a narrower block
 * sized to the last line, and a concave fillet joining the two into a stepped outline.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 自绘圆角背景的 TextView，多行时背景贴合最后一行的宽度。
 */

public class RoundBackgroundTextView extends AppCompatTextView {
    /**
     * Shared by every fill. Its colour is set again on each draw, and its transfer mode is changed
     * only briefly while the fillet is cut.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Always overwritten in loadAttributes, so when the attribute is absent the radius becomes 0
     * rather than 12.
     */
    private int radius = 12;
    private RectF rect = new RectF();
    /**
     * Destination-out mode clears existing pixels wherever the source is opaque; it is used here
     * to cut a quarter disc out of the fillet square.
     */
    private PorterDuff.Mode mode = PorterDuff.Mode.DST_OUT;
    private Xfermode xfermode;
    private int backgroundColor;

    private int lineCount;
    private int paddingLeft;
    private int paddingRight;

    public RoundBackgroundTextView(Context context) {
        super(context);

        loadAttributes(null);
    }

    public RoundBackgroundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadAttributes(attrs);
    }

    public RoundBackgroundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs){
        // With null attrs, as passed by the one-argument constructor, every read below falls back
        // to its default.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundBackgroundTextView);
        // A reference to a dimension resource is resolved through Resources; otherwise the literal
        // dimension is converted to whole pixels.
        int resourceId = typedArray.getResourceId(R.styleable.RoundBackgroundTextView_backgroundRadius, 0);
        if (resourceId > 0) {
            radius = (int) getContext().getResources().getDimension(resourceId);
        } else {
            radius = typedArray.getDimensionPixelOffset(R.styleable.RoundBackgroundTextView_backgroundRadius, 0);
        }

        resourceId = typedArray.getResourceId(R.styleable.RoundBackgroundTextView_backgroundColor, 0);
        if (resourceId > 0) {
            backgroundColor = getContext().getResources().getColor(resourceId);
        } else {
            backgroundColor = typedArray.getColor(R.styleable.RoundBackgroundTextView_backgroundColor, 0);
        }
        // Recycled only after both reads, since the array must not be touched once returned.
        typedArray.recycle();

        xfermode = new PorterDuffXfermode(mode);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        lineCount = getLineCount();
        // Empty text draws no background at all, only what super draws.
        if (getText() != null && getText().length() != 0){
            paint.setColor(backgroundColor);
            // With one line, the whole view including its padding becomes a single rounded
            // rectangle.
            if (lineCount == 1){
                rect.set(0, 0, getWidth(), getHeight());
                canvas.drawRoundRect(rect, radius, radius, paint);
            } else {
                /**
                 *     ( ) ( )
                 * ( )             ( )
                 *
                 * ( )             ( )
                 *     ( ) ( ) ( )
                 */
                Layout layout = getLayout();

                paddingLeft = getPaddingLeft();
                paddingRight = getPaddingRight();
                float secondWidth = layout.getLineWidth(lineCount - 1);
                // Example with width 300, radius 12, both paddings 10 and a 200 px last line:
                // 10+200+10+12=232, which is below 300-12=288, so the stepped shape is drawn. A
                // 270 px last line gives 302, not below 288, so the full rectangle is used
                // instead.
                if (paddingLeft + secondWidth + paddingRight + radius < getWidth() - radius){ //与右边留一定空间

                    int secondHeight = getHeight() - getLineHeight();//最后一行的顶部位置
                    float lineWidthSum = paddingLeft + secondWidth + paddingRight;
                    //第1行1/2 且包含上方圆角
                    rect.set(0, 0, getWidth(), secondHeight);
                    canvas.drawRoundRect(rect, radius, radius, paint);
                    // Squares off the upper block's bottom-left corner so it meets the last-line
                    // block flush along the left edge.
                    canvas.drawRect(0, secondHeight - radius, radius, secondHeight, paint);

                    // The last-line block starts one pixel higher, so the two fills overlap rather
                    // than only touching.
                    int overlimitOffset = 1;
                    //第二行矩形 且包含下方圆角
                    rect.set(0, secondHeight - overlimitOffset, lineWidthSum, getHeight());
                    canvas.drawRoundRect(rect, radius, radius, paint);
                    // These two fills square the last-line block's top corners; the right one sits
                    // beside the fillet square at the step.
                    canvas.drawRect(0, secondHeight - overlimitOffset, radius, secondHeight + radius - overlimitOffset, paint);
                    canvas.drawRect(lineWidthSum - radius, secondHeight - overlimitOffset, lineWidthSum, secondHeight + radius - overlimitOffset, paint);
                    // 带过渡效果的layer层
                    rect.set(lineWidthSum, secondHeight - overlimitOffset, lineWidthSum + radius, secondHeight + radius - overlimitOffset);
                    // The layer limits the erase that follows to this small square, so DST_OUT
                    // cannot clear the blocks already on the canvas.
                    int oriCount = canvas.saveLayer(rect, paint, Canvas.ALL_SAVE_FLAG);
                    canvas.drawRect(rect, paint);
                    paint.setXfermode(xfermode);

                    // The circle is centred on the square's bottom-right corner and removes a
                    // quarter disc, leaving a concave curve from the upper block's bottom edge
                    // down to the last-line block's right side.
                    canvas.drawCircle(lineWidthSum + radius, secondHeight - overlimitOffset + radius, radius, paint);

                    // Cleared before the layer is restored, so every later fill, including the
                    // next frame, blends normally.
                    paint.setXfermode(null);
                    canvas.restoreToCount(oriCount);

                } else { //第二行需要折起到下一行
                    rect.set(0, 0, getWidth(), getHeight());
                    canvas.drawRoundRect(rect, radius, radius, paint);
                }

            }

        }

        // Runs last so the text is painted over the background.
        super.onDraw(canvas);
    }

    public void setRoundBackgroundColor(@ColorInt int color) {
        backgroundColor = color;
        invalidate();
    }
}
