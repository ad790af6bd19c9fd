/*
 * Full detail for one news item: author, title, abstract, content and source URLs, cover, publish
 * time, comment and like flags, and child, like and view counts. Most fields are read-only.
 * childCount, likeCount and likeFlag also have setters, so code can change those three after the
 * object is built. toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.news;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;

public class GetNewsDetailInfoResponse {
    private String author;
    /**
     * childCount is a Long while likeCount and viewCount are Integers, so arithmetic that mixes
     * them widens to long.
     */
    private Long childCount;
    private Byte commentFlag;
    private String contentAbstract;
    private String contentUrl;
    private String coverUri;
    /**
     * BriefNewsDTO holds likeCount and viewCount as Long, but here they are Integer. Copying
     * between the two classes needs an explicit conversion such as longValue() or intValue().
     */
    private Integer likeCount;
    private Byte likeFlag;
    private String newsToken;
    private String newsUrl;
    private Timestamp publishTime;
    private String sourceDesc;
    private String sourceUrl;
    private String title;
    private Integer viewCount;

    public String getAuthor() {
        return author;
    }

    public Long getChildCount() {
        return childCount;
    }

    public void setChildCount(Long childCount) {
        this.childCount = childCount;
    }

    public Byte getCommentFlag() {
        return commentFlag;
    }

    public String getContentAbstract() {
        return contentAbstract;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public Byte getLikeFlag() {
        return likeFlag;
    }

    public void setLikeFlag(Byte likeFlag) {
        this.likeFlag = likeFlag;
    }

    public String getNewsToken() {
        return newsToken;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public Timestamp getPublishTime() {
        return publishTime;
    }

    public String getSourceDesc() {
        return sourceDesc;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getTitle() {
        return title;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
