/*
 * Builds a request for the user registration settings that also carries an extra caller-chosen
 * integer.
 */
package com.taltevo.android.user.account.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.GetUserRegisterSettingCommand;
import com.taltevo.rest.user.GetUserRegisterSettingRestResponse;

public class GetUserRegisterSettingRequest extends RestRequestBase {

    /**
     * Stored only so it can be read back through getFrom; it is not passed to the base request,
     * and the two-argument constructor sets it to 0.
     */
    private int from;

    public GetUserRegisterSettingRequest(Context context, GetUserRegisterSettingCommand request) {
        this(context, request, 0);
    }

    public int getFrom() {
        return from;
    }

    public GetUserRegisterSettingRequest(Context context, GetUserRegisterSettingCommand request, int from) {
        super(context, request);
        this.from = from;
        setApi("/user/getUserRegisterSetting");
        setResponseClazz(GetUserRegisterSettingRestResponse.class);
    }
}
