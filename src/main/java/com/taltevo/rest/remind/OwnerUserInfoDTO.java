/*
 * Read-only pair of user ids, userId and userDetailId, nested in RemindManageUserInfoDTO as owner
 * information; neither field has a setter, and both may be null.
 */
package com.taltevo.rest.remind;

import com.taltevo.util.StringHelper;

public class OwnerUserInfoDTO {
    private Long userDetailId;
    private Long userId;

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
