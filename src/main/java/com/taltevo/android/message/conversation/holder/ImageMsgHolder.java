/*
 * Renders image messages inside the GeneralMsgHolder bubble. bindContent adds one MsgImageView to
 * the container on its first bind, and on each bind shows upload progress while the state is 1 and
 * loads the thumbnail, falling back to the full URL. A tap opens AlbumPreviewActivity over all
 * image messages given through setImageMessages, starting at the tapped one; if that list is null
 * or empty, the tap does nothing. A long press offers resend and delete, and the retry dialog
 * resends.
 */
package com.taltevo.android.message.conversation.holder;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.gallery.AlbumPreviewActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.message.conversation.ConversationUploadHelper;
import com.taltevo.android.message.conversation.data.ConversationMessage;
import com.taltevo.android.message.conversation.view.MsgImageView;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.ImageBody;
import com.taltevo.message.rest.messaging.MessageDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ImageMsgHolder extends GeneralMsgHolder {
    /**
     * A single params instance is shared by every image view this holder binds, and is reset to
     * wrap content on each bind.
     */
    private LinearLayout.LayoutParams imageLayoutParams;
    /**
     * Maximum image width and height in pixels, read once from a dimension resource.
     */
    private int imageSize;
    /**
     * Supplied from outside through setImageMessages. Null or empty makes taps do nothing.
     */
    private List<ConversationMessage> messages;

    public ImageMsgHolder(Conversation conversation) {
        super(conversation);
        imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageSize = getContext().getResources().getDimensionPixelSize(R.dimen.conversation_image_show);
    }

    @Override
    protected void onContentClick(GeneralMsg msg, ViewGroup container) {

        if (CollectionUtils.isEmpty(messages)) {
            return;
        }

        ArrayList<Image> images = new ArrayList<>();
        int position = 0;
        // position is taken as the count of images added before the match, so skipped messages
        // shift it. If the first of three messages fails to parse and the third is tapped,
        // position becomes 1.
        for (int i = 0; i < messages.size(); i++) {
            ConversationMessage message = messages.get(i);
            // position is the index in images of the tapped message; it stays 0 when no entry matches.
            if (msg.conversationMessageId == message._id) {
                position = images.size();
            }
            MessageDTO messageDto = GsonHelper.fromJson(message.json, MessageDTO.class);
            // Messages with null JSON or a null body are skipped, and a body that fails to parse
            // is logged and skipped.
            if (messageDto != null && messageDto.getBody() != null) {
                try {
                    ImageBody imageBody = GsonHelper.fromJson(messageDto.getBody(), ImageBody.class);
                    // The full URL is preferred for preview, with the thumbnail as a fallback.
                    images.add(!Utils.isNullString(imageBody.getUrl())
                            ? new Image(imageBody.getUrl()) : new Image(imageBody.getThumbnail()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        AlbumPreviewActivity.activeActivity(getContext(), images, position);
    }

    @Override
    protected boolean onContentLongClick(final GeneralMsg msg, ViewGroup container) {
        ArrayList<OperationItem> operations = new ArrayList<>();
        if (msg.state == 2) {
            operations.add(new OperationItem(getString(R.string.context_menu_resend), 0));
        }
        operations.add(new OperationItem(getString(R.string.context_menu_delete), 2));

        showOperationDialog(operations, new OnOperationSelectedListener() {
            @Override
            public void OnOperationSelected(OperationItem item) {
                switch (item.type) {
                    case 0:
                        // 重发
                        if (msg.state == 2) {
                            getConversation().resendMessage(msg.conversationMessageId);
                        }
                        break;
                    case 2:
                        // 删除消息
                        getConversation().deleteMessage(msg.conversationMessageId);
                        break;
                }
            }
        });
        return true;
    }

    @Override
    protected void bindContent(GeneralMsg msg, ViewGroup container) {
        ViewHolder holder = (ViewHolder) container.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            MsgImageView imageView = (MsgImageView) LayoutInflater.from(container.getContext()).inflate(R.layout.conversation_msg_holder_item_image, container, false);
            // Own messages get a square top-right corner, and messages from others a square
            // top-left corner. All other corners are rounded.
            if (msg.myself) {
                imageView.setLeftTopCornerEnable(true);
                imageView.setRightTopCornerEnable(false);
                imageView.setLeftBottomCornerEnable(true);
                imageView.setRightBottomCornerEnable(true);
            } else {
                imageView.setLeftTopCornerEnable(false);
                imageView.setRightTopCornerEnable(true);
                imageView.setLeftBottomCornerEnable(true);
                imageView.setRightBottomCornerEnable(true);
            }
            // Corners are rounded by 8 dp, and the light gray background shows until the image
            // loads.
            imageView.setCorner(DensityUtils.dp2px(getContext(), 8));
            imageView.setBackgroundColor(Color.LTGRAY);
            container.addView(imageView);
            holder.image = imageView;
            // The image is capped at imageSize in both dimensions, so it stays within a square
            // box.
            holder.image.setImageMaxSize(imageSize, imageSize);
            container.setTag(holder);
        }
        imageLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        imageLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        ImageBody imageBody = (ImageBody) msg.body;
        // While the state is 1, a progress overlay is shown. Its value comes from the upload map
        // keyed by conversationMessageId, and when no entry exists the shown progress is left
        // unchanged.
        if (msg.state == 1) {
            holder.image.setShowProgress(true);
            Integer uploadProgress = ConversationUploadHelper.CONVERSATION_UPLOAD_LIST.get(msg.conversationMessageId);
            if (uploadProgress != null) {
                holder.image.setProgress(uploadProgress);
            }
        } else {
            holder.image.setShowProgress(false);
        }
        holder.image.setLayoutParams(imageLayoutParams);
        // The bubble prefers the thumbnail and falls back to the full URL, the reverse of the
        // preview order.
        if(!Utils.isNullString(imageBody.getThumbnail())){
            RequestManager.applyPortrait(holder.image, imageBody.getThumbnail());
        }else{
            RequestManager.applyPortrait(holder.image, imageBody.getUrl());
        }
    }

    public void setImageMessages(List<ConversationMessage> messages) {
        this.messages = messages;
    }

    @Override
    protected void showRetryDialog(final GeneralMsg msg) {
        // Confirmation shown when the send-status icon is tapped. Only the positive button resends
        // the message.
        new AlertDialog.Builder(getContext())
                .setTitle("")
                .setMessage(R.string.msg_retry_confirm)
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.context_menu_resend, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getConversation().resendMessage(msg.conversationMessageId);
                    }
                }).create().show();
    }

    private class ViewHolder {
        MsgImageView image;
    }
}
