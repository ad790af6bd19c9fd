/*
 * Wraps a list of ShortcutN3DTouchesDTO entries, with toString giving the JSON form.
 */
package com.taltevo.rest.shortcut_n_3dtouch;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListShortcutN3DTouches {
    private List<ShortcutN3DTouchesDTO> shortcutN3DTouchesDTOs;

    /**
     * Returns the stored list itself rather than a copy, so a caller's edits change this object.
     * The value is null if the list was never filled.
     */
    public List<ShortcutN3DTouchesDTO> getShortcutN3DTouchesDTOs() {
        return shortcutN3DTouchesDTOs;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
