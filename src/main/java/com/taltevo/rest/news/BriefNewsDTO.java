/*
 * Summary of one news item: cover, title, URL, token, creation and publish times, a top flag, a
 * like flag, and like and view counts. Every field is boxed and read-only here, so any of them may
 * be null. The times are java.sql.Timestamp values, which carry nanosecond precision beyond
 * java.util.Date.
 */
package com.taltevo.rest.news;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;

public class BriefNewsDTO {
    private String coverUri;
    private Timestamp createTime;
    private String newsUrl;
    private String title;
    private String newsToken;
    private Timestamp publishTime;
    private Byte topFlag;
    private Byte likeFlag;
    private Long likeCount;
    private Long viewCount;

    public String getCoverUri() {
        return coverUri;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getNewsToken() {
        return newsToken;
    }

    public Timestamp getPublishTime() {
        return publishTime;
    }

    public Byte getTopFlag() {
        return topFlag;
    }

    public Byte getLikeFlag() {
        return likeFlag;
    }

    public Long getLikeCount() {
        return likeCount;
    }

    public Long getViewCount() {
        return viewCount;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
