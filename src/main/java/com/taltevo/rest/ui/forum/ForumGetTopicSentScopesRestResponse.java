/*
 * A RestResponseBase envelope whose payload is a bare List of TopicScopeDTO, not a wrapper object.
 */
package com.taltevo.rest.ui.forum;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ForumGetTopicSentScopesRestResponse extends RestResponseBase {
    private List<TopicScopeDTO> response;

    public List<TopicScopeDTO> getResponse() {
        return response;
    }
}
