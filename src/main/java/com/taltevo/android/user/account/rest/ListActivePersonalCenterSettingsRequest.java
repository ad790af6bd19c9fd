package com.taltevo.android.user.account.rest;

import android.content.Context;

import com.taltevo.android.user.account.AccountPreferences;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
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

    /**
     * Keeps the answer, so the Me tab binds it at once on its next start and keeps it offline.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        ListActivePersonalCenterSettingsRestResponse restResponse = (ListActivePersonalCenterSettingsRestResponse) getRestResponse();
        AccountPreferences.saveAccountConfig(GsonHelper.toJson(restResponse.getResponse()));
    }
}
