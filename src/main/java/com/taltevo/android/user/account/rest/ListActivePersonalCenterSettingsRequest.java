package com.taltevo.android.user.account.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.personal_center.ListActivePersonalCenterSettingsCommand;
import com.taltevo.rest.personal_center.ListActivePersonalCenterSettingsRestResponse;

/**
 * The entries of the personal center that are switched on.
 */
public class ListActivePersonalCenterSettingsRequest extends RestRequestBase {

    public ListActivePersonalCenterSettingsRequest(Context context, ListActivePersonalCenterSettingsCommand cmd) {
        super(context, cmd);
        setApi("/personal_center/listActivePersonalCenterSettings");
        setResponseClazz(ListActivePersonalCenterSettingsRestResponse.class);
    }
}
