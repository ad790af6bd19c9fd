/*
 * Extends the person list command with a Long door id and a Long end time for a white list entry.
 * Its toString passes this to StringHelper.toJsonString, so the inherited fields are passed along
 * with the new ones.
 */
package com.taltevo.aclink.rest.aclink.anjufang;

import com.taltevo.util.StringHelper;

public class AddPersonToWhiteListCommand extends AddPersonToPersonListCommand {
    private Long endTime;
    private Long doorId;

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Long getDoorId() {
        return doorId;
    }

    public void setDoorId(Long doorId) {
        this.doorId = doorId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
