/*
 * Carries one payment member's account details back to a caller as a plain mutable bean. It has a
 * no-argument constructor plus one getter and one setter per field, and none of them validate or
 * transform values. Every field is a boxed type or an object reference, so each starts as null,
 * and null means the value was never filled in. The nested PersonUser and BusinessUser objects are
 * held by reference, so a caller that changes them after a get also changes what this response
 * holds.
 */
package com.taltevo.pay.user;

public class MemberInfoCommandResponse {
	
	private Long payUserId;
	private String bizUserId;
	
	/**
	 * vendorCode is a Byte here, matching the Byte codes on the vendor DTOs, while
	 * VendorFeeCommand carries a vendorCode as an Integer, so values must be converted when moving
	 * between them.
	 */
	private Byte vendorCode;
	private Integer userType;
	private Integer userStatus;
	//全名 
	private String accountRemark;
	//身份标识token（个人身份证或企业的统一社会信用号）
	private String identifierToken;
	//对于个人，当前分账占比（如：0.01）；对于企业，当前清结算方式（如0：周结算，1：日结算） 
	private Double fee;
	//当settlementType为0时，分账模式（0：实时分账，1阶梯分账） 
	private Integer feeType;
	//清结算方式（0：周结算，1：日结算） 
	private Integer settlementType;
	//企业、个人支付密码设置标志，目前只支持单独个人或公司支付密码,0-未设置，1-已设置
	private Integer paymentPassword;
	//是否签署合同：0：未签署，1：已签署
	private Integer signContract;
	//创建用户的返回结果
	private Integer createStep;
	//个人信息
	private PersonUser personUser;
	//企业信息 
	private BusinessUser businessUser;
	private String withdrawType;
	private Byte withdrawFlag;
	private String phone;
	
	public MemberInfoCommandResponse() {
		super();
	}

	public String getAccountRemark() {
		return accountRemark;
	}

	public String getBizUserId() {
		return bizUserId;
	}

	public BusinessUser getBusinessUser() {
		return businessUser;
	}

	public Integer getCreateStep() {
		return createStep;
	}

	/**
	 * fee is a binary Double, so a share written as 0.01 is stored approximately; compare it with
	 * a tolerance rather than with ==.
	 */
	public Double getFee() {
		return fee;
	}

	public Integer getFeeType() {
		return feeType;
	}

	public String getIdentifierToken() {
		return identifierToken;
	}

	public Long getPayUserId() {
		return payUserId;
	}

	public Integer getPaymentPassword() {
		return paymentPassword;
	}

	public PersonUser getPersonUser() {
		return personUser;
	}

	public String getPhone() {
		return phone;
	}

	public Integer getSettlementType() {
		return settlementType;
	}

	public Integer getSignContract() {
		return signContract;
	}

	public Integer getUserStatus() {
		return userStatus;
	}

	public Integer getUserType() {
		return userType;
	}

	public Byte getVendorCode() {
		return vendorCode;
	}

	public Byte getWithdrawFlag() {
		return withdrawFlag;
	}

	public String getWithdrawType() {
		return withdrawType;
	}

	public void setAccountRemark(String accountRemark) {
		this.accountRemark = accountRemark;
	}

	public void setBizUserId(String bizUserId) {
		this.bizUserId = bizUserId;
	}

	public void setBusinessUser(BusinessUser businessUser) {
		this.businessUser = businessUser;
	}

	public void setCreateStep(Integer createStep) {
		this.createStep = createStep;
	}

	public void setFee(Double fee) {
		this.fee = fee;
	}

	/**
	 * No setter checks the links that the field notes describe, so feeType can be set whatever
	 * settlementType holds, and personUser and businessUser can both be filled at once.
	 */
	public void setFeeType(Integer feeType) {
		this.feeType = feeType;
	}

	public void setIdentifierToken(String identifierToken) {
		this.identifierToken = identifierToken;
	}

	public void setPayUserId(Long payUserId) {
		this.payUserId = payUserId;
	}

	public void setPaymentPassword(Integer paymentPassword) {
		this.paymentPassword = paymentPassword;
	}

	public void setPersonUser(PersonUser personUser) {
		this.personUser = personUser;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSettlementType(Integer settlementType) {
		this.settlementType = settlementType;
	}

	public void setSignContract(Integer signContract) {
		this.signContract = signContract;
	}

	public void setUserStatus(Integer userStatus) {
		this.userStatus = userStatus;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public void setVendorCode(Byte vendorCode) {
		this.vendorCode = vendorCode;
	}

	public void setWithdrawFlag(Byte withdrawFlag) {
		this.withdrawFlag = withdrawFlag;
	}

	public void setWithdrawType(String withdrawType) {
		this.withdrawType = withdrawType;
	}

}
