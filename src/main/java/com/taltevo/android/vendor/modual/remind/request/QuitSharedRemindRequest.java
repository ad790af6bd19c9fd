/*
 * Sends a command to leave a shared remind. After the server replies, the remind is deleted from
 * RemindCache in a thread-pool job, and QuitRemindEvent with the target id is posted from the
 * job's completion listener. That ordering means subscribers receive the event only after the
 * local copy is gone.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.RemindCache;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.vendor.modual.remind.event.QuitRemindEvent;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.remind.command.QuitSharedRemindCommand;

import org.greenrobot.eventbus.EventBus;

public class QuitSharedRemindRequest extends RestRequestBase {
    /**
     * remindId together with remindIdentifier picks the cached remind to remove. The anonymous job
     * reads these fields, so they must stay set after construction.
     */
    private Long remindId;
    private String remindIdentifier;
    private Long targetId;

    public QuitSharedRemindRequest(Context context, QuitSharedRemindCommand command) {
        super(context, command);
        if (null != command) {
            remindId = command.getRemindId();
            remindIdentifier = command.getRemindIdentifier();
            targetId = command.getTargetId();
        }
        setApi("/remind/quitSharedRemind");
        setResponseClazz(StringRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        TaltevoApp.getThreadPool().submit(new ThreadPool.Job<Void>() {
            @Override
            public Void run(ThreadPool.JobContext jc) {
                RemindCache.deleteItemById(QuitSharedRemindRequest.this.getContext(), remindId, remindIdentifier);
                return null;
            }
        }, new FutureListener<Void>() {
            @Override
            public void onFutureDone(Future<Void> future) {
                // Posted whatever the job's outcome, since the future is not examined.
                EventBus.getDefault().post(new QuitRemindEvent(targetId));
            }
        }, true);
    }
}
