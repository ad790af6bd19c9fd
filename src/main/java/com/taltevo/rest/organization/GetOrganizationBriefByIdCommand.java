/*
 * Carries one Long organization id, written through setId and read back only through toString.
 */
package com.taltevo.rest.organization;

import com.taltevo.util.StringHelper;

public class GetOrganizationBriefByIdCommand {
    private Long id;

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
