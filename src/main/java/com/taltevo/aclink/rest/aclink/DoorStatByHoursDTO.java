/*
 * Has no fields; toString only passes this empty object to StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class DoorStatByHoursDTO {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
