/*
 * Renders an audio message's content inside the bubble that GeneralMsgHolder builds. bindContent
 * inflates a left or right layout once per container, caches its views in the container's tag,
 * asks the shared PlayVoice to preload the clip and shows the duration. A tap reads the cached
 * image view back from that tag and plays the clip through the same PlayVoice. A long press offers
 * resend and delete through showOperationDialog, and the retry dialog resends the message through
 * the conversation.
 */
package com.taltevo.android.message.conversation.holder;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.utils.Utils;
import com.taltevo.message.rest.messaging.AudioBody;

import java.util.ArrayList;

public class AudioMsgHolder extends GeneralMsgHolder {
    /**
     * Player obtained once from TaltevoApp in the constructor and used for both preloading in
     * bindContent and playback in onContentClick.
     */
    private PlayVoice playVoice;

    public AudioMsgHolder(Conversation conversation) {
        super(conversation);
        playVoice = TaltevoApp.getPlayVoice();
    }

    @Override
    protected void onContentClick(final GeneralMsg msg, ViewGroup container) {
        AudioBody audioBody = (AudioBody) msg.body;
        String url = audioBody.getUrl();
        // The tag was stored by bindContent, which render calls before the row can receive a tap,
        // so the holder is already present here.
        ViewHolder holder = (ViewHolder) container.getTag();
        ImageView imageView = holder.content;
        // The content image view is passed twice. The fourth argument is 1 for messages from
        // others and 0 for the user's own messages.
        playVoice.play(url, imageView, imageView, !msg.myself ? 1 : 0, null);
    }

    @Override
    protected boolean onContentLongClick(final GeneralMsg msg, ViewGroup container) {
        ArrayList<OperationItem> operations = new ArrayList<>();
        // Resend is listed only for state 2, the state in which render shows the send-status icon.
        // Delete is always listed, so the menu has one or two items.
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
        // Returning true consumes the long press, so the container's click listener does not also
        // fire.
        return true;
    }

    @Override
    protected void bindContent(GeneralMsg msg, ViewGroup container) {
        ViewHolder holder = (ViewHolder) container.getTag();
        // Views are inflated only on the first bind of this container. Later binds reuse the views
        // cached in the tag and only refresh the preload and the duration text.
        if (holder == null) {
            holder = new ViewHolder();
            View itemView;
            if (msg.myself) {
                itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.conversation_msg_holder_item_audio_right, container, false);
            } else {
                itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.conversation_msg_holder_item_audio_left, container, false);
            }
            holder.content = itemView.findViewById(R.id.message_item_content);
            holder.duration = itemView.findViewById(R.id.message_item_duration);
            container.addView(itemView);
            container.setTag(holder);
        }

        AudioBody audioBody = (AudioBody) msg.body;

        // Preloading runs on every bind, so a clip is fetched ahead of the tap for each message
        // that scrolls into view.
        playVoice.prepareLoad(audioBody.getUrl());

        // A duration of "12" is shown as 12 followed by a double quote, and a null or empty
        // duration clears the text. Clearing matters because the text view is reused across
        // messages.
        String duration = Utils.isNullString(audioBody.getDuration()) ? "" : audioBody.getDuration() + "\"";
        holder.duration.setText(duration);
    }

    @Override
    protected void showRetryDialog(final GeneralMsg msg) {
        // Confirmation shown when the send-status icon is tapped. Only the positive button
        // resends; cancel simply dismisses the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle("")
                .setMessage(getContext().getString(R.string.msg_retry_confirm))
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.context_menu_resend, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getConversation().resendMessage(msg.conversationMessageId);
                    }
                }).create().show();
    }

    private class ViewHolder {
        ImageView content;
        TextView duration;
    }
}
