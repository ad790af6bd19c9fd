/*
 * Cancels a sign-up for one activity in the background and announces the result on the default
 * EventBus. startService puts the activity id into an intent limited to this app's package and
 * enqueues it. onHandleWork must copy the id into the activityId field before cancelSign reads it.
 * cancelSign sends the request and blocks on a RequestFuture for up to 30 seconds, then posts a
 * CancelSignUpEvent carrying the response body. On interrupt, request error or timeout, it prints
 * the stack trace and posts no event.
 */
package com.taltevo.android.modual.activity.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.modual.activity.event.CancelSignUpEvent;
import com.taltevo.android.rest.activity.CancelSignUpRequest;
import com.taltevo.android.services.JobIntentServiceBase;
import com.taltevo.android.volley.framwork.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.activity.ActivityCancelSignupCommand;
import com.taltevo.rest.activity.CancelSignupRestResponse;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;

public class CancelSignUpService extends JobIntentServiceBase {
    /**
     * JobIntentService expects one fixed job id per service class, and the class hash code gives
     * the same value for every enqueue within a process.
     */
    public static final int JOB_ID = CancelSignUpService.class.hashCode();
    private static final String KEY_ACTIVITY_ID = "key_activity_id";
    private long activityId;

    public static void startService(Context context, long activityId) {
        if (null == context) {
            return;
        }
        Intent intent = new Intent(EHAction.EH_LOCAL_ACTION_CANCEL_SIGN_UP_ACTIVITY);
        intent.setPackage(TaltevoApp.getBaseConfig().getApplicationId());
        intent.putExtra(KEY_ACTIVITY_ID, activityId);
        JobIntentService.enqueueWork(context, CancelSignUpService.class, JOB_ID, intent);
    }


    @Override
    protected void onHandleWork(Intent intent) {
        activityId = intent.getLongExtra(KEY_ACTIVITY_ID , 0L);
        cancelSign();
    }

    private void cancelSign() {
        ActivityCancelSignupCommand command = new ActivityCancelSignupCommand();
        command.setActivityId(activityId);
        // sync
        RequestFuture requestFuture = RequestFuture.newFuture();
        CancelSignUpRequest request = new CancelSignUpRequest(this,  command, null, null);
        // The same future serves as both success and error listener, so get below either returns
        // the response or rethrows the failure as ExecutionException.
        GsonRequest gsonRequest = new GsonRequest(request, requestFuture, requestFuture);
        executeRequest(gsonRequest);
        try {
            CancelSignupRestResponse response = (CancelSignupRestResponse) requestFuture.get(30L, TimeUnit.SECONDS);
            EventBus.getDefault().post(new CancelSignUpEvent(response.getResponse()));
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

    }
}
