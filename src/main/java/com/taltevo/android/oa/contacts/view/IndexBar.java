/*
 * Draws its entries top to bottom in equal slices of its height and maps touches back to a slice.
 * setData replaces the entries and asks for a new layout, since the wanted height depends on their
 * count. While a finger is down, each move into a new slice updates the hint view and calls the
 * listener once; lifting or cancelling resets the slice and hides the hint.
 */
package com.taltevo.android.oa.contacts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.oa.contacts.bean.OAIndexBarBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The address book's side index: a column of entries (letters or icons). Touching an entry tells
 * the listener and shows the letter in the hint view while the finger is down.
 */
public class IndexBar extends View {

    public interface OnIndexChangedListener {
        void onIndexChanged(OAIndexBarBean bean);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<OAIndexBarBean> beans = new ArrayList<>();
    private TextView selectedIndexTextView;
    private OnIndexChangedListener onIndexChangedListener;
    /**
     * -1 means no entry under the finger; the listener fires only when the slice differs from
     * this.
     */
    private int touchedIndex = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 11 scaled pixels, so letters follow the user's font size setting.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List<OAIndexBarBean> beans) {
        // Null becomes an empty list, so the other methods never check for null.
        this.beans = beans == null ? new ArrayList<OAIndexBarBean>() : beans;
        requestLayout();
    }

    public void setSelectedIndexTextView(TextView textView) {
        this.selectedIndexTextView = textView;
    }

    public void setOnIndexChangedListener(OnIndexChangedListener listener) {
        this.onIndexChangedListener = listener;
    }

    /** A column of 24dp entries, as tall as its entries (no taller than the room it is given). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // E.g. 27 entries at density 2 want round(27*24*2) = 1296 px; resolveSize caps that at an
        // AT_MOST limit and takes an EXACTLY size as given.
        int wanted = Math.round(beans.size() * 24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    private float entryHeight() {
        return beans.isEmpty() ? 0 : (float) getHeight() / beans.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = entryHeight();
        for (int i = 0; i < beans.size(); i++) {
            OAIndexBarBean bean = beans.get(i);
            float centerY = h * i + h / 2;
            if (bean.getIcon() != null) {
                // Icons are drawn square, the smaller of slice height and width, centred in the
                // slice.
                int size = (int) Math.min(h, getWidth());
                int left = (getWidth() - size) / 2;
                int top = (int) (centerY - size / 2f);
                canvas.drawBitmap(bean.getIcon(), null, new Rect(left, top, left + size, top + size), paint);
            } else if (bean.getLetter() != null) {
                // Moving the baseline by half of ascent plus descent centres the glyphs on
                // centerY.
                canvas.drawText(bean.getLetter(), getWidth() / 2f, centerY - (paint.descent() + paint.ascent()) / 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (beans.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Clamped so a finger past either end picks the first or last entry; e.g. height
                // 600 and 25 entries give 24 px slices, and y = 100 picks index 4.
                int index = Math.max(0, Math.min(beans.size() - 1, (int) (event.getY() / entryHeight())));
                if (index != touchedIndex) {
                    touchedIndex = index;
                    OAIndexBarBean bean = beans.get(index);
                    if (selectedIndexTextView != null) {
                        selectedIndexTextView.setText(bean.getLetter());
                        // An icon entry has no letter, so the hint is hidden instead of showing
                        // empty text.
                        selectedIndexTextView.setVisibility(bean.getLetter() == null ? GONE : VISIBLE);
                    }
                    if (onIndexChangedListener != null) {
                        onIndexChangedListener.onIndexChanged(bean);
                    }
                }
                // Consuming DOWN is what makes the view receive the MOVE and UP events that
                // follow.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                if (selectedIndexTextView != null) {
                    selectedIndexTextView.setVisibility(GONE);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
