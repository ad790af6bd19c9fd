/*
 * Holds one page of PostDTO posts, a nextPageAnchor and an Integer totalCount; all three are
 * getter-only and null until filled.
 */
package com.taltevo.rest.forum;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListPostCommandResponse {
    private Long nextPageAnchor;
    private List<PostDTO> posts;
    private Integer totalCount;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public List<PostDTO> getPosts() {
        return posts;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
