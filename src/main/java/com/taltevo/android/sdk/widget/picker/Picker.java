/*
 * Draws a vertical list of strings centred on the view and lets the user drag it so one item sits
 * in a horizontal band at mid-height. Item i is spaced by step = textSize + selectedAreaHeight /
 * 2. The scroll state is offset, kept between -maxOffset and 0. The selected index is position =
 * -round(offset / step), and offset is snapped back to -step * position after a release or a
 * programmatic move. Each text is drawn twice: first in the normal colour everywhere, then clipped
 * to the band in the selected colour, so whatever overlaps the band changes colour.
 */
package com.taltevo.android.sdk.widget.picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.taltevo.android.sdk.widget.R;

import java.util.List;

public class Picker extends View {

    private List<String> data;
    private float textSize;
    private int normalTextColor;
    // 选择边框的高度
    private int selectedAreaHeight;
    // 选择边框的颜色
    private int selectedColor;
    // 选择项的颜色
    private int selectedTextColor;
    // 选择项
    private int position = 0;

    /**
     * Vertical shift of the whole list in pixels. It is 0 when item 0 is centred and grows more
     * negative as later items move up.
     */
    private float offset = 0;

    private float maxOffset;

    private float lastTouchY;

    private boolean clickable = true;

    private float downX = 0;
    private float downY = 0;

    public Picker(Context context) {
        this(context, null);
    }

