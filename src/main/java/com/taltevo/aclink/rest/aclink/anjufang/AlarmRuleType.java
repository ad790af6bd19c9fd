/*
 * Pairs each alarm-rule kind with a string type and a byte code; fromCode scans the constants in
 * declaration order and returns the first whose code is equal.
 */
package com.taltevo.aclink.rest.aclink.anjufang;

public enum AlarmRuleType {
	USER_ALARM_RULE("user_alarm_rule", (byte) 0), 
	VISITOR_ALARM_RULE("visitor_alarm_rule", (byte) 1);
	
	String type;
	Byte code;
	
	AlarmRuleType(String type, Byte code) {
		this.type = type;
		this.code = code;
	}
	
	public static AlarmRuleType fromCode(Byte code) {
        for (AlarmRuleType e : AlarmRuleType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        // Reached for null or any code other than 0 or 1, so callers get null rather than an
        // exception.
        return null;
    }

	public Byte getCode() {
		return this.code;
    }

	public String getType() {
		return type;
	}
    
}
