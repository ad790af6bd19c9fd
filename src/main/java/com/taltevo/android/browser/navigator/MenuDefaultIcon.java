/*
 * Maps the codes a title menu may give as its image to two bundled drawables: a regular one, and
 * the one MenuController picks when the toolbar is transparent. fromMenuCode turns a code into its
 * entry, and when no entry matches MenuController treats the string as an icon URL.
 */
package com.taltevo.android.browser.navigator;

import com.taltevo.android.R;

public enum MenuDefaultIcon {
    //{native-key: resId}
    EhDetail("ehNavDetail", R.drawable.uikit_navigator_detail_btn_normal, R.drawable.uikit_navigator_detail_black_btn_normal),  //详情
    EhMessage("ehNavMessage", R.drawable.uikit_navigator_message_btn_normal, R.drawable.uikit_navigator_message_black_btn_normal),  //消息
    EhMessageHigh("ehNavMessageHigh", R.drawable.uikit_navigator_new_message_btn_normal, R.drawable.uikit_navigator_new_message_black_btn_normal),  //新消息
    EhMore("ehNavMore", R.drawable.uikit_navigator_more_btn_normal, R.drawable.uikit_navigator_more_black_btn_normal),  //更多
    EhScan("ehNavScan", R.drawable.uikit_navigator_scan_btn_normal, R.drawable.uikit_navigator_scan_black_btn_normal),  //扫描
    EhSearch("ehNavSearch", R.drawable.uikit_navigator_search_btn_normal, R.drawable.uikit_navigator_search_black_btn_normal),  //搜索
    EhSettings("ehNavSettings", R.drawable.uikit_navigator_setting_btn_normal, R.drawable.uikit_navigator_setting_black_btn_normal),  //配置
    EhShare("ehNavShare", R.drawable.uikit_navigator_share_btn_normal, R.drawable.uikit_navigator_share_black_btn_normal),  //分享
    EhFavorite("ehNavFavorite", R.drawable.uikit_navigator_collection_btn_normal, R.drawable.uikit_navigator_collection_black_btn_normal);  //收藏

    private String menuCode;
    private int resId;
    private int resIdForAlphaToolbar;

    /**
     * The third argument is what getResIdForAlphaToolbar returns.
     */
    MenuDefaultIcon(String menuCode, int resId, int resIdForImage) {
        this.menuCode = menuCode;
        this.resId = resId;
        this.resIdForAlphaToolbar = resIdForImage;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public int getResId() {
        return resId;
    }

    public int getResIdForAlphaToolbar() {
        return resIdForAlphaToolbar;
    }

    /**
     * Scans the entries in declaration order and returns the first whose code equals the given one
     * ignoring case, e.g. "EHNAVSHARE" gives EhShare; null input or no match returns null.
     */
    public static MenuDefaultIcon fromMenuCode(String code) {
        if (code == null) {
            return null;
        }
        for (MenuDefaultIcon menuDefaultIcon : MenuDefaultIcon.values()) {
            if (menuDefaultIcon.getMenuCode().equalsIgnoreCase(code)) {
                return menuDefaultIcon;
            }
        }
        return null;
    }

}
