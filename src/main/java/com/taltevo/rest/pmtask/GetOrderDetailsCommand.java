/*
 * Gathers order-detail inputs: task, owner, namespace and app ids, a material id, a material
 * source type byte, a serviceFee string and an untyped orderDetails list. All fields are set-only
 * and surface only through toString via StringHelper.toJsonString.
 */
package com.taltevo.rest.pmtask;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GetOrderDetailsCommand {
    private Long appId;
    private Long materialId;
    private Byte materialSourceType;
    private Integer namespaceId;
    /**
     * Elements are plain Object, so nothing here constrains what each entry holds, unlike the
     * ProductInfo list in CreateOrderDetailsCommand.
     */
    private List<Object> orderDetails;
    private Long ownerId;
    private String ownerType;
    /**
     * serviceFee is a String here while CreateOrderDetailsCommand holds it as a Long, so moving
     * the value between the two needs an explicit conversion.
     */
    private String serviceFee;
    private Long taskId;

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public void setMaterialId(Long materialId) {
        this.materialId = materialId;
    }

    public void setMaterialSourceType(Byte materialSourceType) {
        this.materialSourceType = materialSourceType;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOrderDetails(List<Object> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setServiceFee(String serviceFee) {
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
