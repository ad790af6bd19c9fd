/*
 * Six group kinds, each paired with a lowercase string code. fromCode uses String.equals, so
 * matching is case-sensitive: "Group" does not match GROUP. Any unmatched or null code returns
 * null.
 */
package com.taltevo.rest.group;

public enum GroupDiscriminator {
    ENTERPRISE("enterprise"),
    GROUP("group"),
    FAMILY_DISCUSSION_GROUP("family_discussion_group"),
    ORGANIZATION_DISCUSSION_GROUP("organization_discussion_group"),
    FAMILY("family"),
    COMMUNITY_BULLETIN("community_bulletin");

    private String code;

    GroupDiscriminator(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static GroupDiscriminator fromCode(String code) {
        for (GroupDiscriminator e : GroupDiscriminator.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
