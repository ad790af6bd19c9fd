/*
 * Holds a card's background color and its column and line spacing, all readable only through
 * getters. toString passes the whole object to StringHelper.toJsonString.
 */
package com.taltevo.rest.launchpadbase.groupinstanceconfig;

import com.taltevo.util.StringHelper;

public class Card {
    private String backgroundColor;
    private Integer columnSpacing;
    private Integer lineSpacing;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public Integer getColumnSpacing() {
        return columnSpacing;
    }

    public Integer getLineSpacing() {
        return lineSpacing;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
