/*
 * Read-only view of one access card: its number and id as Longs, a sync status as a Byte and a
 * user name, with getters but no setters.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class DoorAccessCardDTO {
    private Long cardNo;
    private Long id;
    private Byte syncStatus;
    private String userName;

    public Long getCardNo() {
        return cardNo;
    }

    public Long getId() {
        return id;
    }

    public Byte getSyncStatus() {
        return syncStatus;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
