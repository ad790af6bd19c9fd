/*
 * Posts a DeleteBroadcastByTokenCommand to the group deleteBroadcastByToken API; unlike the
 * industry request, it names no response class.
 */
package com.taltevo.android.group.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class DeleteBroadcastByTokenRequest extends RestRequestBase {

    public DeleteBroadcastByTokenRequest(Context context, DeleteBroadcastByTokenCommand cmd) {
        super(context, cmd);
        setApi("/group/deleteBroadcastByToken");
    }
}
