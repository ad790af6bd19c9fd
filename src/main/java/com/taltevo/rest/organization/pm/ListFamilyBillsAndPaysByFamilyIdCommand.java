/*
 * Empty command; toString delegates to StringHelper.toJsonString with no fields to render.
 */
package com.taltevo.rest.organization.pm;

import com.taltevo.util.StringHelper;

public class ListFamilyBillsAndPaysByFamilyIdCommand {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
