/*
 * Holds two display settings, itemShowNum and newsSize. Each can be read through a getter and is
 * null on a fresh instance, since nothing here assigns it.
 */
package com.taltevo.rest.widget;

import com.taltevo.util.StringHelper;

public class OPPushInstanceConfig {
    private Integer itemShowNum;
    private Integer newsSize;

    public Integer getItemShowNum() {
        return itemShowNum;
    }

    public Integer getNewsSize() {
        return newsSize;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
