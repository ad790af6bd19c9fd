/*
 * Names the parentId whose display mode is wanted. The id can only be written and is null until
 * setParentId runs.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.util.StringHelper;

public class GetServiceAllianceDisplayModeCommand {
    private Long parentId;

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
