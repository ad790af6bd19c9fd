/*
 * Draws an image message clipped to a rounded rectangle whose corners can each be made square.
 * While showProgress is set, it also draws a half-transparent dark mask with the progress
 * percentage centred on it. setCorner, setShowProgress and setProgress store their value and ask
 * for a redraw. onDraw rebuilds the clip from the current size on every pass.
 */
package com.taltevo.android.message.conversation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

/**
 * The image of an image message: rounded on the corners that are switched on, and while it is
 * uploaded, dimmed with the upload's percentage over it.
 */
public class MsgImageView extends NetworkImageView {

    private boolean leftTopCornerEnable = true;
    private boolean rightTopCornerEnable = true;
    private boolean leftBottomCornerEnable = true;
    private boolean rightBottomCornerEnable = true;
    /**
     * Corner radius in pixels, used for every enabled corner; 0 gives square corners.
     */
    private int corner;
    private boolean showProgress;
    private int progress;

    /**
     * Reused on each draw instead of being allocated inside onDraw.
     */
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MsgImageView(Context context) {
        this(context, null);
    }

    public MsgImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maskPaint.setColor(0x80000000);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 14sp turned into pixels with the font scale, so the percentage follows the user's text
        // size setting.
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLeftTopCornerEnable(boolean enable) {
        this.leftTopCornerEnable = enable;
    }

    public void setRightTopCornerEnable(boolean enable) {
        this.rightTopCornerEnable = enable;
    }

    public void setLeftBottomCornerEnable(boolean enable) {
        this.leftBottomCornerEnable = enable;
    }

    public void setRightBottomCornerEnable(boolean enable) {
        this.rightBottomCornerEnable = enable;
    }

    public void setCorner(int corner) {
        this.corner = corner;
        invalidate();
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        float lt = leftTopCornerEnable ? corner : 0;
        float rt = rightTopCornerEnable ? corner : 0;
        float rb = rightBottomCornerEnable ? corner : 0;
        float lb = leftBottomCornerEnable ? corner : 0;
        // Radii go as x,y pairs clockwise from the top left. With corner 20 and only the left
        // bottom disabled, the array is 20,20,20,20,20,20,0,0.
        clipPath.addRoundRect(rect, new float[]{lt, lt, rt, rt, rb, rb, lb, lb}, Path.Direction.CW);
        // Saving before the clip and restoring to this count afterwards keeps the clip from
        // reaching whatever is drawn next on the canvas.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        if (showProgress) {
            canvas.drawRect(rect, maskPaint);
            // Ascent is negative, so this puts the text's visual middle on the centre: with ascent
            // -13 and descent 3, y is centerY + 5.
            float y = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(progress + "%", rect.centerX(), y, textPaint);
        }
        canvas.restoreToCount(save);
    }
}
