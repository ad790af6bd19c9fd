/*
 * Request that asks the server for the privacy-entry flag. The constructor hands the command to
 * the base class, then sets the endpoint path and the class the answer is read into.
 */
package com.taltevo.android.user.account.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.personal_center.ShowPrivateSettingCommand;
import com.taltevo.rest.personal_center.ShowPrivateFlagRestResponse;

/**
 * Asks whether the privacy settings entry is shown in the namespace.
 */
public class GetShowPrivateFlagRequest extends RestRequestBase {

    public GetShowPrivateFlagRequest(Context context, ShowPrivateSettingCommand cmd) {
        super(context, cmd);
        // The response class set next must match what this endpoint returns.
        setApi("/personal_center/getShowPrivateFlag");
        setResponseClazz(ShowPrivateFlagRestResponse.class);
    }
}
