package com.taltevo.android.oa.punch.bean;

/**
 * The business data an approval form is opened with (passed as JSON): the source the approval belongs
 * to and, for an abnormal-punch form, the punch it is about.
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

    public void setAbnormalParameter(PunchAbnormalParameter abnormalParameter) {
        this.abnormalParameter = abnormalParameter;
    }
}
