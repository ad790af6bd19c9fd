/*
 * Describes a shift exchange on a date between a requesting contact and a target contact, naming
 * each side's time rule. Only the target rule also carries an id.
 */
package com.taltevo.officeauto.rest.techpark.punch;

import com.taltevo.util.StringHelper;

public class ExchangeTargetDTO {
    /**
     * A Long date value whose unit and time zone this class does not fix.
     */
    private Long exchangeDate;
    private String requestContactName;
    private String requestTimeRuleName;
    private String targetContactName;
    private Long targetTimeRuleId;
    /**
     * Paired with targetTimeRuleId, and nothing here keeps the name and the id consistent.
     */
    private String targetTimeRuleName;

    public Long getExchangeDate() {
        return exchangeDate;
    }

    public String getRequestContactName() {
        return requestContactName;
    }

    public String getRequestTimeRuleName() {
        return requestTimeRuleName;
    }

    public String getTargetContactName() {
        return targetContactName;
    }

    public Long getTargetTimeRuleId() {
        return targetTimeRuleId;
    }

    public String getTargetTimeRuleName() {
        return targetTimeRuleName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
