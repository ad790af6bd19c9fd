/*
 * Sends a share notification to the server. startService receives the share command as JSON and
 * puts it in the intent. onHandleWork parses it into a ShareCommand, sends it, waits up to 30
 * seconds, discards the result, and stops the service.
 */
package com.taltevo.android.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.rest.share.ShareNotifyRequest;
import com.taltevo.android.volley.framwork.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.share.ShareCommand;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ShareNotifyService extends JobIntentServiceBase {
    public static final int JOB_ID = ShareNotifyService.class.hashCode();
    private static final String EXTRA_COMMAND = "key_command";

    public static void startService(Context c, String command) {
        if (null == c) {
            ELog.e("!!!", "null == context");
            return;
        }
        Intent intent = new Intent(EHAction.EH_LOCAL_ACTION_SHARE_NOTIFY);
        // The target package here comes from the base config's application ID.
        intent.setPackage(TaltevoApp.getBaseConfig().getApplicationId());
        intent.putExtra(EXTRA_COMMAND, command);
        JobIntentService.enqueueWork(c, ShareNotifyService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String command = intent.getStringExtra(EXTRA_COMMAND);
        ShareCommand object = GsonHelper.fromJson(command, ShareCommand.class);
        // JSON that cannot be parsed stops the service without sending anything.
        if (null == object) {
            stopSelf();
            return;
        }

        RequestFuture future = RequestFuture.newFuture();
        ShareNotifyRequest request = new ShareNotifyRequest(getBaseContext(), object);
        executeRequest(new GsonRequest(request, future, future));

        try {
            // The result is ignored; the call only waits for the request to finish or fail.
            future.get(30, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } finally {
            // The finally block stops the service after success, failure or timeout alike.
            stopSelf();
        }
    }
}
