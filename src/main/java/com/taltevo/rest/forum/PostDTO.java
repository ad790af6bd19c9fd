/*
 * Carries one forum post with its content, abstract, subject, URLs, creator details, counts,
 * flags, comments and attachments. Most fields have getters, some also setters, and contentType
 * and title have setters only; toString renders the object through StringHelper.toJsonString.
 */
package com.taltevo.rest.forum;

import com.taltevo.rest.comment.CommentDTO;
import com.taltevo.util.StringHelper;
import java.sql.Timestamp;
import java.util.List;

public class PostDTO {
    /**
     * getAttachments returns this list itself, so adding or removing items through it changes the
     * post.
     */
    private List<AttachmentDTO> attachments;
    private Long categoryId;
    private Long childCount;
    /**
     * Comments travel inside the post as CommentDTO objects; the getter hands out the stored list
     * uncopied.
     */
    private List<CommentDTO> commentDtos;
    private Long communityId;
    private String content;
    private String contentAbstract;
    /**
     * A Byte, so PostContentType.fromCode, which takes a String, cannot decode it directly.
     */
    private Byte contentType;
    private String contentUrl;
    private String coverUrl;
    /**
     * java.sql.Timestamp is mutable and getCreateTime returns the stored instance, so a caller
     * calling setTime on it alters this post.
     */
    private Timestamp createTime;
    private String creatorAvatarUrl;
    private String creatorNickName;
    private Long creatorUid;
    private String currentOrgName;
    private Long embeddedAppId;
    private String embeddedJson;
    private Byte favoriteFlag;
    private Long forumEntryId;
    private Long forumId;
    private Long forumPreviewId;
    private Byte hasPreviewData;
    private Long id;
    /**
     * InteractFlag.fromCode accepts this Byte and knows only 0, SUPPORT; any other value maps to
     * null.
     */
    private Byte interactFlag;
    /**
     * Integer, unlike the Byte flags around it.
     */
    private Integer isJump;
    /**
     * likeCount and likeFlag each have their own setter and nothing here keeps them consistent;
     * updating one leaves the other unchanged.
     */
    private Long likeCount;
    private Byte likeFlag;
    private Byte mediaDisplayFlag;
    /**
     * ForumModuleType.fromCode accepts this Byte, mapping 0 to 4 and returning null otherwise.
     */
    private Byte moduleType;
    private String ownerToken;
    /**
     * A String field named postDTO inside PostDTO, with its own getter and setter; it is not a
     * nested PostDTO object.
     */
    private String postDTO;
    private String readOnlyUrl;
    private String shareUrl;
    private Byte showCreatorOrgFlag;
    private Byte stickFlag;
    private String subject;
    private String tag;
    private String title;
    private Long viewCount;

    public List<AttachmentDTO> getAttachments() {
        return attachments;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public Long getChildCount() {
        return childCount;
    }

    /**
     * childCount, content, contentAbstract, embeddedJson, favoriteFlag, likeCount, likeFlag,
     * postDTO and subject are the fields with both getter and setter.
     */
    public void setChildCount(Long childCount) {
        this.childCount = childCount;
    }

    public List<CommentDTO> getCommentDtos() {
        return commentDtos;
    }

    public Long getCommunityId() {
        return communityId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentAbstract() {
        return contentAbstract;
    }

    public void setContentAbstract(String contentAbstract) {
        this.contentAbstract = contentAbstract;
    }

    /**
     * No getContentType exists, so the value set here cannot be read through a getter in this
     * class.
     */
    public void setContentType(Byte contentType) {
        this.contentType = contentType;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public String getCreatorAvatarUrl() {
        return creatorAvatarUrl;
    }

    public String getCreatorNickName() {
        return creatorNickName;
    }

    public Long getCreatorUid() {
        return creatorUid;
    }

    public String getCurrentOrgName() {
        return currentOrgName;
    }

    public Long getEmbeddedAppId() {
        return embeddedAppId;
    }

    public String getEmbeddedJson() {
        return embeddedJson;
    }

    public void setEmbeddedJson(String embeddedJson) {
        this.embeddedJson = embeddedJson;
    }

    public Byte getFavoriteFlag() {
        return favoriteFlag;
    }

    public void setFavoriteFlag(Byte favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }

    public Long getForumEntryId() {
        return forumEntryId;
    }

    public Long getForumId() {
        return forumId;
    }

    public Long getForumPreviewId() {
        return forumPreviewId;
    }

    public Byte getHasPreviewData() {
        return hasPreviewData;
    }

    public Long getId() {
        return id;
    }

    public Byte getInteractFlag() {
        return interactFlag;
    }

    public Integer getIsJump() {
        return isJump;
    }

    public Long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Long likeCount) {
        this.likeCount = likeCount;
    }

    public Byte getLikeFlag() {
        return likeFlag;
    }

    public void setLikeFlag(Byte likeFlag) {
        this.likeFlag = likeFlag;
    }

    public Byte getMediaDisplayFlag() {
        return mediaDisplayFlag;
    }

    public Byte getModuleType() {
        return moduleType;
    }

    public String getOwnerToken() {
        return ownerToken;
    }

    public String getPostDTO() {
        return postDTO;
    }

    public void setPostDTO(String postDTO) {
        this.postDTO = postDTO;
    }

    public String getReadOnlyUrl() {
        return readOnlyUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public Byte getShowCreatorOrgFlag() {
        return showCreatorOrgFlag;
    }

    public Byte getStickFlag() {
        return stickFlag;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Write-only like contentType; subject, which is readable, is a separate field and is not
     * updated by this setter.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public Long getViewCount() {
        return viewCount;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
