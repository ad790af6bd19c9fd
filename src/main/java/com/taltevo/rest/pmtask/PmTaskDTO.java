/*
 * Read-only task summary of an id plus an owner id and owner type, rendered through
 * StringHelper.toJsonString in toString.
 */
package com.taltevo.rest.pmtask;

import com.taltevo.util.StringHelper;

public class PmTaskDTO {
    private Long id;
    private Long ownerId;
    private String ownerType;

    public Long getId() {
        return id;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public String getOwnerType() {
        return ownerType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
