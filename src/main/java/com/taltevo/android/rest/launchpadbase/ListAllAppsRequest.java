/*
 * Fetches the full app list with a GET to /launchpad/listAllApps and, on a background task, caches
 * two lists from the reply: the default apps and the app categories. Both caches are keyed by the
 * command serialized to JSON. Each distinct set of command parameters therefore gets its own
 * entry, and a reader can rebuild the key from an equal command.
 */
package com.taltevo.android.rest.launchpadbase;

import android.annotation.SuppressLint;
import android.content.Context;

import com.taltevo.android.cache.LaunchPadAppCategoryCache;
import com.taltevo.android.cache.LaunchPadAppsCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchpad.ListAllAppsCommand;
import com.taltevo.rest.launchpad.ListAllAppsRestResponse;

import java.util.List;

/**
 * 查看应用列表
 * ListAllAppsRequest
 */
public class ListAllAppsRequest extends RestRequestBase {

    // 用于存储请求时的参数，方便在返回结果时使用
    private String commandJson;

    public ListAllAppsRequest(Context context, ListAllAppsCommand cmd) {
        super(context, cmd);
        setMethod(0);//get方式
        setApi("/launchpad/listAllApps");
        setResponseClazz(ListAllAppsRestResponse.class);
        // With a null command the JSON key stays null, and both caches are later updated under
        // that null key.
        if (cmd != null) {
            commandJson = GsonHelper.toJson(cmd);
        }
    }

    /**
     * 自定义的缓存key，方便对数据进行缓存
     */
    public String getCustomCacheKey() {
        return commandJson;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onBackgroundResult() {
        // The reply is cast without a null check, so this step expects a parsed
        // ListAllAppsRestResponse.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {

            @Override
            protected Object doInBackground(Object weak, Object... args) {
                ListAllAppsRestResponse restResponse = (ListAllAppsRestResponse) getRestResponse();

                // Becomes null when the response body or its category list is missing, and that
                // null is still handed to the category cache.
                List dtos = (restResponse.getResponse() != null &&
                        restResponse.getResponse().getCategoryDtos()!= null) ? restResponse.getResponse().getCategoryDtos():null;

                // Default apps get the same treatment: a missing body or list yields null, which
                // is still cached.
                List dtos1 = (restResponse.getResponse() != null &&
                        restResponse.getResponse().getDefaultDtos()!= null) ? restResponse.getResponse().getDefaultDtos():null;

                // Default apps go to the apps cache and categories to the category cache, both
                // under the same JSON key from getCustomCacheKey.
                LaunchPadAppsCache.update(getContext(), getCustomCacheKey(), dtos1);
                LaunchPadAppCategoryCache.update(getContext(), getCustomCacheKey(), dtos);
                return null;
            }
        });
    }
}
