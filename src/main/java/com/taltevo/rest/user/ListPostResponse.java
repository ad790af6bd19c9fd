/*
 * Holds one page of forum posts plus the anchor for the next page, and serves as the payload of
 * several topic and community list responses.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.forum.PostDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class ListPostResponse {
    private Long nextPageAnchor;
    private List<PostDTO> postDtos;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public List<PostDTO> getPostDtos() {
        return postDtos;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
