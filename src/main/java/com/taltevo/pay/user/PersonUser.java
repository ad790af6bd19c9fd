/*
 * Declares no fields; toString only hands this to StringHelper.toJsonString.
 */
package com.taltevo.pay.user;

import com.taltevo.util.StringHelper;

public class PersonUser {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
