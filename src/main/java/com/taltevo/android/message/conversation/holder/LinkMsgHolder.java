/*
 * Shows a rich link message (title, summary text and cover image) whose JSON body is parsed into a
 * RichLinkDTO. bindContent fills a left or right layout that is inflated once per container. A
 * click on the content redirects to the DTO's action URL through UrlHandler, and a long click
 * opens a resend/delete menu. The body is parsed again on each bind and each click rather than
 * cached.
 */
package com.taltevo.android.message.conversation.holder;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.link.RichLinkDTO;

import java.util.ArrayList;

public class LinkMsgHolder extends GeneralMsgHolder {

    public LinkMsgHolder(Conversation conversation) {
        super(conversation);
    }

    @Override
    protected void onContentClick(GeneralMsg msg, ViewGroup v) {
        RichLinkDTO dto = GsonHelper.fromJson(msg.messageDTO.getBody(), RichLinkDTO.class);
        // A body that parses to null makes the click do nothing.
        if (dto != null) {
            UrlHandler.redirect(getContext(), dto.getActionUrl());
        }
    }

    @Override
    protected boolean onContentLongClick(final GeneralMsg msg, ViewGroup v) {
        // Uses the same type codes as the other holders' menus: 0 resend, offered only for failed
        // messages, and 2 delete; there is no copy entry, so code 1 never appears here.
        ArrayList<OperationItem> operationItems = new ArrayList<>();

        // state 2: sending failed
        if (msg.state == 2) {
            operationItems.add(new OperationItem(getString2(R.string.context_menu_resend), 0));
        }
        operationItems.add(new OperationItem(getString2(R.string.context_menu_delete), 2));

        showOperationDialog(operationItems, new OnOperationSelectedListener() {
            @Override
            public void OnOperationSelected(OperationItem operationItem) {
                switch (operationItem.type) {
                    case 0:
                        if (msg.state == 2) {
                            getConversation().resendMessage(msg.conversationMessageId);
                        }
                        break;
                    case 2:
                        getConversation().deleteMessage(msg.conversationMessageId);
                        break;
                    default:
                        break;
                }
            }
        });

        // Reports the long click as consumed once the menu is shown.
        return true;
    }

    @Override
    protected void bindContent(GeneralMsg msg, ViewGroup contentView) {
        // The ViewHolder lives in the container's tag, so inflation happens only on the first bind
        // and the side picked from msg.myself then stays with that container.
        ViewHolder viewHolder = (ViewHolder) contentView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            View v;
            if (msg.myself) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.conversation_msg_holder_item_link_right, contentView, false);
            } else {
                v = LayoutInflater.from(getContext()).inflate(R.layout.conversation_msg_holder_item_link_left, contentView, false);
            }
            contentView.addView(v);
            viewHolder.titleView = (TextView) v.findViewById(R.id.tv_link_title);
            viewHolder.contentView = (TextView) v.findViewById(R.id.tv_link_content);
            viewHolder.coverView = (NetworkImageView) v.findViewById(R.id.img_cover);

            contentView.setTag(viewHolder);
        }

        viewHolder.titleView.setTag(msg);

        // Parsed on every bind; a null result clears both texts.
        RichLinkDTO dto = GsonHelper.fromJson(msg.messageDTO.getBody(), RichLinkDTO.class);
        if (dto != null) {
            // A null title or content clears whatever text the reused view already holds.
            viewHolder.titleView.setText(dto.getTitle() != null ? dto.getTitle() : "");
            viewHolder.contentView.setText(dto.getContent() != null ? dto.getContent() : "");
            // Passes the cover URL and the ic_link_default resource to
            // RequestManager.applyPortrait for the cover view.
            RequestManager.applyPortrait(viewHolder.coverView, R.drawable.ic_link_default, dto.getCoverUrl());
        } else {
            viewHolder.titleView.setText("");
            viewHolder.contentView.setText("");
        }

        viewHolder.titleView.requestLayout();
    }

    @Override
    protected void showRetryDialog(final GeneralMsg msg) {
        // Asks for confirmation first; only the positive button resends.
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("").setMessage(R.string.msg_retry_confirm)
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.context_menu_resend, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getConversation().resendMessage(msg.conversationMessageId);
                    }
                }).create();
        dialog.show();
    }

    private class ViewHolder {
        TextView titleView;
        TextView contentView;
        NetworkImageView coverView;
    }
}
