/*
 * Carries only a family id and a family name, read through getters; it holds no member list.
 */
package com.taltevo.rest.family;

import com.taltevo.util.StringHelper;

public class GroupMembersAndFamilyInfoDTO {
    private Long familyId;
    private String familyName;

    public Long getFamilyId() {
        return familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
