/*
 * Maps eleven widget constants to lowercase string codes, such as NEWS_FLASH to "news_flash".
 * There is no lookup from a code back to its constant.
 */
package com.taltevo.rest.launchpad;

public enum Widget {
    CARDEXTENSION("cardextension"),
    BANNERS("banners"),
    NAVIGATOR("navigator"),
    CARD("card"),
    BULLETINS("bulletins"),
    NEWS("news"),
    NEWS_FLASH("news_flash"),
    OPPUSH("oppush"),
    NAVIGATORTEMP("navigatortemp"),
    VANKESMARTCARD("vankesmartcard"),
    APPLYGALLERY("applygallery");

    private String code;

    Widget(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
