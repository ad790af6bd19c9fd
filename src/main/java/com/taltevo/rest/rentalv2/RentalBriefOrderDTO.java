/*
 * Summarizes one rental order: the bill id, the creation time as a Long, a status byte, a custom
 * object kept as a string, and the total amount. The total is a BigDecimal, so it keeps exact
 * decimal digits, unlike the Long amount in ChangeRentalBillPayInfoCommand.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.util.StringHelper;
import java.math.BigDecimal;

public class RentalBriefOrderDTO {
    private Long createTime;
    private String customObject;
    private Long rentalBillId;
    private Byte status;
    private BigDecimal totalAmount;

    public Long getCreateTime() {
        return createTime;
    }

    public String getCustomObject() {
        return customObject;
    }

    public Long getRentalBillId() {
        return rentalBillId;
    }

    public Byte getStatus() {
        return status;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
