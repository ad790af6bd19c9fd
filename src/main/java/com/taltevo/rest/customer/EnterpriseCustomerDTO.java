/*
 * Holds an enterprise customer's id and name; only name has a getter, and id has no accessor of
 * its own.
 */
package com.taltevo.rest.customer;

import com.taltevo.util.StringHelper;

public class EnterpriseCustomerDTO {
    private Long id;
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
