package com.taltevo.aclink.rest.aclink.yunding;

import com.taltevo.util.StringHelper;

public class YunDingUpdateCodeCommand {
    private Long authId;
    private String password;

    public void setAuthId(Long authId) {
        this.authId = authId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
