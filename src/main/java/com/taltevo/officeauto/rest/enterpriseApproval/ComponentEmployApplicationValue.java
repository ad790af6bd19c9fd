/*
 * Value of an employment application: the applier's department, position and name, a check-in
 * time, and the employment reason and time. Only employmentReason and employmentTime have setters.
 * The other four fields are read-only here and stay null unless filled reflectively; toString
 * delegates to StringHelper.
 */
package com.taltevo.officeauto.rest.enterpriseApproval;

import com.taltevo.util.StringHelper;

public class ComponentEmployApplicationValue {
    private String applierDepartment;
    private String applierJobPosition;
    private String applierName;
    private String checkInTime;
    private String employmentReason;
    private String employmentTime;

    public String getApplierDepartment() {
        return applierDepartment;
    }

    public String getApplierJobPosition() {
        return applierJobPosition;
    }

    public String getApplierName() {
        return applierName;
    }

    public String getCheckInTime() {
        return checkInTime;
    }

    public String getEmploymentReason() {
        return employmentReason;
    }

    public void setEmploymentReason(String employmentReason) {
        this.employmentReason = employmentReason;
    }

    public String getEmploymentTime() {
        return employmentTime;
    }

    public void setEmploymentTime(String employmentTime) {
        this.employmentTime = employmentTime;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
