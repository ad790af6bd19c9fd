/*
 * Draws the labels given to setB in evenly sized slots from top to bottom. Touch handling maps the
 * finger's height to a slot, stores it in choose, and redraws so that slot is highlighted. The
 * listener and the optional text view are told only when the slot changes. Lifting or cancelling
 * the touch clears the highlight and hides the text view.
 */
package com.taltevo.android.vendor.modual.park.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index beside the brand list: draws its letters top to bottom and reports the letter
 * under the finger; the letter is shown large in the text view set by setTextView while touched.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * Starts empty, so drawing and touch handling do nothing until setB supplies labels.
     */
    private String[] b = new String[0];
    /**
     * Holds -1 while no label is under the finger; otherwise it holds the index drawn in blue.
     */
    private int choose = -1;
    private final Paint paint = new Paint();
    private TextView textDialog;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setB(String[] b) {
        // A null array is replaced with an empty one, so the length checks below never see null.
        this.b = b != null ? b : new String[0];
        invalidate();
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (b.length == 0) {
            return;
        }
        int width = getWidth();
        // Integer division gives each label a slot: a height of 520 with 26 labels gives 20 px
        // each, and any leftover pixels stay unused at the bottom.
        int singleHeight = getHeight() / b.length;
        paint.setAntiAlias(true);
        // The text size is 60% of the smaller of slot height and width, so with 20 px slots and a
        // 40 px width it is 12.
        paint.setTextSize(Math.min(singleHeight, width) * 0.6f);
        for (int i = 0; i < b.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#2F7CF6") : Color.parseColor("#666666"));
            float x = width / 2f - paint.measureText(b[i]) / 2;
            // The baseline sits at the bottom of slot i, so slot 0 is drawn at y 20 when slots are
            // 20 px.
            float y = singleHeight * i + singleHeight;
            canvas.drawText(b[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (b.length == 0) {
            return super.dispatchTouchEvent(event);
        }
        // Slot index from the finger's height: y 105 on a height of 520 with 26 labels gives
        // 105/520*26 = 5.25, which is index 5. Points below the bottom give indexes of at least
        // the length, and they are filtered below.
        int c = (int) (event.getY() / getHeight() * b.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // The callback fires only when the index changes and is in range, so dragging
                // within one slot does not repeat it, and dragging past either end keeps the last
                // label.
                if (c != choose && c >= 0 && c < b.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
                    }
                    if (textDialog != null) {
                        textDialog.setText(b[c]);
                        textDialog.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Every event is consumed while labels exist, so this view keeps receiving the rest of the
        // gesture after the first touch.
        return true;
    }
}
