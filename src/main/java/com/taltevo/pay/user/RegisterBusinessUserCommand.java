/*
 * Request bean for registering a payment user under a business system; it extends
 * BizSystemBaseCommand for the shared fields. Only bizUserId and userType carry @NotNull, and like
 * all javax.validation constraints they are enforced only when a validator is run on the object.
 * The setters accept anything, including null. repeat starts at 0, so an untouched command reports
 * 0, and toString hands the whole object to StringHelper.toJsonString.
 */
package com.taltevo.pay.user;

import com.taltevo.pay.base.BizSystemBaseCommand;
import com.taltevo.util.StringHelper;

import javax.validation.constraints.NotNull;

/**
 * <ul>
 * <li>accountCode: 第三方支付接口代码</li>
 * <li>bizUserId: 用户Id，规定格式为“应用名 + 用户类型 + 用户Id”</li>
 * <li>password：用户个人密码</li>
 * <li>paymentFlag：企业、个人支付密码设置标志，目前只支持单独个人或公司支付密码</li>
 * <li>paymentSupporter：是否是支付账户的支付主体，只能选择个人或者公司之一</li>
 * <li>remark：备注信息</li>
 * <li>tag1：从渠道拿到用户Id时确定消息推送目标</li>
 * <li>tag2：保留字段,传"testtag2"</li>
 * <li>tag3：保留字段,传"testtag3"</li>
 * <li>userType：用户类型，1：个人，0：企业 </li>
 * </ul>
 */

public class RegisterBusinessUserCommand extends BizSystemBaseCommand {
	/*
	 * 第三方支付服务提供商
	 */
	private String accountCode;
	/*
	 * 用户Id，规定格式为“应用名 + 用户类型 + 用户Id”。其中，应用名有EhOrganizations:为CoreServer、
	 * EhUsers:为CoreServer应用、EhRealms:为Park应用，用户类型有organization为企业、user为用户，用户Id是租户的用户Id或者企业Id。
	 * 规范：eh_userId, eh_organizationId, eh_userId_organizationId
	 * 比如，bizUserId=EhUsers_USER_userId
	 */
	@NotNull
	private String bizUserId;
	/*
	 * 用户个人密码
	 */
	private String password;
	/*
	 * 企业、个人支付密码设置标志,0-未设置，1-已设置
	 * 规范：目前只支持单独个人或公司支付密码
	 */
	private Byte paymentFlag;
	/*
	 * 是否是支付账户的支付主体,0-个人，1-公司
	 */
	private Byte paymentSupporter;
	/*
	 * 备注信息
	 */
	private String remark;
	/*
	 * 保留字段,不传
	 */
	private String tag1;
	/*
	 * 保留字段,传"testtag2"
	 */
	private String tag2;
	/*
	 * 保留字段,传"testtag3"
	 */
	private String tag3;
	/*
	 * 用户类型,0：企业，1：个人。
	 * 规范：目前企业暂时只能是普通企业，即传0，而个人就一直传1
	 */
	@NotNull
	private Integer userType;
	/**
	 * (老支付相关)支付系统编码（资金账户标识）,不从客户端传递,从header中获取
	 */
	private Byte vendorCode;
	//重复标志位，当由于名称重复导致用户注册失败时，传1
	private Integer repeat = 0;
	
	
	public String getAccountCode() {
		return accountCode;
	}

	public String getBizUserId() {
		return bizUserId;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * paymentFlag and paymentSupporter are both Bytes coded 0 or 1 by their field notes, but
	 * nothing here checks the range, so any byte value is kept.
	 */
	public Byte getPaymentFlag() {
		return paymentFlag;
	}

	public Byte getPaymentSupporter() {
		return paymentSupporter;
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * Returns 0 unless setRepeat was called; setRepeat(null) replaces the default with null, so
	 * callers that unbox the value must handle that.
	 */
	public Integer getRepeat() {
		return repeat;
	}

	public String getTag1() {
		return tag1;
	}

	public String getTag2() {
		return tag2;
	}

	public String getTag3() {
		return tag3;
	}

	public Integer getUserType() {
		return userType;
	}

	public Byte getVendorCode() {
		return vendorCode;
	}

	public void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}

	public void setBizUserId(String bizUserId) {
		this.bizUserId = bizUserId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPaymentFlag(Byte paymentFlag) {
		this.paymentFlag = paymentFlag;
	}

	public void setPaymentSupporter(Byte paymentSupporter) {
		this.paymentSupporter = paymentSupporter;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRepeat(Integer repeat) {
		this.repeat = repeat;
	}

	public void setTag1(String tag1) {
		this.tag1 = tag1;
	}

	public void setTag2(String tag2) {
		this.tag2 = tag2;
	}

	public void setTag3(String tag3) {
		this.tag3 = tag3;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public void setVendorCode(Byte vendorCode) {
		this.vendorCode = vendorCode;
	}

	@Override
	   public String toString() {
	       return StringHelper.toJsonString(this);
	   }

}
