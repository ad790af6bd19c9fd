/*
 * Declares no fields; toString renders the object via StringHelper.toJsonString.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.util.StringHelper;

public class RentalRecommendUser {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
