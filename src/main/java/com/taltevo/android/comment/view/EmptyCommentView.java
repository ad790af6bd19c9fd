/*
 * Placeholder comment view with no layout: createView returns null, so getView yields null, and
 * bindContent does nothing.
 */
package com.taltevo.android.comment.view;

import android.app.Activity;
import android.view.View;

public class EmptyCommentView extends BaseCommentView {

    public EmptyCommentView(Activity activity, int viewType) {
        super(activity, viewType);
    }

    @Override
    protected View createView() {
        return null;
    }

    @Override
    protected void bindContent() {

    }
}
