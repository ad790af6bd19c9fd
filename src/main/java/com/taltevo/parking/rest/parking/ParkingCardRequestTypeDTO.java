/*
 * Holds a card type id and name, both Strings with getters only; toString uses
 * StringHelper.toJsonString.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;

public class ParkingCardRequestTypeDTO {
    private String cardTypeId;
    private String cardTypeName;

    public String getCardTypeId() {
        return cardTypeId;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
