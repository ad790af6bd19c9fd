/*
 * Sends a delete-remind command. Once the server replies, the matching remind is removed from
 * RemindCache in a job on the app thread pool, and DeleteRemindEvent with the target id is posted
 * only when that job's future completes. Running the removal as a pool job and posting from its
 * listener orders the event after the removal.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.RemindCache;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.vendor.modual.remind.event.DeleteRemindEvent;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.remind.DeleteRemindCommand;

import org.greenrobot.eventbus.EventBus;

public class DeleteRemindRequest extends RestRequestBase {
    /**
     * id and remindIdentifier together select the cached remind to drop; the job below reads both
     * after construction.
     */
    private Long id;
    private String remindIdentifier;
    private Long targetId;

    public DeleteRemindRequest(Context context, DeleteRemindCommand command) {
        super(context, command);
        if (null != command) {
            id = command.getId();
            remindIdentifier = command.getRemindIdentifier();
            targetId = command.getTargetId();
        }
        setApi("/remind/deleteRemind");
        setResponseClazz(StringRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        TaltevoApp.getThreadPool().submit(new ThreadPool.Job<Void>() {
            @Override
            public Void run(ThreadPool.JobContext jc) {
                RemindCache.deleteItemById(DeleteRemindRequest.this.getContext(), id, remindIdentifier);
                return null;
            }
        }, new FutureListener<Void>() {
            @Override
            public void onFutureDone(Future<Void> future) {
                // Runs once the job is done, so subscribers that reread RemindCache no longer see
                // the deleted remind; the future itself is not inspected.
                EventBus.getDefault().post(new DeleteRemindEvent(targetId));
            }
        }, true);
    }
}
