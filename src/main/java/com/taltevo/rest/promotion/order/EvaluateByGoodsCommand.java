/*
 * Holds the input for evaluating an order from its goods: the goods list, the merchant, and
 * optional coupon ids and fees.
 */
package com.taltevo.rest.promotion.order;

import java.util.List;

import javax.validation.constraints.NotNull;

public class EvaluateByGoodsCommand {

    private List<Long> coupons;

    private List<FeeDTO> fees;

    @NotNull
    private List<GoodDTO> goods;

    @NotNull
    private Long merchantId;

    public List<Long> getCoupons() {
        return coupons;
    }

    public List<FeeDTO> getFees() {
        return fees;
    }

    public List<GoodDTO> getGoods() {
        return goods;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setCoupons(List<Long> coupons) {
        this.coupons = coupons;
    }

    public void setFees(List<FeeDTO> fees) {
        this.fees = fees;
    }

    public void setGoods(List<GoodDTO> goods) {
        this.goods = goods;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }
}
