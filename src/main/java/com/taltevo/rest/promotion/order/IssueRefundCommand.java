/*
 * Describes a refund request against one business order. It holds the goods to refund, a reason,
 * and picture references given as strings.
 */
package com.taltevo.rest.promotion.order;

import java.util.List;

import javax.validation.constraints.NotNull;

public class IssueRefundCommand {

    @NotNull
    private String businessOrderNumber;

    /**
     * Null or empty lists pass validation, since only businessOrderNumber is annotated.
     */
    private List<RefundGoodDTO> goods;

    private String refundReason;

    private List<String> pictures;

    public String getBusinessOrderNumber() {
        return businessOrderNumber;
    }

    public List<RefundGoodDTO> getGoods() {
        return goods;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setBusinessOrderNumber(String businessOrderNumber) {
        this.businessOrderNumber = businessOrderNumber;
    }

    public void setGoods(List<RefundGoodDTO> goods) {
        this.goods = goods;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }
}
