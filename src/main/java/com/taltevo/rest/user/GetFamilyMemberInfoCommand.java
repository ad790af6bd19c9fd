/*
 * Carries one user id for a family-member lookup; the id can be set but not read back, and
 * toString goes through StringHelper.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class GetFamilyMemberInfoCommand {
    private Long uid;

    public void setUid(Long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
