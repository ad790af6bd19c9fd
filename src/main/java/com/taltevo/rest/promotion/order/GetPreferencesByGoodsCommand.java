/*
 * Request body asking which promotions apply to a set of goods for one merchant and payer. The
 * @NotNull fields are checked only when a Bean Validation validator runs on the object, and
 * ifCouponUsable, having no annotation, may arrive null.
 */
package com.taltevo.rest.promotion.order;

import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * <ul>
 *     <li>goods: 商品信息</li>
 *     <li>ifCouponUsable: 订单中使用优惠券（没有就传false）</li>
 *     <li>merchantId: merchantId</li>
 *     <li>payerInfo: payerInfo</li>
 * </ul>
 */
public class GetPreferencesByGoodsCommand {
    @NotNull
    private List<GoodDTO> goods;
    private Boolean ifCouponUsable;
    @NotNull
    private Long merchantId;
    @NotNull
    private PayerInfoDTO payerInfo;

    public List<GoodDTO> getGoods() {
        return goods;
    }

    public Boolean getIfCouponUsable() {
        return ifCouponUsable;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public PayerInfoDTO getPayerInfo() {
        return payerInfo;
    }

    public void setGoods(List<GoodDTO> goods) {
        this.goods = goods;
    }

    public void setIfCouponUsable(Boolean ifCouponUsable) {
        this.ifCouponUsable = ifCouponUsable;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public void setPayerInfo(PayerInfoDTO payerInfo) {
        this.payerInfo = payerInfo;
    }
}
