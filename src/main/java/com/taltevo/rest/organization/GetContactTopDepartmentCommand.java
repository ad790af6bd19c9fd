/*
 * A command with no fields; toString still delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.organization;

import com.taltevo.util.StringHelper;

public class GetContactTopDepartmentCommand {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
