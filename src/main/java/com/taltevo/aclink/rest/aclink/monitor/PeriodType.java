package com.taltevo.aclink.rest.aclink.monitor;

public enum PeriodType {
    RECENT_7_DAYS, RECENT_30_DAYS, BEFORE_30_DAYS;
}
