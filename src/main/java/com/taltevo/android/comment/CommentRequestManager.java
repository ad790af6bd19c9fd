/*
 * Builds a command for each of three comment calls, wraps it in a request, gives the request its
 * id and callback, and queues it with RestRequestManager.addRequest under the sending context.
 * Listing and adding use their own request classes. Deleting uses a plain RestRequestBase, so its
 * API path and response class are set here.
 */
package com.taltevo.android.comment;

import android.content.Context;

import com.taltevo.android.comment.request.AddCommentRequest;
import com.taltevo.android.comment.request.ListCommentsRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.comment.AddCommentCommand;
import com.taltevo.rest.comment.AttachmentDescriptor;
import com.taltevo.rest.comment.DeleteCommonCommentCommand;
import com.taltevo.rest.comment.ListCommentsCommand;

import java.util.List;

/**
 * Sends the comment requests, each with its {@link CommentRequestCode} id, tagged with the
 * context that sends them (as the screens' executeRequest does).
 */
public class CommentRequestManager implements CommentRequestCode {

    /**
     * pageAnchor and pageSize go into the command unchanged; the callback tells this result apart
     * by REQUEST_LIST_COMMENTS.
     */
    public static void listCommentsRequest(Context context, String ownerToken, Long pageAnchor, int pageSize, RestCallback callback) {
        ListCommentsCommand cmd = new ListCommentsCommand();
        cmd.setOwnerToken(ownerToken);
        cmd.setPageAnchor(pageAnchor);
        cmd.setPageSize(pageSize);
        ListCommentsRequest request = new ListCommentsRequest(context, cmd);
        request.setId(REQUEST_LIST_COMMENTS);
        request.setRestCallback(callback);
        RestRequestManager.addRequest(request.call(), context);
    }

    public static void addCommentRequest(Context context, String ownerToken, Long parentCommentId, String content, String contentType,
                                         List<AttachmentDescriptor> attachments, Long localId, RestCallback callback) {
        AddCommentCommand cmd = new AddCommentCommand();
        cmd.setOwnerToken(ownerToken);
        cmd.setParentCommentId(parentCommentId);
        cmd.setContent(content);
        cmd.setContentType(contentType);
        cmd.setAttachments(attachments);
        // localId goes to the request, not to the command, so it is not part of what the server
        // receives.
        AddCommentRequest request = new AddCommentRequest(context, cmd, localId);
        request.setId(REQUEST_ADD_COMMENT);
        request.setRestCallback(callback);
        // customCall sends nothing while offline (it reports QUIT instead), and then gives null.
        RestRequestManager.addRequest(request.customCall(), context);
    }

    public static void deleteCommentRequest(Context context, Long commentId, String ownerToken, RestCallback callback) {
        DeleteCommonCommentCommand cmd = new DeleteCommonCommentCommand();
        cmd.setId(commentId);
        cmd.setOwnerToken(ownerToken);
        // A plain RestRequestBase has no API path or response class of its own, so setApi and
        // setResponseClazz must both run before call.
        RestRequestBase request = new RestRequestBase(context, cmd);
        request.setApi("/comment/deleteCommonComment");
        request.setResponseClazz(RestResponseBase.class);
        request.setId(REQUEST_DELETE_COMMENT);
        request.setRestCallback(callback);
        RestRequestManager.addRequest(request.call(), context);
    }
}
