package com.taltevo.aclink.rest.aclink.weigen;

/**
 * The static pages of the 500-series activation: the activation notice the screen links to.
 */
public class StaticUrlWeigenResponse {
    private String activeNoticeUrl;

    public String getActiveNoticeUrl() {
        return activeNoticeUrl;
    }

    public void setActiveNoticeUrl(String activeNoticeUrl) {
        this.activeNoticeUrl = activeNoticeUrl;
    }
}
