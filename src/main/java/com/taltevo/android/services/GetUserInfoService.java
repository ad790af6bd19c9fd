/*
 * Fetches the user's system info from the server on a background job and, when the reply carries
 * error code 200, stores it and acts on it. fetchUserInfo builds the request from the device ID,
 * namespace and push identity, hands it to executeRequest with a RequestFuture as its listener,
 * and blocks for up to one minute. On success it saves the info, logs the icon URLs, stores the
 * messaging access points and the content server, posts an icon preload to the main handler, and
 * sets the static auto-search flag in CommunityHelper, which can start FindNearbyCommunityService.
 * Failures from the future are only printed.
 */
package com.taltevo.android.services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.app.mmkv.AppMMKV;
import com.taltevo.android.app.mmkv.UserSystemInfoMMKV;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.events.license.LicenseExpireEvent;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.push.PushPreferences;
import com.taltevo.android.rest.user.GetUserSystemInfoRequest;
import com.taltevo.android.sdk.message.core.MessagePreference;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.vendor.main.MainIndexIconPreloadUtils;
import com.taltevo.android.volley.framwork.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.tools.NetworkSdkPreferences;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.launchpadbase.IndexDTO;
import com.taltevo.rest.launchpadbase.LicenseNoticeStatus;
import com.taltevo.rest.user.SystemInfoCommand;
import com.taltevo.rest.user.SystemInfoResponse;
import com.taltevo.rest.user.SystemInfoRestResponse;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;

public class GetUserInfoService extends JobIntentServiceBase {
    /**
     * The identity hash of the Class object stays the same within one process, and enqueueWork
     * needs the same job ID for this service each time it is called there.
     */
    public static final int JOB_ID = GetUserInfoService.class.hashCode();

    private void fetchUserInfo() {
        // The future serves as both the success and the error listener, so get() either returns
        // the parsed response or throws ExecutionException.
        RequestFuture future = RequestFuture.newFuture();

        SystemInfoCommand command = new SystemInfoCommand();
        command.setDeviceIdentifier(AppMMKV.getDeviceID(getBaseContext()));
        command.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        command.setPusherIdentify(PushPreferences.getPushIdentify());
        GetUserSystemInfoRequest request = new GetUserSystemInfoRequest(getBaseContext(), command);
        executeRequest(new GsonRequest<>(request, future, future));

        try {
            // Blocks this worker thread. If no reply arrives within one minute, a TimeoutException
            // is thrown and caught below. The cast assumes the request parses into
            // SystemInfoRestResponse.
            SystemInfoRestResponse restResponse = (SystemInfoRestResponse) future.get(1, TimeUnit.MINUTES);
            // Only error code 200 counts as success; any other code leaves the stored info and the
            // community flag unchanged.
            if (restResponse != null && restResponse.getErrorCode().intValue() == 200) {
                UserSystemInfoMMKV.saveUserSystemInfo(getBaseContext(), restResponse.getResponse());

                ELog.logToFile(GetUserInfoService.class.getSimpleName() + "[MainIcon Debug]", "UserSystemInfo:" + restResponse.getResponse());

                SystemInfoResponse response = restResponse.getResponse();
                //未授权使用产品
                if (response != null && response.getLicenseNoticeStatus() != null) {
                    // The status is compared by its byte code. Only EXPIRED posts a
                    // LicenseExpireEvent carrying the expire date to subscribers of the default
                    // EventBus.
                    if (response.getLicenseNoticeStatus().byteValue() == LicenseNoticeStatus.EXPIRED.getCode()) {
                        EventBus.getDefault().post(new LicenseExpireEvent(response.getExpireDate()));
                    }
                }

                if (response != null) {
                    if (response.getIndexDtos() != null) {
                        // This loop only writes debug logs. The counter gives each entry's
                        // position, for example "IndexDtos[0]iconUrl:" for the first item.
                        int i = 0;
                        for (IndexDTO item : response.getIndexDtos()) {
                            ELog.logToFile(GetUserInfoService.class.getSimpleName() + "[MainIcon Debug]", "IndexDtos[" + i + "]iconUrl:" + item.getIconUrl()
                                    + "\nselectedIconUrl:" + item.getSelectIconUrl());
                            i++;
                        }
                    }
                    if (response.getCustomIndexDtos() != null) {
                        int i = 0;
                        for (IndexDTO item : response.getCustomIndexDtos()) {
                            ELog.logToFile(GetUserInfoService.class.getSimpleName() + "[MainIcon Debug]", "CustomIndexDtos[" + i + "]iconUrl:" + item.getIconUrl()
                                    + "\nselectedIconUrl:" + item.getSelectIconUrl());
                            i++;
                        }
                    }
                }

                /**
                 * 保存通信机接入点
                 */
                if (response != null) {
                    // Access points are stored only when the response body is present.
                    MessagePreference.saveAccessPoints(getBaseContext(), response.getAccessPoints());

                    /**
                     * 保存塔的链接
                     */
                    AppMMKV.mMMKV.encode("content_server", response.getContentServer());
                    // The same content server value goes into two stores, the MMKV key and the
                    // network SDK preference, so readers of either one see this response's value.
                    NetworkSdkPreferences.saveString(getBaseContext(), "pref_key_content_server", response.getContentServer());
                }
                // 直接预加载图标
                TaltevoApp.getMainHandler().post(() -> {
                    // The preload runs later on the main thread and reads the response body again,
                    // which can be null here.
                    MainIndexIconPreloadUtils.preload(getBaseContext(), restResponse.getResponse());
                });

                // The flag is true only when the body and its flag are both present and equal to
                // the TRUE code; otherwise it is false. It is assigned only on a 200 reply.
                CommunityHelper.autoSearchNearestCommunityFlag = restResponse.getResponse() != null
                        && restResponse.getResponse().getAutoSearchNearestCommunityFlag() != null &&
                        restResponse.getResponse().getAutoSearchNearestCommunityFlag().intValue() == TrueOrFalseFlag.TRUE.getCode().intValue();

                //开启地图位置服务
                if (CommunityHelper.autoSearchNearestCommunityFlag) {
                    // The nearby-community lookup is started only when the server enabled auto
                    // search.
                    FindNearbyCommunityService.startService(getBaseContext());
                }
            }
        } catch (InterruptedException e) {
            // Errors are only printed; the job ends without a retry and nothing is stored.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }

    public static void startService(Context c) {
        // A null context is logged and ignored, so callers get no error.
        if (null == c) {
            ELog.e("!!!", "null == context");
            return;
        }

        try {
            Intent intent = new Intent(EHAction.EH_LOCAL_ACTION_GET_USER_INFO);
            // Limiting the intent to this app's package keeps the local action from reaching other
            // apps.
            intent.setPackage(StaticUtils.getPackageName());
            JobIntentService.enqueueWork(c, GetUserInfoService.class, GetUserInfoService.JOB_ID, intent);
        } catch (Exception e) {
            // Any exception thrown while enqueuing is printed and swallowed.
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // JobIntentService calls this on a background thread, which is why fetchUserInfo can block
        // on the future.
        fetchUserInfo();
    }
}
