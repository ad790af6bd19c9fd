/*
 * Holds one page of DoorAuthDTO entries in two lists, keys and topKeys, plus the anchor for the
 * next page. The lists are typed as ArrayList, so the setters accept only that implementation.
 * nextPageAnchor has a getter but no setter.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.ArrayList;

public class ListDoorAccessPasswordsResponse {
    /**
     * setKeys and setTopKeys store the caller's list reference without copying it, so later
     * changes to that list show up here.
     */
    private ArrayList<DoorAuthDTO> keys;
    private Long nextPageAnchor;
    private ArrayList<DoorAuthDTO> topKeys;

    public ArrayList<DoorAuthDTO> getKeys() {
        return keys;
    }

    public void setKeys(ArrayList<DoorAuthDTO> keys) {
        this.keys = keys;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public ArrayList<DoorAuthDTO> getTopKeys() {
        return topKeys;
    }

    public void setTopKeys(ArrayList<DoorAuthDTO> topKeys) {
        this.topKeys = topKeys;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
