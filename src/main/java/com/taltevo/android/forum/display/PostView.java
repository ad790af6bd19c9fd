/*
 * Base for views that render one forum post. bindData stores the post and list flag, creates the
 * view through newView on the first call only, then calls bindView. Subclasses look up child views
 * in newView and fill them from post in bindView, so one instance can be rebound to many posts.
 */
package com.taltevo.android.forum.display;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;

public abstract class PostView {

    protected Activity activity;
    protected PostHandler handler;
    protected boolean inList;
    protected Post post;

    protected View view;

    protected byte viewType;

    public PostView(Activity activity, PostHandler handler, byte viewType){
        this.activity = activity;
        this.handler = handler;
        this.viewType = viewType;
    }

    public void bindData(Post post, boolean inList){
        this.post = post;
        this.inList = inList;
        getView();
        bindView();
    }

    public byte getType() {
        return viewType;
    }

    public abstract View newView();
    public abstract void bindView();

    public View getView() {
        if (view ==  null) {
            view = newView();
        }
        return view;
    }
}
