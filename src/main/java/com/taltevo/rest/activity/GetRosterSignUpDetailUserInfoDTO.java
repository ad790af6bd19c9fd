/*
 * Exposes only a username through a getter, and toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.activity;

import com.taltevo.util.StringHelper;

public class GetRosterSignUpDetailUserInfoDTO {
    private String username;

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
