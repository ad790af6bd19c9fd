/*
 * Passes a dispatch URI to the router almost unchanged, after stripping its clientHandlerType
 * parameter and appending the handler's params.
 */
package com.taltevo.android.dispatcher.moduledispatcher.handler;

import android.content.Context;

import com.taltevo.android.router.Route;
import com.taltevo.android.router.Router;
import com.taltevo.android.utils.Utils;

public class NativeClientHandler extends BaseHandler {
    public NativeClientHandler(Context context, String uriString, String params) {
        super(context, uriString, params);
    }

    @Override
    public boolean handle() {
        if (Utils.isNullString(uriString)) {
            return false;
        }

        uriString = uriString.replaceAll("&clientHandlerType=\\d?", "&").replaceAll("\\?clientHandlerType=\\d?", "?");
        if (!Utils.isNullString(params)) {
            uriString += uriString.contains("?") ? "&" : "?";
            uriString += params;
        }

        // uriString has already been rewritten even when this returns false.
        if(context != null){
            Router.open(new Route(context, uriString));
            return true;
        }
        return false;
    }
}
