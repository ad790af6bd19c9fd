/*
 * Holds a single id with a getter and setter. toString, declared before the field, passes the
 * object to StringHelper.toJsonString.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;

public class DeleteCarVerificationCommand {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
