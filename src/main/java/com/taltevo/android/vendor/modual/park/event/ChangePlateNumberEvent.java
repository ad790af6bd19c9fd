package com.taltevo.android.vendor.modual.park.event;

/**
 * Posted when the user switches to another plate number.
 */
public class ChangePlateNumberEvent {
    public String plateNumber;

    public ChangePlateNumberEvent(String plateNumber) {
        this.plateNumber = plateNumber;
    }
}
