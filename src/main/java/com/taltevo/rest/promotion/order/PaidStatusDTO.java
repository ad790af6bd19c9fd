/*
 * Pairs a paid flag with the GoodsDiscountResponse for an order, and the pair can be serialised.
 */
package com.taltevo.rest.promotion.order;

import java.io.Serializable;

public class PaidStatusDTO implements Serializable {

	private static final long serialVersionUID = 7882874349619467553L;
	
	Boolean isPaid;  
	GoodsDiscountResponse goodsDiscountResponse;
	
	/**
	 * The accessors are named getPaid and setPaid, so bean-based tools see the property as paid,
	 * not isPaid.
	 */
	public Boolean getPaid() {
		return isPaid;
	}
	public void setPaid(Boolean isPaid) {
		this.isPaid = isPaid;
	}
	public GoodsDiscountResponse getGoodsDiscountResponse() {
		return goodsDiscountResponse;
	}
	public void setGoodsDiscountResponse(GoodsDiscountResponse goodsDiscountResponse) {
		this.goodsDiscountResponse = goodsDiscountResponse;
	}
	
	/**
	 * As the only declared constructor, it removes the implicit no-argument one; either value may
	 * be null.
	 */
	public PaidStatusDTO(Boolean isPaid, GoodsDiscountResponse goodsDiscountResponse) {
		this.isPaid = isPaid;
		this.goodsDiscountResponse = goodsDiscountResponse;
	}
}
