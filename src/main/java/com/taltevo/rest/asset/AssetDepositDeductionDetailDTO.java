/*
 * One deduction line against a deposit: the charging item, the customer name, a begin and end date
 * held as strings, and the deducted amount.
 */
package com.taltevo.rest.asset;

import com.taltevo.util.StringHelper;
import java.math.BigDecimal;

public class AssetDepositDeductionDetailDTO {
    private String chargingItemName;
    private String customerName;
    /**
     * The dates are plain Strings, so ordering or range checks need parsing in whatever format the
     * producer used. deductionAmount, by contrast, is a BigDecimal.
     */
    private String dateStrBegin;
    private String dateStrEnd;
    private BigDecimal deductionAmount;

    public String getChargingItemName() {
        return chargingItemName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getDateStrBegin() {
        return dateStrBegin;
    }

    public String getDateStrEnd() {
        return dateStrEnd;
    }

    public BigDecimal getDeductionAmount() {
        return deductionAmount;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
