/*
 * Adds discount codes, a merchant id and a namespace id to everything CreatePurchaseOrderCommand
 * already holds. Because it is a subclass, an instance can go anywhere the parent command is
 * accepted.
 */
package com.taltevo.rest.promotion.order;

import java.util.List;

public class CreateCashierOrderCommand extends CreatePurchaseOrderCommand {

    /**
     * None of these three fields has a validation annotation. Null discount codes or a null
     * merchant id therefore pass validation and must be handled by whoever reads them.
     */
    private List<String> discountCodes;

    private Long merchantId;
    private Integer namespaceId;

    public List<String> getDiscountCodes() {
        return discountCodes;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public Integer getNamespaceId() {
        return namespaceId;
    }

    public void setDiscountCodes(List<String> discountCodes) {
        this.discountCodes = discountCodes;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }
}
