/*
 * Base for comment row views: subclasses inflate their layout in createView and fill it from the
 * stored wrapper in bindContent. bindData stores the wrapper, then calls getView so the layout
 * exists before bindContent runs. The layout is built once and cached in rootView. viewType is
 * only stored and returned.
 */
package com.taltevo.android.comment.view;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.comment.entity.CommentDTOWrapper;

public abstract class BaseCommentView {

    protected Activity activity;
    protected CommentDTOWrapper commentWrapper;
    protected View rootView;
    protected int viewType;

    public BaseCommentView(Activity activity, int viewType) {
        this.activity = activity;
        this.viewType = viewType;
    }

    protected abstract View createView();
   protected abstract void bindContent();

    public void bindData(CommentDTOWrapper commentWrapper) {
        this.commentWrapper = commentWrapper;
        // Must come before bindContent, which reads the view fields that createView assigns.
        getView();
        bindContent();
    }

    public int getType() {
        return viewType;
    }

    public View getView() {
        // A null result from createView is never cached, so createView runs again on every call.
        if (rootView == null) {
            rootView = createView();
        }
        return rootView;
    }
}
