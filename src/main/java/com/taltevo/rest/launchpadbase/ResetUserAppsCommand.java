/*
 * Carries the scope for resetting a user's apps: AppContext plus group, layout, namespace and user
 * ids. Every field can only be set.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.util.StringHelper;

public class ResetUserAppsCommand {
    private AppContext context;
    private Long groupId;
    private Long layoutId;
    /**
     * namespaceId is an Integer here but a Long in UpdateUserAppsCommand, so the same value is
     * typed differently across the two commands.
     */
    private Integer namespaceId;
    private Long userId;

    public void setContext(AppContext context) {
        this.context = context;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public void setNamespaceId(Integer namespaceId) {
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
