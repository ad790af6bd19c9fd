package com.taltevo.android.vendor.modual.search.model;

/**
 * The footnote JSON of a poll search result: who made it, when, and its status ("1" open).
 */
public class PollFoot {

    private String creatorNickName;
    private String createTime;
    private String status;

    public String getCreatorNickName() {
        return creatorNickName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getStatus() {
        return status;
    }
}
