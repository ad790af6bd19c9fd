/*
 * Request bean carrying a vendor's fee and settlement setup for one business system, including
 * withdrawal charges and payment-method settings. Most fields carry @NotNull, which is enforced
 * only when a validator runs, and the setters take any value. toString hands the object to
 * StringHelper.toJsonString.
 */
package com.taltevo.pay.vendor;

import com.taltevo.util.StringHelper;

import java.util.List;

import javax.validation.constraints.NotNull;

public class VendorFeeCommand {
	private Integer accountStatus;
	private String appName;
	@NotNull
	private Long bizSystemId;
	@NotNull
	private String code;
	@NotNull
	private String name;
	private Long operateUid;
	/**
	 * 支付方式账户展示名称
	 */
	private String paymentDisplayName;
	
	/**
	 * Kept alongside the paymentTypes string; nothing here relates the two or keeps them in step.
	 */
	private List<PaymentOrderDTO> paymentOrders;
	//支付方式及顺序
	private String paymentTypes;

	@NotNull
	private Integer settlementType;

	/**
	 * vendorCode is an Integer here, while PaymentTypeDTO and VendorDTO hold it as a Byte, so
	 * values over 127 fit here but not there.
	 */
	@NotNull
	private Integer vendorCode;
	private String vendorName;
	//提现收费方式
	@NotNull
	private Integer withdrawFeeType;
	//提现手续费
	@NotNull
	private Double withdrawFeeValue;
	
	public Integer getAccountStatus() {
		return accountStatus;
	}

	public String getAppName() {
		return appName;
	}

	public Long getBizSystemId() {
		return bizSystemId;
	}

	public String getCode() {
		return code;
	}

	@NotNull
	public String getName() {
		return name;
	}

	public Long getOperateUid() {
		return operateUid;
	}

	public String getPaymentDisplayName() {
		return paymentDisplayName;
	}

	public List<PaymentOrderDTO> getPaymentOrders() {
		return paymentOrders;
	}

	public String getPaymentTypes() {
		return paymentTypes;
	}

	public Integer getSettlementType() {
		return settlementType;
	}

	public Integer getVendorCode() {
		return vendorCode;
	}

	public String getVendorName() {
		return vendorName;
	}

	public Integer getWithdrawFeeType() {
		return withdrawFeeType;
	}

	/**
	 * withdrawFeeValue is a binary Double, so a fee such as 0.1 is approximate, and no link to
	 * withdrawFeeType is checked here.
	 */
	public Double getWithdrawFeeValue() {
		return withdrawFeeValue;
	}

	public void setAccountStatus(Integer accountStatus) {
		this.accountStatus = accountStatus;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setBizSystemId(Long bizSystemId) {
		this.bizSystemId = bizSystemId;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(@NotNull String name) {
		this.name = name;
	}

	public void setOperateUid(Long operateUid) {
		this.operateUid = operateUid;
	}

	public void setPaymentDisplayName(String paymentDisplayName) {
		this.paymentDisplayName = paymentDisplayName;
	}

	public void setPaymentOrders(List<PaymentOrderDTO> paymentOrders) {
		this.paymentOrders = paymentOrders;
	}

	public void setPaymentTypes(String paymentTypes) {
		this.paymentTypes = paymentTypes;
	}

	public void setSettlementType(Integer settlementType) {
		this.settlementType = settlementType;
	}

	public void setVendorCode(Integer vendorCode) {
		this.vendorCode = vendorCode;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public void setWithdrawFeeType(Integer withdrawFeeType) {
		this.withdrawFeeType = withdrawFeeType;
	}

	public void setWithdrawFeeValue(Double withdrawFeeValue) {
		this.withdrawFeeValue = withdrawFeeValue;
	}

	 @Override
	   public String toString() {
	       return StringHelper.toJsonString(this);
	}

}
