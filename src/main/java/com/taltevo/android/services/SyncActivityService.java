/*
 * Reports one activity event to the server, together with app and device details. startService
 * puts the activity type in the intent extras. onHandleWork builds a SyncActivityCommand from that
 * type, the app version, channel ID, IMEI, device model, OS release, local IP and current time,
 * then sends it. It waits up to 15 seconds, ignores the reply, and stops the service.
 */
package com.taltevo.android.services;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.rest.user.SyncActivityRequest;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.NetStateHelper;
import com.taltevo.android.volley.framwork.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.user.SyncActivityCommand;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SyncActivityService extends JobIntentServiceBase {
    public static final int JOB_ID = SyncActivityService.class.hashCode();

    /**
     * Both startService and onHandleWork use this key, so the extra is written and read under the
     * same name.
     */
    public static String KEY_ACTIVITY_TYPE = "activityType";

    public static void startService(Context context,String activityType) {
        // A null context is ignored silently.
        if (null != context) {
            Intent service = new Intent(EHAction.EH_LOCAL_ACTION_SYNC_ACTIVITY);
            service.putExtra(KEY_ACTIVITY_TYPE, activityType);
            service.setPackage(StaticUtils.getPackageName());
            JobIntentService.enqueueWork(context, SyncActivityService.class, JOB_ID, service);
        }
    }

    @Override
    protected void onHandleWork(@Nullable Intent intent) {
        Bundle bundle=intent.getExtras();
        // An intent without extras returns before any request is built.
        if (null == bundle) {
            return;
        }

        String activityType=bundle.getString(KEY_ACTIVITY_TYPE);
        SyncActivityCommand command=new SyncActivityCommand();
        command.setActivityType(activityType);
        //版本号
        command.setAppVersionCode((long)StaticUtils.getVersionCode());
        command.setAppVersionName(StaticUtils.getVersionName());
        //渠道id
        command.setChannelId((long)StaticUtils.getTrackPid());
        //唯一设备号
        command.setImeiNumber(StaticUtils.getIMEI());
        //设备名称
        command.setDeviceType(Build.MODEL);
        //系统版本
        command.setOsInfo(Build.VERSION.RELEASE);
        // The market data version is always sent as 1.
        command.setMktDataVersion((long)1);
        command.setInternalIp(NetStateHelper.getIpAddress(this));
        // The time is taken when the job runs, not when it was queued, so a delayed job reports
        // its run time.
        command.setCollectTimeMillis(System.currentTimeMillis());
        command.setOsType("Android");

        RequestFuture future = RequestFuture.newFuture();
        SyncActivityRequest request = new SyncActivityRequest(getBaseContext(), command);
        executeRequest(new GsonRequest(request, future, future));

        try {
            // The reply is cast but not used; the call only waits for completion or failure.
            StringRestResponse response = (StringRestResponse) future.get(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } finally {
            // The service stops whether the request succeeded, failed or timed out.
            stopSelf();
        }
    }
}
