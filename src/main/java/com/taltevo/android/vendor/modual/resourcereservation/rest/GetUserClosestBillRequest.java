/*
 * Fetches the user's closest rental bills and stores the reply's payload in
 * ResourceReserveCardExtCache under this request's api key; the cache write is handed to an async
 * task after the base result handling.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.cache.ResourceReserveCardExtCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.rentalv2.GetUserClosestBillCommand;
import com.taltevo.rest.rentalv2.GetUserClosestBillRestResponse;

/**
 * 预定 card: the user's closest reservation bills, kept in ResourceReserveCardExtCache under this
 * request's api key.
 */
public class GetUserClosestBillRequest extends RestRequestBase {

    public GetUserClosestBillRequest(Context context, GetUserClosestBillCommand cmd) {
        super(context, cmd);
        setApi("/rental/getUserClosestBill");
        setResponseClazz(GetUserClosestBillRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // The write runs in the task's doInBackground instead of inline, so it may finish after
        // this method returns; the task is built on the request's context.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {

            @Override
            protected Object doInBackground(Object weak, Object... args) {
                GetUserClosestBillRestResponse restResponse = (GetUserClosestBillRestResponse) getRestResponse();
                // Here getRestResponse and getApiKey are the enclosing request's; the payload goes
                // to the cache as it is, null included.
                ResourceReserveCardExtCache.update(getContext(), getApiKey(), restResponse.getResponse());
                return null;
            }
        });
    }
}
