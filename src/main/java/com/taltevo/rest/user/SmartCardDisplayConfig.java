/*
 * Read-only display setting for one smart card type, holding a display flag and a default value,
 * each a boxed Byte that reads null when unset.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class SmartCardDisplayConfig {
    private Byte defaultValue;
    private Byte isDisplay;
    private Byte smartCardType;

    public Byte getDefaultValue() {
        return defaultValue;
    }

    public Byte getIsDisplay() {
        return isDisplay;
    }

    public Byte getSmartCardType() {
        return smartCardType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
