/*
 * Describes one REST call for an activity roster sign-up detail: the base request receives the
 * command, then the constructor sets the endpoint path and the response class for the reply.
 */
package com.taltevo.android.modual.activity.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.activity.GetRosterSignUpDetailCommand;
import com.taltevo.rest.activity.GetRosterSignUpDetailRestResponse;

public class GetRosterSignUpDetailRequest extends RestRequestBase {

	public GetRosterSignUpDetailRequest(Context context, GetRosterSignUpDetailCommand command){
		super(context, command);
		setApi("/activity/getRosterSignUpDetail");
		setResponseClazz(GetRosterSignUpDetailRestResponse.class);
	}
}
