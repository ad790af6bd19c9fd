package com.taltevo.rest.dingzhi.rongjiang;

import com.taltevo.util.StringHelper;

public class DingzhiRongjiangGetUserAuthInfoCommand {
    private String idNumber;
    private String phoneNumber;

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
