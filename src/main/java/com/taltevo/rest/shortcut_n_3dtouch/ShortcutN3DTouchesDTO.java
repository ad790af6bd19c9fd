/*
 * A read-only entry that describes one shortcut: its id, entry name, icon URL, router string and
 * access-control byte. It has no setters, so values can only be read through the getters, and
 * toString gives the JSON form.
 */
package com.taltevo.rest.shortcut_n_3dtouch;

import com.taltevo.util.StringHelper;

public class ShortcutN3DTouchesDTO {
    /**
     * A raw byte, and this class defines no values for it.
     */
    private Byte accessControlType;
    private String entryName;
    private String iconUrl;
    private Long id;
    private String router;

    public Byte getAccessControlType() {
        return accessControlType;
    }

    public String getEntryName() {
        return entryName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Long getId() {
        return id;
    }

    public String getRouter() {
        return router;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
