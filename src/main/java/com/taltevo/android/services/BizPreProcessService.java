/*
 * A background job that caches the business entry URL and its realm, then signs the URL when
 * needed. onHandleWork runs fetchBizEntry, which blocks up to 15 seconds for the listing, saves
 * the URL and realm to preferences and calls signBusinessUrl. When the URL's fragment matches the
 * sign suffix, a signature is fetched, made into a query by buildSignatureQuery and used to
 * overwrite the cached URL with the signed one.
 */
package com.taltevo.android.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.browser.oauth.FragmentFilter;
import com.taltevo.android.browser.oauth.Oauth;
import com.taltevo.android.browser.oauth.OauthHelper;
import com.taltevo.android.core.data.BasePreferences;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.rest.user.GetBizSignatureRequest;
import com.taltevo.android.rest.user.ListTreasureRequest;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.framwork.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.user.GetBizSignatureRestResponse;
import com.taltevo.rest.user.GetSignatureCommandResponse;
import com.taltevo.rest.user.ListTreasureRestResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BizPreProcessService extends JobIntentServiceBase {

    /**
     * Holds the raw business URL first, then the signed URL once signing succeeds.
     */
    public static final String KEY_BIZ_ENTRY_CACHE = "key_biz_entry_cache";
    public static final String KEY_BIZ_REALM = "key_biz_realm";
    /**
     * Taken from the class object's hash, so every enqueue in one process uses the same id.
     */
    public static final int JOB_ID = BizPreProcessService.class.hashCode();

    private void fetchBizEntry() {
        RequestFuture<ListTreasureRestResponse> future = RequestFuture.newFuture();
        ListTreasureRequest request = new ListTreasureRequest(getBaseContext());
        GsonRequest<ListTreasureRestResponse> gsonRequest = new GsonRequest<>(request, future, future);
        executeRequest(gsonRequest);

        try {
            // Blocking is allowed here because JobIntentService runs onHandleWork on a background
            // thread.
            ListTreasureRestResponse response = future.get(15, TimeUnit.SECONDS);
            if (response != null && response.getResponse() != null) {
                String businessUrl = response.getResponse().getBusinessUrl();
                // Saved before signing, so if signing fails or is skipped the unsigned URL stays
                // cached.
                BasePreferences.saveString(getBaseContext(), KEY_BIZ_ENTRY_CACHE, businessUrl);

                String businessRealm = response.getResponse().getBusinessRealm();
                BasePreferences.saveString(getBaseContext(), KEY_BIZ_REALM, businessRealm);

                signBusinessUrl(businessUrl);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            stopSelf();
        } catch (ExecutionException e) {
            e.printStackTrace();
            stopSelf();
        } catch (TimeoutException e) {
            e.printStackTrace();
            stopSelf();
        }
    }

    public static void startService(Context context) {
        if (context != null) {
            Intent intent = new Intent(EHAction.EH_LOCAL_ACTION_BIZ_PRE_PROCESS);
            intent.setPackage(TaltevoApp.getBaseConfig().getApplicationId());
            // This second setPackage replaces the first, so the intent targets
            // StaticUtils.getPackageName(). A null context enqueues nothing.
            intent.setPackage(StaticUtils.getPackageName());
            JobIntentService.enqueueWork(context, BizPreProcessService.class, JOB_ID, intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ELog.d("BizPreProcessService", "onDestroy");
    }

    @Override
    protected void onHandleWork(Intent intent) {
        fetchBizEntry();
    }

    private void signBusinessUrl(String businessUrl) {
        // Signs only when the parsed fragment equals the sign suffix, ignoring case; a null URL is
        // skipped.
        if (businessUrl != null && FragmentFilter.parse(businessUrl).equalsIgnoreCase(Oauth.SIGN_SUFFIX.getFragment())) {
            RequestFuture<GetBizSignatureRestResponse> future = RequestFuture.newFuture();
            GetBizSignatureRequest getBizSignatureRequest = new GetBizSignatureRequest(getBaseContext());
            GsonRequest<GetBizSignatureRestResponse> request = new GsonRequest<>(getBizSignatureRequest, future, future);
            executeRequest(request);

            try {
                GetBizSignatureRestResponse response = future.get(15, TimeUnit.SECONDS);
                if (response != null && response.getResponse() != null) {
                    // OauthHelper.sign combines the URL with the query, and the result replaces
                    // the unsigned cache entry.
                    String bizEntry = OauthHelper.sign(businessUrl, buildSignatureQuery(response.getResponse()));
                    BasePreferences.saveString(getBaseContext(), KEY_BIZ_ENTRY_CACHE, bizEntry);
                    stopSelf();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                stopSelf();
            } catch (ExecutionException e) {
                e.printStackTrace();
                stopSelf();
            } catch (TimeoutException e) {
                e.printStackTrace();
                stopSelf();
            }
        }
    }

    /**
     * Builds key=value pairs in a fixed order (id, name, signature, appKey, timeStamp, randomNum)
     * and skips null fields. Only name and signature are UTF-8 URL-encoded. Example: id 5, name "a
     * b", the rest null gives "id=5&name=a+b&" and then "id=5&name=a+b".
     */
    private String buildSignatureQuery(GetSignatureCommandResponse dto) {
        if (dto == null) {
            // A null response body gives an empty query.
            return "";
        }

        StringBuffer sb = new StringBuffer();
        try {
            if (dto.getId() != null) {
                sb.append("id=");
                sb.append(dto.getId());
                sb.append("&");
            }

            if (dto.getName() != null) {
                sb.append("name=");
                sb.append(URLEncoder.encode(dto.getName(), "UTF-8"));
                sb.append("&");
            }

            if (dto.getSignature() != null) {
                sb.append("signature=");
                sb.append(URLEncoder.encode(dto.getSignature(), "UTF-8"));
                sb.append("&");
            }

            if (dto.getAppKey() != null) {
                sb.append("appKey=");
                sb.append(dto.getAppKey());
                sb.append("&");
            }

            if (dto.getTimeStamp() != null) {
                sb.append("timeStamp=");
                sb.append(dto.getTimeStamp());
                sb.append("&");
            }

            if (dto.getRandomNum() != null) {
                sb.append("randomNum=");
                sb.append(dto.getRandomNum());
                sb.append("&");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            stopSelf();
        }

        String result = sb.toString();
        // Every pair ends with "&", so this removes the single trailing separator; if all fields
        // are null the result stays empty.
        if (result.endsWith("&")) {
            result = result.replaceAll("&$", "");
        }
        return result;
    }
}
