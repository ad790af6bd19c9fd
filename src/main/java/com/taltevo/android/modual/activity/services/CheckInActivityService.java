/*
 * Checks in to an activity in the background and opens a result screen with the server's reply.
 * startService logs an error and stops on a null context. Otherwise it puts the activity id in an
 * intent limited to this app's package and enqueues it under a fixed job id. onHandleWork stores
 * the id in activityId, defaulting to 0 when the extra is missing, and checkIn then reads it.
 * checkIn blocks on the request future for at most 30 seconds and passes the response to
 * ActivityCheckInResultActivity, with the service as context. An interrupt, request error or
 * timeout only prints a stack trace.
 */
package com.taltevo.android.modual.activity.services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.modual.activity.activity.ActivityCheckInResultActivity;
import com.taltevo.android.rest.activity.CheckInRequest;
import com.taltevo.android.services.JobIntentServiceBase;
import com.taltevo.android.volley.framwork.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.activity.ActivityCheckinCommand;
import com.taltevo.rest.activity.CheckinRestResponse;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CheckInActivityService extends JobIntentServiceBase {

    public static final int JOB_ID = CheckInActivityService.class.hashCode();

    public static final String KEY_ACTIVITY_ID = "key_activity_id";

    private long activityId;

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        activityId = intent.getLongExtra(KEY_ACTIVITY_ID, 0);
        checkIn();
    }


    private void checkIn(){
        ActivityCheckinCommand command = new ActivityCheckinCommand();
        command.setActivityId(activityId);
        // sync
        RequestFuture requestFuture = RequestFuture.newFuture();
        CheckInRequest request = new CheckInRequest(this,  command, null);
        // The future is both listener and error listener, so get below returns the parsed response
        // or rethrows the failure as ExecutionException.
        GsonRequest gsonRequest = new GsonRequest(request, requestFuture, requestFuture);
        executeRequest(gsonRequest);
        try {
            CheckinRestResponse response = (CheckinRestResponse) requestFuture.get(30L, TimeUnit.SECONDS);
            ActivityCheckInResultActivity.actionActivity(this, response);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

    }

    public CheckInActivityService() {
        super();
    }

    public static void startService(Context context, long activityId){
        if(null == context){
            ELog.e("!!!", "null == context");
            return;
        }
        Intent intent = new Intent(EHAction.EH_LOCAL_ACTION_CHECK_IN_ACTIVITY);
        intent.setPackage(TaltevoApp.getBaseConfig().getApplicationId());
        intent.putExtra(KEY_ACTIVITY_ID, activityId);

        JobIntentService.enqueueWork(context, CheckInActivityService.class, JOB_ID, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
