/*
 * Holds an id card number and a phone number as Strings, read through getters and rendered by
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.dingzhi.rongjiang;

import com.taltevo.util.StringHelper;

public class DingzhiRongjiangUserAuthDTO {
    private String idCardNumber;
    private String phoneNumber;

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
