/*
 * Read-only money figures for a contract period: amount receivable and arrears rent, each in a
 * by-day and a by-period form, plus the amount received and a list of ChargingItemVariables.
 */
package com.taltevo.rest.contract;

import com.taltevo.rest.contract.chargingitem.ChargingItemVariables;
import com.taltevo.util.StringHelper;
import java.math.BigDecimal;
import java.util.List;

public class DurationParamDTO {
    /**
     * BigDecimal keeps exact decimal values, but its equals also compares scale, so 2.0 and 2.00
     * are unequal. Compare amounts with compareTo instead.
     */
    private BigDecimal amountReceivableByDay;
    private BigDecimal amountReceivableByPeriod;
    private BigDecimal amountReceived;
    private BigDecimal arrearsRentByDay;
    private BigDecimal arrearsRentByPeriod;
    private List<ChargingItemVariables> chargingPaymentTypeVariables;

    public BigDecimal getAmountReceivableByDay() {
        return amountReceivableByDay;
    }

    public BigDecimal getAmountReceivableByPeriod() {
        return amountReceivableByPeriod;
    }

    public BigDecimal getAmountReceived() {
        return amountReceived;
    }

    public BigDecimal getArrearsRentByDay() {
        return arrearsRentByDay;
    }

    public BigDecimal getArrearsRentByPeriod() {
        return arrearsRentByPeriod;
    }

    public List<ChargingItemVariables> getChargingPaymentTypeVariables() {
        return chargingPaymentTypeVariables;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
