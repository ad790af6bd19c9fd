/*
 * Renders a fixed placeholder layout for a post in newView and forwards each click on it to the
 * handler's unsupport method. bindView leaves the view untouched because there is no post content
 * to fill in.
 */
package com.taltevo.android.forum.display.unsupport;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.sdk.widget.MildClickListener;

/**
 * <p>Shown for posts this version cannot display; a click is passed on to the handler.</p>
 */
public class Unsupport extends PostView {
    public Unsupport(Activity activity, PostHandler handler, byte viewTypeInt) {
        super(activity, handler, viewTypeInt);
    }

    @Override
    public View newView() {
        View view = View.inflate(activity, R.layout.post_item_unsupport, null);
        view.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // The handler may be null, and then a click does nothing.
                if (handler != null) {
                    handler.unsupport();
                }
            }
        });
        return view;
    }

    @Override
    public void bindView() {

    }
}
