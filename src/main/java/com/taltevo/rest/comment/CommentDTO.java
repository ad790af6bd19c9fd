/*
 * One comment as delivered to a client: its id, owner token, optional parent comment id, text
 * content and content type, attachment list, creation time and creator details (uid, nickname and
 * avatar URL). Every field has a setter, and every field except parentCommentId has a getter.
 * parentCommentId can be set, but it is read only by toString, which passes the whole object to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.comment;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;
import java.util.List;

public class CommentDTO {
    /**
     * getAttachments hands back this stored list itself, so a caller that edits it changes this
     * DTO.
     */
    private List<AttachmentDTO> attachments;
    private String content;
    private String contentType;
    /**
     * java.sql.Timestamp extends java.util.Date and adds nanosecond precision. Callers that need a
     * plain date should convert it explicitly.
     */
    private Timestamp createTime;
    private String creatorAvatarUrl;
    private String creatorNickName;
    private Long creatorUid;
    private Long id;
    private String ownerToken;
    private Long parentCommentId;

    public List<AttachmentDTO> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentDTO> attachments) {
        this.attachments = attachments;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public String getCreatorAvatarUrl() {
        return creatorAvatarUrl;
    }

    public void setCreatorAvatarUrl(String creatorAvatarUrl) {
        this.creatorAvatarUrl = creatorAvatarUrl;
    }

    public String getCreatorNickName() {
        return creatorNickName;
    }

    public void setCreatorNickName(String creatorNickName) {
        this.creatorNickName = creatorNickName;
    }

    public Long getCreatorUid() {
        return creatorUid;
    }

    public void setCreatorUid(Long creatorUid) {
        this.creatorUid = creatorUid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOwnerToken() {
        return ownerToken;
    }

    public void setOwnerToken(String ownerToken) {
        this.ownerToken = ownerToken;
    }

    public void setParentCommentId(Long parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
