package com.taltevo.android.modual.standardlaunchpad.view.title;

/**
 * What a launchpad widget's title shows, read from its ItemGroupDTO.
 */
public class TitleModel {
    public String title;
    public String subTitle;
    public String iconUrl;
    // 1: 小, 2: 中, 3: 大
    public int titleSize = 2;
    public String titleStyle;
    public boolean moreFlag;
}
