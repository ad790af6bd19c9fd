/*
 * Read-only layout settings for a navigator: a background color, column and line spacing, an item
 * count and four paddings. The class has no setters or constructor, so inside it every field keeps
 * its default of null. toString passes the object to StringHelper.toJsonString.
 */
package com.taltevo.rest.launchpadbase.groupinstanceconfig;

import com.taltevo.util.StringHelper;

public class Navigator {
    private String backgroundColor;
    private Integer columnSpacing;
    /**
     * itemShowNum and the spacing fields are boxed Integers, so unboxing one that is still null
     * throws NullPointerException.
     */
    private Integer itemShowNum;
    private Integer lineSpacing;
    /**
     * The four padding fields are independent, and nothing here ties them to each other or to the
     * spacing values.
     */
    private Integer paddingBottom;
    private Integer paddingLeft;
    private Integer paddingRight;
    private Integer paddingTop;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public Integer getColumnSpacing() {
        return columnSpacing;
    }

    public Integer getItemShowNum() {
        return itemShowNum;
    }

    public Integer getLineSpacing() {
        return lineSpacing;
    }

    public Integer getPaddingBottom() {
        return paddingBottom;
    }

    public Integer getPaddingLeft() {
        return paddingLeft;
    }

    public Integer getPaddingRight() {
        return paddingRight;
    }

    public Integer getPaddingTop() {
        return paddingTop;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
