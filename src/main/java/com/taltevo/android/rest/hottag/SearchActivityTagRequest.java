/*
 * Queries topic hot tags by keyword at /hotTag/queryTopicHotTags, with the reply parsed as
 * SearchTagRestResponse. It copies the keyword and page anchor out of the command so a result can
 * be matched to the search and page that produced it.
 */
package com.taltevo.android.rest.hottag;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.hotTag.SearchTagCommand;
import com.taltevo.rest.hotTag.SearchTagRestResponse;

/**
 * 根据关键字查询话题标签
 * SearchActivityTagRequest
 */
public class SearchActivityTagRequest extends RestRequestBase {

    private String keyword;
    private Long pageAnchor;

    public SearchActivityTagRequest(Context context, SearchTagCommand cmd) {
        super(context, cmd);
        setApi("/hotTag/queryTopicHotTags");
        setResponseClazz(SearchTagRestResponse.class);
        // cmd must be non-null; both values are captured once, at construction.
        keyword = cmd.getKeyword();
        pageAnchor = cmd.getPageAnchor();
    }

    public Long getCurrentPageAnchor() {
        return pageAnchor;
    }

    public String getKeyWord() {
        return keyword;
    }

}
