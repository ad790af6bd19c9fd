/*
 * Shows a paged list of a group's active members, split into creator, manager and ordinary-member
 * sections, each led by a header row. onCreate reads the launch extras, builds the list and asks
 * for the first page. Scrolling to the last row asks for the page after nextPageAnchor.
 * onRestComplete files each returned member into one of three section lists that persist across
 * pages, then rebuilds displayedMembers, which the adapter shares, from those lists. Event-bus
 * events for the same club type either reload from the first page or close the screen.
 */
package com.taltevo.android.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.group.adapter.MemberRecyclerAdapter;
import com.taltevo.android.group.event.FinishMemberEvent;
import com.taltevo.android.group.event.RefreshClubMemberEvent;
import com.taltevo.android.group.model.MemberItem;
import com.taltevo.android.rest.group.ListMembersInStatusRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.group.ClubType;
import com.taltevo.rest.group.GroupMemberDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.ListMemberCommandResponse;
import com.taltevo.rest.group.ListMemberInStatusCommand;
import com.taltevo.rest.group.ListMembersInStatusRestResponse;

import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.Subscribe;

public class MemberActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * Both Long fields come from the launch intent and stay null when that extra was not supplied.
     */
    private Long groupId;
    private Long memberRole;
    private boolean isTransfer;

    private RecyclerView recyclerView;
    private MemberRecyclerAdapter memberAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Position of the last row on screen, updated on every scroll and compared with the adapter's
     * item count when scrolling stops.
     */
    private int lastVisibleItemPosition;
    private ClubType clubType;

    /**
     * The adapter holds this list, so it is cleared and refilled in place from the three section
     * lists on each response rather than replaced.
     */
    private ArrayList<MemberItem> displayedMembers = new ArrayList<MemberItem>();
    /**
     * The section lists keep members from all pages loaded so far. The first entry of each is a
     * header item of type 0, so a size above 1 means the section has at least one member.
     */
    private ArrayList<MemberItem> creatorMembers = new ArrayList<MemberItem>();
    private ArrayList<MemberItem> managerMembers = new ArrayList<MemberItem>();
    private ArrayList<MemberItem> normalMembers = new ArrayList<MemberItem>();

    /**
     * Anchor returned with the last page. Null here means the next request is for the first page,
     * and a null anchor in a response marks the end of the list.
     */
    private Long nextPageAnchor = null;
    /**
     * Set when a scroll starts a load and cleared when that request finishes, so a second
     * idle-at-bottom scroll does not send a duplicate request.
     */
    private boolean isLoadingMore = false;

    /**
     * The ids are stored as boxed Long extras, which is why parseArguments reads them back with
     * getSerializableExtra. keyType is the club type code.
     */
    public static void actionActivity(Context context, Long groupId, Long memberRole, boolean isTransfer, byte keyType) {
        Intent intent = new Intent(context, MemberActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("member_role", memberRole);
        intent.putExtra("is_transfer", isTransfer);
        intent.putExtra("key_type", keyType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);

        // parseArguments must run first, because the adapter built in redirectToMainIfNeeded takes
        // clubType, isTransfer, memberRole and groupId when it is created.
        parseArguments();
        redirectToMainIfNeeded();
        // nextPageAnchor is still null at this point, so this requests the first page.
        listMembersInStatus(nextPageAnchor);
    }

    private void parseArguments() {
        Intent intent = getIntent();
        if (null != intent) {
            groupId = (Long) intent.getSerializableExtra("group_id");
            memberRole = (Long) intent.getSerializableExtra("member_role");
            isTransfer = intent.getBooleanExtra("is_transfer", false);
            // A missing key_type falls back to the NORMAL club type.
            byte clubTypeCode = intent.getByteExtra("key_type", ClubType.NORMAL.getCode());
            clubType = ClubType.fromCode(clubTypeCode);
        }
    }

    /**
     * Sets up the member list and loads the next page when scrolled to the end.
     */
    private void redirectToMainIfNeeded() {
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        memberAdapter = new MemberRecyclerAdapter(this, displayedMembers, clubType);
        memberAdapter.setParams(isTransfer, memberRole, groupId);
        // Only normal-type clubs show the adapter's header view.
        memberAdapter.setShowHeaderView(clubType == ClubType.NORMAL);
        recyclerView.setAdapter(memberAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loading starts only once scrolling settles with the last adapter item visible.
                // For example, with 21 items, position 20 being on screen triggers it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 1 == memberAdapter.getItemCount()) {
                    // The adapter's stop flag is set from the last response when that response
                    // carried no next-page anchor.
                    if (!memberAdapter.isStopLoadingMore() && !isLoadingMore) {
                        isLoadingMore = true;
                        listMembersInStatus(nextPageAnchor);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    public void listMembersInStatus(Long pageAnchor) {
        ListMemberInStatusCommand cmd = new ListMemberInStatusCommand();
        cmd.setGroupId(groupId);
        // The request includes the creator and asks only for members in the active status.
        cmd.setIncludeCreator(TrueOrFalseFlag.TRUE.getCode());
        cmd.setPageAnchor(pageAnchor);
        cmd.setStatus(GroupMemberStatus.ACTIVE.getCode());
        ListMembersInStatusRequest request = new ListMembersInStatusRequest(this, cmd);
        // Id 114 lets onRestComplete and onRestStateChanged recognise this request among others
        // sent through the same callback.
        request.setId(114);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        if (request.getId() == 114) {
            if (null != response) {
                Long requestPageAnchor = ((ListMembersInStatusRequest) request).getRequestPageAnchor();
                // A null or zero anchor means the first page was requested, so members from
                // earlier pages are dropped before refilling. Later pages append to the section
                // lists.
                if (requestPageAnchor == null || requestPageAnchor == 0L) {
                    displayedMembers.clear();
                    creatorMembers.clear();
                    managerMembers.clear();
                    normalMembers.clear();
                }

                // The display list is rebuilt from scratch, because the section lists already hold
                // every page, and appending to it would duplicate earlier rows.
                displayedMembers.clear();

                // Each section gets its header row only while it is empty, so the header stays
                // first and is added once across all pages.
                if (CollectionUtils.isEmpty(creatorMembers)) {
                    MemberItem item = new MemberItem();
                    item.type = 0;
                    item.text = getString(R.string.club_creater);
                    creatorMembers.add(item);
                }
                if (CollectionUtils.isEmpty(managerMembers)) {
                    MemberItem item = new MemberItem();
                    item.type = 0;
                    item.text = getString(R.string.club_manager);
                    managerMembers.add(item);
                }

                if (CollectionUtils.isEmpty(normalMembers)) {
                    MemberItem item = new MemberItem();
                    item.type = 0;
                    item.text = getString(R.string.club_member);
                    normalMembers.add(item);
                }

                ListMemberCommandResponse resp = ((ListMembersInStatusRestResponse) response).getResponse();
                if (null != resp && null != resp.getMembers()) {

                    // Role 4: creator, 5: manager, 7: normal member
                    long memberRole;
                    for (GroupMemberDTO memberDTO : resp.getMembers()) {
                        // Members with no role, or with a role other than 4, 5 or 7, are not
                        // shown.
                        if (memberDTO.getMemberRole() != null) {
                            memberRole = memberDTO.getMemberRole();
                            MemberItem item = new MemberItem();
                            item.type = MemberItem.getMemberType(clubType);
                            item.groupMemberDTO = memberDTO;
                            if (memberRole == 4) {
                                creatorMembers.add(item);
                            } else if (memberRole == 5) {
                                managerMembers.add(item);
                            } else if (memberRole == 7) {
                                normalMembers.add(item);
                            }
                        }
                    }

                    // Transfer mode leaves out the creator section. For example, if the creator
                    // and two normal members came back, creatorMembers holds a header plus one,
                    // normalMembers a header plus two, and managerMembers only its header, so the
                    // list shows the normal header and the two members.
                    if (isTransfer) {
                        if (managerMembers.size() > 1) {
                            displayedMembers.addAll(managerMembers);
                        }
                        if (normalMembers.size() > 1) {
                            displayedMembers.addAll(normalMembers);
                        }
                    } else {
                        if (creatorMembers.size() > 1) {
                            displayedMembers.addAll(creatorMembers);
                        }
                        if (managerMembers.size() > 1) {
                            displayedMembers.addAll(managerMembers);
                        }
                        if (normalMembers.size() > 1) {
                            displayedMembers.addAll(normalMembers);
                        }

                    }

                    nextPageAnchor = resp.getNextPageAnchor();
                    // A null anchor stops further scroll loads. Otherwise the next scroll to the
                    // bottom passes the anchor back to listMembersInStatus.
                    memberAdapter.setStopLoadingMore(nextPageAnchor == null);
                }

            }
            // Runs even when the response was null, refreshing the adapter with whatever
            // displayedMembers holds at that point.
            memberAdapter.notifyDataSetChanged();
        }

        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Every request ends in DONE (answer or error) or QUIT (no answer).
        if (request.getId() == 114 && (state == RestRequestBase.RestState.DONE || state == RestRequestBase.RestState.QUIT)) {
            // Cleared whenever the request finishes, including on error, so a failed page can be
            // retried by scrolling again.
            isLoadingMore = false;
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        return false;
    }

    @Subscribe
    public void onEvent(RefreshClubMemberEvent event) {
        if (null == event) {
            return;
        }

        // Events for another club type are ignored, as are events that arrive while the screen is
        // closing.
        if (event.getType() != clubType) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        // Resetting the anchor makes the response handler treat the reply as a first page and
        // clear every section.
        nextPageAnchor = null;
        listMembersInStatus(nextPageAnchor);

    }

    @Subscribe
    public void onEvent(FinishMemberEvent event) {
        if (null == event) {
            return;
        }

        // Only a matching club type closes this screen.
        if (event.getType() != clubType) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        finish();
    }

}
