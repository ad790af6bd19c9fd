/*
 * Describes one layout group: its ids, widget name, style, column count, separator and title
 * settings, and a free-form instanceConfig. LayoutJsonDTO holds a list of these, and every field
 * has a getter only.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.util.StringHelper;

public class ItemGroupDTO {
    private Integer columnCount;
    private Long groupId;
    private String groupName;
    /**
     * instanceConfig is typed as Object, so its runtime shape is whatever was stored.
     * ListBannersCommand and the other list commands take instanceConfig as a String, so passing
     * this value on means turning it into a String first.
     */
    private Object instanceConfig;
    private Long originId;
    private Byte separatorFlag;
    private Integer separatorHeight;
    private String style;
    private String subTitle;
    private String title;
    private Byte titleFlag;
    private Byte titleMoreFlag;
    private Integer titleSize;
    private String titleStyle;
    private String titleUrl;
    /**
     * widget is a plain String. Widget enum codes such as "banners" have the same form, but
     * nothing here checks that a value matches one.
     */
    private String widget;

    public Integer getColumnCount() {
        return columnCount;
    }

    public Long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public Object getInstanceConfig() {
        return instanceConfig;
    }

    public Long getOriginId() {
        return originId;
    }

    public Byte getSeparatorFlag() {
        return separatorFlag;
    }

    public Integer getSeparatorHeight() {
        return separatorHeight;
    }

    public String getStyle() {
        return style;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public Byte getTitleFlag() {
        return titleFlag;
    }

    public Byte getTitleMoreFlag() {
        return titleMoreFlag;
    }

    public Integer getTitleSize() {
        return titleSize;
    }

    public String getTitleStyle() {
        return titleStyle;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getWidget() {
        return widget;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
