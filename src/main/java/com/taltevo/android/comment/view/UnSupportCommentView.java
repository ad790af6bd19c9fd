/*
 * Placeholder row for unsupported comments: it inflates a fixed layout once and binds nothing from
 * the comment.
 */
package com.taltevo.android.comment.view;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.R;

public class UnSupportCommentView extends BaseCommentView {

    public UnSupportCommentView(Activity activity, int viewType) {
        super(activity, viewType);
    }

    @Override
    protected View createView() {
        View view = View.inflate(activity, R.layout.post_item_unsupport, null);
        return view;
    }

    @Override
    protected void bindContent() {

    }
}
