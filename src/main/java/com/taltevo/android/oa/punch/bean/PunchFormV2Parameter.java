package com.taltevo.android.oa.punch.bean;

/**
 * The business data of a punch form (JSON): the record it comes from and, for an abnormal punch,
 * that punch.
 */
public class PunchFormV2Parameter {
    private Long sourceId;
    private PunchAbnormalParameter abnormalParameter;

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public PunchAbnormalParameter getAbnormalParameter() {
        return abnormalParameter;
    }
}
