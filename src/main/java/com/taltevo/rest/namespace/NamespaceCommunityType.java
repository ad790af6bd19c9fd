/*
 * Three community kinds, each tied to a lowercase string code.
 */
package com.taltevo.rest.namespace;

public enum NamespaceCommunityType {
    COMMUNITY_MIX("community_mix"),
    COMMUNITY_COMMERCIAL("community_commercial"),
    COMMUNITY_RESIDENTIAL("community_residential");

    private String code;

    NamespaceCommunityType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Matching is exact and case-sensitive. "community_mix" yields COMMUNITY_MIX, while
     * "COMMUNITY_MIX" or null yields null.
     */
    public static NamespaceCommunityType fromCode(String code) {
        for (NamespaceCommunityType e : NamespaceCommunityType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
