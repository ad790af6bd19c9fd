/*
 * Sends a phone-binding command to the bind-phone endpoint and, once the response arrives in the
 * background callback, treats it as a completed logon: it records the logon with the command's
 * phone and region code, starts the user-info service and connects the IM client.
 */
package com.taltevo.android.user.account.rest;

import android.content.Context;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.services.GetUserInfoService;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.user.BindPhoneCommand;
import com.taltevo.rest.user.user.LogonCommandResponse;
import com.taltevo.user.rest.user.BindPhoneByAppRestResponse;

public class BindPhoneRequest extends RestRequestBase {

    private BindPhoneCommand command;

    public BindPhoneRequest(Context context, BindPhoneCommand request) {
        super(context, request);
        // Kept because the phone and region code are read again when the result arrives.
        this.command = request;
        setApi("/user/bindPhoneByApp");
        setResponseClazz(BindPhoneByAppRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // The response body carries the same logon data a normal logon returns.
        LogonCommandResponse logonCommandResponse = ((BindPhoneByAppRestResponse) getRestResponse()).getResponse();
        LogonHelper.logonSuccess(getContext(), command.getPhone(), command.getRegionCode(), logonCommandResponse);
        GetUserInfoService.startService(getContext());
        // 初始化IM
        TaltevoApp.getClientController().connect();
    }
}
