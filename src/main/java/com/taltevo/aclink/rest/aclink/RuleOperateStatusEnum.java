package com.taltevo.aclink.rest.aclink;

/**
 * Codes come in triples: DEL 0-2, ADD 3-5, UP 6-8. Within each triple, code % 3 is 0 for success,
 * 1 for fail and 2 for running.
 */
public enum RuleOperateStatusEnum {
	//Status codes from 0 to 8
	DEL_SUCCESS((byte)0),
	DEL_FAIL((byte)1),
	DELING((byte)2),
	ADD_SUCCESS((byte)3),
	ADD_FAIL((byte)4),
	ADDING((byte)5),
	UP_SUCCESS((byte)6),
	UP_FAIL((byte)7),
	UPING((byte)8);
	
	private Byte code;
	
	private RuleOperateStatusEnum(Byte code) {
		this.code = code;
	}
	
	/**
	 * Returns null for an unknown or null code.
	 */
	public static RuleOperateStatusEnum fromCode(Byte code) {
		for (RuleOperateStatusEnum rose : RuleOperateStatusEnum.values()) {
			if (rose.code.equals(code)) {
				return rose;
			}
		}
		return null;
	}
	
	public Byte getCode() {
		return code;
	}
	
	public Boolean isFailed() {
		return this.code % 3 == 1;
	}
	
	public Boolean isSucceed() {
		return this.code % 3 == 0;
	}
	
	public Boolean isRunnig() {
		return this.code % 3 == 2;
	}
	
	//Transfer the current status to a fail status
	/*
	 * DEL_SUCCESS -> DEL_FAIL
	 * DEL_FAIL -> DEL_FAIL
	 * DELING -> DEL_FAIL
	 * ADD_SUCCESS -> ADD_FAIL
	 * ADD_FAIL -> ADD_FAIL
	 * ADDING -> ADD_FAIL
	 * UP_SUCCESS -> UP_FAIL
	 * UP_FAIL -> UP_FAIL
	 * UPING -> UP_FAIL
	 */
	public RuleOperateStatusEnum transferToFailed() {
		if (isSucceed()) {
			// Fail sits one above success, so ADD_SUCCESS 3 becomes 4, ADD_FAIL.
			return fromCode((byte)(this.getCode() + 1) );
		}
		
		if (isFailed()) {
			return this;
		}
		
		if (isRunnig()) {
			// Fail sits one below running, so UPING 8 becomes 7, UP_FAIL.
			return fromCode((byte)(this.getCode() -1));
		}
		
		return this;
	}
}
