/*
 * Recharge order input with the same twelve fields and types as
 * CreateParkingRechargeGeneralOrderCommand: plate and owner details, card number, rate, month
 * count, price, order and invoice types, and owner id. Each field has a plain getter and setter,
 * and nothing is checked. With no toString override, logging it shows Object's default form.
 */
package com.taltevo.parking.rest.parking;

import java.math.BigDecimal;

public class CreateParkingRechargeOrderCommand {
    private Long parkingLotId;
    private String plateNumber;
    private String plateOwnerName;
    private String plateOwnerPhone;
    private String cardNumber;
    private String rateToken;
    private String rateName;
    /**
     * Nullable Integer; unboxing it when unset throws NullPointerException.
     */
    private Integer monthCount;
    /**
     * BigDecimal.equals compares scale as well as value, so 5.0 and 5.00 are unequal under equals
     * but equal under compareTo.
     */
    private BigDecimal price;
    private Byte orderType;
    /**
     * A Long, while orderType is a Byte; this class relates the two in no way.
     */
    private Long invoiceType;
    private Long ownerId;

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getPlateOwnerName() {
        return plateOwnerName;
    }

    public void setPlateOwnerName(String plateOwnerName) {
        this.plateOwnerName = plateOwnerName;
    }

    public String getPlateOwnerPhone() {
        return plateOwnerPhone;
    }

    public void setPlateOwnerPhone(String plateOwnerPhone) {
        this.plateOwnerPhone = plateOwnerPhone;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getRateToken() {
        return rateToken;
    }

    public void setRateToken(String rateToken) {
        this.rateToken = rateToken;
    }

    public String getRateName() {
        return rateName;
    }

    public void setRateName(String rateName) {
        this.rateName = rateName;
    }

    public Integer getMonthCount() {
        return monthCount;
    }

    public void setMonthCount(Integer monthCount) {
        this.monthCount = monthCount;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Byte getOrderType() {
        return orderType;
    }

    public void setOrderType(Byte orderType) {
        this.orderType = orderType;
    }

    public Long getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(Long invoiceType) {
        this.invoiceType = invoiceType;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }
}
