/*
 * Holds just a Byte status with getter and setter, the same shape as LostAndFoundDTO.
 */
package com.taltevo.rest.forum;

import com.taltevo.util.StringHelper;

public class FreeStuffDTO {
    private Byte status;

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
