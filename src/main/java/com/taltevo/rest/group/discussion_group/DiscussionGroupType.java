/*
 * Two discussion group kinds, organization as 0 and family as 1, with lookup by Byte code.
 */
package com.taltevo.rest.group.discussion_group;

public enum DiscussionGroupType {
    ORGANIZATION_DISCUSSION_GROUP((byte) 0),
    FAMILY_DISCUSSION_GROUP((byte) 1);

    private Byte code;

    DiscussionGroupType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Returns null for a null argument or any other byte, e.g. fromCode((byte) 5).
     */
    public static DiscussionGroupType fromCode(Byte code) {
        for (DiscussionGroupType e : DiscussionGroupType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
