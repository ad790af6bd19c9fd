/*
 * Read-only record of one parking recharge order, returned by
 * ParkingGetRechargeOrderResultRestResponse. It carries two order numbers, plate and lot name,
 * contact, amounts, the period covered, pay details, an error text and Byte type and status codes.
 * Only getters and a toString through StringHelper exist, so unset fields stay null.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;
import java.math.BigDecimal;
import java.sql.Timestamp;

public class ParkingRechargeOrderDTO {
    private String bizOrderNo;
    private String contact;
    private Long delayTime;
    private Long endPeriod;
    private String errorDescription;
    private Long id;
    private Byte invoiceFlag;
    /**
     * BigDecimal here but Integer in ParkingRechargeRateDTO, so copying between them needs a
     * conversion such as BigDecimal.valueOf or intValue.
     */
    private BigDecimal monthCount;
    private String orderNo;
    /**
     * paidTime is a java.sql.Timestamp, while the period and time fields beside it are plain Long
     * values.
     */
    private Timestamp paidTime;
    private String parkingLotName;
    private Long parkingTime;
    private String payMode;
    private String payTypeStr;
    private String plateNumber;
    /**
     * BigDecimal keeps exact decimal digits; compare amounts with compareTo, since equals also
     * checks scale and treats 5.0 and 5.00 as different.
     */
    private BigDecimal price;
    /**
     * If read through ParkingRechargeType.fromCode, 0 gives TEMPORARY, 1 gives MONTHLY and
     * anything else, null included, gives null.
     */
    private Byte rechargeType;
    private Long startPeriod;
    /**
     * If read through ParkingRechargeOrderStatus.fromCode, 0 is PAID, 1 RECHARGED, 2 REFUNDED, 3
     * FAILED, and any other value gives null.
     */
    private Byte status;

    public String getBizOrderNo() {
        return bizOrderNo;
    }

    public String getContact() {
        return contact;
    }

    public Long getDelayTime() {
        return delayTime;
    }

    public Long getEndPeriod() {
        return endPeriod;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public Long getId() {
        return id;
    }

    public Byte getInvoiceFlag() {
        return invoiceFlag;
    }

    public BigDecimal getMonthCount() {
        return monthCount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Timestamp getPaidTime() {
        return paidTime;
    }

    public String getParkingLotName() {
        return parkingLotName;
    }

    public Long getParkingTime() {
        return parkingTime;
    }

    public String getPayMode() {
        return payMode;
    }

    public String getPayTypeStr() {
        return payTypeStr;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public Byte getRechargeType() {
        return rechargeType;
    }

    public Long getStartPeriod() {
        return startPeriod;
    }

    public Byte getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
