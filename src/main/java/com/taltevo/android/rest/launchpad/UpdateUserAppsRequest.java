/*
 * Sends the user's chosen launch-area item ids to /launchpad/updateUserApps. It keeps that id list
 * so the caller can read it back once the call returns.
 */
package com.taltevo.android.rest.launchpad;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.launchpad.UpdateUserAppsCommand;

import java.util.List;

/**
 * 更新用户启动区
 * UpdateUserAppsRequest
 */
public class UpdateUserAppsRequest extends RestRequestBase {
    private List<Long> itemIds;
    public UpdateUserAppsRequest(Context context, UpdateUserAppsCommand cmd) {
        super(context, cmd);
        setApi("/launchpad/updateUserApps");
        // cmd must be non-null; the ids are taken when the request is built.
        itemIds = cmd.getItemIds();
    }

    public List<Long> getItemIds() {
        return itemIds;
    }
}
