/*
 * A mutable bean with four string fields: action URL, content, cover URL and title. Each setter
 * stores the reference it is given, with no validation, and the matching getter returns it.
 * toString passes the object to StringHelper.toJsonString.
 */
package com.taltevo.rest.link;

import com.taltevo.util.StringHelper;

public class RichLinkDTO {
    private String actionUrl;
    private String content;
    /**
     * This field is spelled coverUrl, while LinkDTO spells its cover field coverUri, so code that
     * maps between the two must name each one explicitly.
     */
    private String coverUrl;
    private String title;

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
