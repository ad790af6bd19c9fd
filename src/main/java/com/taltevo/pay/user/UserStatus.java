package com.taltevo.pay.user;

import com.taltevo.util.StringHelper;

public class UserStatus {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
