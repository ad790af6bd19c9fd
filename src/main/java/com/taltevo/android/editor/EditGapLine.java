/*
 * Spacer field that adds a filled gap straight into the parent, with optional one-pixel lines
 * above and below. It has no value or drafts, and checkValid always returns true.
 */
package com.taltevo.android.editor;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class EditGapLine extends EditView {

    private int height;
    private boolean showTopLine;
    private boolean showBottomLine;

    public EditGapLine(String tagName, int height, boolean showTopLine, boolean showBottomLine) {
        super(tagName);
        this.height = height;
        this.showTopLine = showTopLine;
        this.showBottomLine = showBottomLine;
    }

    @Override
    public void saveDraft(String tagName, SparseArray<String> draftMap) {

    }

    @Override
    public void useDraft(String tagName, SparseArray<String> draftMap) {

    }

    @Override
    public boolean checkValid() {
        return true;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {

        // Each getView call adds up to three new views to parent and returns null, so callers get
        // nothing back to add or cache.
        if (showTopLine) {
            View view = new View(parent.getContext());
            view.setBackgroundColor(0xffd2d1d1);
            parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }

        View view = new View(parent.getContext());
        view.setBackgroundColor(0xffefeff4);
        // height is passed as the layout height in pixels.
        parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, height);

        if (showBottomLine) {
            View bottomLine = new View(parent.getContext());
            bottomLine.setBackgroundColor(0xffd2d1d1);
            parent.addView(bottomLine, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }

        return null;
    }
}
