package com.taltevo.android.forum.display.embed;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;

/**
 * Stands in when a post's view class could not be created: an empty, hidden view that binds
 * nothing.
 */
public class Empty extends PostView {

    public Empty(Activity activity, PostHandler handler, byte viewType) {
        super(activity, handler, viewType);
    }

    @Override
    public View newView() {
        View view = new View(activity);
        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void bindView() {

    }
}
