package com.taltevo.android.vendor.modual.search.model;

/**
 * The footnote JSON of a topic search result.
 */
public class TopicFoot {

    private String creatorNickName;
    private String createTime;

    public String getCreatorNickName() {
        return creatorNickName;
    }

    public String getCreateTime() {
        return createTime;
    }
}
