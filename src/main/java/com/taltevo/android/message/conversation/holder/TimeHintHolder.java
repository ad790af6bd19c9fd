/*
 * Renders a time separator row; itemBean holds a boxed long timestamp that
 * MessageUtils.getConversationTime turns into the displayed text. The row view is inflated once
 * and its ViewHolder kept in the tag for recycled views. The text's top margin comes from
 * marginTop when that is set.
 */
package com.taltevo.android.message.conversation.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.sdk.message.core.MessageUtils;
import com.taltevo.android.utils.DensityUtils;

public class TimeHintHolder extends MessagePackageHolder {

    public TimeHintHolder(Conversation conversation) {
        super(conversation);
    }

    @Override
    public View render(Object itemBean, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.conversation_activity_list_item_system, parent, false);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.message_item_content_text);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Casting the Object to long unboxes a Long; any other type throws ClassCastException and
        // null throws NullPointerException.
        long time = (long) itemBean;
        viewHolder.textView.setText(MessageUtils.getConversationTime(getContext(), time));

// 有指定上边距时使用，否则默认 8dp
        if (marginTop != null) {
            // The cast needs the text view's layout params to be MarginLayoutParams, which its
            // parent in the inflated layout must supply.
            ViewGroup.MarginLayoutParams magin = (ViewGroup.MarginLayoutParams) viewHolder.textView.getLayoutParams();
            magin.topMargin = marginTop;
            viewHolder.textView.setLayoutParams(magin);
        } else {
            ViewGroup.MarginLayoutParams magin = (ViewGroup.MarginLayoutParams) viewHolder.textView.getLayoutParams();
            magin.topMargin = DensityUtils.dp2px(getContext(), 8f);
            viewHolder.textView.setLayoutParams(magin);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView textView;
    }
}
