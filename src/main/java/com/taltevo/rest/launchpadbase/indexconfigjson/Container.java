/*
 * Describes a layout by a Long id, a name and a Byte type code, all read through getters only.
 * toString goes through StringHelper.toJsonString.
 */
package com.taltevo.rest.launchpadbase.indexconfigjson;

import com.taltevo.util.StringHelper;

public class Container {
    private Long layoutId;
    private String layoutName;
    private Byte layoutType;

    public Long getLayoutId() {
        return layoutId;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public Byte getLayoutType() {
        return layoutType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
