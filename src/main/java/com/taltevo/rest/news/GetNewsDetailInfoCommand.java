/*
 * Carries one news token string, set through setNewsToken and read back only by toString.
 */
package com.taltevo.rest.news;

import com.taltevo.util.StringHelper;

public class GetNewsDetailInfoCommand {
    private String newsToken;

    public void setNewsToken(String newsToken) {
        this.newsToken = newsToken;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
