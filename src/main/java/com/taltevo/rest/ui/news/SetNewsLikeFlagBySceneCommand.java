package com.taltevo.rest.ui.news;

import com.taltevo.util.StringHelper;

public class SetNewsLikeFlagBySceneCommand {
    private String newsToken;

    public void setNewsToken(String newsToken) {
        this.newsToken = newsToken;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
