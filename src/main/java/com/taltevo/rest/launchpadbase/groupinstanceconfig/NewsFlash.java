/*
 * Pairs a Long category id with an Integer newsSize, both read-only here. toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.launchpadbase.groupinstanceconfig;

import com.taltevo.util.StringHelper;

public class NewsFlash {
    private Long categoryId;
    private Integer newsSize;

    public Long getCategoryId() {
        return categoryId;
    }

    public Integer getNewsSize() {
        return newsSize;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
