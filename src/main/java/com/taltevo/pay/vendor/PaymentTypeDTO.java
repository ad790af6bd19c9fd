/*
 * Describes one payment method configured for a vendor: its display names, fee settings, ordering
 * and enable flags. It is a mutable bean with unchecked getters and setters, and VendorDTO holds a
 * list of these. vendorCode is the only field marked @NotNull, which takes effect only when a
 * validator runs; all other fields may stay null.
 */
package com.taltevo.pay.vendor;

import com.taltevo.util.StringHelper;

import javax.validation.constraints.NotNull;

/**
 * <ul>
 * <li>closableFlag：目前支持“可关闭支付”设置 1：可关闭，0：不可关闭</li>
 * <li>feeTieredAmount：分账类型为阶梯收费的分账起始金额，传" "</li>
 * <li>feeType：分账类型 0，实时费率收费， 1，阶梯费率收费</li>
 * <li>feeValue：分账的费率，例如：0.006</li>
 * <li>orderType：排序类型，0：系统定义排序、1：自定义排序</li>
 * <li>paymentConfig：支付方式的配置信息</li>
 * <li>paymentDisplayName：支付方式在账户平台的展示名称</li>
 * <li>paymentName：支付方式名称, 例如微信支付，默认是0</li>
 * <li>paymentType：支付方式编号,默认是0</li>
 * <li>selectedFlag：是否启用该支付标志，默认是2;1：启用；2：默认是不启用</li>
 * <li>vendorCode：支付系统编码（资金账户标识）</li>
 * <li>vendorName：支付系统编码名称，null</li>
 * </ul>
 */
public class PaymentTypeDTO {

    private Byte closableFlag;
    /**
     * A whole-number Long, so the tiered start amount can hold no fraction.
     */
    private Long feeTieredAmount;
    private Integer feeType;

    /**
     * Stored as text, so a rate such as 0.006 keeps its written digits but must be parsed before
     * any fee arithmetic; nothing here checks that it is numeric.
     */
    private String feeValue;

    private Integer orderType;

    private String paymentConfig;
    
    private String paymentDisplayName;
    private String paymentName;

    /**
     * 
     * HeePayPaymentType
     * <ul>
     * <li>0： 系统不支持</li>
     * <li>2： 捷支付（网关/H5）</li>
     * <li>1： 捷支付（公众号/小程序）</li>
     * <li>16： 支付宝扫码</li>
     * <li>8： 微信扫码</li>
     * <li>43： 微信APP</li>
     * <li>32： 支付宝APP</li>
     * </ul>
     */
    private Integer paymentType;

    /**
     * 是否启用该支付标志（1：启动；2：不启动）
     */
    private Byte selectedFlag;
    
    /**
     * 1:  捷支付,  2：宝付，3：汇付， 
     */
    @NotNull
    private Byte vendorCode;
    
    private String vendorName;

	public Byte getClosableFlag() {
		return closableFlag;
	}

	public Long getFeeTieredAmount() {
		return feeTieredAmount;
	}

	public Integer getFeeType() {
		return feeType;
	}

	public String getFeeValue() {
		return feeValue;
	}

	public Integer getOrderType() {
		return orderType;
	}

	public String getPaymentConfig() {
		return paymentConfig;
	}

	public String getPaymentDisplayName() {
		return paymentDisplayName;
	}

	public String getPaymentName() {
		return paymentName;
	}

	/**
	 * An Integer with no enum behind it, so any code, listed or not, is stored unchanged.
	 */
	public Integer getPaymentType() {
		return paymentType;
	}

	/**
	 * Flags are Bytes with no range check, so a selectedFlag of 0 or 3 is kept as is, even though
	 * only 1 and 2 are documented.
	 */
	public Byte getSelectedFlag() {
		return selectedFlag;
	}

	public Byte getVendorCode() {
		return vendorCode;
	}

	public String getVendorName() {
		return vendorName;
	}

	public void setClosableFlag(Byte closableFlag) {
		this.closableFlag = closableFlag;
	}

	public void setFeeTieredAmount(Long feeTieredAmount) {
		this.feeTieredAmount = feeTieredAmount;
	}

	public void setFeeType(Integer feeType) {
		this.feeType = feeType;
	}

	public void setFeeValue(String feeValue) {
		this.feeValue = feeValue;
	}

	public void setOrderType(Integer orderType) {
		this.orderType = orderType;
	}

	public void setPaymentConfig(String paymentConfig) {
		this.paymentConfig = paymentConfig;
	}

	public void setPaymentDisplayName(String paymentDisplayName) {
		this.paymentDisplayName = paymentDisplayName;
	}

	public void setPaymentName(String paymentName) {
		this.paymentName = paymentName;
	}

	public void setPaymentType(Integer paymentType) {
		this.paymentType = paymentType;
	}

	public void setSelectedFlag(Byte selectedFlag) {
		this.selectedFlag = selectedFlag;
	}

	public void setVendorCode(Byte vendorCode) {
		this.vendorCode = vendorCode;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	@Override
	   public String toString() {
	       return StringHelper.toJsonString(this);
	   }

}
