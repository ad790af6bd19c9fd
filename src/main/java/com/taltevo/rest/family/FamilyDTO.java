/*
 * Holds a family summary: id, name, avatar URL, address id, community name and memberCount, all
 * exposed through getters.
 */
package com.taltevo.rest.family;

import com.taltevo.util.StringHelper;

public class FamilyDTO {
    private Long addressId;
    private String avatarUrl;
    private String communityName;
    private Long id;
    /**
     * memberCount is stored as given; it is not derived from any FamilyMemberDTO list.
     */
    private Integer memberCount;
    private String name;

    public Long getAddressId() {
        return addressId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCommunityName() {
        return communityName;
    }

    public Long getId() {
        return id;
    }

    public Integer getMemberCount() {
        return memberCount;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
