/*
 * Maps the integer verification-code purpose to an enum; only code 9 is known.
 */
package com.taltevo.pay.user;

public enum VerificationCodeType {
	/*
	 * 9：绑定用户名，即绑定手机号，默认绑定手机号等同于用户名
	 */
	BIND_PHONE(9);

	private int code;

	private VerificationCodeType(int code) {
		this.code = code;
	}

	/**
	 * fromCode(9) gives BIND_PHONE; null or any other code gives null.
	 */
	public static VerificationCodeType fromCode(Integer integer) {
		if (integer == null) {
			return null;
		}
		for (VerificationCodeType type : VerificationCodeType.values()) {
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
