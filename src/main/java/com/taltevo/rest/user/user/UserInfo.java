package com.taltevo.rest.user.user;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;

public class UserInfo {
    private String avatarUrl;
    private Timestamp createTime;
    private String nickName;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public String getNickName() {
        return nickName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
