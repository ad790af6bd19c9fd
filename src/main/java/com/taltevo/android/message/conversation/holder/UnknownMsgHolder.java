/*
 * Shows messages of a type with no dedicated holder, using a fixed placeholder layout. It also
 * fills in the shared holder hooks: a long press offers deletion, a plain tap does nothing, and
 * the retry dialog resends. Delete and resend both act on the conversation through the message's
 * conversationMessageId.
 */
package com.taltevo.android.message.conversation.holder;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.message.conversation.Conversation;

import java.util.ArrayList;

public class UnknownMsgHolder extends GeneralMsgHolder {
    public UnknownMsgHolder(Conversation conversation) {
        super(conversation);
    }

    @Override
    protected boolean onContentLongClick(final GeneralMsg msg, ViewGroup messageView) {

        // The menu has one entry, so the listener ignores which item was picked and always
        // deletes.
        ArrayList<OperationItem> lists = new ArrayList<>();
        lists.add(new OperationItem(getString2(R.string.context_menu_delete), 0));

        showOperationDialog(lists, new OnOperationSelectedListener() {
            @Override
            public void OnOperationSelected(OperationItem item) {

                getConversation().deleteMessage(msg.conversationMessageId);
            }
        });

        // Returning true consumes the long press, so no other long-press handling follows.
        return true;
    }

    @Override
    protected void onContentClick(GeneralMsg msg, ViewGroup messageView) {
    }

    @Override
    protected void bindContent(GeneralMsg msg, ViewGroup messageView) {
        // The tag marks a view that has already been filled. Without this check, every rebind of a
        // reused view would inflate another copy of the placeholder into it.
        if (messageView.getTag() != null)
            return;

        LayoutInflater inflater = LayoutInflater.from(messageView.getContext());
        inflater.inflate(R.layout.conversation_msg_holder_item_unknown, messageView, true);
        messageView.setTag(new Object());
    }

    @Override
    protected void showRetryDialog(final GeneralMsg msg) {
        new AlertDialog.Builder(getContext())
                .setTitle("")
                .setMessage(getString2(R.string.msg_retry_confirm))
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.context_menu_resend, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getConversation().resendMessage(msg.conversationMessageId);
                    }
                })
                .create().show();
    }
}
