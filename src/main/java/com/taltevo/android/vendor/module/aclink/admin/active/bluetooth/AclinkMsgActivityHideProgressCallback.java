package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

/**
 * Callback that ends the progress indicator when its request completes or fails.
 */
class AclinkMsgActivityHideProgressCallback implements RestCallback

{
    AclinkMsgActivity activity;

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Completion hides the progress indicator, as does onRestError.
        activity.hideProgress();
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        activity.hideProgress();
        return false;
    }
}
