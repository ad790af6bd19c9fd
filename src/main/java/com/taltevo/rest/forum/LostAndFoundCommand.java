/*
 * Carries an item id and a Byte status readable through getStatus; LostAndFoundStatus.fromCode
 * maps 0 to CLOSE and 1 to OPEN.
 */
package com.taltevo.rest.forum;

import com.taltevo.util.StringHelper;

public class LostAndFoundCommand {
    private Long id;
    private Byte status;

    public void setId(Long id) {
        this.id = id;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
