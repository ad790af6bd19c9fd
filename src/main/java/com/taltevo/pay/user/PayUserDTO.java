/*
 * Flattens a BusinessUserDTO into a mutable view of a payment user. It has a no-argument
 * constructor for filling fields one by one and a converting constructor that copies the source
 * fields. Which name field is filled depends on the source id and user type, and the converting
 * constructor assigns only one of userName and userAliasName.
 */
package com.taltevo.pay.user;

public class PayUserDTO {

	private Long id;
	//用户类型 1 个人 其他 企业
	private Integer userType;
	//企业名称（企业用户的名称和用户类型）
	private String userAliasName;
	//个人用户名
	private String userName;
	//用户的注册状态
	private Integer registerStatus;
	//备注信息
	private String remark;
	//第三方支付接口
	private String accountCode;
	//用户注册所处的步骤
	private Integer createStep;
	//accountCode为宝时0：无支付密码1：有支付密码
	private Integer accountStatus;
	//标识ID
	private String identifierToken;
	
	private String accountRemark;
	//应用标识
	private Long bizSystemId;
	
	/**
	 * Leaves every field null, for callers that set the values through the setters.
	 */
	public PayUserDTO() {
		
	}
	
	public String getAccountCode() {
		return accountCode;
	}

	public String getAccountRemark() {
		return accountRemark;
	}

	public Integer getAccountStatus() {
		return accountStatus;
	}

	public Long getBizSystemId() {
		return bizSystemId;
	}

	public Integer getCreateStep() {
		return createStep;
	}

	public Long getId() {
		return id;
	}

	public String getIdentifierToken() {
		return identifierToken;
	}

	public Integer getRegisterStatus() {
		return registerStatus;
	}

	public String getRemark() {
		return remark;
	}

	public String getUserAliasName() {
		return userAliasName;
	}

	public String getUserName() {
		return userName;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}

	public void setAccountRemark(String accountRemark) {
		this.accountRemark = accountRemark;
	}

	public void setAccountStatus(Integer accountStatus) {
		this.accountStatus = accountStatus;
	}

	public void setBizSystemId(Long bizSystemId) {
		this.bizSystemId = bizSystemId;
	}

	public void setCreateStep(Integer createStep) {
		this.createStep = createStep;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setIdentifierToken(String identifierToken) {
		this.identifierToken = identifierToken;
	}

	public void setRegisterStatus(Integer registerStatus) {
		this.registerStatus = registerStatus;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setUserAliasName(String userAliasName) {
		this.userAliasName = userAliasName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	/**
	 * Reads dto.getBizUserId() first, so an id containing EhOrganizations takes the company-name
	 * branch whatever the user type. For example, with userType 1 and such an id, userAliasName
	 * gets the company name and userName stays null. The id must be non-null because contains is
	 * called on it.
	 */
	public PayUserDTO(BusinessUserDTO dto) { 
		this.id = dto.getId();
		this.userType = dto.getUserType();
		if (dto.getBizUserId().contains("EhOrganizations")) {
			//兼容以前的企业
			this.userAliasName = dto.getCompanyName();
		} else if (dto.getUserType() == 1){
			//个人
			this.userName = dto.getName();
		} else {
			//企业
			this.userAliasName = dto.getCompanyName();
		}
		// Source and target names differ here and below: registerStatus comes from the business
		// check result, and identifierToken comes from the manage identifier token.
		this.registerStatus = dto.getBusinessCheckResult();
		this.remark = dto.getRemark();
		this.accountCode = dto.getAccountCode();
		this.createStep = dto.getCreateStep();
		this.identifierToken = dto.getManageIdentifierToken();
		this.accountStatus = dto.getAccountStatus();
		this.bizSystemId = dto.getBizSystemId();
		this.accountRemark = dto.getAccountRemark();
	}
}
