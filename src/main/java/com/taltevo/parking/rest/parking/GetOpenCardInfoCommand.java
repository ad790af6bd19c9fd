/*
 * Collects the identifiers for a query about opening a parking card: the lot, a request id, the
 * plate number, the owner and an address id. All five are nullable, and each setter stores its
 * value unchanged, so nothing in this class checks that any of them is present or in range.
 */
package com.taltevo.parking.rest.parking;

public class GetOpenCardInfoCommand {
    private Long parkingLotId;
    private Long requestId;
    private String plateNumber;
    private Long ownerId;
    private Long addressId;

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Long getAddressId() {
        return addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }
}
