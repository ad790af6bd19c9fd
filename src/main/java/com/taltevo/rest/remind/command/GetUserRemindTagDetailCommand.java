/*
 * Write-only request parameters describing a tag by colour, id and name, plus owner and target
 * ids; with no getters, only toString or reflection reads these values back.
 */
package com.taltevo.rest.remind.command;

import com.taltevo.util.StringHelper;

public class GetUserRemindTagDetailCommand {
    private String colour;
    private Long id;
    private String name;
    private Long ownerId;
    private Long targetId;

    public void setColour(String colour) {
        this.colour = colour;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
