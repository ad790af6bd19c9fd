/*
 * Declares what a comment screen asks of the logic behind it: the owner token and target type,
 * paging through the list (with an anchor that can be cleared), replying to a parent comment,
 * sending text or uploading an image, and the click listeners for the list items.
 */
package com.taltevo.android.comment;

import android.content.Intent;

import com.taltevo.android.comment.entity.CommentDTOWrapper;
import com.taltevo.android.gallery.module.Image;

import java.util.List;

/**
 * Presenter of a comment list: loads, sends and deletes the comments of one owner token.
 */
public interface ICommentPresent {
    void clearPageAnchor();

    void clearParentComment();

    List<CommentDTOWrapper> getList();

    Long getParentCommentId();

    void setOwnToken(String ownToken);

    void setTargetType(Byte targetType);

    void loadCommentList();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void sendText(String content, List<Image> mentionList);

    void upload(String type, Image image, int localId);

    OnItemClickListener getItemClickListener();

    OnItemLongClickListener getItemLongClickListener();
}
