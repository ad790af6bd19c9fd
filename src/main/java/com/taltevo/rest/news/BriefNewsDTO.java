package com.taltevo.rest.news;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;

public class BriefNewsDTO {
    private String coverUri;
    private Timestamp createTime;
    private String newsUrl;
    private String title;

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

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
