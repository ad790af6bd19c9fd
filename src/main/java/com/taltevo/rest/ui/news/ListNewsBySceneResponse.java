/*
 * One page of news. It holds a BriefNewsDTO list, a nextPageAnchor, a render URL and a needUseUrl
 * marker, and all of them are read-only.
 */
package com.taltevo.rest.ui.news;

import com.taltevo.rest.news.BriefNewsDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class ListNewsBySceneResponse {
    /**
     * An Integer, while most flag-like fields elsewhere are Bytes. Its values are not defined
     * here.
     */
    private Integer needUseUrl;
    private List<BriefNewsDTO> newsList;
    private Long nextPageAnchor;
    private String renderUrl;

    public Integer getNeedUseUrl() {
        return needUseUrl;
    }

    public List<BriefNewsDTO> getNewsList() {
        // Returns the stored list itself rather than a copy, and returns null if it was never
        // filled.
        return newsList;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public String getRenderUrl() {
        return renderUrl;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
