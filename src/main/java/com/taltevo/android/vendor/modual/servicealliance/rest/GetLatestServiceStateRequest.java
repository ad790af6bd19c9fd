/*
 * Sends a GetLatestServiceStateCommand to the yellow-page latest-service-state endpoint and, once
 * a reply arrives, stores its payload in ServiceAllianceExtCache under this request's API key. The
 * constructor fixes the path and the response class used to parse the reply.
 */
package com.taltevo.android.vendor.modual.servicealliance.rest;

import android.content.Context;

import com.taltevo.android.cache.ServiceAllianceExtCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.yellowPage.GetLatestServiceStateRestResponse;
import com.taltevo.rest.yellowPage.faq.GetLatestServiceStateCommand;
import com.taltevo.rest.yellowPage.faq.GetLatestServiceStateResponse;

public class GetLatestServiceStateRequest extends RestRequestBase {

    public GetLatestServiceStateRequest(Context context, GetLatestServiceStateCommand command) {
        super(context, command);
        setApi("/yellowPage/getLatestServiceState");
        setResponseClazz(GetLatestServiceStateRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        final GetLatestServiceStateResponse response = ((GetLatestServiceStateRestResponse) getRestResponse()).getResponse();
        // A reply without a payload leaves the cache untouched.
        if(response == null) {
            return;
        }
        // The cache write runs as a separate async task instead of on the thread delivering the
        // result.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object o, Object... os) {
                ServiceAllianceExtCache.update(GetLatestServiceStateRequest.this.getContext(), GetLatestServiceStateRequest.this.getApiKey(), response);
                return null;
            }
        });
    }
}
