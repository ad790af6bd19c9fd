package com.taltevo.android.user.account.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.personal_center.UpdateUserCompanyCommand;
import com.taltevo.rest.RestResponseBase;

/**
 * Sets the company shown on the user's profile.
 */
public class UpdateUserCompanyRequest extends RestRequestBase {

    public UpdateUserCompanyRequest(Context context, UpdateUserCompanyCommand cmd) {
        super(context, cmd);
        setApi("/personal_center/updateUserCompany");
        setResponseClazz(RestResponseBase.class);
    }
}
