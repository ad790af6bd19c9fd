/*
 * Temporary parking order input: lot id, plate number, an order token, a price and an owner id,
 * each with a getter and setter. No toString override is present, so printing it shows Object's
 * default form.
 */
package com.taltevo.parking.rest.parking;

import java.math.BigDecimal;

public class CreateParkingTempGeneralOrderCommand {
    private Long parkingLotId;
    private String plateNumber;
    /**
     * Plain String; nothing here checks its format or whether it is empty.
     */
    private String orderToken;
    /**
     * BigDecimal, whose equals is sensitive to scale; use compareTo to compare amounts by value.
     */
    private BigDecimal price;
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

    public String getOrderToken() {
        return orderToken;
    }

    public void setOrderToken(String orderToken) {
        this.orderToken = orderToken;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }
}