    public Picker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Picker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.Picker, defStyleAttr, 0);
        // Only attributes actually present in the XML are read. Any attribute not given stays at 0
        // until its setter is called.
        if (typedArray != null) {
            int indexCount = typedArray.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.Picker_selectedColor) {
                    selectedColor = typedArray.getColor(attr, 0xFF888888);
                } else if (attr == R.styleable.Picker_selectedTextColor) {
                    selectedTextColor = typedArray.getColor(attr, 0xFF000000);
                } else if (attr == R.styleable.Picker_textSize) {
                    textSize = typedArray.getDimensionPixelSize(attr, 16);
                } else if (attr == R.styleable.Picker_normalTextColor) {
                    normalTextColor = typedArray.getColor(attr, 0xFF888888);
                } else if (attr == R.styleable.Picker_selectedAreaHeight) {
                    selectedAreaHeight = typedArray.getDimensionPixelSize(attr, 0);
                }
            }
        }
    }

    /**
     * Returns null for a null list or an index outside 0 to size - 1.
     */
    public String getItem(int position) {
        if (data != null && data.size() > position && position >= 0) {
            return data.get(position);
        }
        return null;
    }

    public int getNormalTextColor() {
        return normalTextColor;
    }

    public int getPosition() {
        return position;
    }

    public int getSelectedAreaHeight() {
        return selectedAreaHeight;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * Moves one item down and snaps to it. The listener is not called.
     */
    public void next() {
        if (data != null && data.size() - 1 > position) {
            position++;
            // For example, with textSize 48 and selectedAreaHeight 100, step is 48 + 50 = 98, so
            // position 2 gives offset -196.
            offset = -(textSize + selectedAreaHeight / 2) * position;
            invalidate();
        }
    }

    /**
     * Reports the current position as both old and new, so a listener can re-read the selection
     * without it changing.
     */
    public void notifyData() {
        if (positionChangeListener != null) {
            positionChangeListener.onPositionChange(position, position);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int height = getMeasuredHeight();
        final int width = getMeasuredWidth();
        final int H = height / 2;
        final int W = width / 2;

        // The paints are rebuilt on every draw from the current fields, so setter changes appear
        // at the next redraw.
        Paint linePaint = new Paint();
        linePaint.setColor(selectedColor);

        TextPaint notSelectedTextPant = new TextPaint();
        notSelectedTextPant.setTextSize(textSize);
        notSelectedTextPant.setAntiAlias(true);
        notSelectedTextPant.setColor(normalTextColor);

        TextPaint selectedTextPant = new TextPaint();
        selectedTextPant.setTextSize(textSize);
        selectedTextPant.setAntiAlias(true);
        selectedTextPant.setColor(selectedTextColor);

        if (this.data != null) {
            for (int i = 0, size = data.size(); i < size; i++) {
                String text = data.get(i);
                if (text == null) {
                    continue;
                }
                float tx = W - (notSelectedTextPant.measureText(text)) / 2;
                // The baseline moves down by a third of the text size so the glyphs sit roughly
                // centred on the row line. With offset 0, item 0 is at H + textSize / 3 and item 1
                // is one step lower.
                float ty = H + textSize / 3 + i * (textSize + selectedAreaHeight / 2) + offset;
                canvas.drawText(text, tx, ty, notSelectedTextPant);
            }
        }

        canvas.drawLine(0, H - selectedAreaHeight / 2, width, H - selectedAreaHeight / 2, linePaint);
        canvas.drawLine(0, H + selectedAreaHeight / 2, width, H + selectedAreaHeight / 2, linePaint);

        // The clip is left in place: only the second pass, which redraws the texts in the selected
        // colour, is drawn after it.
        canvas.clipRect(0, H - selectedAreaHeight / 2, width, H + selectedAreaHeight / 2);

        if (this.data != null) {
            for (int i = 0, size = this.data.size(); i < size; i++) {
                String text = this.data.get(i);
                if (text == null) {
                    continue;
                }
                float tx = W - (selectedTextPant.measureText(text)) / 2;
                float ty = H + textSize / 3 + i * (textSize + selectedAreaHeight / 2) + offset;
                canvas.drawText(text, tx, ty, selectedTextPant);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastTouchY = event.getY();
                // Returning true on down is what makes the view receive the following move and up
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The list follows the finger by the change in Y since the last event, then is
                // clamped to the range 0 to -maxOffset.
                offset += (event.getY() - lastTouchY);
                lastTouchY = event.getY();

                if (offset <= -maxOffset) {
                    offset = -maxOffset;
                } else if (offset >= 0) {
                    offset = 0;
                }

                invalidate();
                // Example: with step 98 and offset -150, -150 / 98 is about -1.53, which rounds to
                // -2, so the position becomes 2.
                int newPosition = -Math.round(offset / (textSize + selectedAreaHeight / 2));

                if (position != newPosition) {
                    int position1 = this.position;
                    this.position = newPosition;
                    if (positionChangeListener != null) {
                        positionChangeListener.onPositionChange(position1, this.position);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap is only recognised when the up point equals the down point exactly. Since
                // lastTouchY is then the down Y, adding H - lastTouchY pulls the tapped row toward
                // the centre. A tap 98px below centre with step 98 lowers offset by one step and
                // selects the next item.
                if (downX == event.getX() && downY == event.getY()) {
                    if (clickable == true) {
                        int H = getMeasuredHeight() / 2;
                        offset += (H - lastTouchY);
                        if (offset <= -maxOffset) {
                            offset = -maxOffset;
                        } else if (offset >= 0) {
                            offset = 0;
                        }
                    }
                }
                newPosition = -Math.round(offset / (textSize + selectedAreaHeight / 2));
                if (position != newPosition) {
                    int lastPosition = this.position;
                    this.position = newPosition;
                    if (positionChangeListener != null) {
                        positionChangeListener.onPositionChange(lastPosition, position);
                    }
                }
                // Snaps the list so the selected item sits exactly in the band, whatever fraction
                // of a step the drag ended on.
                offset = -(textSize + selectedAreaHeight / 2) * this.position;
                invalidate();
                return true;
            default:
                // Other actions, cancel included, return false and leave offset where the last
                // move put it.
                return false;
        }
    }

    public void previous() {
        if (position <= 0) {
            return;
        }
        position--;
        offset = -(textSize + selectedAreaHeight / 2) * position;
        invalidate();
    }

    /**
     * Negative positions are ignored, values past the end are clamped to the last index, and with
     * no data the position is unchanged. The offset moves to the new position's item.
     */
    public void scrollToPosition(int position) {
        if (position >= 0) {
            if (data != null && data.size() > 0) {
                int size = data.size();
                if (position >= size) {
                    position = size - 1;
                }
                this.position = position;
                offset = -(textSize + selectedAreaHeight / 2) * position;
            }
        }
        // It redraws even when the position is ignored or there is no data. The listener is not
        // called.
        invalidate();
    }

    public void setData(List<String> data) {
        this.data = data;
        if (data != null) {
            int size = data.size();
            // maxOffset uses textSize and selectedAreaHeight as they are at this call, and later
            // changes to either do not update it. With 5 items and step 98 it is 392. A null list
            // leaves the previous maxOffset.
            maxOffset = (textSize + selectedAreaHeight / 2) * (size - 1);
        }
        invalidate();
    }

    /**
     * These appearance setters only store the value and do not call invalidate.
     */
    public void setNormalTextColor(int color) {
        this.normalTextColor = color;
    }

    public void setPickerClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Takes the index as given, without clamping, redrawing or notifying the listener.
     */
    public void setPosition(int position) {
        this.position = position;
        offset = -(textSize + selectedAreaHeight / 2) * position;
    }

    public void setSelectedAreaHeight(int height) {
        this.selectedAreaHeight = height;
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    private OnPositionChangeListener positionChangeListener;

    public void setOnPositionChangeListener(OnPositionChangeListener positionChangeListener) {
        this.positionChangeListener = positionChangeListener;
    }

    /**
     * The first argument is the position before the change, the second the one after.
     */
    public interface OnPositionChangeListener {
        void onPositionChange(int or, int newPosition);
    }
}
