/*
 * Holds one Integer rentalCount with a getter only; a count that is never set reads as null.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.util.StringHelper;

public class RentalBillDTO {
    private Integer rentalCount;

    public Integer getRentalCount() {
        return rentalCount;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
