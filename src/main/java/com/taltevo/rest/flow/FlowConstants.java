package com.taltevo.rest.flow;

/**
 * Module ids of the flow cases whose detail screen takes a payment step. They must agree with the
 * codes that the case-info view mapping keys its views by.
 */
public class FlowConstants {
    public static final Long PM_TASK_MODULE = 20100L;
    public static final Long RENTALV2_MODULE = 40400L;
}
