/*
 * Sends an update-notification-setting command to "/user/updateUserNotificationSetting" and parses
 * the reply as UserUpdateUserNotificationSettingRestResponse. It also carries a session identifier
 * that callers set and read through its accessors; this class itself never sends or reads it.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.message.rest.message.notification.UserUpdateUserNotificationSettingRestResponse;
import com.taltevo.rest.user.UpdateUserNotificationSettingCommand;

public class UpdateUserNotificationSettingRequest extends RestRequestBase {

	private String sessionIdentifier;
	
	public UpdateUserNotificationSettingRequest(Context context, UpdateUserNotificationSettingCommand command) {
		super(context, command);

		setApi("/user/updateUserNotificationSetting");
		setResponseClazz(UserUpdateUserNotificationSettingRestResponse.class);
	}
	
	public String getSessionIdentifier() {
		return sessionIdentifier;
	}

	public void setSessionIdentifier(String sessionIdentifier) {
		this.sessionIdentifier = sessionIdentifier;
	}

}
