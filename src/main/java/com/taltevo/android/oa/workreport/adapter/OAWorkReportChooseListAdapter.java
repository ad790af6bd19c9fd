/*
 * Keeps its own copy of the chosen members and shows them in a grid, plus one extra cell at the
 * end for adding when the list is editable. getCount counts that extra cell, getItem returns null
 * for it, and getView uses the null to draw the add cell instead of a member. A delete removes the
 * member from the copy, redraws the grid, then passes the removed position to the delete listener.
 * A caller can then read the changed list back from getContactList.
 */
package com.taltevo.android.oa.workreport.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.oa.contacts.bean.OAContactsSelected;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen report receivers as a grid: each member with a delete mark, then an "add" cell that
 * opens the member picker. Read-only lists have neither.
 */
public class OAWorkReportChooseListAdapter extends BaseAdapter {

    public interface OnAddContactsClickListener {
        void onAddContactsClick();
    }

    public interface OnItemDeleteClickListener {
        void onItemDeleteClick(int position);
    }

    /**
     * Starts empty so that getCount works before any call to setContactList.
     */
    private List<OAContactsSelected> contactList = new ArrayList<>();
    private boolean readOnly;
    private OnAddContactsClickListener onAddContactsClickListener;
    private OnItemDeleteClickListener onItemDeleteClickListener;

    /**
     * null clears the list.
     */
    public void setContactList(List<OAContactsSelected> contactList, boolean readOnly) {
        // The list is copied, so later changes made by the caller do not show in the grid, and
        // deletes made here do not reach the caller's list.
        this.contactList = contactList == null ? new ArrayList<OAContactsSelected>() : new ArrayList<>(contactList);
        this.readOnly = readOnly;
        notifyDataSetChanged();
    }

    public List<OAContactsSelected> getContactList() {
        return contactList;
    }

    public void setOnAddContactsClickListener(OnAddContactsClickListener listener) {
        this.onAddContactsClickListener = listener;
    }

    public void setOnItemDeleteClickListener(OnItemDeleteClickListener listener) {
        this.onItemDeleteClickListener = listener;
    }

    @Override
    public int getCount() {
        // For example, three members give 4 cells when editable and 3 when read-only.
        return contactList.size() + (readOnly ? 0 : 1);
    }

    @Override
    public OAContactsSelected getItem(int position) {
        // The position equal to the size is the add cell, and it is the only position that returns
        // null.
        return position < contactList.size() ? contactList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_workreport_contact, parent, false);
        }
        CircleImageView avatarView = convertView.findViewById(R.id.civ_avatar);
        TextView nameView = convertView.findViewById(R.id.tv_name);
        ImageView deleteView = convertView.findViewById(R.id.iv_delete);
        OAContactsSelected item = getItem(position);
        if (item == null) {
            // The avatar view loads its URL on layout and, with none, shows its default picture:
            // the "+" goes in as that default, under no URL.
            RequestManager.applyPortrait(avatarView, 0, R.drawable.forum_edit_add_img_btn_normal, null);
            nameView.setText(R.string.oa_report_add_receiver);
            deleteView.setVisibility(View.GONE);
            convertView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (onAddContactsClickListener != null) {
                        onAddContactsClickListener.onAddContactsClick();
                    }
                }
            });
        } else {
            OrganizationMemberDetailDTO member = item.getDetailDTO();
            RequestManager.applyPortrait(avatarView, member == null ? null : member.getAvatar());
            nameView.setText(member == null ? null : member.getContactName());
            // A member marked isUnDelete shows no delete mark, even in an editable list.
            deleteView.setVisibility(readOnly || item.isUnDelete() ? View.GONE : View.VISIBLE);
            // A recycled view may still carry the add cell's click listener, so member cells clear
            // it.
            convertView.setOnClickListener(null);
            deleteView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // The delete listener runs after the removal and redraw, so it sees the list
                    // without the member at the position it is given.
                    contactList.remove(position);
                    notifyDataSetChanged();
                    if (onItemDeleteClickListener != null) {
                        onItemDeleteClickListener.onItemDeleteClick(position);
                    }
                }
            });
        }
        return convertView;
    }
}
