/*
 * Holds one authId, readable and settable, which AclinkRemoteOpenRequest takes as its command.
 * toString uses StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class AclinkRemoteOpenCommand {
    private Long authId;

    public Long getAuthId() {
        return authId;
    }

    public void setAuthId(Long authId) {
        this.authId = authId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
