/*
 * Creates a forum topic through /ui/forum/newTopicByScene. When the result arrives, it runs the
 * base class handling, then posts a NewPostEvent on the default EventBus.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.events.forum.NewPostEvent;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.forum.NewTopicRestResponse;
import com.taltevo.rest.ui.forum.NewTopicBySceneCommand;

import org.greenrobot.eventbus.EventBus;

public class NewTopicRequest extends RestRequestBase {

    public NewTopicRequest(Context context, NewTopicBySceneCommand cmd) {
        super(context, cmd);

        setApi("/ui/forum/newTopicByScene");
        setResponseClazz(NewTopicRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // The event carries no data, so subscribers learn only that a post was created, not which
        // one.
        EventBus.getDefault().post(new NewPostEvent());
    }
}
