/*
 * Shows a video post as the unsupported-post layout with an empty bindView; tapping anywhere on it
 * forwards to the handler's unsupport method when a handler is set.
 */
package com.taltevo.android.forum.display.content;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.sdk.widget.MildClickListener;

public class Video extends PostView {
    public Video(Activity activity,PostHandler handler, byte inList) {
        super(activity, handler, inList);
    }

    @Override
    public void bindView() {
    }

    @Override
    public View newView() {
        View view = View.inflate(activity, R.layout.post_item_unsupport, null);
        view.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // A null handler makes the tap a no-op.
                if(handler != null) {
                    handler.unsupport();
                }
            }
        });
        return view;
    }
}
