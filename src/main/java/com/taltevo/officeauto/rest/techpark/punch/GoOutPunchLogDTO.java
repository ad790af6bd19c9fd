/*
 * Declares no fields. Its only behaviour is toString passing the object to
 * StringHelper.toJsonString.
 */
package com.taltevo.officeauto.rest.techpark.punch;

import com.taltevo.util.StringHelper;

public class GoOutPunchLogDTO {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
