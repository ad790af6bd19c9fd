/*
 * Pairs a Long category id with a time widget style string, both read-only here. toString
 * delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.launchpadbase.groupinstanceconfig;

import com.taltevo.util.StringHelper;

public class News {
    private Long categoryId;
    private String timeWidgetStyle;

    public Long getCategoryId() {
        return categoryId;
    }

    public String getTimeWidgetStyle() {
        return timeWidgetStyle;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
