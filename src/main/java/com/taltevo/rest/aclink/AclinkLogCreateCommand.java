/*
 * Wraps a List of AclinkLogItem entries; setItems keeps the given list rather than a copy, and
 * getItems returns that same list.
 */
package com.taltevo.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class AclinkLogCreateCommand {
    private List<AclinkLogItem> items;

    public List<AclinkLogItem> getItems() {
        return items;
    }

    public void setItems(List<AclinkLogItem> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
