/*
 * Read-only summary of a community: id, name, alias name and a Byte community type.
 * CommunityType.fromCode maps that byte, 0 to COMMERCIAL and 1 to RESIDENTIAL.
 */
package com.taltevo.rest.community;

import com.taltevo.util.StringHelper;

public class CommunityInfoDTO {
    private String aliasName;
    private Byte communityType;
    private Long id;
    private String name;

    public String getAliasName() {
        return aliasName;
    }

    public Byte getCommunityType() {
        return communityType;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
