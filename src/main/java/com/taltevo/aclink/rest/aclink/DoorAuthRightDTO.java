/*
 * A mutable bean of three nullable boxed values, a start and an end in milliseconds and a count,
 * each with a plain getter and setter; toString passes the object to StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

/**
 * One right of a door authorization (remote open, visitor), with its own validity and count.
 */
public class DoorAuthRightDTO {
    private Long validFromMs;
    private Long validEndMs;
    /**
     * Boxed Integer, so a null count is distinct from a count of zero.
     */
    private Integer count;

    public Long getValidFromMs() {
        return validFromMs;
    }

    public void setValidFromMs(Long validFromMs) {
        this.validFromMs = validFromMs;
    }

    public Long getValidEndMs() {
        return validEndMs;
    }

    public void setValidEndMs(Long validEndMs) {
        this.validEndMs = validEndMs;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
