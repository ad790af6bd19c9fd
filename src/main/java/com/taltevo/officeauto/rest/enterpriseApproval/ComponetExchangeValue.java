/*
 * Holds two ExchangeTargetDTO values, exchangeVal and exchangeBackVal, each readable and settable.
 * toString delegates to StringHelper.
 */
package com.taltevo.officeauto.rest.enterpriseApproval;

import com.taltevo.officeauto.rest.techpark.punch.ExchangeTargetDTO;
import com.taltevo.util.StringHelper;

public class ComponetExchangeValue {
    /**
     * Either side may be null. The two are set separately, and nothing here ties one to the other.
     */
    private ExchangeTargetDTO exchangeBackVal;
    private ExchangeTargetDTO exchangeVal;

    public ExchangeTargetDTO getExchangeBackVal() {
        return exchangeBackVal;
    }

    public void setExchangeBackVal(ExchangeTargetDTO exchangeBackVal) {
        this.exchangeBackVal = exchangeBackVal;
    }

    public ExchangeTargetDTO getExchangeVal() {
        return exchangeVal;
    }

    public void setExchangeVal(ExchangeTargetDTO exchangeVal) {
        this.exchangeVal = exchangeVal;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
