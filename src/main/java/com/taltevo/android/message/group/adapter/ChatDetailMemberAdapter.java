/*
 * Feeds a grid of group members. setData copies the given list into the adapter's own list and
 * refreshes. getView builds each cell in code, a 48dp circular avatar above a one-line centred
 * name, and reuses recycled cells through a holder kept in the tag.
 */
package com.taltevo.android.message.group.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.rest.group.GroupChatMember;

import java.util.ArrayList;
import java.util.List;

/**
 * The top members of a group chat, in the detail screen's grid: each one's avatar over its name.
 */
public class ChatDetailMemberAdapter extends BaseAdapter {

    private final Context context;
    private final List<GroupChatMember> members = new ArrayList<>();

    public ChatDetailMemberAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null clears the grid. The list is copied, so later changes to the caller's list show only
     * after another setData.
     */
    public void setData(List<GroupChatMember> data) {
        members.clear();
        if (data != null) {
            members.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public GroupChatMember getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow a member across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            holder = new ViewHolder();
            // 48dp converted to pixels for this screen's density, used for both width and height
            // of the avatar.
            int size = DensityUtils.dp2px(context, 48);
            holder.avatar = new CircleImageView(context);
            layout.addView(holder.avatar, new LinearLayout.LayoutParams(size, size));
            holder.name = new TextView(context);
            holder.name.setSingleLine(true);
            holder.name.setGravity(Gravity.CENTER);
            layout.addView(holder.name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The holder rides in the tag, so a recycled cell skips building its views again.
            layout.setTag(holder);
            convertView = layout;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupChatMember member = getItem(position);
        // Passes user_avatar_icon as the default image along with the member's avatar URL.
        RequestManager.applyPortrait(holder.avatar, R.drawable.user_avatar_icon, member.getAvatar());
        holder.name.setText(member.getNickName());
        return convertView;
    }

    private static class ViewHolder {
        CircleImageView avatar;
        TextView name;
    }
}
