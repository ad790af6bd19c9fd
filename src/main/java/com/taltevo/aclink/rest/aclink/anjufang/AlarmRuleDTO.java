/*
 * Serializable holder for three alarm-rule settings, with plain getters and setters and a toString
 * that renders the whole object as JSON through GsonUtils.
 */
package com.taltevo.aclink.rest.aclink.anjufang;

import app.json.GsonUtils;

import java.io.Serializable;

public class AlarmRuleDTO implements Serializable {

	private static final long serialVersionUID = -6423565482203922197L;
	
	/**
	 * All three fields are boxed types, so each stays null until its setter is called and appears
	 * that way in the JSON.
	 */
	private Byte autoAlarmCheck;
	private Byte level;
	private Integer levelRule;
	
    public Byte getAutoAlarmCheck() {
		return autoAlarmCheck;
	}

	public Byte getLevel() {
		return level;
	}

	public Integer getLevelRule() {
		return levelRule;
	}

	public void setAutoAlarmCheck(Byte autoAlarmCheck) {
		this.autoAlarmCheck = autoAlarmCheck;
	}

	public void setLevel(Byte level) {
		this.level = level;
	}

	public void setLevelRule(Integer levelRule) {
		this.levelRule = levelRule;
	}

	@Override
    public String toString() {
        return GsonUtils.toJson(this);
    }
}
