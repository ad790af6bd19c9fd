/*
 * Carries task, owner and namespace identifiers plus an integer payment method for paying a task
 * offline. All five fields are set-only and appear only through toString.
 */
package com.taltevo.rest.pmtask;

import com.taltevo.util.StringHelper;

public class PayOfflineCommand {
    private Integer namespaceId;
    private Long ownerId;
    private String ownerType;
    /**
     * An Integer, so it may be null, and any value is stored as given, without checking.
     */
    private Integer paymentMethod;
    private Long taskId;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setPaymentMethod(Integer paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
