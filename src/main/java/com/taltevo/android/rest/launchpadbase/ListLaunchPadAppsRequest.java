/*
 * Fetches the launch-pad apps from /launchpadbase/listLaunchPadApps. After the base handling, it
 * writes the returned app list to the apps cache under this request's API key on a background
 * task.
 */
package com.taltevo.android.rest.launchpadbase;

import android.content.Context;

import com.taltevo.android.cache.LaunchPadAppsCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.launchpadbase.ListLaunchPadAppsCommand;
import com.taltevo.rest.launchpadbase.ListLaunchPadAppsRestResponse;

import java.util.List;

/**
 * 列出所有的app
 * ListLaunchPadAppsRequest
 */
public class ListLaunchPadAppsRequest extends RestRequestBase {

    public ListLaunchPadAppsRequest(Context context, ListLaunchPadAppsCommand cmd) {
        super(context, cmd);
        setApi("/launchpadbase/listLaunchPadApps");
        setResponseClazz(ListLaunchPadAppsRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {

            @Override
            protected Object doInBackground(Object weak, Object... args) {
                // Cast without a null check, so a parsed ListLaunchPadAppsRestResponse is expected
                // here.
                ListLaunchPadAppsRestResponse restResponse = (ListLaunchPadAppsRestResponse) getRestResponse();

                // A missing body or app list becomes null, and the null is still passed to the
                // cache instead of the update being skipped.
                List dtos = (restResponse.getResponse() != null &&
                        restResponse.getResponse().getApps()!= null) ? restResponse.getResponse().getApps():null;

                LaunchPadAppsCache.update(getContext(), getApiKey(), dtos);
                return null;
            }
        });
    }

}
