/*
 * Requests /user/getUserNotificationSetting through RestRequestBase with a
 * GetUserNotificationSettingCommand. The reply is typed as
 * UserGetUserNotificationSettingRestResponse, which comes from the message notification package
 * rather than the user package.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.message.rest.message.notification.UserGetUserNotificationSettingRestResponse;
import com.taltevo.rest.user.GetUserNotificationSettingCommand;

public class GetUserNotificationSettingRequest extends RestRequestBase {

    public GetUserNotificationSettingRequest(Context context, GetUserNotificationSettingCommand cmd) {
        super(context, cmd);
        setApi("/user/getUserNotificationSetting");
        setResponseClazz(UserGetUserNotificationSettingRestResponse.class);
    }
}
