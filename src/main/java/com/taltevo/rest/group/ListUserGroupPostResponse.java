package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListUserGroupPostResponse {
    private Long nextPageAnchor;
    private List<Object> posts;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public List<Object> getPosts() {
        return posts;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
