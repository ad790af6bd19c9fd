/*
 * Request holding only an Integer namespace id, written through its setter. toString gives its
 * JSON form.
 */
package com.taltevo.rest.shortcut_n_3dtouch;

import com.taltevo.util.StringHelper;

public class GetShortcutN3DTouchesCommand {
    private Integer namespaceId;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
