/*
 * Holds a card request's values with getters only and no setters or constructor arguments, so the
 * values can only be filled in by field-level deserialization. The ownerId, parkinglotId and
 * requestId fields are primitive long and read 0 when missing from the JSON.
 */
package com.taltevo.android.vendor.modual.park.bean;

/**
 * The approved card request to pay for, handed to ParkApplyChargeActivity as JSON.
 */
public class PaymentConfirmParameter {
    private long ownerId;
    private long parkinglotId;
    private String plateNumber;
    private long requestId;
    /**
     * This field and the ones after it are boxed, so each reads null when the JSON omits it.
     */
    private Integer cardRequestMonthCount;
    private Byte cardRequestRechargeType;
    private Byte cardRequestRuleType;
    private Long flowCaseId;

    public long getOwnerId() {
        return ownerId;
    }

    public long getParkinglotId() {
        return parkinglotId;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public long getRequestId() {
        return requestId;
    }

    public Integer getCardRequestMonthCount() {
        return cardRequestMonthCount;
    }

    public Byte getCardRequestRechargeType() {
        return cardRequestRechargeType;
    }

    public Byte getCardRequestRuleType() {
        return cardRequestRuleType;
    }

    public Long getFlowCaseId() {
        return flowCaseId;
    }
}
