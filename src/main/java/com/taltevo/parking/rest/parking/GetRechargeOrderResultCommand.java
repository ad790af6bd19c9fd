/*
 * Names the parking lot, the recharge order and the owner for a query on that order's result; all
 * three are nullable Longs.
 */
package com.taltevo.parking.rest.parking;

public class GetRechargeOrderResultCommand {
    private Long parkingLotId;
    private Long orderId;
    private Long ownerId;

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }
}
