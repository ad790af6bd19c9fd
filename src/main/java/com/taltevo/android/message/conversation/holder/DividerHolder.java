/*
 * Renders a divider row as a single text view, reusing convertView through a ViewHolder kept in
 * its tag. Background and text color come from the DividerMsg when set, and otherwise fall back to
 * transparent and a light gray. The top margin comes from the inherited marginTop, or 8 dp when
 * that is null. Every optional property is set on each render, so a recycled view never keeps
 * values from the previous divider.
 */
package com.taltevo.android.message.conversation.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.utils.DensityUtils;

public class DividerHolder extends MessagePackageHolder {

    public DividerHolder(Conversation conversation) {
        super(conversation);
    }

    @Override
    public View render(Object object, View convertView, ViewGroup parent) {
        DividerMsg dividerMsg = (DividerMsg) object;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.conversation_msg_holder_item_divider, parent, false);
            holder.text = convertView.findViewById(R.id.message_item_content_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The else branches are needed because convertView is recycled. Without them, a divider
        // with no background would show the one from the divider previously bound to this view.
        if(dividerMsg.getBackgroundId() != null) {
            holder.text.setBackgroundResource(dividerMsg.getBackgroundId());
        } else {
            holder.text.setBackgroundResource(android.R.color.transparent);
        }

        if(dividerMsg.getTextColor() != null) {
            // getTextColor holds a color resource id, which ContextCompat resolves to an actual
            // color value.
            holder.text.setTextColor(ContextCompat.getColor(getContext(), dividerMsg.getTextColor()));
        } else {
            holder.text.setTextColor(ContextCompat.getColor(getContext(), R.color.sdk_color_gray_light));
        }

        // marginTop is applied directly as topMargin, so it is in pixels. The fallback converts 8
        // dp, giving 16 px at a density of 2.
        if(super.marginTop != null) {
            // The cast requires the layout to give this text view margin-capable layout params.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.text.getLayoutParams();
            params.topMargin = super.marginTop;
            holder.text.setLayoutParams(params);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.text.getLayoutParams();
            params.topMargin = DensityUtils.dp2px(getContext(), 8);
            holder.text.setLayoutParams(params);
        }

        holder.text.setText(dividerMsg.getText());
        return convertView;
    }

    private class ViewHolder {
        TextView text;
    }
}
