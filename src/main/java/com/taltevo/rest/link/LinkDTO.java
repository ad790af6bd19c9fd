/*
 * Describes link content: a title, plain content, an abstract, a content type, a cover URI and
 * rich content. Title, content, abstract and content type each have a setter and a getter.
 * coverUri and richContent have getters only, so inside this class they stay null.
 */
package com.taltevo.rest.link;

import com.taltevo.util.StringHelper;

public class LinkDTO {
    private String content;
    private String contentAbstract;
    private String contentType;
    private String coverUri;
    private String richContent;
    private String title;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentAbstract() {
        return contentAbstract;
    }

    public void setContentAbstract(String contentAbstract) {
        this.contentAbstract = contentAbstract;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * No setter pairs with this getter; the same holds for richContent below.
     */
    public String getCoverUri() {
        return coverUri;
    }

    public String getRichContent() {
        return richContent;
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
