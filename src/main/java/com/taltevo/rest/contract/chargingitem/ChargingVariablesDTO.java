/*
 * Holds a list of PaymentVariable entries under chargingVariables; the getter returns that list or
 * null, and toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.contract.chargingitem;

import com.taltevo.rest.asset.PaymentVariable;
import com.taltevo.util.StringHelper;
import java.util.List;

public class ChargingVariablesDTO {
    private List<PaymentVariable> chargingVariables;

    public List<PaymentVariable> getChargingVariables() {
        return chargingVariables;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
