/*
 * A RestResponseBase envelope whose payload is a ListShortcutN3DTouches, returned as-is by
 * getResponse.
 */
package com.taltevo.rest.shortcut_n_3dtouch;

import com.taltevo.rest.RestResponseBase;

public class GetAvailableShortcutN3DTouchesRestResponse extends RestResponseBase {
    private ListShortcutN3DTouches response;

    public ListShortcutN3DTouches getResponse() {
        return response;
    }
}
