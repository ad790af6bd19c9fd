/*
 * Shows the user's clubs as GroupDTO rows in a RecyclerView, optionally preceded by a search
 * header when the style is STYLE_WITH_SEARCH. Each row shows the avatar, the name rendered from
 * HTML, a lock icon for clubs whose join policy needs approval, the member count with a club-type
 * unit, creator or admin badges and a pending-approval label. Binding stores the club's list index
 * in the row container's tag, and the shared click listener reads it back to open that club's
 * detail screen. The style decides both the row count and the position offset, so it should be set
 * before the list is laid out, and the list refreshed if it changes later.
 */
package com.taltevo.android.group.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.group.ClubDetailActivity;
import com.taltevo.android.group.SearchClubActivity;
import com.taltevo.android.group.utils.ClubHelper;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.group.ApprovalStatus;
import com.taltevo.rest.group.ClubType;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupJoinPolicy;

import java.util.ArrayList;
import java.util.List;

public class MyClubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<GroupDTO> groups = new ArrayList<GroupDTO>();
    private ClubType clubType;
    /**
     * Instance constants rather than static ones; style starts at 0, which is STYLE_NO_SEARCH.
     */
    public final int STYLE_NO_SEARCH = 0;
    public final int STYLE_WITH_SEARCH = 1;
    private int style;

    public MyClubAdapter(Context context, List<GroupDTO> groupDTOs, ClubType clubType) {
        this.context = context;
        groups = groupDTOs;
        this.clubType = clubType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders are skipped, because they need no per-position data.
        if(holder instanceof  ViewHolder) {
            if(style == STYLE_WITH_SEARCH) {
                // With the search header, adapter position 1 is groups index 0.
                position -= 1;
            }

            ViewHolder viewHolder = (MyClubAdapter.ViewHolder)holder;
            // Stores the groups index, not the adapter position, so the click listener can index
            // groups directly.
            viewHolder.container.setTag(Integer.valueOf(position));
            GroupDTO dto = groups.get(position);
            RequestManager.applyPortrait(viewHolder.logoView, dto.getAvatarUrl());
            if (!TextUtils.isEmpty(dto.getName())) {
                // The trimmed name is parsed as HTML; an empty name clears the text so a recycled
                // row does not keep the previous club's name.
                viewHolder.nameView.setText(Html.fromHtml(dto.getName().trim()));
            }else{
                viewHolder.nameView.setText("");
            }

            if(dto.getJoinPolicy() == GroupJoinPolicy.NEED_APPROVE.getCode()) {
                viewHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lockIcon.setVisibility(View.GONE);
            }

            // A missing count is shown as 0 with the same unit.
            if(dto.getMemberCount() != null) {
                viewHolder.memberCountView.setText(context.getString(R.string.club_member_count, dto.getMemberCount(), ClubHelper.getMemberUnit(clubType)));
            } else {
                viewHolder.memberCountView.setText(context.getString(R.string.club_member_count, 0, ClubHelper.getMemberUnit(clubType)));
            }

            if(ClubHelper.isCreator(dto)) {
                viewHolder.creatorFlag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.creatorFlag.setVisibility(View.GONE);
            }

            if (ClubHelper.isAdmin(dto)) {
                viewHolder.adminFlag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.adminFlag.setVisibility(View.GONE);
            }

            // Comes after the creator and admin checks so it overrides both badges for an ordinary
            // member.
            if(ClubHelper.isUser(dto)) {
                viewHolder.adminFlag.setVisibility(View.GONE);
                viewHolder.creatorFlag.setVisibility(View.GONE);
            }

            // The last club hides its divider; INVISIBLE keeps the row height the same as other
            // rows.
            viewHolder.dividerView.setVisibility(position == groups.size()-1 ? View.INVISIBLE : View.VISIBLE);

            // Each handled case sets visibility explicitly, so a recycled row does not keep a
            // stale pending label.
            if(dto.getApprovalStatus() != null) {
                switch (ApprovalStatus.fromCode(dto.getApprovalStatus())) {
                    case WAITING_FOR_APPROVING:
                        viewHolder.statusView.setVisibility(View.VISIBLE);
                        break;
                    case AGREEMENT:
                        viewHolder.statusView.setVisibility(View.GONE);
                        break;

                    case REJECTION:
                        viewHolder.statusView.setVisibility(View.GONE);
                        break;
                }
            } else {
                viewHolder.statusView.setVisibility(View.GONE);
            }
        }
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public int getItemCount() {
        // With search on, one extra row is added for the header at position 0.
        if(style == STYLE_NO_SEARCH) {
            return groups.size();
        }
        return groups.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;
        // getItemViewType returns only 0 or 1, so one of these cases always produces a holder.
        switch (viewType) {
            case 0 :
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_search_frame, viewGroup, false);
                holder = new HeaderViewHolder(view);
                break;

            case 1 :
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item_club, viewGroup, false);
                holder = new ViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // Only position 0 in search style is the header; every other position is a club row.
        if(style == STYLE_WITH_SEARCH && position == 0) {
            viewType = 0; //search
        } else {
            viewType = 1; //normal
        }
        return viewType;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout searchLayout;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            searchLayout = (LinearLayout) itemView.findViewById(R.id.layout_search);
            // The listener is set once, because the header has no per-position data; it reads
            // clubType when tapped.
            searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchClubActivity.actionActivity(context, 1, null, clubType.getCode(), true);
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView lockIcon;
        NetworkImageView logoView;
        TextView memberCountView;
        TextView nameView;
        TextView creatorFlag;
        TextView adminFlag;
        TextView statusView;
        View dividerView;
        public ViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            logoView = (NetworkImageView) itemView.findViewById(R.id.logo);
            nameView = (TextView) itemView.findViewById(R.id.name);
            lockIcon = (ImageView) itemView.findViewById(R.id.img_lock);
            creatorFlag = (TextView) itemView.findViewById(R.id.flag_creator);
            adminFlag = (TextView) itemView.findViewById(R.id.flag_admin);
            memberCountView = (TextView) itemView.findViewById(R.id.num);
            statusView = (TextView) itemView.findViewById(R.id.status);
            dividerView = itemView.findViewById(R.id.divider);
            // Field initializers run before the constructor body, so onClickListener is already
            // assigned at this point.
            container.setOnClickListener(onClickListener);
        }

        /**
         * One listener per holder; it reads the groups index from the tag, so it stays correct
         * when the holder is rebound to another club.
         */
        private MildClickListener onClickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                int position = (Integer) v.getTag();
                GroupDTO groupDTO = groups.get(position);
                ClubDetailActivity.actionActivity(context, groupDTO.getId());
            }
        };
    }
}
