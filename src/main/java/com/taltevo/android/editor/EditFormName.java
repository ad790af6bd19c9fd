/*
 * Read-only form row that shows a fixed title. getString returns that title, checkValid and
 * isEmpty always return true, and drafts are ignored.
 */
package com.taltevo.android.editor;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.utils.Utils;

public class EditFormName extends EditView {

    private View rootView;
    private TextView titleView;

    public String mTitle;
    /**
     * Passes a null tag name to EditView. The title is shown only once getView inflates the row.
     */
    public EditFormName(String title) {
        super(null);
        mTitle = title;
    }

    @Override
    public void saveDraft(String tagName, SparseArray<String> draftMap) {

    }

    @Override
    public void useDraft(String tagName, SparseArray<String> draftMap) {

    }

    @Override
    public String getString() {
        return mTitle;
    }

    @Override
    public int getTitleSize() {
        // Length of the shown title with surrounding spaces trimmed. getView must have run first.
        return titleView.getText().toString().trim().length();
    }

    /**
     * Caps the title width at size ems and ends longer text with an ellipsis.
     */
    @Override
    public void setTitleSize(int size) {
        titleView.setMaxEms(size);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void setVisibility(boolean visibility) {
        // Records the flag in EditView, then applies it to the row once the row exists.
        super.setVisibility(visibility);

        if (rootView != null) {
            rootView.setVisibility(super.visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean checkValid() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.topic_editer_form_name, parent, false);

            titleView = (TextView) rootView.findViewById(R.id.tv_title);

            // This row adds itself to parent, so the view it returns already has a parent.
            parent.addView(rootView);

            setText(mTitle);
        }

        return rootView;
    }

    public void setText(String text) {
        // Null or empty text is ignored and leaves the current title.
        if (Utils.isNullString(text)) {
            return;
        }

        if (titleView != null) {
            titleView.setText(text);
        }
    }
}
