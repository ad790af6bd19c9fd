/*
 * Holds an app id and a community id for a user-organizations request, both nullable Long values
 * read and written through plain accessors.
 */
package com.taltevo.rest.organization;

public class ListUserOrganizationsCommand {
    private Long appId;
    private Long communityId;

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public Long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }
}
