/*
 * Sends a CreateBroadcastCommand to /group/createBroadcast; no response class is named, so only
 * the path is configured.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.CreateBroadcastCommand;

public class CreateBroadcastRequest extends RestRequestBase {

    public CreateBroadcastRequest(Context context, CreateBroadcastCommand cmd) {
        super(context, cmd);
        setApi("/group/createBroadcast");
    }
}
