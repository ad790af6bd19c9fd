/*
 * Read-only payment option made of an integer id and a name, rendered through
 * StringHelper.toJsonString in toString.
 */
package com.taltevo.rest.pmtask;

import com.taltevo.util.StringHelper;

public class OfflinePaymentMethod {
    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
