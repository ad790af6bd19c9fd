/*
 * Maps the integer 0/1 payment-password-set flag to its two constants and back.
 */
package com.taltevo.pay.user;

public enum PaymentPassword {
	/**
	 * 0-未设置
	 */
	NO_PaymentPassword(0),
	/**
	 * 1-已设置
	 */
	PaymentPassword(1);

	private int code;

	private PaymentPassword(int code) {
		this.code = code;
	}

	/**
	 * fromCode(1) gives PaymentPassword; null or any other code gives null.
	 */
	public static PaymentPassword fromCode(Integer integer) {
		if (integer == null) {
			return null;
		}
		for (PaymentPassword type : PaymentPassword.values()) {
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
