/*
 * Shows a club's members in a RecyclerView, with a search header at position 0 and a load-more
 * footer at the last position; each position between them maps to the items index position - 1
 * through toItemIndex. getItemViewType picks a section-title, member or guild-representative row
 * from each MemberItem, and onCreateViewHolder and onBindViewHolder build and fill the matching
 * holder. A tap on a member goes to handleItemClick, which compares the viewer's memberRole with
 * the tapped member's role to open a profile screen, a bottom action dialog or, in transfer mode,
 * a confirm dialog. Those actions send REST requests that carry ids 111, 112, 113 or 115 and use
 * this adapter as the callback, and onRestComplete posts EventBus events so other screens refresh.
 * The context must be a BaseFragmentActivity, because every request path casts it to show and hide
 * progress, and setParams should supply the group id and role before the header is bound or a row
 * is tapped.
 */
package com.taltevo.android.group.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.group.SearchClubActivity;
import com.taltevo.android.group.event.FinishClubEvent;
import com.taltevo.android.group.event.FinishMemberEvent;
import com.taltevo.android.group.event.RefreshClubEvent;
import com.taltevo.android.group.event.RefreshClubMemberEvent;
import com.taltevo.android.group.model.MemberItem;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.rest.group.InviteToBeAdminRequest;
import com.taltevo.android.rest.group.RevokeAdminRoleRequest;
import com.taltevo.android.rest.group.RevokeGroupMemberRequest;
import com.taltevo.android.rest.group.TransferCreatorPrivilegeRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.ClubType;
import com.taltevo.rest.group.GroupMemberDTO;
import com.taltevo.rest.group.InviteToBeAdminCommand;
import com.taltevo.rest.group.RevokeAdminRoleCommand;
import com.taltevo.rest.group.RevokeGroupMemberCommand;
import com.taltevo.rest.group.TransferCreatorPrivilegeCommand;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Also acts as the RestCallback for every member action it starts, so the progress and result
 * handling for those requests lives here.
 */
public class MemberRecyclerAdapter extends RecyclerView.Adapter implements RestCallback {
    /**
     * The constructor replaces this with the caller's list by reference, so changes the caller
     * makes to that list show up here after a notify call.
     */
    private ArrayList<MemberItem> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * When true, the footer row stays in the list but its loading spinner is hidden.
     */
    private boolean stopLoadingMore;
    /**
     * Controls only whether the search bar shows; the header row always takes position 0, so the
     * index offset never changes.
     */
    private boolean showHeaderView;
    /**
     * The viewer's own role in the group; handleItemClick and showMemberActionDialog branch on the
     * values 4, 5 and 7.
     */
    private Long memberRole;
    private Long groupId;
    /**
     * When true, tapping any member asks to transfer creator privilege instead of opening a
     * profile or the action dialog.
     */
    private boolean transferMode;
    private ClubType clubType;

