/*
 * One page of BriefNewsDTO summaries plus a nullable Long nextPageAnchor, both read-only here.
 * toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.news;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListNewsResponse {
    private List<BriefNewsDTO> newsList;
    private Long nextPageAnchor;

    public List<BriefNewsDTO> getNewsList() {
        return newsList;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
