/*
 * Write-only query naming one colleague group by id for a given owner; both ids may stay null.
 */
package com.taltevo.rest.remind.command;

import com.taltevo.util.StringHelper;

public class GetRemindColleagueGroupDetailCommand {
    private Long id;
    private Long ownerId;

    public void setId(Long id) {
        this.id = id;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
