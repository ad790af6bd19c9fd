/*
 * Static helpers for comments: they wrap server DTOs and build sending placeholders, each with a
 * resolved view type, and show the dialogs that confirm deleting or open reporting.
 */
package com.taltevo.android.comment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.comment.entity.CommentDTOWrapper;
import com.taltevo.android.modual.report.ReportActivity;
import com.taltevo.android.modual.report.ReportConstant;
import com.taltevo.android.oa.base.utils.StringUtils;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.rest.comment.AttachmentDTO;
import com.taltevo.rest.comment.CommentDTO;
import com.taltevo.rest.comment.ContentType;
import com.taltevo.rest.user.UserInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class CommentUtils {
    /**
     * 判断ViewType
     */
    private static int resolveViewType(CommentDTO dto) {
        // Counts as blank when content is null, empty or whitespace only; for null, the isEmpty
        // branch yields true.
        boolean isContentNull = dto.getContent() == null ? TextUtils.isEmpty(dto.getContent()) : TextUtils.isEmpty(dto.getContent().trim());
        List<AttachmentDTO> attachments = dto.getAttachments();
        if (attachments == null || attachments.size() == 0) {
            return isContentNull == true ? CommentViewType.NONE.getCode() : CommentViewType.TXT.getCode();
        } else {
            // Only the first attachment's type decides the view type.
            String attachType = attachments.get(0).getContentType();
            int attachNum = attachments.size();
            ContentType type = ContentType.fromCode(attachType);
            if (type != null) {
                switch (type) {
                    case IMAGE:
                        if (isContentNull) {
                            // Example: blank content with one image gives IMG, text with one image
                            // gives TXT_IMG, and two or more images give UNSUPPORT.
                            return attachNum == 1 ? CommentViewType.IMG.getCode() : CommentViewType.UNSUPPORT.getCode();
                        } else {
                            return attachNum == 1 ? CommentViewType.TXT_IMG.getCode() : CommentViewType.UNSUPPORT.getCode();
                        }
                    case TEXT:
                        return CommentViewType.NONE.getCode();
                    case AUDIO:
                        // Audio ignores how many attachments there are.
                        return isContentNull == true ? CommentViewType.AUDIO.getCode() : CommentViewType.TXT_AUDIO.getCode();
                    default:
                        return CommentViewType.UNSUPPORT.getCode();
                }
            } else {
                // A type code that ContentType does not recognize is also unsupported.
                return CommentViewType.UNSUPPORT.getCode();
            }
        }
    }

    /**
     * 创建发送中的缓存,状态为processing
     */
    public static CommentDTOWrapper createSendCache(Context context, String ownToken,
                                                    Long parentId, String content, String contentType, List<AttachmentDTO> attachment) {
        // Requires cached user info. The DTO gets no id here, so callers must assign one.
        UserInfo user = UserInfoCache.getUserInfo();
        CommentDTO dto = new CommentDTO();
        dto.setOwnerToken(ownToken);
        dto.setParentCommentId(parentId);
        dto.setContent(content);
        dto.setContentType(contentType);
        dto.setAttachments(attachment);
        dto.setCreatorAvatarUrl(user.getAvatarUrl());
        dto.setCreatorNickName(user.getNickName());
        // The creation time is the device's current time.
        dto.setCreateTime(Timestamp.valueOf(DateUtils.getCurrentTime()));
        dto.setCreatorUid(user.getId());
        CommentDTOWrapper wrapper = new CommentDTOWrapper(dto);
        wrapper.setSendStatus(CommentDTOWrapper.SendStatus.PROCESSING);
        wrapper.setCommentViewType(resolveViewType(dto));
        return wrapper;
    }

    /**
     * 删除评论
     */
    public static void deleteComment(final BaseFragmentActivity activity, final Long commentId, final String ownToken, final RestCallback callback) {
        List<BottomDialogItem> items = new ArrayList<>();
        items.add(new BottomDialogItem(0, R.string.delete_comment, 1));
        new BottomDialog(activity, items, new BottomDialog.OnBottomDialogClickListener() {
            @Override
            public void onClick(BottomDialogItem item) {
                // The request is sent only when the item is tapped; closing the dialog another way
                // does nothing.
                if (item.id == 0) {
                    CommentRequestManager.deleteCommentRequest(activity, commentId, ownToken, callback);
                }
            }
        }).show();

    }


    /**
     * 举报评论
     */
    public static void reportComment(final Activity activity, final CommentDTOWrapper wrapper, final Byte targetType) {
        if (wrapper != null) {
            new AlertDialog.Builder(activity).setTitle(R.string.dialog_more)
                    .setItems(new String[]{activity.getString(R.string.menu_report)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The single menu entry opens the report screen for this comment's id
                            // and owner token.
                            ReportActivity.actionActivity(activity, ReportConstant.FEEDBACK_TYPE_REPORT, targetType,
                                    wrapper.getCommentDTO().getId(), wrapper.getCommentDTO().getOwnerToken(), null);
                        }
                    }).create().show();
        }
    }

    public static CommentDTOWrapper wrap(CommentDTO dto) {
        if (null == dto) {
            return null;
        }
        // The DTO's content is replaced in place by StringUtils.endTrim before the view type is
        // resolved.
        dto.setContent(StringUtils.endTrim(dto.getContent()));
        CommentDTOWrapper wrapper = new CommentDTOWrapper(dto);
        wrapper.setCommentViewType(resolveViewType(dto));
        return wrapper;
    }
}
