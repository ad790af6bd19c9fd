/*
 * A form entry that only draws a divider line, with or without margins, and has no value,
 * validation or draft.
 */
package com.taltevo.android.editor;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;

public class EditVerticalDivider extends EditView {
    private boolean withMargin = false;

    public EditVerticalDivider(String tag) {
        super(tag);
    }

    public EditVerticalDivider(String tag, boolean withMargin) {
        super(tag);
        this.withMargin = withMargin;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup root) {
        // Unlike the other entries, this caches nothing: each call adds a new divider straight
        // into root and returns null, so callers must accept a null view.
        inflater = LayoutInflater.from(root.getContext());
        View divider = withMargin ? inflater.inflate(R.layout.divider_with_margin_xl, null, false) : inflater.inflate(R.layout.divider, null, false);
        root.addView(divider);
        return null;
    }

    @Override
    public boolean checkValid() {
        return true;
    }

    @Override
    public void saveDraft(String tag, SparseArray<String> outState) {

    }

    @Override
    public void useDraft(String tag, SparseArray<String> savedInstanceState) {

    }
}
