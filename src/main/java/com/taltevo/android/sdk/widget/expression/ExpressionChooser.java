/*
 * Draws one page of an emoji grid: columns by rows cells whose indexes start at startIndex in a
 * shared Emojicon array. It reports taps on cells in the startIndex..endIndex range to a listener.
 * onMeasure derives the cell size from the given width and sizes a square highlight box. onDraw
 * draws each cell's drawable in that box and paints a background behind the focused cell. Touches
 * reach a GestureDetector only while the press began on, and is still over, a cell with a
 * drawable; press and tap callbacks set the focused cell, which clears itself about 200 ms later
 * through repeated redraws.
 */
package com.taltevo.android.sdk.widget.expression;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.taltevo.android.sdk.widget.R;
import com.taltevo.android.sdk.widget.expression.emoji.Emojicon;
import com.taltevo.android.sdk.widget.expression.emoji.EmojiconHandler;
import com.taltevo.android.utils.DensityUtils;

public class ExpressionChooser extends View implements GestureDetector.OnGestureListener {
    /**
     * Static, so it holds the application context of the most recently built instance; the
     * getLayoutHeight overload without a context reads it, so that overload depends on a chooser
     * having been constructed first.
     */
    private static Context mContext;

    /**
     * Extra height in dp added to each cell beyond its width; SmileyUtils also uses it for its
     * fallback keyboard height.
     */
    public static final int HEIGHT_OFFSET = 18;

    private Emojicon[] emojicons;
    private int columns, rows;
    private int startIndex, endIndex;
    private int cellWidth, cellHeight;

    private GestureDetector gestureDetector;
    private boolean downOnEmoji;

    private Paint highlightPaint;
    private Rect highlightRect = new Rect();
    /**
     * -1 means no cell is focused; focusTime records when a cell of this page last became focused.
     */
    private int focusIndex = -1;
    private long focusTime;

    public ExpressionChooser(Context context, int columns, int rows, int startIndex, int endIndex, Emojicon[] emojicons) {
        super(context);
        mContext = context.getApplicationContext();

        this.emojicons = emojicons;

        this.columns = columns;
        this.rows = rows;

        this.startIndex = startIndex;
        this.endIndex = endIndex;

        gestureDetector = new GestureDetector(context, this);

        highlightPaint = new Paint();
        highlightPaint.setColor(getResources().getColor(R.color.bg_white_pressed));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Each cell is cellWidth wide and cellWidth plus HEIGHT_OFFSET dp tall. For example, a
        // width of 720 px with 7 columns gives 102 px cells, leaving 6 px unused.
        cellWidth = width / columns;
        cellHeight = cellWidth + DensityUtils.dp2px(mContext, HEIGHT_OFFSET);
        setMeasuredDimension(width, cellHeight * rows);

        int defaultIconSize = getResources().getDimensionPixelSize(R.dimen.conversation_expression_scale);
        // The highlight box takes the first cell's drawable width, raised to at least the
        // conversation_expression_scale dimension, then capped at the cell width. When the first
        // cell has no drawable, the dimension alone is used.
        int drawableIntrinsicWidth = resourceIdAt(startIndex) > 0 ? Math.max(getResources().getDrawable(resourceIdAt(startIndex)).getIntrinsicWidth(), defaultIconSize) : defaultIconSize;
        int highlightSize = Math.min(cellWidth, drawableIntrinsicWidth);
        highlightRect.set(0, 0, highlightSize, highlightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Resources resources = getResources();
        // The box is centred in each cell; the canvas is translated to the box corner and back, so
        // drawRect and setBounds can use the box at the origin.
        int wSmallBorder = (cellWidth - highlightRect.width()) / 2;
        int hSmallBorder = (cellHeight - highlightRect.height()) / 2;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                int wOffset = j * cellWidth + wSmallBorder;
                int hOffset = i * cellHeight + hSmallBorder;
                // Cell indexes are row-major from startIndex, using the same formula indexAt
                // applies to touches.
                int id = startIndex + j + i * columns;
                canvas.translate(wOffset, hOffset);
                if (id == focusIndex)
                    canvas.drawRect(highlightRect, highlightPaint);
                if (resourceIdAt(id) > 0) {
                    Drawable drawable = resources.getDrawable(resourceIdAt(id));
                    drawable.setBounds(highlightRect);
                    drawable.draw(canvas);
                }
                canvas.translate(-wOffset, -hOffset);
            }
        }

