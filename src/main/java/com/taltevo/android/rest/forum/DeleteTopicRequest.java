/*
 * Deletes a forum topic. When the result arrives, it posts a DeleteForumTopicEvent on the default
 * EventBus, then starts an async task that removes the topic from PostCache by forum id and topic
 * id. The three-argument constructor also stores an activity id, so the same task removes the
 * matching ActivityCache entry.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.forum.DeleteForumTopicEvent;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.DeleteTopicCommand;

import org.greenrobot.eventbus.EventBus;

public class DeleteTopicRequest extends RestRequestBase {

    public DeleteTopicRequest(Context context, DeleteTopicCommand cmd) {
        super(context, cmd);
        setApi("/forum/deleteTopic");
    }

    public DeleteTopicRequest(Context context, DeleteTopicCommand cmd, long activityId) {
        super(context, cmd);
        setApi("/forum/deleteTopic");
        this.activityId = activityId;
    }

    /**
     * Zero means no linked activity. That is the value left by the two-argument constructor, and
     * it makes the task skip ActivityCache.
     */
    private long activityId;

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        final DeleteTopicCommand cmd = (DeleteTopicCommand)getCommand();
        // The event carries the topic and forum ids from the command and is posted before the
        // cache task is started.
        EventBus.getDefault().post(new DeleteForumTopicEvent(cmd.getTopicId(), cmd.getForumId()));

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object o, Object... objects) {
                PostCache.deleteItem(DeleteTopicRequest.this.getContext(), cmd.getForumId(), cmd.getTopicId());

                if(activityId != 0){
                    ActivityCache.deleteItemByActivityId(DeleteTopicRequest.this.getContext(), activityId);
                }
                return null;
            }
        });
    }
}
