package com.taltevo.android.vendor.modual.park.event;

/**
 * Posted when a vehicle's verification status changed (ParkingCarVerificationStatus code).
 */
public class AttestationStatusEvent {
    private Byte status;

    public AttestationStatusEvent(Byte status) {
        this.status = status;
    }

    public Byte getStatus() {
        return status;
    }
}
