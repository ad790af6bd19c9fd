/*
 * Value of a dismissal application: the applier's department, job position and name, plus the
 * reason, remark and time of dismissal. Only the dismissal fields have setters. The applier fields
 * are read-only, so within this class they stay null unless filled reflectively.
 */
package com.taltevo.officeauto.rest.enterpriseApproval;

import com.taltevo.util.StringHelper;

public class ComponentDismissApplicationValue {
    private String applierDepartment;
    private String applierJobPosition;
    private String applierName;
    private String dismissReason;
    private String dismissRemark;
    /**
     * Held as a plain string, so its format is whatever the caller supplies.
     */
    private String dismissTime;

    public String getApplierDepartment() {
        return applierDepartment;
    }

    public String getApplierJobPosition() {
        return applierJobPosition;
    }

    public String getApplierName() {
        return applierName;
    }

    public String getDismissReason() {
        return dismissReason;
    }

    public void setDismissReason(String dismissReason) {
        this.dismissReason = dismissReason;
    }

    public String getDismissRemark() {
        return dismissRemark;
    }

    public void setDismissRemark(String dismissRemark) {
        this.dismissRemark = dismissRemark;
    }

    public String getDismissTime() {
        return dismissTime;
    }

    public void setDismissTime(String dismissTime) {
        this.dismissTime = dismissTime;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
