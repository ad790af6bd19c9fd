/*
 * Mutable request holder for rejecting an activity entry, carrying ids for the activity, roster
 * entry and families plus reason, description, target name and action fields. Callers fill it
 * through setters, and only anchor and rosterId can be read back through a getter.
 */
package com.taltevo.rest.activity;

import com.taltevo.util.StringHelper;

public class ActivityRejectCommand {
    private String actionData;
    /**
     * actionType is a boxed Byte, so an unset value is null rather than zero.
     */
    private Byte actionType;
    private Long activityId;
    private String anchor;
    private Long confirmFamilyId;
    private String description;
    private Long familyId;
    private String reason;
    private Long rosterId;
    private String targetName;

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    public void setActionType(Byte actionType) {
        this.actionType = actionType;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public void setConfirmFamilyId(Long confirmFamilyId) {
        this.confirmFamilyId = confirmFamilyId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFamilyId(Long familyId) {
        this.familyId = familyId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Long getRosterId() {
        return rosterId;
    }

    public void setRosterId(Long rosterId) {
        this.rosterId = rosterId;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
