/*
 * A name and value string pair with getters only; just the two-argument constructor sets them, and
 * the no-argument one leaves both null.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class KeyAuthInfoDTO {
    private String name;
    private String value;

    public KeyAuthInfoDTO() {
    }

    public KeyAuthInfoDTO(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
