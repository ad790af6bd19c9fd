/*
 * Presents a group's members as a RecyclerView list backed by a cursor, laid out as an optional
 * header row, one row per cursor row, and a footer loading row that is always last. The header's
 * search, add and delete entries are forwarded to the supplied Handler as message codes 0, 1 and
 * 2. The delete entry shows only while deleteMemberEnable is set. In multi-select mode, member
 * rows toggle a selection kept in selectedMemberIds, which all rows share; otherwise they open a
 * profile screen. Each flag setter calls notifyDataSetChanged so bound rows pick up the new state.
 */
package com.taltevo.android.message.group.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.GroupMembersCache;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.android.vendor.main.adapter.CursorRecyclerAdapter;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.group.GroupMemberDTO;

import java.util.ArrayList;

public class GroupMemberListAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

    private Context context;
    private Handler handler;
    private OnCheckChangeListener checkChangeListener;
    private boolean stopLoadingMore;
    private boolean headerEnable = true;
    private boolean multiSelectMode = false;
    private boolean deleteMemberEnable = false;
    private LayoutInflater inflater;
    /**
     * Holds member ids in click order; a row's checkbox is derived from this list on each bind, so
     * the selection survives view recycling.
     */
    private ArrayList<Long> selectedMemberIds = new ArrayList<>();

    public GroupMemberListAdapter(Context context, Handler handler, Cursor c) {
        this(context, handler, c, false);
    }

    public GroupMemberListAdapter(Context context, Handler handler, Cursor c, boolean multiSelectMode) {
        super(c);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.handler = handler;
        this.multiSelectMode = multiSelectMode;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.checkChangeListener = listener;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller also change which rows bind
     * as checked.
     */
    public ArrayList<Long> getSelectedMembers() {
        return selectedMemberIds;
    }

    /**
     * Does not notify the adapter, so rows already on screen keep their checked look until they
     * are bound again.
     */
    public void clearSelected() {
        selectedMemberIds.clear();
    }

    /**
     * Type 0 is the header, 2 the footer, 1 a member. With the header on and a 3-row cursor there
     * are 5 items: position 0 is the header, 1 to 3 are members and 4 is the footer.
     */
    @Override public int getItemViewType(int position) {
        if (position == 0 && headerEnable) {
            return 0;
        }

        // Checked after the header test, so with the header off and an empty cursor the only item,
        // position 0, is the footer.
        if (position == getItemCount() - 1) {
            return 2;
        }

        return 1;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 0:
                View headerView = inflater.inflate(R.layout.layout_header_group_members, parent, false);
                return new HeaderViewHolder(headerView);

            case 2:
                View footerView = inflater.inflate(R.layout.recycler_load_more, parent, false);
                return new FooterViewHolder(footerView);

            case 1: {
                View view = inflater.inflate(R.layout.recycler_item_group_chat_member, parent, false);
                return new ViewHolder(view);
            }
        }

        return null;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.setDeleteMemberEnable();
            return;
        }

        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.setVisibility(stopLoadingMore ? View.GONE : View.VISIBLE);
            return;
        }

        // Shifts past the header so the base class reads the matching cursor row; with the header
        // on, adapter position 1 reads cursor row 0.
        int newPosition = headerEnable ? position - 1 : position;
        super.onBindViewHolder(holder, newPosition);
    }

    @Override public void onBindViewHolderCursor(RecyclerView.ViewHolder holder, Cursor cursor) {

        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).setDeleteMemberEnable();
        }

        // Member rows are the case that matters here, since onBindViewHolder returns early for
        // header and footer; the index passed on is the cursor position, not the adapter position.
        if (holder instanceof ViewHolder) {
            GroupMemberDTO groupMember = GroupMembersCache.build(cursor);
            ((ViewHolder) holder).bindView(cursor.getPosition(), groupMember);
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).setVisibility(stopLoadingMore ? View.GONE : View.VISIBLE);
        }
    }

    @Override public int getItemCount() {
        // A null cursor counts as zero rows, leaving only the header (if enabled) and the footer.
        int count = getCursor() == null ? 0 : getCursor().getCount();
        if (headerEnable) {
            ++count;
        }
        // One extra slot for the footer, counted even when its loading view is hidden.
        ++count;
        return count;
    }

    public void setHeaderEnable(boolean headerEnable) {
        this.headerEnable = headerEnable;
        notifyDataSetChanged();
    }

    public void setDeleteMemberEnable(boolean deleteMemberEnable) {
        this.deleteMemberEnable = deleteMemberEnable;
        notifyDataSetChanged();
    }

    public void setStopLoadingMore(boolean stopLoadingMore) {
        this.stopLoadingMore = stopLoadingMore;
        notifyDataSetChanged();
    }

    public boolean isStopLoadingMore() {
        return stopLoadingMore;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private int position;
        private GroupMemberDTO memberDto;
        private CircleImageView avatarView;
        private TextView nicknameView;
        private TextView adminFlagView;
        private View dividerMarginView;
        private View dividerView;
        private CheckedTextView checkBox;
        private MildClickListener clickListener = new MildClickListener() {
            @Override public void onMildClick(View v) {

                if (memberDto == null) {
                    return;
                }

                // In multi-select mode a click only flips the checkbox and updates the shared
                // selection; it never opens a profile.
                if (multiSelectMode) {
                    checkBox.setChecked(!checkBox.isChecked());

                    if (checkBox.isChecked()) {
                        selectedMemberIds.add(memberDto.getMemberId());
                    } else {
                        // The argument is a Long, so remove(Object) is chosen and the id is
                        // dropped by value rather than by index.
                        selectedMemberIds.remove(memberDto.getMemberId());
                    }

                    if (checkChangeListener != null) {
                        // position here is the cursor row index stored by bindView.
                        checkChangeListener.onCheckChange(position, checkBox.isChecked());
                    }
                    return;
                }

                if (memberDto == null || memberDto.getMemberId() == null) {
                    return;
                }

                if(memberDto.getMemberId() == UserInfoCache.getUid()) {
                    MyProfileEditorActivity.actionActivity(context);
                } else {
                    UserInfoActivity.actionActivity(context, memberDto.getMemberId());
                }
            }
        };

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(clickListener);
            checkBox = itemView.findViewById(R.id.iv_check);
            avatarView = itemView.findViewById(R.id.avatar);
            avatarView.setConfig(new NetworkImageView.Config(1));
            nicknameView = itemView.findViewById(R.id.name);
            adminFlagView = itemView.findViewById(R.id.tv_admin_flag);
            checkBox.setVisibility(multiSelectMode ? View.VISIBLE : View.GONE);

            dividerMarginView = itemView.findViewById(R.id.divider_margin_xl);
            dividerView = itemView.findViewById(R.id.divider);
        }

        /**
         * position must be the cursor row index, since the divider checks compare it with the
         * cursor's row count.
         */
        public void bindView(int position, GroupMemberDTO memberDto) {
            this.position = position;
            this.memberDto = memberDto;

            // A null member clears only the name; avatar, checkbox and admin flag keep whatever
            // the recycled view last showed.
            if(memberDto == null) {
                nicknameView.setText("");
                return;
            }

            RequestManager.applyPortrait(avatarView, R.drawable.user_avatar_icon, memberDto.getMemberAvatarUrl());
            nicknameView.setText(memberDto.getMemberNickName());
            // The checked state comes from the shared id list, so a recycled view never carries
            // over another member's tick.
            checkBox.setChecked(selectedMemberIds.contains(memberDto.getMemberId()));

            Long role =  memberDto.getMemberRole();
            // The admin flag shows for role values 4 or 5 only; a null role hides it.
            adminFlagView.setVisibility(role != null && (role.longValue() == 4L || role.longValue() == 5L) ? View.VISIBLE : View.GONE);

            // With a 3-row cursor, row 2 is last: its margin divider is hidden, and its full
            // divider shows only while stopLoadingMore is false. Every other row shows the margin
            // divider and hides the full one.
            dividerMarginView.setVisibility(position == getCursor().getCount() - 1 ? View.GONE : View.VISIBLE);
            dividerView.setVisibility(stopLoadingMore ? View.GONE : position == getCursor().getCount() - 1 ? View.VISIBLE : View.GONE);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        private View loadingView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            this.loadingView = itemView.findViewById(R.id.loading_view);
        }

        public void setVisibility(int visibility) {
            this.loadingView.setVisibility(visibility);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        View itemView;

        private MildClickListener clickListener = new MildClickListener() {
            @Override public void onMildClick(View v) {
                Message message = new Message();

                if (v.getId() == R.id.layout_search) {
                    if (handler != null) {
                        message.what = 0;
                        // handleMessage is called directly, so the handler's action runs at once
                        // inside the click rather than through its message queue; a null handler
                        // makes header clicks do nothing.
                        handler.handleMessage(message);
                    }
                } else if (v.getId() == R.id.layout_add) {
                    if (handler != null) {
                        message.what = 1;
                        handler.handleMessage(message);
                    }
                } else if (v.getId() == R.id.layout_delete) {
                    if (handler != null) {
                        message.what = 2;
                        handler.handleMessage(message);
                    }
                }
            }
        };

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            // Applies the current delete flag at creation; onBindViewHolder applies it again so
            // later changes to the flag reach this row.
            setDeleteMemberEnable();
            bindClickListeners();
        }

        private void bindClickListeners() {
            itemView.findViewById(R.id.layout_search).setOnClickListener(clickListener);
            itemView.findViewById(R.id.layout_add).setOnClickListener(clickListener);
            itemView.findViewById(R.id.layout_delete).setOnClickListener(clickListener);
        }

        /**
         * The divider and the delete entry are shown or hidden together by the same flag.
         */
        public void setDeleteMemberEnable() {
            itemView.findViewById(R.id.divider).setVisibility(deleteMemberEnable ? View.VISIBLE : View.GONE);
            itemView.findViewById(R.id.layout_delete).setVisibility(deleteMemberEnable ? View.VISIBLE : View.GONE);
        }
    }

    public interface OnCheckChangeListener {
        void onCheckChange(int position, boolean isChecked);
    }
}
