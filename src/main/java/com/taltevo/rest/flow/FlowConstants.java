package com.taltevo.rest.flow;

public enum FlowConstants {
    PM_TASK_MODULE, RENTALV2_MODULE;
}
