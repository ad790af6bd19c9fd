/*
 * Upload limits for a file field, exposed through getters: a file count, a per-file size and a
 * description. The Integer limits may be null.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;

public class GeneralFormFileDTO {
    private String description;
    private Integer limitCount;
    private Integer limitPerSize;

    public String getDescription() {
        return description;
    }

    public Integer getLimitCount() {
        return limitCount;
    }

    public Integer getLimitPerSize() {
        return limitPerSize;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
