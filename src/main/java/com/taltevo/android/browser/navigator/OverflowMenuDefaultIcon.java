/*
 * Same lookup as MenuDefaultIcon but for overflow menu codes, which lack the Nav part (ehShare
 * rather than ehNavShare), with one drawable each. MenuController uses an entry's drawable only
 * when its id is positive.
 */
package com.taltevo.android.browser.navigator;

import com.taltevo.android.R;

public enum OverflowMenuDefaultIcon {
    //{native-key: resId}
    EhDetail("ehDetail", R.drawable.uikit_menu_detail_icon),  //详情
    EhMessage("ehMessage", R.drawable.uikit_menu_message_icon),  //消息
    EhMessageHigh("ehMessageHigh", R.drawable.uikit_menu_message_new_icon),  //新消息
    EhMore("ehMore", R.drawable.uikit_menu_more_icon),  //更多
    EhScan("ehScan", R.drawable.uikit_menu_scan_icon),  //扫描
    EhSearch("ehSearch", R.drawable.uikit_menu_search_icon),  //搜索
    EhSettings("ehSettings", R.drawable.uikit_menu_setting_icon),  //配置
    EhShare("ehShare", R.drawable.uikit_menu_share_icon),  //分享
    EhFavorite("ehFavorite", R.drawable.uikit_menu_collecticon_icon);  //收藏

    private String overflowMenuCode;
    private int resId;

    OverflowMenuDefaultIcon(String overflowMenuCode, int resId) {
        this.overflowMenuCode = overflowMenuCode;
        this.resId = resId;
    }

    public String getOverflowMenuCode() {
        return overflowMenuCode;
    }

    public int getResId() {
        return resId;
    }

    /**
     * Case-insensitive match in declaration order; null or an unknown code returns null, and the
     * caller then loads the string as a URL.
     */
    public static OverflowMenuDefaultIcon fromOverflowMenuCode(String code) {
        if (code == null) {
            return null;
        }
        for (OverflowMenuDefaultIcon drawableMenuDefaultIcon : OverflowMenuDefaultIcon.values()) {
            if (drawableMenuDefaultIcon.getOverflowMenuCode().equalsIgnoreCase(code)) {
                return drawableMenuDefaultIcon;
            }
        }
        return null;
    }
}
