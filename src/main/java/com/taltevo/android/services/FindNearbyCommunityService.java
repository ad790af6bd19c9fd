/*
 * Finds the community nearest the device in a background job. onHandleWork runs on the job's
 * worker thread and blocks there twice. First, locate waits up to 15 s for one location fix that
 * MapHelper delivers on the main thread. Then it sends the coordinates as a REST request and waits
 * up to 30 s for the reply. A usable reply is stored in the static CommunityHelper.nearbyCommunity
 * and announced with an empty Tip on the default EventBus. A missing fix, a timeout or a request
 * error ends the work with only a stack trace.
 */
package com.taltevo.android.services;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.rest.community.FindNearbyCommunityRequest;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.volley.framwork.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.community.FindNearbyCommunityCommand;
import com.taltevo.rest.community.FindNearbyCommunityRestResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Locates the device, asks the server for the community nearest to it, keeps that in
 * CommunityHelper.nearbyCommunity and posts a {@link Tip}, so the launchpad can offer to switch.
 */
public class FindNearbyCommunityService extends JobIntentServiceBase {
    /**
     * JobIntentService needs one fixed id per service class, and the class's hash code gives one
     * without a hand-picked constant.
     */
    public static final int JOB_ID = FindNearbyCommunityService.class.hashCode();

    /** Posted when a nearby community has been found. */
    public static class Tip {
    }

    public static void startService(Context context) {
        // A null context enqueues nothing and reports nothing to the caller.
        if (null == context) {
            return;
        }
        JobIntentService.enqueueWork(context, FindNearbyCommunityService.class, JOB_ID,
                new Intent(context, FindNearbyCommunityService.class));
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Blocks this worker thread for up to 15 s; null means no fix of an accepted type arrived
        // in time.
        LocationMsg location = locate();
        if (location == null) {
            return;
        }
        FindNearbyCommunityCommand command = new FindNearbyCommunityCommand();
        command.setLatitude(location.getLatitude());
        command.setLongitude(location.getLongitude());
        // The same future serves as success and error listener, so get() either returns the parsed
        // response or throws ExecutionException carrying the request error.
        RequestFuture future = RequestFuture.newFuture();
        executeRequest(new GsonRequest<>(new FindNearbyCommunityRequest(getBaseContext(), command), future, future));
        try {
            // The wait is capped at 30 s; a TimeoutException lands in the catch below and leaves
            // the stored community unchanged.
            FindNearbyCommunityRestResponse response = (FindNearbyCommunityRestResponse) future.get(30, TimeUnit.SECONDS);
            if (response != null && response.getResponse() != null) {
                // Shared static state: it is only overwritten on a non-null reply, so an earlier
                // community stays when the server returns nothing.
                CommunityHelper.nearbyCommunity = response.getResponse();
                // Tip carries no data, so subscribers must read CommunityHelper.nearbyCommunity,
                // which is why it is set first.
                EventBus.getDefault().post(new Tip());
            }
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
        }
    }

    /** One usable fix (GPS 61, offline 66 or network 161) within 15 s, else null. */
    private LocationMsg locate() {
        // Single-element arrays let the lambdas below, which can only capture effectively final
        // locals, hand values back to this thread.
        final LocationMsg[] result = new LocationMsg[1];
        final CountDownLatch latch = new CountDownLatch(1);
        final MapHelper[] helper = new MapHelper[1];
        // MapHelper is created and started on the main looper, while this worker thread waits on
        // the latch instead of running the location request itself.
        new Handler(Looper.getMainLooper()).post(() -> {
            helper[0] = new MapHelper(ModuleApplication.getContext());
            helper[0].locate(msg -> {
                // Location is stopped at the first callback, so only one message is ever judged.
                helper[0].onStop();
                int type = msg.getLocateType();
                // Only these three locate types are kept; any other type still counts down, so
                // locate returns null at once instead of waiting out the 15 s.
                if (type == 61 || type == 66 || type == 161) {
                    result[0] = msg;
                }
                latch.countDown();
            });
        });
        try {
            // The boolean result is ignored: on timeout result[0] is whatever the callback has set
            // by then, usually null.
            latch.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Re-sets the interrupt flag so the caller can still see it; locate then returns null
            // or an already-delivered fix.
            Thread.currentThread().interrupt();
        }
        return result[0];
    }
}
