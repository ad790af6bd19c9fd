/*
 * One page of forum PostDTO items plus a nextPageAnchor, of the same Long type as the command's
 * pageAnchor. The fields are read-only here.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.forum.PostDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class ListUserGroupPostResponse {
    private Long nextPageAnchor;
    private List<PostDTO> posts;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public List<PostDTO> getPosts() {
        return posts;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
