/*
 * Wraps one industry type name, read through getName; ListIndustryTypesResponse holds a list of
 * these.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class IndustryTypeDTO {
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
