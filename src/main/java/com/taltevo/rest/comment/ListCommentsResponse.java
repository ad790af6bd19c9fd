/*
 * One page of comments: a list of CommentDTO, a comment count and the anchor for the next page.
 * All three are read through getters and are null until populated.
 */
package com.taltevo.rest.comment;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListCommentsResponse {
    private Integer commentCount;
    private List<CommentDTO> commentDtos;
    private Long nextPageAnchor;

    public Integer getCommentCount() {
        return commentCount;
    }

    public List<CommentDTO> getCommentDtos() {
        return commentDtos;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
