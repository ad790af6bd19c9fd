package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.remind.SearchSelfRemindsRestResponse;
import com.taltevo.rest.remind.command.SearchRemindsCommand;

/**
 * The reminders whose text holds the key words, a page at a time.
 */
public class SearchSelfRemindsRequest extends RestRequestBase {

    public SearchSelfRemindsRequest(Context context, SearchRemindsCommand command) {
        super(context, command);
        setApi("/remind/searchSelfReminds");
        setResponseClazz(SearchSelfRemindsRestResponse.class);
    }
}
