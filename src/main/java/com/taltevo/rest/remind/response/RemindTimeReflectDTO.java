/*
 * Holds one Integer count with a getter only; a count that is never set stays null, not zero.
 */
package com.taltevo.rest.remind.response;

import com.taltevo.util.StringHelper;

public class RemindTimeReflectDTO {
    private Integer count;

    public Integer getCount() {
        return count;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
