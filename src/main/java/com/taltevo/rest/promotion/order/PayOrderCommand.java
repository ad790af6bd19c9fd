/*
 * Request to start or resume payment of a business order, with flags for the payment page and card
 * use, the calling scene and optional coupon ids. No field carries a validation annotation, so
 * each may be null, and any required-field check lies with the code that reads the object.
 */
package com.taltevo.rest.promotion.order;

import java.util.List;

/**
 * <ul>
 *     <li>businessOrderNumber: 业务系统订单号</li>
 *     <li>orderId: 订单Id，根据其定单类型确定是重新发起支付还是退款</li>
 *     <li>weichatJsPayFlag: 1 - jsapi支付</li>
 *     <li>paymentCardEnableFlag:0 - 支持信用卡（微信支付），1 - 不支持信用卡（微信支付）</li>
 *     <li>sceneCode: sceneCode 来自哪个系统: 1是园区钱包comsumer支付，2是物业缴费app商户管理，如果不传递为默认1支持所有的PaymentType的支付；如果传2则匹配payment_type -> 7/8/5,分别微信/支付宝/银行卡；  3是wechat支付； 4是手机支付</li>
 *     <li>coupons: coupons 优惠券id，如果有传，使用后在未支付完成前自动锁定，交易未完成的订单会释放锁定的优惠券</li>
 * </ul>
 */
public class PayOrderCommand {
    private String businessOrderNumber;
    /**
     * The two flags use different types, Byte here and Integer for paymentCardEnableFlag, so a
     * caller sets them as, for example, (byte) 1 for the jsapi flag and 0 for the card flag.
     */
    private Byte weichatJsPayFlag;
    private Integer paymentCardEnableFlag;
    /**
     * orderId and businessOrderNumber are independent fields; nothing here requires either one or
     * both.
     */
    private Long orderId;
    /**
     * A Byte, so null is possible; nothing in this class replaces null with the default scene.
     */
    private Byte sceneCode;
    /**
     * Coupon ids are held as Long, and the list is stored as given, so duplicates or an empty list
     * pass through unchanged.
     */
    private List<Long> coupons;

    public List<Long> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<Long> coupons) {
		this.coupons = coupons;
	}

	public String getBusinessOrderNumber() {
        return businessOrderNumber;
    }

    public Byte getWeichatJsPayFlag() {
        return weichatJsPayFlag;
    }

    public Integer getPaymentCardEnableFlag() {
        return paymentCardEnableFlag;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setBusinessOrderNumber(String businessOrderNumber) {
        this.businessOrderNumber = businessOrderNumber;
    }

    public void setWeichatJsPayFlag(Byte weichatJsPayFlag) {
        this.weichatJsPayFlag = weichatJsPayFlag;
    }

    public void setPaymentCardEnableFlag(Integer paymentCardEnableFlag) {
        this.paymentCardEnableFlag = paymentCardEnableFlag;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

	public Byte getSceneCode() {
		return sceneCode;
	}

	public void setSceneCode(Byte sceneCode) {
		this.sceneCode = sceneCode;
	}

}
