/*
 * Holds banner group settings: scroll, dots and padding flags as Bytes, a background type and
 * colours, width and height ratio parts, a moreRouter and an untyped dtos list. Every field has a
 * getter only.
 */
package com.taltevo.rest.launchpadbase.groupinstanceconfig;

import com.taltevo.util.StringHelper;
import java.util.List;

public class Banners {
    private Byte autoScroll;
    private Byte backgroundType;
    private String bottomColor;
    private String color;
    /**
     * dtos is a List of Object, unlike ListBannersResponse, which types its list as BannerDTO, so
     * elements need a type check before use.
     */
    private List<Object> dtos;
    /**
     * The two ratio parts are separate nullable Integers. Code that divides widthRatio by
     * heightRatio must handle null and a zero heightRatio.
     */
    private Integer heightRatio;
    private String moreRouter;
    private Byte paddingFlag;
    private Byte showDots;
    private String topColor;
    private Integer widthRatio;

    public Byte getAutoScroll() {
        return autoScroll;
    }

    public Byte getBackgroundType() {
        return backgroundType;
    }

    public String getBottomColor() {
        return bottomColor;
    }

    public String getColor() {
        return color;
    }

    public List<Object> getDtos() {
        return dtos;
    }

    public Integer getHeightRatio() {
        return heightRatio;
    }

    public String getMoreRouter() {
        return moreRouter;
    }

    public Byte getPaddingFlag() {
        return paddingFlag;
    }

    public Byte getShowDots() {
        return showDots;
    }

    public String getTopColor() {
        return topColor;
    }

    public Integer getWidthRatio() {
        return widthRatio;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
