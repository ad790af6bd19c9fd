package com.taltevo.android.oa.punch.bean;

/**
 * The punch an abnormal-punch request is about: its type, the day queried, the rule's time of day
 * and the interval of the day it belongs to.
 */
public class PunchAbnormalParameter {
    private Byte punchType;
    private Long queryDateTimes;
    private Long ruleTime;
    private Integer punchIntervalNo;

    public Byte getPunchType() {
        return punchType;
    }

    public Long getQueryDateTimes() {
        return queryDateTimes;
    }

    public Long getRuleTime() {
        return ruleTime;
    }

    public Integer getPunchIntervalNo() {
        return punchIntervalNo;
    }
}
