/*
 * Holds a single job position name, readable through getName and rendered by
 * StringHelper.toJsonString in toString.
 */
package com.taltevo.rest.organization;

import com.taltevo.util.StringHelper;

public class OrganizationJobPositionDTO {
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
