/*
 * Has no fields. Its only behaviour is toString delegating to StringHelper.toJsonString.
 */
package com.taltevo.officeauto.rest.techpark.punch;

import com.taltevo.util.StringHelper;

public class ListPunchStatusMembersResponse {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
