/*
 * Request type with no fields; toString still hands the empty object to StringHelper.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class ListAddressUsersCommand {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
