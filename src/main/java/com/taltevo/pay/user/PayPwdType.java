/*
 * Maps integer payment-password operation codes to constants and back.
 */
package com.taltevo.pay.user;

public enum PayPwdType {
	/**
	 * 1：设置支付密码（初始化、未设置支付密码状态）
	 */
	SETPWD(1),
	/**
	 * 2：重置支付密码（忘记密码、短信校验后账号未冻结状态）
	 */
	RESETPWD(2),
	/**
	 * 3：修改支付密码
	 */
	UPDATEPWD(3);

	private int code;

	private PayPwdType(int code) {
		this.code = code;
	}

	/**
	 * Linear scan: fromCode(3) gives UPDATEPWD, while null or an unknown code such as 4 gives
	 * null.
	 */
	public static PayPwdType fromCode(Integer integer) {
		if (integer == null) {
			return null;
		}
		for (PayPwdType type : PayPwdType.values()) {
			if (type.getCode() == integer.intValue()) {
				return type;
			}
		}
		return null;
	}

	public int getCode() {
		return code;
	}

}