        // While a cell is focused, the view keeps invalidating itself, and focus is cleared 200 ms
        // after focusTime, which ends the loop. A focus outside the page keeps the old focusTime,
        // so it is normally cleared on the next frame.
        if (focusIndex != -1) {
            if (System.currentTimeMillis() - focusTime > 200) {
                setFocusIndex(-1);
            }
            invalidate();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        setFocusIndex(indexAt(e));
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        setFocusIndex(indexAt(e));
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap focuses the cell and notifies the listener; notifyChoosed drops indexes outside
        // this page.
        int index = indexAt(e);
        setFocusIndex(index);
        notifyChoosed(index);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // downOnEmoji records whether the gesture began on a cell with a drawable. Later events,
        // including the final up, are forwarded only while that holds and the pointer is still
        // over such a cell. Returning true keeps the rest of the gesture coming to this view.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downOnEmoji = resourceIdAt(indexAt(event)) > 0;
        }
        if (downOnEmoji && resourceIdAt(indexAt(event)) > 0) {
            gestureDetector.onTouchEvent(event);
            invalidate();
        }
        return true;
    }

    private int indexAt(MotionEvent event) {
        // Integer division turns coordinates into a column and a row. Indexes that fall outside
        // the array come back from resourceIdAt as empty.
        int x = (int) (event.getX() / cellWidth);
        int y = (int) (event.getY() / cellHeight);
        return startIndex + x + y * columns;
    }


    /**
     * Looks up the drawable through EmojiconHandler, passing code point 0 when the index is out of
     * range or the entry is null. Code point -1 marks the clear entry and is drawn as
     * smiley_clear. Callers treat any result above 0 as a cell with a drawable.
     */
    private int resourceIdAt(int index) {
        int codePoint = 0;
        if (null != emojicons && index >= 0 && index < emojicons.length
                && emojicons[index] != null) {
            codePoint = emojicons[index].getCodePoint();
        }
        int resId = EmojiconHandler.getEmojiResource(getContext(), codePoint);
        if (codePoint == -1) { // 可消除的表情
            resId = R.drawable.smiley_clear;
        }
        return resId;
    }

    private void setFocusIndex(int index) {
        this.focusIndex = index;
        // Focus changes for any index, but only in-page indexes refresh focusTime.
        if (index >= startIndex && index < endIndex) {
            focusTime = System.currentTimeMillis();
        }
        invalidate();
    }

    private void notifyChoosed(int index) {
        if (choosedListener != null && index >= startIndex && index < endIndex) {
            choosedListener.onChoosed(index);
        }
    }

    private OnChoosedListener choosedListener;

    public void setOnChoosedListener(OnChoosedListener choosedListener) {
        this.choosedListener = choosedListener;
    }

    public interface OnChoosedListener {
        void onChoosed(int index);
    }

    /**
     * Uses the same height formula as onMeasure, for sizing a container before measurement. For
     * example, width 720, 7 columns, 3 rows and an offset that converts to 54 px give (102 + 54) *
     * 3 = 468.
     */
    public static int getLayoutHeight(Context context, int widthMeasureSpec, int rows, int columns) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int itemWidth = width / columns;
        return (itemWidth + DensityUtils.dp2px(context, HEIGHT_OFFSET)) * rows;
    }

    /**
     * Uses the static application context from the last constructed chooser instead of one passed
     * in.
     */
    public static int getLayoutHeight(int widthMeasureSpec, int rows, int columns) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int itemWidth = width / columns;
        return (itemWidth + DensityUtils.dp2px(mContext, HEIGHT_OFFSET)) * rows;
    }


}
