/*
 * Searches hot tags by keyword at /hotTag/searchTag, with the reply parsed as
 * SearchTagRestResponse. It keeps the keyword and page anchor it was sent with so the caller can
 * tell which query and page a reply answers.
 */
package com.taltevo.android.rest.hottag;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.hotTag.SearchTagCommand;
import com.taltevo.rest.hotTag.SearchTagRestResponse;

/**
 * 根据关键字查询话题标签
 * SearchTagRequest
 */
public class SearchTagRequest extends RestRequestBase {

    private String keyword;
    private Long pageAnchor;

    public SearchTagRequest(Context context, SearchTagCommand cmd) {
        super(context, cmd);
        setApi("/hotTag/searchTag");
        setResponseClazz(SearchTagRestResponse.class);
        // cmd must be non-null here; the values are read only at construction.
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
