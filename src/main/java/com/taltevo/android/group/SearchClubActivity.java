/*
 * Lets the user search either public clubs or the active members of one club by keyword, chosen by
 * the integer "type" extra. onCreate reads the launch extras, builds a search bar into the action
 * bar and attaches the adapter for the chosen mode. Pressing the keyboard's search action starts
 * page one, and each load-more swipe asks for the page after the stored pageAnchor. onRestComplete
 * tells the two replies apart by request id: club pages are appended to groups, while member pages
 * are sorted into per-role sections and flattened into displayItems. The tip text takes the list's
 * place whenever nothing can be shown.
 */
package com.taltevo.android.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.group.adapter.AllClubAdapter;
import com.taltevo.android.group.adapter.MemberRecyclerAdapter;
import com.taltevo.android.group.event.FinishMemberEvent;
import com.taltevo.android.group.event.RefreshClubMemberEvent;
import com.taltevo.android.group.model.MemberItem;
import com.taltevo.android.group.utils.ClubHelper;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.rest.group.ListGroupsByNamespaceIdRequest;
import com.taltevo.android.rest.group.ListMembersInStatusRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.NavigatorSearchView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.group.ClubType;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.ListGroupCommandResponse;
import com.taltevo.rest.group.ListGroupsByNamespaceIdCommand;
import com.taltevo.rest.group.ListGroupsByNamespaceIdRestResponse;
import com.taltevo.rest.group.ListMemberCommandResponse;
import com.taltevo.rest.group.ListMemberInStatusCommand;
import com.taltevo.rest.group.ListMembersInStatusRestResponse;
import com.taltevo.rest.organization.PrivateFlag;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own REST callback and load-more listener, so every request result and every swipe
 * arrives back in this class.
 */
public class SearchClubActivity extends BaseFragmentActivity implements RestCallback, OnLoadMoreListener {

    /**
     * Mode values carried in the "type" extra; onCreate sets up an adapter only for these two
     * values.
     */
    public static final int TYPE_CLUB = 0x01;
    public static final int TYPE_MEMBER = 0x02;

    private NavigatorSearchView searchView;
    private TextView tipsView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private AllClubAdapter clubAdapter;

    private int type;

    /**
     * Backing list shared with clubAdapter; it is cleared on a first-page reply and appended to on
     * later pages.
     */
    private List<GroupDTO> groups = new ArrayList<>();

    /**
     * Next-page cursor from the last reply; null means the server reported no further page, and
     * null or 0 marks a first-page request.
     */
    private Long pageAnchor;
    private String keyword;

    private boolean isTransfer; // 转让
    private long memberRole;
    private long groupId;
    private ClubType clubType;

    /**
     * Opens the search in all-clubs mode by passing myClub as false; category is forwarded as the
     * club type code.
     */
    public static void actionActivity(Context context, int type, Bundle bundle, byte category) {
        actionActivity(context, type, bundle, category, false);
    }

    /**
     * The context is cast to Activity for the transition animation, so it must be an Activity or
     * the cast throws ClassCastException.
     */
    public static void actionActivity(Context context, int type, Bundle bundle, byte clubType,
            boolean myClub) {
        Intent intent = new Intent(context, SearchClubActivity.class);
        intent.putExtra("type", type);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        intent.putExtra("key_type", clubType);
        intent.putExtra("myClub", myClub);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_club);
        parseArguments();
        initViews();
        initListener();

