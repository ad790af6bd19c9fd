/*
 * A RestResponseBase envelope whose payload is a bare List of TopicFilterDTO, not a wrapper
 * object.
 */
package com.taltevo.rest.ui.forum;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ForumGetTopicQueryFiltersRestResponse extends RestResponseBase {
    private List<TopicFilterDTO> response;

    public List<TopicFilterDTO> getResponse() {
        return response;
    }
}
