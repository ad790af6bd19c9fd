/*
 * Holds one deduction line: the billing cycle, the charging item and customer names, and a
 * BigDecimal deductionAmount, listed under ContractDepositApprovalDTO.
 */
package com.taltevo.rest.contract.deposit;

import com.taltevo.util.StringHelper;
import java.math.BigDecimal;

public class ContractDepositDeductionDetailDTO {
    /**
     * billingCycle is a plain String, so no date range is parsed or checked here.
     */
    private String billingCycle;
    private String chargingItemName;
    private String customerName;
    private BigDecimal deductionAmount;

    public String getBillingCycle() {
        return billingCycle;
    }

    public String getChargingItemName() {
        return chargingItemName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public BigDecimal getDeductionAmount() {
        return deductionAmount;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
