/*
 * Edits an existing forum topic through /forum/updateTopic and takes the same new-topic-by-scene
 * command used for creating topics. After the base class handles the result, it posts a
 * NewPostEvent, so subscribers to new topics are also told about the edit.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.events.forum.NewPostEvent;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.forum.UpdateTopicRestResponse;
import com.taltevo.rest.ui.forum.NewTopicBySceneCommand;

import org.greenrobot.eventbus.EventBus;

public class UpdateTopicRequest extends RestRequestBase
{

    public UpdateTopicRequest(Context context, NewTopicBySceneCommand cmd)
    {
        super(context, cmd);

        setApi("/forum/updateTopic");
        setResponseClazz(UpdateTopicRestResponse.class);
    }

    @Override
    protected void onBackgroundResult()
    {
        super.onBackgroundResult();
        // The event carries no data, so subscribers cannot tell an edit apart from a new post.
        EventBus.getDefault().post(new NewPostEvent());
    }
}
