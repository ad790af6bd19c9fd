/*
 * Carries a user's chosen item ids for a group and layout, scoped by AppContext, namespace id and
 * user id. Only itemIds has a getter; the other fields surface only through toString.
 */
package com.taltevo.rest.launchpad;

import com.taltevo.rest.launchpadbase.AppContext;
import com.taltevo.util.StringHelper;
import java.util.List;

public class UpdateUserAppsCommand {
    private AppContext context;
    private Long groupId;
    /**
     * setItemIds stores the caller's list reference, so changing that list afterwards changes what
     * this command holds.
     */
    private List<Long> itemIds;
    private Long layoutId;
    /**
     * namespaceId is a Long here, while ResetUserAppsCommand uses an Integer.
     */
    private Long namespaceId;
    private Long userId;

    public void setContext(AppContext context) {
        this.context = context;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public List<Long> getItemIds() {
        return itemIds;
    }

    public void setItemIds(List<Long> itemIds) {
        this.itemIds = itemIds;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public void setNamespaceId(Long namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
