/*
 * Response that lists the coupons an order can and cannot use, plus the discount amounts from
 * activities and order-total rules. Every amount is a BigDecimal, so the scale is kept exactly as
 * set. The two coupon lists share the CouponJointOrdersDTO type and are told apart only by the
 * field that holds them. The class is a plain holder with no checks.
 */
package com.taltevo.rest.promotion.order;

import com.taltevo.rest.promotion.coupon.couponjointorders.CouponJointOrdersDTO;

import java.math.BigDecimal;
import java.util.List;

/**
 * <ul>
 *     <li>coupons: 可用优惠券列表</li>
 *     <li>invalidCouponList: 不可用优惠券列表</li>
 *     <li>activityDiscountAmount: 活动直接优惠</li>
 *     <li>activityList: 活动优惠列表</li>
 *     <li>directRuleDiscountAmount: 订单满直接优惠</li>
 *     <li>fullRuleDiscountAmount: 订单满直接优惠</li>
 * </ul>
 */
public class GetPreferencesByGoodsDTO {
    private List<CouponJointOrdersDTO> coupons;
    private List<CouponJointOrdersDTO> invalidCouponList;
    private BigDecimal activityDiscountAmount;
    /**
     * Held as one String rather than a list; this class does not define its inner format.
     */
    private String activityList;
    /**
     * Kept separate from fullRuleDiscountAmount and activityDiscountAmount; nothing here sums the
     * discount fields, so any total is built by the reader.
     */
    private BigDecimal directRuleDiscountAmount;
    private BigDecimal fullRuleDiscountAmount;
    
	public List<CouponJointOrdersDTO> getCoupons() {
		return coupons;
	}
	public void setCoupons(List<CouponJointOrdersDTO> coupons) {
		this.coupons = coupons;
	}
	public List<CouponJointOrdersDTO> getInvalidCouponList() {
		return invalidCouponList;
	}
	public void setInvalidCouponList(List<CouponJointOrdersDTO> invalidCouponList) {
		this.invalidCouponList = invalidCouponList;
	}
	public BigDecimal getActivityDiscountAmount() {
		return activityDiscountAmount;
	}
	public void setActivityDiscountAmount(BigDecimal activityDiscountAmount) {
		this.activityDiscountAmount = activityDiscountAmount;
	}
	public String getActivityList() {
		return activityList;
	}
	public void setActivityList(String activityList) {
		this.activityList = activityList;
	}
	public BigDecimal getDirectRuleDiscountAmount() {
		return directRuleDiscountAmount;
	}
	public void setDirectRuleDiscountAmount(BigDecimal directRuleDiscountAmount) {
		this.directRuleDiscountAmount = directRuleDiscountAmount;
	}
	public BigDecimal getFullRuleDiscountAmount() {
		return fullRuleDiscountAmount;
	}
	public void setFullRuleDiscountAmount(BigDecimal fullRuleDiscountAmount) {
		this.fullRuleDiscountAmount = fullRuleDiscountAmount;
	}
    
}
