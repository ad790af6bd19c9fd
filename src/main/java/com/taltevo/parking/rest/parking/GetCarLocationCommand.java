/*
 * Carries the parking lot id, plate number and owner id that pick out which car's location is
 * asked for; every field is a nullable wrapper with a plain getter and setter and no checks.
 */
package com.taltevo.parking.rest.parking;

public class GetCarLocationCommand {
    private Long parkingLotId;
    private String plateNumber;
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

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }
}
