/*
 * Pairs a server CommentDTO with client-side display state: the CommentViewType code that renders
 * it and its send status. The view type starts at 0, which maps to NONE, so an unset wrapper shows
 * no content view; the status starts at IDLE.
 */
package com.taltevo.android.comment.entity;

import com.taltevo.rest.comment.CommentDTO;

public class CommentDTOWrapper {
    private int commentViewType;

    private CommentDTO commentDTO;
    private SendStatus sendStatus = SendStatus.IDLE;

    public CommentDTOWrapper(CommentDTO commentDTO) {
        this.commentDTO = commentDTO;
    }

    public CommentDTO getCommentDTO() {
        return commentDTO;
    }

    public int getCommentViewType() {
        return commentViewType;
    }

    public SendStatus getSendStatus() {
        return sendStatus;
    }

    public void setCommentDTO(CommentDTO commentDTO) {
        this.commentDTO = commentDTO;
    }

    public void setCommentViewType(int commentViewType) {
        this.commentViewType = commentViewType;
    }

    public void setSendStatus(SendStatus sendStatus) {
        this.sendStatus = sendStatus;
    }

    /**
     * PROCESSING blocks clicks and long presses in CommentViewHolder. FAIL blocks long presses and
     * shows the failure label in place of the time.
     */
    public enum SendStatus {
        IDLE,
        PROCESSING,
        FAIL,
    }
}
