/*
 * Settings for an image field, exposed through getters: count and per-file size limits, an
 * editable flag, watermark text with its flag, and a description. toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;

public class GeneralFormImageDTO {
    private String description;
    private Byte editable;
    private Integer limitCount;
    private Integer limitPerSize;
    /**
     * Kept separate from waterMarkFlag, and nothing here ties the text to the flag.
     */
    private String waterMark;
    private Byte waterMarkFlag;

    public String getDescription() {
        return description;
    }

    public Byte getEditable() {
        return editable;
    }

    public Integer getLimitCount() {
        return limitCount;
    }

    public Integer getLimitPerSize() {
        return limitPerSize;
    }

    public String getWaterMark() {
        return waterMark;
    }

    public Byte getWaterMarkFlag() {
        return waterMarkFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
