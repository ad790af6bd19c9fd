/*
 * Identifies a target user by user id and user detail id along with a contact name; all three
 * fields are getter-only, and toString goes through StringHelper.toJsonString.
 */
package com.taltevo.rest.remind.response;

import com.taltevo.util.StringHelper;

public class TargetUserInfoDTO {
    private String contactName;
    private Long userDetailId;
    private Long userId;

    public String getContactName() {
        return contactName;
    }

    public Long getUserDetailId() {
        return userDetailId;
    }

    public Long getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
