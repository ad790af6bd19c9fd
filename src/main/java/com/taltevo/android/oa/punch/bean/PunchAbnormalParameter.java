package com.taltevo.android.oa.punch.bean;

/**
 * The abnormal punch an abnormal-punch approval form is filled from: the day asked about, the punch type
 * and interval of the shift, and the time its rule sets.
 */
public class PunchAbnormalParameter {
    private Byte punchType;
    private Long queryDateTimes;
    private Long ruleTime;
    private Integer punchIntervalNo;

    public Byte getPunchType() {
        return punchType;
    }

    public void setPunchType(Byte punchType) {
        this.punchType = punchType;
    }

    public Long getQueryDateTimes() {
        return queryDateTimes;
    }

    public void setQueryDateTimes(Long queryDateTimes) {
        this.queryDateTimes = queryDateTimes;
    }

    public Long getRuleTime() {
        return ruleTime;
    }

    public void setRuleTime(Long ruleTime) {
        this.ruleTime = ruleTime;
    }

    public Integer getPunchIntervalNo() {
        return punchIntervalNo;
    }

    public void setPunchIntervalNo(Integer punchIntervalNo) {
        this.punchIntervalNo = punchIntervalNo;
    }
}
