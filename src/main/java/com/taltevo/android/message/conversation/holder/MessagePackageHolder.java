/*
 * Base for every conversation row renderer; it holds the Conversation, which supplies the Context
 * and resource strings. It also holds per-row settings that subclasses read. render takes the
 * row's data and a possibly recycled view and returns the view to show. content starts false and
 * marginTop starts null, which TimeHintHolder treats as its 8dp default.
 */
package com.taltevo.android.message.conversation.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.message.conversation.Conversation;

public abstract class MessagePackageHolder {

    protected Conversation conversation;

    protected boolean content = false;

    protected Integer marginTop;

    public MessagePackageHolder(Conversation conversation) {
        this.conversation = conversation;
    }

    protected Context getContext() {
        return conversation.getContext();
    }

    protected String getString2(int resId) {
        return getContext().getString(resId);
    }

    public Conversation getConversation() {
        return conversation;
    }

    public boolean isContent() {
        return content;
    }

    public void setMarginTop(Integer marginTop) {
        this.marginTop = marginTop;
    }

    public abstract View render(Object itemBean, View convertView, ViewGroup parent);

}
