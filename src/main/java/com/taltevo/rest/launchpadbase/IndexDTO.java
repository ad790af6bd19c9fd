/*
 * A pair of icon URL strings, iconUrl and selectIconUrl, with getters only. toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.util.StringHelper;

public class IndexDTO {
    private String iconUrl;
    private String selectIconUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSelectIconUrl() {
        return selectIconUrl;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
