package com.taltevo.parking.rest.parking;

public enum ParkingFlowConstant {
    PARKING_RECHARGE_MODULE;
}
