package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class AddUserFavoriteCommand {
    private Long targetId;
    private String targetType;

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
