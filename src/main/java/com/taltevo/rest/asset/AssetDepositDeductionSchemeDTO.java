/*
 * Summarises deposit handling for one charging item. It holds the amounts received, to deduct, to
 * refund and able to be refunded, a deduct flag byte, and the per-line deduction details.
 */
package com.taltevo.rest.asset;

import com.taltevo.util.StringHelper;
import java.math.BigDecimal;
import java.util.List;

public class AssetDepositDeductionSchemeDTO {
    /**
     * All amounts are BigDecimals stored as given. The class computes none of them and checks no
     * sum between them, so each getter may return null.
     */
    private BigDecimal amountCanRefund;
    private BigDecimal amountReceived;
    private BigDecimal amountToDeduct;
    private BigDecimal amountToRefund;
    private String chargingItemName;
    private Byte deductFlag;
    /**
     * Elements are AssetDepositDeductionDetailDTO records from this package.
     */
    private List<AssetDepositDeductionDetailDTO> deductionDetailList;

    public BigDecimal getAmountCanRefund() {
        return amountCanRefund;
    }

    public BigDecimal getAmountReceived() {
        return amountReceived;
    }

    public BigDecimal getAmountToDeduct() {
        return amountToDeduct;
    }

    public BigDecimal getAmountToRefund() {
        return amountToRefund;
    }

    public String getChargingItemName() {
        return chargingItemName;
    }

    public Byte getDeductFlag() {
        return deductFlag;
    }

    public List<AssetDepositDeductionDetailDTO> getDeductionDetailList() {
        return deductionDetailList;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
