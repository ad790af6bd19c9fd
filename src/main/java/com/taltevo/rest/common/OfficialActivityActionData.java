/*
 * Holds only a category id, exposed by getCategoryId with no setter, and renders through
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.common;

import com.taltevo.util.StringHelper;

public class OfficialActivityActionData {
    private Long categoryId;

    public Long getCategoryId() {
        return categoryId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
