/*
 * No fields; toString passes this to StringHelper.toJsonString, so subclasses reuse it unchanged.
 */
package com.taltevo.pay.base;

import com.taltevo.util.StringHelper;

public class BizSystemBaseCommand {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
