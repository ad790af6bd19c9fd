/*
 * Carries four Byte flags for group settings: admin broadcast, creation, member posting and
 * verification. The class has only getters, so none of its methods assigns the flags. Each flag
 * stays null until it is populated from outside the class. toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class GroupParametersResponse {
    private Byte adminBroadcastFlag;
    private Byte createFlag;
    private Byte memberPostFlag;
    private Byte verifyFlag;

    public Byte getAdminBroadcastFlag() {
        return adminBroadcastFlag;
    }

    public Byte getCreateFlag() {
        return createFlag;
    }

    public Byte getMemberPostFlag() {
        return memberPostFlag;
    }

    public Byte getVerifyFlag() {
        return verifyFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
