package com.taltevo.rest.contract.chargingitem;

public enum ChangeMethod {
    INCREASE_BY_AMOUNT, DECREASE_BY_AMOUNT;
}
