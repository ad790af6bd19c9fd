/*
 * Holds only a Long id, getter-only; it is the element type of AttachmentConfigDTO's goodItems
 * list.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.util.StringHelper;

public class RentalGoodItem {
    private Long id;

    public Long getId() {
        return id;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
