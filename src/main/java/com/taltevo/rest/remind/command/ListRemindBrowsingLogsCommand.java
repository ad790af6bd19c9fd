/*
 * Write-only query carrying just an ownerId; toString renders it through
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.remind.command;

import com.taltevo.util.StringHelper;

public class ListRemindBrowsingLogsCommand {
    private Long ownerId;

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
