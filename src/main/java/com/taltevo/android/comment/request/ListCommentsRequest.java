/*
 * Requests a page of comments from /comment/listComments and parses the reply as
 * ListCommentsRestResponse.
 */
package com.taltevo.android.comment.request;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.comment.ListCommentsCommand;
import com.taltevo.rest.comment.ListCommentsRestResponse;

public class ListCommentsRequest extends RestRequestBase {
    private Long pageAnchor;

    public ListCommentsRequest(Context context, ListCommentsCommand command) {
        super(context, command);
        setApi("/comment/listComments");
        setResponseClazz(ListCommentsRestResponse.class);
        // The anchor is read from the command at construction, so getCurrentPageAnchor reports the
        // page this request asked for.
        pageAnchor = command.getPageAnchor();
    }

    public Long getCurrentPageAnchor() {
        return pageAnchor;
    }
}
