/*
 * Pairs an authId with a Long newStorey. Both are set-only with no getters, and toString renders
 * the object through StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class AclinkUpdateLinglingStoreyCommand {
    private Long authId;
    private Long newStorey;

    public void setAuthId(Long authId) {
        this.authId = authId;
    }

    public void setNewStorey(Long newStorey) {
        this.newStorey = newStorey;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
