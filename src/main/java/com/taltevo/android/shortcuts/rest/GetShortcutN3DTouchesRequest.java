/*
 * Describes the REST call that fetches the available shortcut and 3D-touch entries: its endpoint
 * path and the response class to parse into.
 */
package com.taltevo.android.shortcuts.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.shortcut_n_3dtouch.GetAvailableShortcutN3DTouchesRestResponse;
import com.taltevo.rest.shortcut_n_3dtouch.GetShortcutN3DTouchesCommand;

public class GetShortcutN3DTouchesRequest extends RestRequestBase {

    public GetShortcutN3DTouchesRequest(Context context, GetShortcutN3DTouchesCommand cmd) {
        super(context, cmd);
        // The API path and response class together let the base request route the command and
        // deserialize the reply.
        setApi("/shortcutN3DTouch/getAvailableShortcutN3DTouches");
        setResponseClazz(GetAvailableShortcutN3DTouchesRestResponse.class);
    }
}
