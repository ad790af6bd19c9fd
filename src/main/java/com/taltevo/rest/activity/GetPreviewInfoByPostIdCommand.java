/*
 * Carries one post id for a preview lookup, and the id is set-only and null until setPostId runs.
 */
package com.taltevo.rest.activity;

import com.taltevo.util.StringHelper;

public class GetPreviewInfoByPostIdCommand {
    private Long postId;

    public void setPostId(Long postId) {
        this.postId = postId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
