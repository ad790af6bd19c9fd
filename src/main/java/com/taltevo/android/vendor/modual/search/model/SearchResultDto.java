/*
 * Carries one search hit as a plain mutable bean with no logic of its own. Being Serializable, a
 * row can be put whole into an Intent or Bundle. Both adapters read subject and content for the
 * row text, and SearchResultCategoryAdapter also reads showHeader and searchTypeName to draw
 * section headers.
 */
package com.taltevo.android.vendor.modual.search.model;

import java.io.Serializable;

/**
 * One row of the search result lists: dataType 0 a content (topic, news, activity, poll), 1 a shop,
 * 2 an app; showHeader/showFooter mark where a content type's section starts and ends.
 */
public class SearchResultDto implements Serializable {

    /**
     * Nothing in this class checks that the filled fields match dataType.
     */
    private int dataType;
    /**
     * Boxed Long, so null stands for an id that was not set; unboxing a null throws
     * NullPointerException.
     */
    private Long id;
    private Long searchTypeId;
    /**
     * Shown by SearchResultCategoryAdapter as the header text on a row whose showHeader is set.
     */
    private String searchTypeName;
    private String contentType;
    private String iconUrl;
    private String subject;
    private String content;
    /**
     * Kept as raw JSON text and not parsed here; its shape varies by content type, as the fields
     * of TopicFoot, PollFoot and ActivityFoot show.
     */
    private String footnoteJson;
    private String newsToken;
    private Long forumId;
    private String router;
    private String shopUrl;
    /**
     * Defaults to false, so a row shows no header unless whoever builds the list sets it;
     * SearchResultCategoryAdapter reads it on every bind.
     */
    private boolean showHeader;
    /**
     * Defaults to false like showHeader; neither adapter here reads it.
     */
    private boolean showFooter;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSearchTypeId() {
        return searchTypeId;
    }

    public void setSearchTypeId(Long searchTypeId) {
        this.searchTypeId = searchTypeId;
    }

    public String getSearchTypeName() {
        return searchTypeName;
    }

    public void setSearchTypeName(String searchTypeName) {
        this.searchTypeName = searchTypeName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFootnoteJson() {
        return footnoteJson;
    }

    public void setFootnoteJson(String footnoteJson) {
        this.footnoteJson = footnoteJson;
    }

    public String getNewsToken() {
        return newsToken;
    }

    public void setNewsToken(String newsToken) {
        this.newsToken = newsToken;
    }

    public Long getForumId() {
        return forumId;
    }

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    public String getRouter() {
        return router;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }
}
