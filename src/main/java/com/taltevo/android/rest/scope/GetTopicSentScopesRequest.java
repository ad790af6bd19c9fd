/*
 * Requests /scope/getTopicSentScopes through RestRequestBase with a GetTopicSentScopeCommand from
 * the ui.forum package. The reply is typed as ForumGetTopicSentScopesRestResponse.
 */
package com.taltevo.android.rest.scope;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.forum.ForumGetTopicSentScopesRestResponse;
import com.taltevo.rest.ui.forum.GetTopicSentScopeCommand;

public class GetTopicSentScopesRequest extends RestRequestBase {

    public GetTopicSentScopesRequest(Context context, GetTopicSentScopeCommand cmd) {
        super(context, cmd);
        setApi("/scope/getTopicSentScopes");
        setResponseClazz(ForumGetTopicSentScopesRestResponse.class);
    }
}
