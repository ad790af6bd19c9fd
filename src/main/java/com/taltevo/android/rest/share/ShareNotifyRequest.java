/*
 * Sends a ShareCommand through RestRequestBase to /share/shareNotify, passing the context and
 * command to the base before it sets the path.
 */
package com.taltevo.android.rest.share;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.share.ShareCommand;

public class ShareNotifyRequest extends RestRequestBase {

    public ShareNotifyRequest(Context context, ShareCommand cmd) {
        super(context, cmd);
        setApi("/share/shareNotify");
    }
}
