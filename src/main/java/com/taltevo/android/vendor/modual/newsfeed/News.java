/*
 * Plain holder of a news item's fields, copied one by one from a BriefNewsDTO. The list overload
 * maps each DTO through the single one.
 */
package com.taltevo.android.vendor.modual.newsfeed;

import com.taltevo.rest.news.BriefNewsDTO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * One news item as the news cache keeps it and the news lists show it.
 */
public class News {

    /**
     * The fields are public and unchecked, so any of them is null when the DTO's getter returns
     * null.
     */
    public String newsToken;
    public String title;
    public String coverUri;
    public String newsUrl;
    public Timestamp publishTime;
    public Byte topFlag;
    public Byte likeFlag;
    public Long likeCount;
    public Long viewCount;

    public static News fromBriefNewsDTO(BriefNewsDTO dto) {
        if (dto == null) {
            // Null in, null out. The list overload depends on this to drop null entries.
            return null;
        }
        News news = new News();
        news.newsToken = dto.getNewsToken();
        news.title = dto.getTitle();
        news.coverUri = dto.getCoverUri();
        news.newsUrl = dto.getNewsUrl();
        news.publishTime = dto.getPublishTime();
        news.topFlag = dto.getTopFlag();
        news.likeFlag = dto.getLikeFlag();
        news.likeCount = dto.getLikeCount();
        news.viewCount = dto.getViewCount();
        return news;
    }

    /**
     * Null items of the list are left out.
     */
    public static List<News> fromBriefNewsDTO(List<BriefNewsDTO> dtos) {
        List<News> list = new ArrayList<>();
        if (dtos == null) {
            // A null list yields an empty, modifiable list, never null, so callers can iterate
            // without a check.
            return list;
        }
        for (BriefNewsDTO dto : dtos) {
            News news = fromBriefNewsDTO(dto);
            if (news != null) {
                list.add(news);
            }
        }
        return list;
    }
}
