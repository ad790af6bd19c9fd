package com.taltevo.android.user.account.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.personal_center.UpdateShowCompanyCommand;
import com.taltevo.rest.RestResponseBase;

/**
 * Sets whether the user's company is shown to others.
 */
public class UpdateShowCompanyFlagRequest extends RestRequestBase {

    public UpdateShowCompanyFlagRequest(Context context, UpdateShowCompanyCommand cmd) {
        super(context, cmd);
        setApi("/personal_center/updateShowCompanyFlag");
        setResponseClazz(RestResponseBase.class);
    }
}
