/*
 * Renders a history divider row: a single text view from its own layout, holding the divider's
 * text. It reuses convertView through a ViewHolder in the tag and sets a top margin from the
 * inherited marginTop, or 8 dp when that is null. Unlike DividerHolder, it sets no background or
 * text color.
 */
package com.taltevo.android.message.conversation.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.utils.DensityUtils;

public class HistoryDividerHolder extends MessagePackageHolder {

    public HistoryDividerHolder(Conversation conversation) {
        super(conversation);
    }

    @Override
    public View render(Object object, View convertView, ViewGroup parent) {
        DividerMsg dividerMsg = (DividerMsg) object;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.conversation_msg_holder_item_history_divider, parent, false);
            holder.text = convertView.findViewById(R.id.message_item_content_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is set on every render because a recycled view still holds the previous
        // divider's text.
        holder.text.setText(dividerMsg.getText());

        // marginTop is in pixels. The 8 dp fallback becomes 24 px at a density of 3, and it is
        // reapplied each time so a recycled view never keeps another margin.
        if(super.marginTop != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.text.getLayoutParams();
            params.topMargin = super.marginTop;
            holder.text.setLayoutParams(params);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.text.getLayoutParams();
            params.topMargin = DensityUtils.dp2px(getContext(), 8);
            holder.text.setLayoutParams(params);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView text;
    }
}