    public MemberRecyclerAdapter(Context context, ArrayList<MemberItem> items, ClubType clubType) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.clubType = clubType;
    }

    /**
     * View types are 0 header, 1 section title, 2 member row, 3 guild row and 4 footer. The header
     * and footer checks come first, so an empty list still yields two rows: header at 0 and footer
     * at 1.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            //return header
            return 0;
        }

        // With 3 items the count is 5, so position 4 is the footer and positions 1 to 3 map to
        // item indexes 0 to 2.
        if(position == getItemCount() - 1) {
            //return footer
            return 4;
        }

        // An item of type 2 uses the plain member row only when its member role is 4, and the
        // guild row otherwise; type 1 uses the plain row; any other type becomes a section title.
        if(items.get(toItemIndex(position)).type == 2) {
            if(items.get(toItemIndex(position)).groupMemberDTO != null && items.get(toItemIndex(position)).groupMemberDTO.getMemberRole() != null
                    && items.get(toItemIndex(position)).groupMemberDTO.getMemberRole() ==  4) {
                return 2;
            } else {
                return 3;
            }
        } else if(items.get(toItemIndex(position)).type == 1) {
            return 2;
        }

        return 1;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header and one for the footer.
        return items.size() + 2;
    }

    public boolean isStopLoadingMore() {
        return stopLoadingMore;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, fixed by the view type in onCreateViewHolder, decides which bind is
        // called; the header and footer do not read items.
        if(holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.bindView(groupId, memberRole, transferMode, showHeaderView);
        } else if(holder instanceof NormalViewHolder) {
            NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
            normalViewHolder.bindView(items.get(toItemIndex(position)), position);
        } else if(holder instanceof GuildViewHolder) {
            GuildViewHolder guildViewHolder = (GuildViewHolder) holder;
            guildViewHolder.bindView(items.get(toItemIndex(position)), position);
        } else if(holder instanceof GroupViewHolder) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            groupViewHolder.bindView(items.get(toItemIndex(position)));
        } else if(holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The spinner is hidden once the caller has called setStopLoadingMore(true).
            footerViewHolder.setVisibility(isStopLoadingMore() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only 0 to 4, so every returned type has a matching case here.
        switch (viewType) {
            case 0:
                View view = inflater.inflate(R.layout.layout_search_frame, parent, false);
                return new HeaderViewHolder(view);

            case 1:
                view = inflater.inflate(R.layout.layout_list_club_member_group, parent, false);
                return new GroupViewHolder(view);

            case 2:
                view = inflater.inflate(R.layout.simple_list_item, parent, false);
                return new NormalViewHolder(view);

            case 3:
                view = inflater.inflate(R.layout.layout_list_club_member_guild, parent, false);
                return new GuildViewHolder(view);

            case 4:
                view = inflater.inflate(R.layout.recycler_load_more, parent, false);
                return new FooterViewHolder(view);

        }
        return null;
    }

    /**
     * Holds the search bar in the header row.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        View searchLayout;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            searchLayout = itemView.findViewById(R.id.layout_search);
        }

        public void bindView(final Long groupId, final Long memberRole, final boolean transferMode, final boolean showHeaderView) {
            // The click listener captures the values passed at bind time, so after setParams or
            // setShowHeaderView the header must be rebound before taps see the new values.
            if(showHeaderView) {
                searchLayout.setVisibility(View.VISIBLE);
                searchLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("group_id", groupId);
                        bundle.putLong("member_role", memberRole);
                        bundle.putBoolean("is_transfer", transferMode);
                        // Opens the search screen with this group's id, the viewer's role and the
                        // transfer flag, so a search result can use the same rules.
                        SearchClubActivity.actionActivity(context, 2, bundle, clubType.getCode());
                    }
                });
            } else {
                searchLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row for a plain member: nickname, avatar and a divider.
     */
    class NormalViewHolder extends RecyclerView.ViewHolder {
        View dividerView;
        TextView nameView;
        CircleImageView avatarView;
        public NormalViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            avatarView = (CircleImageView) itemView.findViewById(R.id.avater);
            dividerView = itemView.findViewById(R.id.divider);
        }

        /**
         * position is the adapter position at bind time; the click listener captures it and turns
         * it back into an items index.
         */
        public void bindView(MemberItem item, final int position) {
            if(item != null && item.groupMemberDTO != null) {
                nameView.setText(item.groupMemberDTO.getMemberNickName());
                RequestManager.applyPortrait(avatarView, R.drawable.user_avatar_icon, item.groupMemberDTO.getMemberAvatarUrl());
                // The divider is hidden when the next row is a section title. For example, if
                // position 4 is a section title, the row bound at position 3 shows no divider.
                if(position + 1 < getItemCount()) {
                    if(MemberRecyclerAdapter.this.getItemViewType(position+1) == 1) {
                        dividerView.setVisibility(View.GONE);
                    } else {
                        dividerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    dividerView.setVisibility(View.GONE);
                }

                itemView.setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        // toItemIndex removes the header offset, because handleItemClick indexes
                        // items directly.
                        handleItemClick(toItemIndex(position));
                    }
                });
            }
        }
    }

    /**
     * Row for a guild representative, filled from the member's guild apply data instead of the
     * member fields.
     */
    class GuildViewHolder extends RecyclerView.ViewHolder {
        View dividerView;
        TextView nameView;
        TextView companyView;
        CircleImageView avatarView;
        public GuildViewHolder(View itemView) {
            super(itemView);
            companyView = (TextView) itemView.findViewById(R.id.tv_company);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            avatarView = (CircleImageView) itemView.findViewById(R.id.avater);
            dividerView = itemView.findViewById(R.id.divider);
        }

        public void bindView(MemberItem item, final int position) {
            // The row is filled only when the member has guild apply data.
            if(item != null && item.groupMemberDTO != null && item.groupMemberDTO.getGuildApplyDTO() != null) {
                // The representative's name is inserted into a formatted string resource, not
                // shown as it is.
                nameView.setText(context.getString(R.string.club_company_representative, item.groupMemberDTO.getGuildApplyDTO().getName()));
                if(item.groupMemberDTO != null && item.groupMemberDTO.getGuildApplyDTO() != null) {
                    companyView.setText(item.groupMemberDTO.getGuildApplyDTO().getOrganizationName());
                }
                RequestManager.applyPortrait(avatarView, R.drawable.user_avatar_icon, item.groupMemberDTO.getGuildApplyDTO().getAvatarUrl());
                // Uses the same divider rule as the plain member row: hidden before a section
                // title.
                if(position + 1 < getItemCount()) {
                    if(MemberRecyclerAdapter.this.getItemViewType(position+1) == 1) {
                        dividerView.setVisibility(View.GONE);
                    } else {
                        dividerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    dividerView.setVisibility(View.GONE);
                }

                itemView.setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        handleItemClick(toItemIndex(position));
                    }
                });
            }
        }
    }

    /**
     * Section title row; it shows the item's text and has no click handling.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView sectionName;
        public GroupViewHolder(View itemView) {
            super(itemView);
            sectionName = (TextView) itemView.findViewById(R.id.tv_section_name);
        }

        public void bindView(MemberItem item) {
            sectionName.setText(item.text);
        }
    }

    /**
     * Footer row whose loading view is toggled through setVisibility.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        private View loadingView;
        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.loading_view);
        }

        public void setVisibility(int visibility) {
            loadingView.setVisibility(visibility);
        }
    }

    /**
     * Only stores the values and does not notify, so the caller must refresh the list for the
     * header to pick them up.
     */
    public void setParams(final boolean transferMode, Long memberRole, Long groupId) {
        this.transferMode = transferMode;
        this.groupId = groupId;
        this.memberRole = memberRole;
    }


    public void setShowHeaderView(boolean showHeaderView) {
        this.showHeaderView = showHeaderView;
    }

    public void setStopLoadingMore(boolean stopLoadingMore) {
        this.stopLoadingMore = stopLoadingMore;
    }

    /**
     * On the QUIT state the progress dialog is closed and a network-error toast is shown.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        if (state == RestRequestBase.RestState.QUIT) {
            ((BaseFragmentActivity) context).hideProgress();
            ToastManager.show(context, R.string.net_error_wait_retry);
        }
    }

    /**
     * Closes the progress dialog opened by the action methods.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        ((BaseFragmentActivity) context).hideProgress();
        return false;
    }

    /**
     * Dispatches on the id each action method set on its request. Remove (111) refreshes the
     * member list and the club; admin revoke or invite (112, 113) refreshes only the members;
     * creator transfer (115) closes the club and member screens and refreshes the club.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ((BaseFragmentActivity) context).hideProgress();
        switch (request.getId()) {
            case 111 :
                EventBus.getDefault().post(new RefreshClubMemberEvent(clubType));
                ToastManager.show(context, R.string.club_remove_success);
                EventBus.getDefault().post(new RefreshClubEvent(clubType));
                break;

            case 112 :
            case 113 :
                EventBus.getDefault().post(new RefreshClubMemberEvent(clubType));
                ToastManager.show(context, R.string.club_process_success);
                break;

            case 115 :
                EventBus.getDefault().post(new FinishClubEvent(clubType));
                EventBus.getDefault().post(new RefreshClubEvent(clubType));
                EventBus.getDefault().post(new FinishMemberEvent(clubType));
                break;
        }
        return false;
    }

    /**
     * Each action method shows progress first; one of the callbacks closes it. The id set here
     * must match a case in onRestComplete, or a success gives no refresh or toast.
     */
    private void removeMember(final Long groupId, final Long userId, final String reason) {
        ((BaseFragmentActivity) context).showProgress(context.getString(R.string.club_processing));
        RevokeGroupMemberCommand cmd = new RevokeGroupMemberCommand();
        cmd.setGroupId(groupId);
        cmd.setUserId(userId);
        cmd.setRevokeText(reason);
        RevokeGroupMemberRequest request = new RevokeGroupMemberRequest(context, cmd);
        request.setId(111);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    /**
     * Sends the admin-role revoke request with id 112; success refreshes the member list.
     */
    private void revokeAdminRole(final Long groupId, final Long userId, final String text) {
        ((BaseFragmentActivity) context).showProgress(context.getString(R.string.club_processing));
        RevokeAdminRoleCommand cmd = new RevokeAdminRoleCommand();
        cmd.setGroupId(groupId);
        cmd.setUserId(userId);
        cmd.setRevokeText(text);
        RevokeAdminRoleRequest request = new RevokeAdminRoleRequest(context, cmd);
        request.setId(112);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    /**
     * Sends the admin invitation request with id 113, handled together with 112 on success.
     */
    private void inviteToBeAdmin(final Long groupId, final Long userId, final String text) {
        ((BaseFragmentActivity) context).showProgress(context.getString(R.string.club_processing));
        InviteToBeAdminCommand cmd = new InviteToBeAdminCommand();
        cmd.setGroupId(groupId);
        cmd.setUserId(userId);
        cmd.setInvitationText(text);
        InviteToBeAdminRequest request = new InviteToBeAdminRequest(context, cmd);
        request.setId(113);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    /**
     * Sends the creator transfer request with id 115, which closes the club and member screens on
     * success.
     */
    private void transferCreatorPrivilege(final Long groupId, final Long userId) {
        ((BaseFragmentActivity) context).showProgress(context.getString(R.string.club_processing));
        TransferCreatorPrivilegeCommand cmd = new TransferCreatorPrivilegeCommand();
        cmd.setGroupId(groupId);
        cmd.setUserId(userId);
        TransferCreatorPrivilegeRequest request = new TransferCreatorPrivilegeRequest(context, cmd);
        request.setId(115);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    /**
     * position here is already an items index. Outside transfer mode: a role-4 viewer opens their
     * own editor for a role-4 member and the action dialog for roles 5 and 7. A role-5 viewer gets
     * the dialog only for role 7. A role-7 viewer only ever opens profiles. Tapping one's own row
     * opens the profile editor.
     */
    private void handleItemClick(int position) {
        final MemberItem item = items.get(position);
        if(!transferMode) {
            // Nothing happens until setParams has supplied a role, or when the row has no member
            // data.
            if(item.groupMemberDTO != null && memberRole != null) {
                if(memberRole == 4) {
                    if(item.groupMemberDTO.getMemberRole() == 4) {
                        MyProfileEditorActivity.actionActivity(context);
                    } else if(item.groupMemberDTO.getMemberRole() == 5 || item.groupMemberDTO.getMemberRole() == 7) {
                        showMemberActionDialog(memberRole, item.groupMemberDTO);
                    }
                } else if(memberRole == 5) {
                    if(item.groupMemberDTO.getMemberRole() == 4) {
                        UserInfoActivity.actionActivity(context, item.groupMemberDTO.getMemberId());
                    } else if(item.groupMemberDTO.getMemberRole() == 5) {
                        // The viewer's own row opens the profile editor, and any other member
                        // opens that member's profile.
                        if(item.groupMemberDTO.getMemberId() != UserInfoCache.getUid()) {
                            UserInfoActivity.actionActivity(context, item.groupMemberDTO.getMemberId());
                        } else {
                            MyProfileEditorActivity.actionActivity(context);
                        }
                    } else if(item.groupMemberDTO.getMemberRole() == 7) {
                        showMemberActionDialog(memberRole, item.groupMemberDTO);
                    }
                } else if(memberRole == 7) {
                    if(item.groupMemberDTO.getMemberRole() == 4) {
                        UserInfoActivity.actionActivity(context, item.groupMemberDTO.getMemberId());
                    } else if(item.groupMemberDTO.getMemberRole() == 5) {
                        UserInfoActivity.actionActivity(context, item.groupMemberDTO.getMemberId());
                    } else if(item.groupMemberDTO.getMemberRole() == 7) {
                        if(item.groupMemberDTO.getMemberId() != UserInfoCache.getUid()) {
                            UserInfoActivity.actionActivity(context, item.groupMemberDTO.getMemberId());
                        } else {
                            MyProfileEditorActivity.actionActivity(context);
                        }
                    }
                }
            }
        } else {
            // In transfer mode every tapped row asks for confirmation, then transfers creator
            // privilege to that member in the member's own group.
            new AlertDialog.Builder(context)
                    .setTitle(R.string.club_transfer_dialog_title)
                    .setMessage(R.string.club_transfer_dialog_msg)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            transferCreatorPrivilege(item.groupMemberDTO.getGroupId(), item.groupMemberDTO.getMemberId());
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Builds the bottom dialog entries. Only a role-4 viewer gets the manager toggle: cancel for a
     * role-5 member, set for a role-7 member. View homepage and remove are always added. The
     * dialog item ids 1 to 4 chosen here are the keys the listener switches on.
     */
    private void showMemberActionDialog(Long memberRole, final GroupMemberDTO memberDto) {
        if(memberRole != null && memberDto != null) {
            ArrayList<BottomDialogItem> list =  new ArrayList<>();
            if(memberRole == 4) {
                if(memberDto.getMemberRole() == 5) {
                    list.add(new BottomDialogItem(1, R.string.club_cancel_manager));
                } else if(memberDto.getMemberRole() == 7) {
                    list.add(new BottomDialogItem(4, R.string.club_set_manager));
                }
            }

            list.add(new BottomDialogItem(2, R.string.club_view_homepage));
            list.add(new BottomDialogItem(3, R.string.club_remove_member, 1));
            BottomDialog dialog = new BottomDialog(context, list, new BottomDialog.OnBottomDialogClickListener() {
                @Override
                public void onClick(BottomDialogItem dialogItem) {
                    // Revoke, remove and invite send an empty string as the reason or invitation
                    // text.
                    switch (dialogItem.id) {
                        case 1 :
                            revokeAdminRole(memberDto.getGroupId(), memberDto.getMemberId(), "");
                            break;

                        case 2 :
                            UserInfoActivity.actionActivity(context, memberDto.getMemberId());
                            break;

                        case 3 :
                            removeMember(memberDto.getGroupId(), memberDto.getMemberId(), "");
                            break;

                        case 4 :
                            inviteToBeAdmin(memberDto.getGroupId(), memberDto.getMemberId(), "");
                            break;
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Turns an adapter position into an items index by removing the header row, so position 1
     * gives index 0.
     */
    private int toItemIndex(int position) {
        return position - 1;
    }
}
