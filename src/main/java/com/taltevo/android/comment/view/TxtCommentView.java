/*
 * Shows only a comment's text in a layout that is itself a TextView.
 */
package com.taltevo.android.comment.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;

public class TxtCommentView extends BaseCommentView {

    private TextView contentText;

    public TxtCommentView(Activity activity, int viewType) {
        super(activity,viewType);
    }

    @Override
    protected View createView() {
        View view = View.inflate(activity, R.layout.comment_item_text, null);
        // The inflated root is the TextView itself, so it is cast directly instead of being looked
        // up by id.
        contentText = (TextView) view;
        return view;
    }

    @Override
    protected void bindContent() {
        contentText.setText(commentWrapper.getCommentDTO().getContent());
    }
}
