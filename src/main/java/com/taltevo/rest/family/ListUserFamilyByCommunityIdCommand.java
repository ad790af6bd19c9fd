/*
 * Holds one community id with a getter and a setter; unlike its sibling command classes, it does
 * not override toString.
 */
package com.taltevo.rest.family;

public class ListUserFamilyByCommunityIdCommand {
    private Long communityId;

    public Long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }
}
