/*
 * A named BigDecimal value with a tax flag byte, all read-only. The value may be null, and no
 * rounding is applied here.
 */
package com.taltevo.rest.asset;

import com.taltevo.util.StringHelper;
import java.math.BigDecimal;

public class PaymentVariable {
    private Byte taxFlag;
    private String variableName;
    private BigDecimal variableValue;

    public Byte getTaxFlag() {
        return taxFlag;
    }

    public String getVariableName() {
        return variableName;
    }

    public BigDecimal getVariableValue() {
        return variableValue;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
