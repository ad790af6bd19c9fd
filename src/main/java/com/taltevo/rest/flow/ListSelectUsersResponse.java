/*
 * Holds two lists, untyped selections and UserInfo users; both getters expose the stored lists
 * directly rather than copies.
 */
package com.taltevo.rest.flow;

import com.taltevo.rest.user.UserInfo;
import com.taltevo.util.StringHelper;
import java.util.List;

public class ListSelectUsersResponse {
    private List<Object> selections;
    private List<UserInfo> users;

    public List<Object> getSelections() {
        return selections;
    }

    public List<UserInfo> getUsers() {
        return users;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
