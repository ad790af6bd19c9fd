/*
 * Sends an UpdateUserItemGroupOrdersCommand through RestRequestBase to
 * /launchpad/updateUserItemGroupOrders. The base takes the context and command, then the path is
 * set.
 */
package com.taltevo.android.rest.launchpad;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.launchpad.UpdateUserItemGroupOrdersCommand;

public class UpdateUserItemGroupOrdersRequest extends RestRequestBase {

    public UpdateUserItemGroupOrdersRequest(Context context, UpdateUserItemGroupOrdersCommand cmd) {
        super(context, cmd);
        setApi("/launchpad/updateUserItemGroupOrders");
    }
}
