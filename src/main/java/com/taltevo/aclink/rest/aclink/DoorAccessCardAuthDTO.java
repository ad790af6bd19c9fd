/*
 * Read-only holder for a card authorization: a card sync status, a name, an owner name and an
 * owner type, each with a getter and none with a setter.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class DoorAccessCardAuthDTO {
    private Byte cardSyncStatus;
    private String name;
    private String ownerName;
    private Byte ownerType;

    public Byte getCardSyncStatus() {
        return cardSyncStatus;
    }

    public String getName() {
        return name;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public Byte getOwnerType() {
        return ownerType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
