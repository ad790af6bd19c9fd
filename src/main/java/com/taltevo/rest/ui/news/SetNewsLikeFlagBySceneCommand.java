/*
 * Request that sets a like flag on a news item. It names the item by news token within a scene
 * token, and both are write-only.
 */
package com.taltevo.rest.ui.news;

import com.taltevo.util.StringHelper;

public class SetNewsLikeFlagBySceneCommand {
    private String newsToken;
    private String sceneToken;

    public void setNewsToken(String newsToken) {
        this.newsToken = newsToken;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
