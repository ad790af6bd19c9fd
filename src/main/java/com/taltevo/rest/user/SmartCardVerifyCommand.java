/*
 * Carries one card code that can only be set; toString passes the object to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class SmartCardVerifyCommand {
    private String cardCode;

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
