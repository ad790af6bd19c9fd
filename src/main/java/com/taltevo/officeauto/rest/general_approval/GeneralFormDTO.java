/*
 * Has no fields or accessors of its own; it defines only toString, which passes the object to
 * StringHelper.
 */
package com.taltevo.officeauto.rest.general_approval;

import com.taltevo.util.StringHelper;

public class GeneralFormDTO {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
