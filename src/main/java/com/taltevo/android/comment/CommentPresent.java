/*
 * Drives a comment list screen: it loads pages of comments for one owner token, sends text or
 * single-image comments, deletes and reports them, and pushes every change to an ICommentView.
 * Sending puts a placeholder with a negative local id and PROCESSING status at the top of
 * commentList. An image is uploaded first, and the add-comment request is then issued from
 * onUploadComplete. Network results come back through the RestCallback methods, told apart by
 * request id: 1000 lists, 1001 adds, 1002 deletes. On success the placeholder with the matching
 * local id is swapped for the server's comment; on error, quit or upload failure it is marked
 * FAIL.
 */
package com.taltevo.android.comment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.comment.entity.CommentDTOWrapper;
import com.taltevo.android.comment.request.AddCommentRequest;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.modual.report.ReportConstant;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.storage.UploadedUri;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.comment.AddCommentRestResponse;
import com.taltevo.rest.comment.AttachmentDTO;
import com.taltevo.rest.comment.AttachmentDescriptor;
import com.taltevo.rest.comment.CommentDTO;
import com.taltevo.rest.comment.ContentType;
import com.taltevo.rest.comment.DeleteCommonCommentCommand;
import com.taltevo.rest.comment.ListCommentsCommand;
import com.taltevo.rest.comment.ListCommentsRestResponse;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentPresent implements ICommentPresent, CommentRequestCode, RestCallback, UploadRestCallback,
        OnItemLongClickListener, OnItemClickListener {
    //数据
    private List<CommentDTOWrapper> commentList = new ArrayList<>();
    /**
     * Anchor sent with the next list request. Null asks for the first page; onRestComplete stores
     * the server's next anchor here, and that is null once no pages remain.
     */
    private Long pageAnchor = null;//游标
    /**
     * Starts as the total from the last list response, then is kept in step locally: plus one per
     * added comment, minus one per delete, never below 0.
     */
    private long commentCount;//评论总条数
    /**
     * Reply target set by tapping someone else's comment. It stays set across sends until
     * clearParentComment resets it together with replyNickName.
     */
    private Long parentCommentId;
    private String replyNickName;
    // Reply target of each sent comment, by local id, as it was when the comment was sent.
    private Map<Long, Long> sendParentIds = new HashMap<>();

    /**
     * {@link CommentDTO# ownerToken}
     */
    private String ownToken;

    /**
     * Passed to the report screen as the kind of target being reported; defaults to topic.
     */
    private Byte targetType = ReportConstant.TARGET_TYPE_TOPIC;


    private BaseFragmentActivity activity;
    private ICommentView view;

    public CommentPresent(BaseFragmentActivity activity, ICommentView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void clearPageAnchor() {
        this.pageAnchor = null;
    }

    @Override
    public void clearParentComment() {
        parentCommentId = null;
        replyNickName = null;
    }


    @Override
    public List<CommentDTOWrapper> getList() {
        return commentList;
    }

    @Override
    public Long getParentCommentId() {
        return parentCommentId;
    }

    @Override
    public void setOwnToken(String ownToken) {
        this.ownToken = ownToken;
    }


    @Override
    public void setTargetType(Byte targetType) {
        this.targetType = targetType;
    }

    @Override
    public void loadCommentList() {
        // Without an owner token there is nothing to list, so no request is made and the loading
        // indicator is left as it was.
        if (TextUtils.isEmpty(ownToken)) {
            return;
        }
        view.setLoading(true);
        // Page size is 10. A null anchor makes this a first page or refresh, and onRestComplete
        // uses that to decide whether to clear the list.
        CommentRequestManager.listCommentsRequest(activity, ownToken, pageAnchor, 10, this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Camera result: the picture is read from the path the view reports and wrapped in
                // a one-item list for preview.
                case 1001:
                    String picturePath = view.getCameraPicturePath();
                    List<Image> imageList = new ArrayList<>();
                    imageList.add(new Image(picturePath));
                    view.showPreviewImg(imageList);
                    break;
                case 1002:
                    if (null != data) {
                        // Gallery result: the picked images arrive as a parcelable list under the
                        // "files" extra.
                        ArrayList<Image> files = data.getParcelableArrayListExtra("files");
                        view.showPreviewImg(files);
                    }
                    break;
            }
        }
    }

    @Override
    public void onItemClick(int position, CommentDTOWrapper commentDTOWrapper) {
        if (!AccessController.verify(activity, Access.AUTH)) {
            return;
        }
        // Tapping another user's comment makes it the reply target. Tapping your own offers resend
        // or delete if its send failed, and otherwise a delete confirmation.
        if (commentDTOWrapper.getCommentDTO().getCreatorUid() != UserInfoCache.getUid()) {
            parentCommentId = commentDTOWrapper.getCommentDTO().getId();
            replyNickName = commentDTOWrapper.getCommentDTO().getCreatorNickName();
            view.focusReplyComment(String.format(activity.getString(R.string.comment_reply_format), commentDTOWrapper.getCommentDTO().getCreatorNickName()));
        } else {
            if (commentDTOWrapper.getSendStatus() == CommentDTOWrapper.SendStatus.FAIL) {
                showResendOrDeleteDialog(commentDTOWrapper);
            } else {
                CommentUtils.deleteComment(activity, commentDTOWrapper.getCommentDTO().getId(), ownToken, this);
            }

        }
    }

    @Override
    public void onItemLongClick(int position, CommentDTOWrapper commentDTOWrapper) {
        if (!AccessController.verify(activity, Access.AUTH)) {
            return;
        }
        if (null != commentDTOWrapper) {
            CommentUtils.reportComment(activity, commentDTOWrapper, targetType);
        }

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1000:
                view.setRefreshing(false);
                view.setLoading(false);
                // A request sent with no anchor was a first page or a refresh, so earlier items
                // are dropped before the new page is appended.
                if (((ListCommentsCommand) request.getCommand()).getPageAnchor() == null) {
                    commentList.clear();
                }
                ListCommentsRestResponse listCommentsRestResponse = ((ListCommentsRestResponse) response);
                pageAnchor = listCommentsRestResponse.getResponse().getNextPageAnchor();
                List<CommentDTO> dtoList = listCommentsRestResponse.getResponse().getCommentDtos();
                if (dtoList != null && dtoList.size() > 0) {
                    for (CommentDTO dto : dtoList) {
                        commentList.add(CommentUtils.wrap(dto));
                    }
                }
                commentCount = listCommentsRestResponse.getResponse().getCommentCount() == null ? 0 :
                        listCommentsRestResponse.getResponse().getCommentCount();
                // A null next anchor means the server has no further pages.
                view.setHasMore(pageAnchor != null);
                view.updateCommentCount(commentCount);
                view.notifyDataSetChanged();
                break;
            case 1001:
                if (!(request instanceof AddCommentRequest)) {
                    return false;
                }
                AddCommentRequest addRequest = (AddCommentRequest) request;
                // Only image sends carry attachments, and only they showed the progress message in
                // upload, so only they need it dismissed here.
                if (addRequest.getCommand().getAttachments() != null) {
                    ToastManager.show(activity, activity.getString(R.string.sending));//toast提示
                    view.dismissProgress();
                }
                // The placeholder is found by the local id carried on the request. The break right
                // after remove is needed, because iterating on over an ArrayList after removing
                // from it can throw ConcurrentModificationException. If the placeholder was
                // already removed, the server comment is still added.
                for (CommentDTOWrapper wrapper : commentList) {//替换缓存的评论
                    if (wrapper.getCommentDTO().getId() == addRequest.getLocalId()) {
                        commentList.remove(wrapper);
                        break;
                    }
                }
                AddCommentRestResponse addResponse = (AddCommentRestResponse) response;
                CommentDTO commentDTO = addResponse.getResponse();
                // The create time is overwritten with the device's current time.
                commentDTO.setCreateTime(Timestamp.valueOf(DateUtils.getCurrentTime()));
                commentList.add(0, CommentUtils.wrap(commentDTO));
                view.notifyDataSetChanged();
                view.updateCommentCount(++commentCount);
                break;
            case 1002:
                //删除评论
                long id = ((DeleteCommonCommentCommand) request.getCommand()).getId();
                for (CommentDTOWrapper wrapper : commentList) {
                    if (wrapper.getCommentDTO().getId() == id) {
                        commentList.remove(wrapper);
                        break;
                    }
                }
                view.notifyDataSetChanged();
                // Keeps the shown count from going negative when it was already 0.
                if (commentCount <= 0) {
                    view.updateCommentCount(0);
                } else {
                    view.updateCommentCount(--commentCount);
                }
                break;
        }
        // Every handled id returns false here.
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        switch (request.getId()) {
            case 1000:
                view.setLoading(false);
                view.setRefreshing(false);
                break;
            case 1001:
                if (!(request instanceof AddCommentRequest)) {
                    return false;
                }
                if (((AddCommentRequest) request).getCommand().getAttachments() != null) {
                    view.dismissProgress();
                }
                // Code 10000 gets a modal dialog about improper words. Any other failure gets a
                // toast with the server's description, or a default text when that is empty.
                if (request.getErrCode() == 10000) {//敏感词
                    new AlertDialog.Builder(activity).setMessage(R.string.content_contains_improper_words).setPositiveButton(R.string.forum_know, null).create().show();
                } else {
                    ToastManager.show(activity, Utils.isNullString(errorDescription) ? activity.getString(R.string.send_failed) : errorDescription);
                }
                // Returning true after marking the placeholder failed reports this error as
                // handled; list errors and other ids return false.
                markSendFailed(((AddCommentRequest) request).getLocalId());
                return true;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Any state change ends the pull-to-refresh indicator.
        view.setRefreshing(false);
        switch (state) {
            // QUIT on an add request is treated like a failure, so the placeholder does not stay
            // PROCESSING.
            case QUIT:
                if (request.getId() == 1000) {
                    view.setLoading(false);
                } else if (request.getId() == 1001) {
                    if (((AddCommentRequest) request).getCommand().getAttachments() != null) {
                        view.dismissProgress();
                    }
                    markSendFailed(((AddCommentRequest) request).getLocalId());
                }
                break;
            case DONE:
                if (request.getId() == 1000) {
                    view.setLoading(false);
                }
                break;
        }
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        //上传成功，添加评论

        if (null != response) {
            // The upload carries the placeholder's local id as its request id, set in upload, so
            // that id finds the pending comment again. If the placeholder was removed meanwhile,
            // or has no attachments, nothing is sent.
            CommentDTOWrapper wrapper = findWrapperById(request.getId());
            if (wrapper != null && wrapper.getCommentDTO().getAttachments() != null && wrapper.getCommentDTO().getAttachments().size() > 0) {
                UploadedUri uploadedUri = response.getResponse();
                AttachmentDescriptor descriptor = new AttachmentDescriptor();
                // Keeps the attachment type the placeholder was created with.
                descriptor.setContentType(wrapper.getCommentDTO().getAttachments().get(0).getContentType());//设置attach type 为发送时设置的type
                descriptor.setContentUri(uploadedUri.getUri());
                List<AttachmentDescriptor> attachments = new ArrayList<>();
                attachments.add(descriptor);
                // The parent comes from sendParentIds, which is the reply target at send time. The
                // local id is passed so onRestComplete can replace the placeholder.
                CommentRequestManager.addCommentRequest(activity, ownToken, sendParentIds.get(wrapper.getCommentDTO().getId()), wrapper.getCommentDTO().getContent(),
                        wrapper.getCommentDTO().getContentType(), attachments, wrapper.getCommentDTO().getId(), this);
            }

        }
    }

    @Override
    public void onUploadFailed(UploadRequest request, String message) {
        ToastManager.show(activity, activity.getString(R.string.send_failed));
        view.dismissProgress();
        // The failed upload's request id is the placeholder's local id.
        markSendFailed(request.getId());
    }

    /**
     * 发送评论
     *
     * @param content 评论内容
     */
    @Override
    public void sendText(String content, List<Image> mentionList) {
        // When replying, the localized reply prefix with the nick name is put in front of the
        // content. That prefixed text is what the placeholder stores and what a resend sends.
        String atName = "";
        if (!TextUtils.isEmpty(replyNickName)) {
            atName = activity.getString(R.string.forum_comment_reply_to, replyNickName);
        }
        // mentionList must not be null. Only its first image is sent, as an IMAGE comment. Until
        // the upload completes, the placeholder's attachment URL holds the image's local path.
        if (mentionList.size() > 0) {
            List<AttachmentDTO> attachments = new ArrayList<>();
            AttachmentDTO attachmentDTO = new AttachmentDTO();
            attachmentDTO.setContentType(ContentType.IMAGE.getCode());
            attachmentDTO.setContentUrl(mentionList.get(0).urlPath);
            attachments.add(attachmentDTO);
            CommentDTOWrapper sendCache = CommentUtils.createSendCache(activity, ownToken, parentCommentId, atName + content, ContentType.IMAGE.getCode(),
                    attachments);
            // The local id is the negated identity hash of the placeholder; for example, a hash of
            // 41235 gives -41235. It stays an int so it can also be the upload request id.
            int localId = -1 * System.identityHashCode(sendCache);
            sendCache.getCommentDTO().setId((long) localId);//local id 首次评论
            // The reply target is saved now because parentCommentId can change before the upload
            // or a resend finishes.
            sendParentIds.put((long) localId, parentCommentId);
            commentList.add(0, sendCache);
            Image sendImg = new Image(attachments.get(0).getContentUrl());
            upload(ContentType.IMAGE.getCode(), sendImg, localId);
            view.notifyDataSetChanged();
        } else {
            // Empty text with no image sends nothing, but the view is still reset below.
            if (!TextUtils.isEmpty(content)) { //只发送文字评论
                CommentDTOWrapper sendCache = CommentUtils.createSendCache(activity, ownToken, parentCommentId, atName + content, ContentType.TEXT.getCode(),
                        null);
                int localId = -1 * System.identityHashCode(sendCache);
                sendCache.getCommentDTO().setId((long) localId);//local id 首次评论
                sendParentIds.put((long) localId, parentCommentId);
                commentList.add(0, sendCache);
                CommentRequestManager.addCommentRequest(activity, ownToken, parentCommentId, atName + content, ContentType.TEXT.getCode(),
                        null, (long) localId, this);
                view.notifyDataSetChanged();
            }
        }
        view.showEmptyView(false);
        view.inputReset();

    }

    @Override
    public void upload(String type, Image image, int localId) {
        // The local id becomes the upload request id so onUploadComplete and onUploadFailed can
        // find the placeholder. The progress message shown here is dismissed on add completion,
        // add error, quit or upload failure.
        UploadRequest uploadRequest = new UploadRequest(activity, image.urlPath, this);
        uploadRequest.setNeedCompress(image.needCompress);
        uploadRequest.setId(localId);
        uploadRequest.call();
        view.showProgressMsg(activity.getString(R.string.sending));
    }


    /**
     * Linear scan by comment id; returns null when nothing matches.
     */
    private CommentDTOWrapper findWrapperById(long id) {
        for (CommentDTOWrapper wrapper : commentList) {
            if (wrapper.getCommentDTO().getId() == id) {
                return wrapper;
            }
        }
        return null;
    }

    /**
     * Does nothing, not even a view refresh, when no wrapper has that id.
     */
    private void markSendFailed(long localId) {
        for (CommentDTOWrapper wrapper : commentList) {
            if (wrapper.getCommentDTO().getId() == localId) {
                wrapper.setSendStatus(CommentDTOWrapper.SendStatus.FAIL);
                view.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 显示重发或者删除的对话框
     *
     * @param wrapper 需要操作的评论的wrapper
     */
    private void showResendOrDeleteDialog(CommentDTOWrapper wrapper) {
        List<BottomDialogItem> items = new ArrayList<>();
        items.add(new BottomDialogItem(0, R.string.context_menu_resend, 0));
        items.add(new BottomDialogItem(1, R.string.button_delete, 1));
        new BottomDialog(activity, items, new BottomDialog.OnBottomDialogClickListener() {
            @Override
            public void onClick(BottomDialogItem item) {
                if (item.id == 0) {
                    //重发需要首先修改状态，改成发送中状态
                    wrapper.setSendStatus(CommentDTOWrapper.SendStatus.PROCESSING);
                    // An image comment is uploaded again from the local path kept in its
                    // attachment. intValue is exact because local ids were made from an int.
                    if (wrapper.getCommentDTO().getAttachments() != null && wrapper.getCommentDTO().getAttachments().size() > 0) {
                        Image sendImg = new Image(wrapper.getCommentDTO().getAttachments().get(0).getContentUrl());
                        upload(wrapper.getCommentDTO().getAttachments().get(0).getContentType(), sendImg, wrapper.getCommentDTO().getId().intValue());
                    } else {//纯文本重发
                        // Plain text goes straight to the add request, using the reply target
                        // saved when it was first sent.
                        CommentRequestManager.addCommentRequest(activity, ownToken, sendParentIds.get(wrapper.getCommentDTO().getId()), wrapper.getCommentDTO().getContent(),
                                wrapper.getCommentDTO().getContentType(), null, wrapper.getCommentDTO().getId(), CommentPresent.this);
                    }
                } else if (item.id == 1) {
                    // Delete only drops the placeholder locally; a failed comment was never stored
                    // by the server.
                    commentList.remove(wrapper);
                }
                view.notifyDataSetChanged();
            }
        }).show();

    }

    /**
     * The presenter itself handles both click kinds, so the view can wire these into its adapter.
     */
    @Override
    public OnItemClickListener getItemClickListener() {
        return this;
    }

    @Override
    public OnItemLongClickListener getItemLongClickListener() {
        return this;
    }
}
