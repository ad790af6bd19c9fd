/*
 * Declares no fields; its toString hands this to StringHelper.toJsonString.
 */
package com.taltevo.pay.user;

import com.taltevo.util.StringHelper;

public class BusinessUser {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
