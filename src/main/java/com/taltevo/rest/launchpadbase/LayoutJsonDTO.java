/*
 * Holds a layout body: a display name and an ordered list of ItemGroupDTO groups. toString
 * delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.util.StringHelper;
import java.util.List;

public class LayoutJsonDTO {
    private String displayName;
    private List<ItemGroupDTO> groups;

    public String getDisplayName() {
        return displayName;
    }

    public List<ItemGroupDTO> getGroups() {
        return groups;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
