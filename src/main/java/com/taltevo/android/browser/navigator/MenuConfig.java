package com.taltevo.android.browser.navigator;

/**
 * One toolbar menu item a page asks for. image is a built-in icon code (see MenuDefaultIcon and
 * OverflowMenuDefaultIcon) or an icon URL; alphaImage is the icon for a transparent toolbar.
 */
public class MenuConfig {
    public String title;
    public String image;
    public String alphaImage;
}
