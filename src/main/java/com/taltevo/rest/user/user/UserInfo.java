/*
 * Slim user record in which the avatar URL, creation timestamp and nickname are read-only, while
 * phones and regionCodes are lists of Object that can also be replaced through setters. It shares
 * its simple name with com.taltevo.rest.user.UserInfo, so the import decides which one is used.
 */
package com.taltevo.rest.user.user;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;
import java.util.List;

public class UserInfo {
    private String avatarUrl;
    private Timestamp createTime;
    private String nickName;
    /**
     * Entries are untyped Object; the setter stores the given list reference as it is.
     */
    private List<Object> phones;
    private List<Object> regionCodes;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public String getNickName() {
        return nickName;
    }

    public List<Object> getPhones() {
        return phones;
    }

    public void setPhones(List<Object> phones) {
        this.phones = phones;
    }

    public List<Object> getRegionCodes() {
        return regionCodes;
    }

    public void setRegionCodes(List<Object> regionCodes) {
        this.regionCodes = regionCodes;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
