/*
 * Request carrying a roster id, a family id and a target name; only rosterId can also be read
 * back.
 */
package com.taltevo.rest.activity;

import com.taltevo.util.StringHelper;

public class ActivityConfirmCommand {
    /**
     * A Long, the same type as the familyId of ActivityMemberDTO, so the value of getFamilyId can
     * go to setConfirmFamilyId as is.
     */
    private Long confirmFamilyId;
    private Long rosterId;
    private String targetName;

    public void setConfirmFamilyId(Long confirmFamilyId) {
        this.confirmFamilyId = confirmFamilyId;
    }

    public Long getRosterId() {
        return rosterId;
    }

    public void setRosterId(Long rosterId) {
        this.rosterId = rosterId;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
