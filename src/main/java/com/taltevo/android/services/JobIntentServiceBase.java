package com.taltevo.android.services;

import androidx.core.app.JobIntentService;

import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

/**
 * A JobIntentService whose work runs REST requests: they are queued tagged with the service and
 * cancelled when it goes.
 */
public abstract class JobIntentServiceBase extends JobIntentService {

    public void executeRequest(Request request) {
        RestRequestManager.addRequest(request, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RestRequestManager.cancelAll(this);
    }
}
