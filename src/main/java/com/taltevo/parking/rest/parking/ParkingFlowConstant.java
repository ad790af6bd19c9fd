package com.taltevo.parking.rest.parking;

/**
 * Module id of the parking recharge flow cases, handed to the flow case detail screen.
 */
public class ParkingFlowConstant {
    public static final Long PARKING_RECHARGE_MODULE = 40800L;
}
