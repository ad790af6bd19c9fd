/*
 * Backs a list of family members. It uses the caller's ArrayList object itself, so changes the
 * caller makes show up after notifyDataSetChanged. getView inflates a row only when no recycled
 * view is given, and keeps a ViewHolder in the row's tag. setData rebinds that holder for each
 * position. The call listener is set once per holder and reads the holder's cellPhone when it is
 * clicked. Because setData updates cellPhone on every bind, a recycled row always calls the member
 * it currently shows.
 */
package com.taltevo.android.contacts.groups.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.utils.DeviceUtils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.family.FamilyMemberDTO;

import java.util.ArrayList;

/**
 * The members of a family: avatar, name and phone, with a call button for a member who has a
 * phone. It keeps the caller's list itself.
 */
public class FamilyMemberAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The list must not be null, because getCount reads its size.
     */
    private final ArrayList<FamilyMemberDTO> members;

    public FamilyMemberAdapter(Context context, ArrayList<FamilyMemberDTO> members) {
        this.context = context;
        this.members = members;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public FamilyMemberDTO getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        FamilyMemberDTO member = getItem(position);
        // A null member or a null id gives 0 instead of throwing.
        return (member != null && member.getId() != null) ? member.getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // attachToRoot is false because the ListView attaches the returned row itself. The
            // parent is passed only so that the layout's parameters apply.
            convertView = inflater.inflate(R.layout.list_item_family_member, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setData(getItem(position), position);
        return convertView;
    }

    private class ViewHolder {
        NetworkImageView portraitView;
        TextView nameView;
        TextView phoneView;
        View callLayout;
        View dividerView;
        /**
         * The phone of the member last bound to this row, which the call listener reads.
         */
        String cellPhone;

        ViewHolder(View convertView) {
            portraitView = (NetworkImageView) convertView.findViewById(R.id.contacts_listview_item_portrait);
            nameView = (TextView) convertView.findViewById(R.id.contacts_listview_item_name);
            phoneView = (TextView) convertView.findViewById(R.id.contacts_listview_item_phone_number);
            callLayout = convertView.findViewById(R.id.contacts_listview_item_ll_call);
            dividerView = convertView.findViewById(R.id.divider);
            // The listener goes on the call layout once, when the holder is created, rather than
            // on every bind.
            callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(cellPhone)) {
                        DeviceUtils.call(context, cellPhone);
                    }
                }
            });
        }

        void setData(FamilyMemberDTO member, int position) {
            // Unlike getItemId, this step needs a non-null member; a null list element throws
            // here.
            cellPhone = member.getCellPhone();
            RequestManager.applyPortrait(portraitView, R.drawable.user_avatar_icon, member.getMemberAvatarUrl());
            nameView.setText(member.getMemberName());
            phoneView.setText(cellPhone);
            // A member with an empty or null phone gets no call button. This matches the empty
            // check in the click listener.
            callLayout.setVisibility(TextUtils.isEmpty(cellPhone) ? View.GONE : View.VISIBLE);
            // The divider is hidden on the last row only. With 3 members, position 2 hides it and
            // positions 0 and 1 show it.
            dividerView.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        }
    }
}
