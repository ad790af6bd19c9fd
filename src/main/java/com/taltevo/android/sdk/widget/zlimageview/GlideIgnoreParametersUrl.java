/*
 * Builds a Glide URL model whose cache key removes a list of query parameters. The list comes from
 * a system-info response stored as JSON in MMKV. The context constructor reads that list when the
 * object is created, and the list constructor takes one directly. getCacheKey passes the URL and
 * the list to VolleyUtils, then puts http and https results into OkHttp's canonical form.
 */
package com.taltevo.android.sdk.widget.zlimageview;

import android.content.Context;

import com.bumptech.glide.load.model.GlideUrl;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.VolleyUtils;
import com.taltevo.rest.user.SystemInfoResponse;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 过滤URL参数
 */
public class GlideIgnoreParametersUrl extends GlideUrl {
    private String url;
    private List<String> ignoreParameters;

    public GlideIgnoreParametersUrl(Context context, String url) {
        super(url);
        // The list stays empty, never null, when the response, its cache config or the parameter
        // list is missing or empty.
        List<String> ignoreParameters = new ArrayList<>();
        SystemInfoResponse response = getUserSystemInfo();
        if (response != null
                && response.getContentCacheConfig() != null
                && CollectionUtils.isNotEmpty(response.getContentCacheConfig().getIgnoreParameters())) {
            // String.valueOf keeps non-string entries in the parsed list as their text form.
            for (Object parameter : response.getContentCacheConfig().getIgnoreParameters()) {
                ignoreParameters.add(String.valueOf(parameter));
            }
        }

        this.url = url;
        this.ignoreParameters = ignoreParameters;
    }

    public static SystemInfoResponse getUserSystemInfo() {
        MMKV mmkv = MMKV.mmkvWithID("user_system_info");
        // A parse exception gives a new SystemInfoResponse. Any other parser result is returned
        // unchanged, and the constructor checks it for null.
        String userSystemInfo = mmkv.decodeString("user_system_info", "");
        SystemInfoResponse response;
        try {
            response = GsonHelper.fromJson(userSystemInfo, SystemInfoResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            response = new SystemInfoResponse();
        }
        return response;
    }

    public GlideIgnoreParametersUrl(List<String> ignoreParameters, String url) {
        super(url);
        this.url = url;
        this.ignoreParameters = ignoreParameters;
    }

    @Override
    public String getCacheKey() {
        String url = VolleyUtils.ignoreCacheUrlParams(this.url, ignoreParameters);
        if (url != null && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
            url = HttpUrl.get(url).toString();
        }
        return url;
    }
}
