/*
 * Holds bulletin group settings: an icon URL, notice and row counts as Integers, and shadow and
 * style flags as Bytes, all with getters only.
 */
package com.taltevo.rest.launchpadbase.groupinstanceconfig;

import com.taltevo.util.StringHelper;

public class Bulletins {
    private String iconUrl;
    private Integer noticeCount;
    private Integer rowCount;
    private Byte shadow;
    /**
     * style is a Byte here, whereas ItemGroupDTO.style is a String, so the two cannot be compared
     * directly.
     */
    private Byte style;

    public String getIconUrl() {
        return iconUrl;
    }

    public Integer getNoticeCount() {
        return noticeCount;
    }

    public Integer getRowCount() {
        return rowCount;
    }

    public Byte getShadow() {
        return shadow;
    }

    public Byte getStyle() {
        return style;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
