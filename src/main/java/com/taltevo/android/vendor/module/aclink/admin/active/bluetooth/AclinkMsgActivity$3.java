package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

/**
 * Callback that only ends the progress indicator when its request completes.
 */
class AclinkMsgActivity$3 implements RestCallback

{
    AclinkMsgActivity activity;

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Only completion hides the progress indicator. onRestError returns without touching it.
        activity.hideProgress();
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }
}
