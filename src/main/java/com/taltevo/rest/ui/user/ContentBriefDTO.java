/*
 * A read-only brief of one content item in search results. It holds the id, subject, content and
 * content type, a view count and search-type id and name. It also carries whichever link data
 * applies: a forum id, a news token, a post URL or a router string. toString gives the JSON form.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.util.StringHelper;

public class ContentBriefDTO {
    private String content;
    private String contentType;
    /**
     * Holds JSON as a String. Readers have to parse it themselves, because this class does not.
     */
    private String footnoteJson;
    private Long forumId;
    private Long id;
    /**
     * Matches the newsToken that SetNewsLikeFlagBySceneCommand takes.
     */
    private String newsToken;
    private String postUrl;
    private String router;
    private Long searchTypeId;
    private String searchTypeName;
    private String subject;
    /**
     * A boxed Integer, so it is null when no count was supplied rather than 0.
     */
    private Integer viewCount;

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public String getFootnoteJson() {
        return footnoteJson;
    }

    public Long getForumId() {
        return forumId;
    }

    public Long getId() {
        return id;
    }

    public String getNewsToken() {
        return newsToken;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getRouter() {
        return router;
    }

    public Long getSearchTypeId() {
        return searchTypeId;
    }

    public String getSearchTypeName() {
        return searchTypeName;
    }

    public String getSubject() {
        return subject;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
