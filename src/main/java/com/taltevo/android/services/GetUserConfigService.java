/*
 * Fetches the user's post-start-up config as a background job and hands a non-empty reply to
 * CardPreferences.saveUserConfig. The worker thread blocks on the request for up to 30 s, and any
 * failure is only printed.
 */
package com.taltevo.android.services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.taltevo.android.rest.user.GetUserConfigAfterStartupRequest;
import com.taltevo.android.vendor.modual.card.CardPreferences;
import com.taltevo.android.volley.framwork.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.user.GetUserConfigAfterStartupRestResponse;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Fetches the user's config for after start-up (the smart card settings) and keeps it in
 * CardPreferences, which tells its screens.
 */
public class GetUserConfigService extends JobIntentServiceBase {
    /**
     * One fixed job id per service class, taken from the class's hash code, as enqueueWork
     * requires.
     */
    public static final int JOB_ID = GetUserConfigService.class.hashCode();

    public static void startService(Context context) {
        // A null context silently enqueues nothing.
        if (null == context) {
            return;
        }
        JobIntentService.enqueueWork(context, GetUserConfigService.class, JOB_ID,
                new Intent(context, GetUserConfigService.class));
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        RequestFuture future = RequestFuture.newFuture();
        GetUserConfigAfterStartupRequest request = new GetUserConfigAfterStartupRequest(getBaseContext());
        // The future is passed as both listener and error listener, so get() below returns the
        // response or throws ExecutionException with the error.
        executeRequest(new GsonRequest<>(request, future, future));

        try {
            // Caps the blocking wait at 30 s; a timeout or request error is caught and nothing is
            // saved.
            GetUserConfigAfterStartupRestResponse response = (GetUserConfigAfterStartupRestResponse) future.get(30, TimeUnit.SECONDS);
            if (response != null && response.getResponse() != null) {
                // Saving only happens for a reply whose payload is non-null, so a previously saved
                // config survives an empty answer.
                CardPreferences.saveUserConfig(response.getResponse());
            }
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
        }
    }
}
