/*
 * Requests /org/checkOfficalPrivilegeByScene through RestRequestBase with a
 * CheckOfficalPrivilegeBySceneCommand, and names CheckOfficalPrivilegeBySceneRestResponse as the
 * reply type. The path keeps the same spelling as the command.
 */
package com.taltevo.android.rest.org;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.organization.CheckOfficalPrivilegeBySceneCommand;
import com.taltevo.rest.organization.CheckOfficalPrivilegeBySceneRestResponse;

public class CheckOfficalPrivilegeBySceneRequest extends RestRequestBase {

    public CheckOfficalPrivilegeBySceneRequest(Context context, CheckOfficalPrivilegeBySceneCommand cmd) {
        super(context, cmd);
        setApi("/org/checkOfficalPrivilegeByScene");
        setResponseClazz(CheckOfficalPrivilegeBySceneRestResponse.class);
    }
}
