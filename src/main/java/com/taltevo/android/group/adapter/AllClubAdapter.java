/*
 * Shows a list of clubs, with an optional search header row at the top, and lets the user open a
 * club or join it directly. Binding stores each club's list index in the tags of the row container
 * and the join button, and the click handlers read that index back to find the GroupDTO. A direct
 * join sends a request whose id is that index, with this adapter as its callback. onRestComplete
 * uses the id to find the club again, marks it active, refreshes its row and posts a
 * RefreshClubEvent. setStyle does not notify the RecyclerView, so a style change only shows once
 * the caller triggers a refresh.
 */
package com.taltevo.android.group.adapter;

import android.app.Activity;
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
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.group.ClubDetailActivity;
import com.taltevo.android.group.SearchClubActivity;
import com.taltevo.android.group.event.RefreshClubEvent;
import com.taltevo.android.group.utils.ClubHelper;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.rest.group.RequestToJoinRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.ClubType;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupJoinPolicy;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.RequestToJoinGroupCommand;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AllClubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RestCallback {

    /**
     * Values for searchStyle. STYLE_WITH_SEARCH adds a header row at position 0 and shifts every
     * club one position down.
     */
    public final int STYLE_NO_SEARCH = 0;
    public final int STYLE_WITH_SEARCH = 1;


    private Activity activity;
    private Context context;
    /**
     * The constructor replaces this with the caller's own list object, so the caller and the
     * adapter share one list, and later changes to it need a notify call.
     */
    private List<GroupDTO> clubs = new ArrayList<GroupDTO>();
    /**
     * Used for the member unit text and the search header. onRestComplete works out its own type
     * from each club instead.
     */
    private ClubType clubType;
    /**
     * Starts at 0, which equals STYLE_NO_SEARCH, until setStyle is called.
     */
    private int searchStyle;

    public AllClubAdapter(Activity activity, Context context, List<GroupDTO> clubs, ClubType clubType) {
        this.activity = activity;
        this.context = context;
        this.clubs = clubs;
        this.clubType = clubType;
    }

    @Override
    public int getItemCount() {

        // With the header there is one extra row, so 3 clubs give 4 rows.
        if (searchStyle == STYLE_NO_SEARCH) {
            return clubs.size();
        } else {
            return clubs.size() + 1;
        }

    }

    @Override
    public int getItemViewType(int position) {

        // Type 0 is the search header and type 1 a club row. Any style other than
        // STYLE_WITH_SEARCH gives only club rows.
        if (searchStyle != STYLE_WITH_SEARCH) {
            return 1;
        } else {

            if (position == 0) {
                return 0;
            } else {
                return 1;
            }

        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder fromHolder, final int position) {

        // Header rows need no binding, so only club rows are handled here.
        if (fromHolder instanceof ViewHolder) {

            int index = position;

            // The search header occupies the first position
            if (searchStyle == STYLE_WITH_SEARCH) {
                // For example, adapter position 3 maps to clubs index 2.
                index--;
            }

            GroupDTO clubDTO = clubs.get(index);
            ViewHolder holder = (ViewHolder) fromHolder;
            // The tags hold the list index, not the adapter position, so the click handlers can
            // index clubs without adjusting for the header.
            holder.container.setTag(index);
            holder.joinButton.setTag(index);

            RequestManager.applyPortrait(holder.logo, clubDTO.getAvatarUrl());

            if (!TextUtils.isEmpty(clubDTO.getName())) {
                // The trimmed name is parsed as HTML, so markup in a name shows as formatted text.
                // An empty name clears text left over from a recycled row.
                holder.nameText.setText(Html.fromHtml(clubDTO.getName().trim()));
            } else {
                holder.nameText.setText("");
            }

            // Joined clubs get an outlined "joined" style. All other clubs get the themed "join"
            // style.
            if (ClubHelper.isJoined(clubDTO)) {
                holder.joinButton.setBackgroundResource(R.drawable.shape_rounded_rectangle_transparent_with_stroke);
                holder.joinButton.setTextColor(context.getResources().getColor(R.color.sdk_color_007));
                holder.joinButton.setText(R.string.club_joined);
            } else {
                holder.joinButton.setBackgroundResource(R.drawable.sdk_selector_circle_theme);
                holder.joinButton.setTextColor(context.getResources().getColor(R.color.text_color));
                holder.joinButton.setText(R.string.club_join);
            }

            if (clubDTO.getMemberCount() != null) {
                // The count and the unit for clubType fill the club_member_count format string.
                // The line is hidden when the server gives no count.
                holder.countText.setText(context.getString(R.string.club_member_count, clubDTO.getMemberCount(), ClubHelper.getMemberUnit(clubType)));
                holder.countText.setVisibility(View.VISIBLE);
            } else {
                holder.countText.setVisibility(View.GONE);
            }

            // The icon shows only for clubs whose join policy code matches NEED_APPROVE.
            if (clubDTO.getJoinPolicy().intValue() == GroupJoinPolicy.NEED_APPROVE.getCode()) {
                holder.joinPolicyIcon.setVisibility(View.VISIBLE);
            } else {
                holder.joinPolicyIcon.setVisibility(View.GONE);
            }

            // The last club hides its divider with INVISIBLE, which keeps the row height the same
            // as the other rows.
            if (index == clubs.size() - 1) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // These cases match the types from getItemViewType. Any other type falls through to null.
        switch (viewType) {

            case 0:
                View searchView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_frame, parent, false);
                return new HeaderViewHolder(searchView);

            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_all_club, parent, false);
                return new ViewHolder(view);
        }

        return null;

    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Hides the progress that sendJoinRequest showed.
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).hideProgress();
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Only the QUIT state hides the progress and shows a retry toast, and only when the
        // activity is a BaseFragmentActivity.
        if (state == RestRequestBase.RestState.QUIT && activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).hideProgress();
            ToastManager.show(activity, R.string.net_error_wait_retry);
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).hideProgress();
        }

        // The id is the clubs index that sendJoinRequest stored, not the adapter position.
        int index = request.getId();

        GroupDTO clubDTO = clubs.get(index);
        // This local variable hides the field, so the joined count and the event use the joined
        // club's own type.
        ClubType clubType = ClubType.fromCode(clubDTO.getClubType());

        // The join handler sends this request only for clubs that need no verification. This check
        // repeats that condition before marking the club active.
        if (!ClubHelper.isNeedVerify(clubDTO)) {

            clubDTO.setMemberStatus(GroupMemberStatus.ACTIVE.getCode());

            // Turns the list index back into an adapter position: index 2 becomes position 3 when
            // the header is shown.
            if (searchStyle == STYLE_WITH_SEARCH) {
                index++;
            }

            notifyItemChanged(index);
            // Adds one to the stored joined count for this club type.
            int count = ClubHelper.getJoinedCount(clubType);
            ClubHelper.setJoinedCount(clubType, count + 1);

            EventBus.getDefault().post(new RefreshClubEvent(clubType, false));

            ToastManager.show(this.activity, R.string.club_join_success);

        }

        return false;

    }

    /**
     * Does not call any notify method, so already-bound rows keep the old layout until the data is
     * refreshed.
     */
    public void setStyle(int style) {
        searchStyle = style;
    }

    /**
     * positionToRefresh must be an index into clubs, because onRestComplete reads it back as one.
     */
    private void sendJoinRequest(Context context, Long clubId, String appliedMessage, int positionToRefresh) {

        RequestToJoinGroupCommand cmd = new RequestToJoinGroupCommand();
        cmd.setGroupId(clubId);
        // The request text is set only when Utils.isNullString reports false for the message.
        if (!Utils.isNullString(appliedMessage)) {
            cmd.setRequestText(appliedMessage);
        }

        RestRequestBase request = new RequestToJoinRequest(context, cmd);
        // The id carries the list index through to onRestComplete.
        request.setId(positionToRefresh);
        request.setRestCallback(this);
        // The progress shown here is hidden in onRestComplete or onRestError.
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).showProgress();
        }
        RestRequestManager.addRequest(request.call(), this);

    }

    /**
     * Holds one club row and connects its two click handlers to the list through the index tags.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        NetworkImageView logo;
        TextView nameText;
        TextView countText;
        ImageView joinPolicyIcon;
        TextView joinButton;
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);

            container = (RelativeLayout) itemView.findViewById(R.id.container);
            logo = (NetworkImageView) itemView.findViewById(R.id.logo);
            logo.setConfig(new NetworkImageView.Config(1));
            nameText = (TextView) itemView.findViewById(R.id.name);
            countText = (TextView) itemView.findViewById(R.id.count);
            joinPolicyIcon = (ImageView) itemView.findViewById(R.id.img_join_policy);
            joinButton = (TextView) itemView.findViewById(R.id.join);
            divider = itemView.findViewById(R.id.divider);

            // Reads the index tag that onBindViewHolder set and opens that club's detail screen.
            container.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    int index = (int) v.getTag();
                    GroupDTO clubDTO = clubs.get(index);
                    ClubDetailActivity.actionActivity(context, clubDTO.getId());
                }
            });

            joinButton.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {

                    // Nothing happens when the AUTH access check fails.
                    if (!AccessController.verify(activity, Access.AUTH)) {
                        return;
                    }

                    int index = (int) v.getTag();

                    GroupDTO clubDTO = clubs.get(index);

                    // A joined club opens its detail screen. A club that needs verification opens
                    // the join request screen with its type and id. Any other club is joined
                    // directly, with an empty message and its list index.
                    if (ClubHelper.isJoined(clubDTO)) {
                        ClubDetailActivity.actionActivity(context, clubDTO.getId());
                    } else {

                        if (ClubHelper.isNeedVerify(clubDTO)) {
                            ClubHelper.actionJoinClubRequestActivity(context, ClubType.fromCode(clubDTO.getClubType()), clubDTO.getId());
                        } else {
                            sendJoinRequest(v.getContext(), clubDTO.getId(), "", index);

                        }

                    }

                }
            });

        }
    }

    /**
     * Row shown at position 0 in STYLE_WITH_SEARCH. A tap opens the club search screen for the
     * adapter's clubType.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout searchLayout;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            searchLayout = (LinearLayout) itemView.findViewById(R.id.layout_search);
            searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchClubActivity.actionActivity(context, 1, null, clubType.getCode());
                }
            });

        }

    }

}
