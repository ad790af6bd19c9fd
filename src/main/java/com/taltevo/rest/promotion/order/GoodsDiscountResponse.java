/*
 * Holds the fee and discount result for one business order: a total fee, a total discount, and a
 * map from String code to BigDecimal amount. PaidStatusDTO carries one of these next to its paid
 * flag. Nothing here checks that the map values add up to totalDiscount.
 */
package com.taltevo.rest.promotion.order;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

public class GoodsDiscountResponse implements Serializable{
	private static final long serialVersionUID = -2165578601473521022L;
	private String businessOrderNumber;
	private BigDecimal totalFee;
	private BigDecimal totalDiscount;
	private Map<String,BigDecimal> discountCodes;
	
	public String getBusinessOrderNumber() {
		return businessOrderNumber;
	}
	public Map<String, BigDecimal> getDiscountCodes() {
		return discountCodes;
	}
	public void setDiscountCodes(Map<String, BigDecimal> discountCodes) {
		this.discountCodes = discountCodes;
	}
	public void setBusinessOrderNumber(String businessOrderNumber) {
		this.businessOrderNumber = businessOrderNumber;
	}
	public BigDecimal getTotalFee() {
		return totalFee;
	}
	public void setTotalFee(BigDecimal totalFee) {
		this.totalFee = totalFee;
	}
	public BigDecimal getTotalDiscount() {
		return totalDiscount;
	}
	public void setTotalDiscount(BigDecimal totalDiscount) {
		this.totalDiscount = totalDiscount;
	}
}