        if (type == TYPE_CLUB) {
            initClubViews();
        } else if (type == TYPE_MEMBER) {
            initMemberViews();
        }
    }

    private void parseArguments() {
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
            // If no "key_type" extra was sent, the NORMAL code is used as the default.
            clubType = ClubType.fromCode(intent.getByteExtra("key_type", ClubType.NORMAL.getCode()));
            myClub = intent.getBooleanExtra("myClub", false);
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                // These values are only needed in member mode, where they go to the adapter and to
                // the member request.
                groupId = bundle.getLong("group_id", 0);
                memberRole = bundle.getLong("member_role", 0);
                isTransfer = bundle.getBoolean("is_transfer", false);
            }
        }
    }

    private void initViews() {
        setupActionBar();

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        // Pull-to-refresh is turned off, leaving load-more as the only paging gesture.
        refreshLayout.setEnableRefresh(false);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The tip text shows until a reply with results swaps the list in.
        tipsView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void initListener() {
        refreshLayout.setOnLoadMoreListener(this);
    }

    private void initClubViews() {

        clubAdapter = new AllClubAdapter(this, this, groups, clubType);
        clubAdapter.setStyle(0);
        recyclerView.setAdapter(clubAdapter);
    }

    /**
     * displayItems is the list the member adapter renders; the other three lists collect members
     * by role across pages and are flattened into it after each reply.
     */
    private ArrayList<MemberItem> displayItems = new ArrayList<>();
    private ArrayList<MemberItem> creatorItems = new ArrayList<>();
    private ArrayList<MemberItem> managerItems = new ArrayList<>();
    private ArrayList<MemberItem> normalMemberItems = new ArrayList<>();

    private MemberRecyclerAdapter adapter;
    /**
     * When true, club results not joined by the user are dropped before display.
     */
    private boolean myClub;

    private void initMemberViews() {
        adapter = new MemberRecyclerAdapter(this, displayItems, clubType);
        adapter.setParams(isTransfer, memberRole, groupId);

        adapter.setShowHeaderView(false);
        // Load-more in the adapter is turned off; paging comes from the refresh layout's load-more
        // instead.
        adapter.setStopLoadingMore(true);

        recyclerView.setAdapter(adapter);
    }

    private void setupActionBar() {
        searchView = new NavigatorSearchView(this);
        searchView.setColorFilter(0xFFC8C7CC, PorterDuff.Mode.MULTIPLY);
        searchView.setQueryHint(getString(R.string.search));
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    hideSoftInputFromWindow();

                    // The trimmed text is kept in the keyword field so later load-more and refresh
                    // calls reuse it.
                    keyword = searchView.getInputText().toString().trim();

                    if (Utils.isNullString(keyword)) {
                        ToastManager.showToastShort(SearchClubActivity.this,
                                R.string.search_hint);
                        // Returning false on an empty query leaves the search action unhandled
                        // after showing the hint toast.
                        return false;
                    }

                    searchView.clearFocus();

                    // Resetting the anchor to 0 makes the reply count as a first page, which
                    // clears the earlier results instead of appending to them.
                    pageAnchor = 0l;

                    if (type == TYPE_CLUB) {
                        searchClubs(pageAnchor, CommunityHelper.getCommunityId(),
                                TaltevoApp.getBaseConfig().getNamespace(),
                                PrivateFlag.PUBLIC.getCode(), keyword, null);

                    } else if (type == TYPE_MEMBER) {
                        searchMembers(pageAnchor, groupId, TrueOrFalseFlag.TRUE.getCode(), GroupMemberStatus.ACTIVE.getCode(), keyword);
                    }

                    return true;
                }
                return false;
            }
        });

        searchView.setButtonOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                finish();
            }
        });

        // The search view becomes the action bar's custom view only when the base class provides
        // an action bar.
        if (null != getBaseActionBar()) {
            getBaseActionBar().setCustomView(searchView);

            getBaseActionBar().setShowDivide(true);
        }
    }

    @Subscribe
    public void onEvent(FinishMemberEvent event) {
        // Reacts only to events for this screen's club type and only in member mode; it closes the
        // member search.
        if (event != null && event.getType() == clubType) {
            if (type == TYPE_MEMBER && !isFinishing()) {
                finish();
            }
        }
    }

    @Subscribe
    public void onEvent(RefreshClubMemberEvent event) {
        if (event != null && event.getType() == clubType) {
            if (type == TYPE_MEMBER && !isFinishing()) {
                // A null anchor counts as a first page, so the member sections are rebuilt from
                // scratch with the same keyword.
                pageAnchor = null;

                searchMembers(pageAnchor, groupId, TrueOrFalseFlag.TRUE.getCode(), GroupMemberStatus.ACTIVE.getCode(), keyword);
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (type == TYPE_MEMBER) {
            searchMembers(pageAnchor, groupId, TrueOrFalseFlag.TRUE.getCode(), GroupMemberStatus.ACTIVE.getCode(), keyword);
        } else if (type == TYPE_CLUB) {
            searchClubs(pageAnchor, CommunityHelper.getCommunityId(), TaltevoApp.getBaseConfig().getNamespace(),
                    PrivateFlag.PUBLIC.getCode(), keyword, null);
        }
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

        switch (state) {

            // QUIT stops the load-more indicator; all other states are ignored.
            case QUIT:

                refreshLayout.finishLoadMore();

                break;

            default:
                break;
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        // Id 1 is set in searchClubs and id 2 in searchMembers; any other id returns false.
        final int id = request.getId();

        if (id == 1) {
            hideProgress();

            ListGroupsByNamespaceIdCommand command = (ListGroupsByNamespaceIdCommand) request.getCommand();
            // The first-page check uses the anchor that was sent, so a request sent with 0 or null
            // replaces groups instead of extending it.
            if (command.getPageAnchor() == null || 0 == command.getPageAnchor()) {
                groups.clear();
            }

            ListGroupCommandResponse result = ((ListGroupsByNamespaceIdRestResponse)response).getResponse();

            // pageAnchor now holds the next page's anchor, not the one that was requested.
            pageAnchor = result.getNextPageAnchor();

            List<GroupDTO> items = result.getGroups();
            // Removing through the Iterator avoids a ConcurrentModificationException, and it
            // removes the entries from the reply's own list in place.
            if (myClub && CollectionUtils.isNotEmpty(items)) {
                Iterator<GroupDTO> iterator = items.iterator();
                while (iterator.hasNext()) {
                    GroupDTO item = iterator.next();
                    boolean joined = ClubHelper.isJoined(item);
                    if (!joined) {
                        iterator.remove();
                    }
                }
            }

            if (CollectionUtils.isNotEmpty(items)) {
                groups.addAll(items);

                if (recyclerView.getVisibility() != View.VISIBLE) {
                    tipsView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } else {

                // Uses the next-page anchor just received: the empty tip is shown only when that
                // anchor is null or 0, and otherwise the existing list stays visible.
                if (pageAnchor == null || pageAnchor == 0) {
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setText(R.string.activity_locate_address_text_1);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            clubAdapter.notifyDataSetChanged();

            // A null next anchor switches the footer to no-more-data, so no further load-more
            // requests are made.
            if (pageAnchor == null) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }

            return true;
        } else if (id == 2) {
            if (response != null) {
                // A null or 0 request anchor means a first page, so all role sections are emptied
                // before new rows are added.
                Long requestPageAnchor = ((ListMembersInStatusRequest) request).getRequestPageAnchor();
                if (requestPageAnchor == null || requestPageAnchor == 0) {
                    displayItems.clear();
                    creatorItems.clear();
                    managerItems.clear();
                    normalMemberItems.clear();
                }

                // displayItems is always rebuilt from the accumulated sections, so later pages
                // re-flatten all members loaded so far.
                displayItems.clear();
                // Each empty section gets a type-0 header row first, so a section holds real
                // members only when its size is above 1.
                if (CollectionUtils.isEmpty(creatorItems)) {
                    MemberItem item = new MemberItem();
                    item.type = 0;
                    item.text = getString(R.string.club_creater);
                    creatorItems.add(item);
                }

                if (CollectionUtils.isEmpty(managerItems)) {
                    MemberItem item = new MemberItem();
                    item.type = 0;
                    item.text = getString(R.string.club_manager);
                    managerItems.add(item);
                }
                if (CollectionUtils.isEmpty(normalMemberItems)) {
                    MemberItem item = new MemberItem();
                    item.type = 0;
                    item.text = getString(R.string.club_member);
                    normalMemberItems.add(item);
                }

                ListMemberCommandResponse result = ((ListMembersInStatusRestResponse) response).getResponse();
                if (result != null) {
                    List<GroupMemberDTO> members = result.getMembers();
                    if (members != null) {
                        for (GroupMemberDTO item : members) {
                            // Members with no role are skipped, and roles other than 4, 5 and 7
                            // are never added to a section.
                            if (item.getMemberRole() == null) continue;

                            long role = item.getMemberRole();

                            MemberItem memberItem = new MemberItem();
                            memberItem.type = MemberItem.getMemberType(clubType);
                            memberItem.groupMemberDTO = item;

                            // role 4: creator, 5: manager, 7: ordinary member
                            if (role == 4L) {
                                creatorItems.add(memberItem);
                            } else if (role == 5L) {
                                managerItems.add(memberItem);
                            } else if (role == 7L){
                                normalMemberItems.add(memberItem);
                            }
                        }

                        // In transfer mode the creator section is left out. Example: creator
                        // [header, A], manager [header], normal [header, B, C] shows only the
                        // normal header with B and C; outside transfer mode the creator header and
                        // A come first.
                        if (isTransfer) {
                            if (managerItems.size() > 1) {
                                displayItems.addAll(managerItems);
                            }
                            if (normalMemberItems.size() > 1) {
                                displayItems.addAll(normalMemberItems);
                            }
                        } else {
                            if (creatorItems.size() > 1) {
                                displayItems.addAll(creatorItems);
                            }
                            if (managerItems.size() > 1) {
                                displayItems.addAll(managerItems);
                            }
                            if (normalMemberItems.size() > 1) {
                                displayItems.addAll(normalMemberItems);
                            }
                        }

                        // The anchor and the footer state change only when the reply holds a
                        // member list; otherwise the previous anchor stays.
                        pageAnchor = result.getNextPageAnchor();

                        if (pageAnchor == null) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                }
            }

            adapter.notifyDataSetChanged();

            // The tip replaces the list only when nothing can be shown and no later page is
            // expected.
            if (CollectionUtils.isEmpty(displayItems)) {
                if (pageAnchor == null || pageAnchor == 0) {
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setText(R.string.activity_locate_address_text_1);
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                if (recyclerView.getVisibility() != View.VISIBLE) {
                    tipsView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Stops the load-more indicator so the user can swipe again after a failed request.
        refreshLayout.finishLoadMore();

        return false;
    }

    private void searchClubs(Long pageAnchor, Long communityId, Integer namespaceId, Byte privateFlag, String keywords, Long categoryId) {
        // The progress dialog shown here is hidden when the id-1 reply arrives in onRestComplete.
        showProgress(getString(R.string.searching));

        ListGroupsByNamespaceIdCommand command = new ListGroupsByNamespaceIdCommand();
        command.setPageAnchor(pageAnchor);
        command.setCommunityId(communityId);
        command.setNamespaceId(namespaceId);
        command.setPrivateFlag(privateFlag);
        // An empty keyword is not set on the command; categoryId is null from both callers.
        if (!Utils.isNullString(keywords)) {
            command.setKeywords(keywords);
        }

        command.setCategoryId(categoryId);
        command.setClubType(clubType.getCode());

        ListGroupsByNamespaceIdRequest request = new ListGroupsByNamespaceIdRequest(
                this, command);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void searchMembers(Long pageAnchor, Long groupId, Byte includeCreator, Byte status, String keyword) {
        // Member search needs a keyword: with an empty one no request is sent and the list stays
        // as it is.
        if (TextUtils.isEmpty(keyword)) return;

        ListMemberInStatusCommand cmd = new ListMemberInStatusCommand();
        cmd.setGroupId(groupId);
        cmd.setKeyword(keyword);
        cmd.setIncludeCreator(includeCreator);
        cmd.setPageAnchor(pageAnchor);
        cmd.setStatus(status);

        ListMembersInStatusRequest request = new ListMembersInStatusRequest(this, cmd);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
}
