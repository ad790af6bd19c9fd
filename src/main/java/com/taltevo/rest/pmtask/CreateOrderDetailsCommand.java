/*
 * Collects the inputs for creating order details on a task: task id, owner id and type, namespace
 * id, a material source type byte, a Long serviceFee and a list of ProductInfo items. Every field
 * is set-only and is read back only through toString.
 */
package com.taltevo.rest.pmtask;

import com.taltevo.util.StringHelper;
import java.util.List;

public class CreateOrderDetailsCommand {
    /**
     * MaterialSourceType defines 0 for CUSTOM and 1 for WAREHOUSE; this field stores any byte as
     * given, without checking.
     */
    private Byte materialSourceType;
    private Integer namespaceId;
    private List<ProductInfo> orderDetails;
    private Long ownerId;
    private String ownerType;
    private Long serviceFee;
    private Long taskId;

    public void setMaterialSourceType(Byte materialSourceType) {
        this.materialSourceType = materialSourceType;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later edits to that list appear
     * here.
     */
    public void setOrderDetails(List<ProductInfo> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setServiceFee(Long serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
