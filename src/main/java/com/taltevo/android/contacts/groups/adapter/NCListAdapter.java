/*
 * Backs a list of groups. It uses the caller's List object itself and builds each row in code
 * rather than inflating a layout. A new row is a horizontal LinearLayout holding a 40dp circular
 * avatar and a name that fills the remaining width. A ViewHolder in the row's tag lets recycled
 * rows skip that building step and only rebind the avatar and name.
 */
package com.taltevo.android.contacts.groups.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.taltevo.rest.group.GroupDTO;

import java.util.List;

/**
 * The user's private groups: each one's avatar and name. It keeps the caller's list itself.
 */
public class NCListAdapter extends BaseAdapter {

    private final Context context;
    private final List<GroupDTO> groups;

    public NCListAdapter(Context context, List<GroupDTO> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public GroupDTO getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        GroupDTO group = getItem(position);
        // A null id gives 0. A null group element throws here.
        return group.getId() == null ? 0 : group.getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Sizes are given in dp and converted to pixels for the current screen density. This
            // happens only when a new row is built.
            int padding = DensityUtils.dp2px(context, 12);
            int size = DensityUtils.dp2px(context, 40);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            holder = new ViewHolder();
            holder.avatar = new CircleImageView(context);
            row.addView(holder.avatar, new LinearLayout.LayoutParams(size, size));
            holder.name = new TextView(context);
            holder.name.setSingleLine(true);
            holder.name.setEllipsize(TextUtils.TruncateAt.END);
            holder.name.setPadding(padding, 0, 0, 0);
            // A width of 0 with weight 1 lets the name take all the space beside the avatar. The
            // text stays on one line and is cut with an ellipsis at the end.
            row.addView(holder.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupDTO group = getItem(position);
        // user_avatar_icon is passed as the default image alongside the group's avatar URL.
        RequestManager.applyPortrait(holder.avatar, R.drawable.user_avatar_icon, group.getAvatarUrl());
        holder.name.setText(group.getName());
        return convertView;
    }

    private static class ViewHolder {
        CircleImageView avatar;
        TextView name;
    }
}
