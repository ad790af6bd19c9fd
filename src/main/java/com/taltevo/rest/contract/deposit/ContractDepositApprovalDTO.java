/*
 * Summarizes one deposit for approval: the charging item name, the BigDecimal amounts received and
 * refundable, Byte deduct and refund flags, and a list of ContractDepositDeductionDetailDTO lines.
 * It has getters only, and toString uses StringHelper.toJsonString.
 */
package com.taltevo.rest.contract.deposit;

import com.taltevo.util.StringHelper;
import java.math.BigDecimal;
import java.util.List;

public class ContractDepositApprovalDTO {
    /**
     * amountCanRefund is stored as given; nothing here computes it from amountReceived or the
     * deduction details.
     */
    private BigDecimal amountCanRefund;
    private BigDecimal amountReceived;
    private String chargingItemName;
    private List<ContractDepositDeductionDetailDTO> contractDepositDeductionDetails;
    private Byte deductFlag;
    private Byte refundFlag;

    public BigDecimal getAmountCanRefund() {
        return amountCanRefund;
    }

    public BigDecimal getAmountReceived() {
        return amountReceived;
    }

    public String getChargingItemName() {
        return chargingItemName;
    }

    public List<ContractDepositDeductionDetailDTO> getContractDepositDeductionDetails() {
        return contractDepositDeductionDetails;
    }

    public Byte getDeductFlag() {
        return deductFlag;
    }

    public Byte getRefundFlag() {
        return refundFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
