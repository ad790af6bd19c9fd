/*
 * Sends a logon command to "/user/logon" after the constructor has cleared the local logon state,
 * so an earlier session is dropped as soon as the request is built, not when the logon succeeds.
 * When a response body has access points that pass MessagePreference.checkAccessPoints, it records
 * the logon through LogonHelper, then starts GetUserInfoService, then connects the client
 * controller.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.sdk.message.core.MessagePreference;
import com.taltevo.android.services.GetUserInfoService;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.authcenter.rest.authcenter.LogonRestResponse;
import com.taltevo.rest.user.LogonCommand;
import com.taltevo.rest.user.user.LogonCommandResponse;

public class LogonRequest extends RestRequestBase {

	/**
	 * Kept so the user identifier and region code can be handed to LogonHelper when the response
	 * arrives.
	 */
	private LogonCommand command;

	public LogonRequest(Context context, LogonCommand command) {
		super(context, command);

		setApi("/user/logon");
		setResponseClazz(LogonRestResponse.class);

		// 先清除原来的登录信息
		LogonHelper.offLine(context);
		this.command = command;
	}

	@Override
	protected void onBackgroundResult() {
		LogonRestResponse restResponse = (LogonRestResponse)getRestResponse();
		LogonCommandResponse logonCommandResponse = restResponse.getResponse();
		if(logonCommandResponse != null) {
			// If this check fails, the user stays logged out, because the constructor already
			// cleared the previous state.
			if (MessagePreference.checkAccessPoints(logonCommandResponse.getAccessPoints())) {
				LogonHelper.logonSuccess(getContext(), command.getUserIdentifier(), command.getRegionCode(), logonCommandResponse);

				GetUserInfoService.startService(getContext());
				TaltevoApp.getClientController().connect();
			}
		}
	}

}
