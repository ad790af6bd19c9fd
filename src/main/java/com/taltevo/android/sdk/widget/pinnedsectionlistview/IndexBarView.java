/*
 * Draws the section letters in equal slots down the view and turns a touch on a slot into a jump
 * in the linked list. setData stores the list, the letters and their first-row positions, which
 * the drawing and touch code both read. On down and move, onTouchEvent maps the touch's y to a
 * slot, calls setSelection with that slot's offset and showPreview with its letter. On up or
 * cancel it clears the preview by passing null. PinnedSectionListView measures, places and draws
 * this bar itself and forwards touches to it.
 */
package com.taltevo.android.sdk.widget.pinnedsectionlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter index on the right of a PinnedSectionListView: touching a letter scrolls the list
 * to its section and shows the letter in the list's preview.
 */
public class IndexBarView extends View {

    /**
     * Set up in the constructor as grey, centred text at 11sp, so each letter is drawn around the
     * slot's horizontal middle.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PinnedSectionListView listView;
    private List<String> sections = new ArrayList<>();
    private List<Integer> offsets = new ArrayList<>();

    public IndexBarView(Context context) {
        this(context, null);
    }

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF666666);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    /**
     * @param sections the section letters, top to bottom
     * @param offsets  the list position of each section's first row
     */
    public void setData(PinnedSectionListView listView, List<String> sections, List<Integer> offsets) {
        this.listView = listView;
        // Null lists become empty lists, so onDraw and onTouchEvent can size and loop over them
        // without null checks; the given lists are kept as passed, not copied.
        this.sections = sections == null ? new ArrayList<String>() : sections;
        this.offsets = offsets == null ? new ArrayList<Integer>() : offsets;
        invalidate();
    }

    private float letterHeight() {
        // Inner height shared out among the letters, e.g. 520 px with 10 px padding top and bottom
        // and 25 letters gives 20 px per slot; 0 when there are no letters.
        return sections.isEmpty() ? 0 : (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / sections.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = letterHeight();
        float x = getWidth() / 2f;
        for (int i = 0; i < sections.size(); i++) {
            // ascent is negative and descent positive, so subtracting their mean moves the
            // baseline down by half the text height and centres the glyphs on the slot middle,
            // e.g. padding 10, slot 20, i 2 gives a middle at 60.
            float y = getPaddingTop() + height * i + height / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(sections.get(i), x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false with no letters, so the touch is not consumed.
        if (sections.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The int cast truncates, e.g. y 75, padding 10, slot 20 gives 3.25 and so slot 3;
                // the clamp keeps touches above or below the letters on the first or last slot.
                int index = (int) ((event.getY() - getPaddingTop()) / letterHeight());
                index = Math.max(0, Math.min(index, sections.size() - 1));
                if (listView != null) {
                    // When offsets is shorter than sections, a letter with no offset is still
                    // previewed but the list does not move.
                    if (index < offsets.size()) {
                        listView.setSelection(offsets.get(index));
                    }
                    listView.showPreview(sections.get(index));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listView != null) {
                    listView.showPreview(null);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
