package com.taltevo.rest.contract.chargingitem;

public enum AdjustType {
    TIME_PERIODS_ADJUST, INTERVAL_PERIOD_ADJUST;
}
