/*
 * Sends a verify-and-logon command to "/user/verifyAndLogon". When a response body comes back, it
 * records the logon through LogonHelper, starts GetUserInfoService and connects the client
 * controller. Unlike LogonRequest, it neither clears earlier logon state nor checks access points,
 * and the identifier it gives LogonHelper is whatever cache() last stored.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.services.GetUserInfoService;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.VerifyAndLogonCommand;
import com.taltevo.rest.user.user.LogonCommandResponse;
import com.taltevo.user.rest.user.VerifyAndLogonRestResponse;

public class VerifyAndLogonRequest extends RestRequestBase {

	/**
	 * Held for the region code that is read when the response arrives.
	 */
	private VerifyAndLogonCommand command;

	private String sessionIdentifier;
	
	public VerifyAndLogonRequest(Context context, VerifyAndLogonCommand command) {
		super(context, command);

		setApi("/user/verifyAndLogon");
		setResponseClazz(VerifyAndLogonRestResponse.class);

		this.command = command;
	}

	/**
	 * Only the key is kept, and a later call overwrites it.
	 */
	public void cache(String key, String value) {
		sessionIdentifier = key;
	}
	
	@Override
	protected void onBackgroundResult() {
		VerifyAndLogonRestResponse restResponse = (VerifyAndLogonRestResponse)getRestResponse();
		LogonCommandResponse logonCommandResponse = restResponse.getResponse();
		if (logonCommandResponse == null) {
			return;
		}

		// sessionIdentifier stands in as the user identifier, so it is null unless cache() ran
		// first. The response body is passed on only when present.
		LogonHelper.logonSuccess(getContext(), sessionIdentifier, command.getRegionCode(), logonCommandResponse);

		GetUserInfoService.startService(getContext());
		TaltevoApp.getClientController().connect();
	}

}
