/*
 * Shows a paged, pull-to-refresh list of public clubs of one club type in the current community,
 * as a fragment. Arguments give the club type and toolbar flag. onViewCreated builds the views,
 * wires listeners and requests the first page. Each page comes from a ListGroupsByNamespaceId
 * request with id 998, and pageAnchor carries the cursor between calls. A null or 0 anchor means
 * the next reply replaces the list; any other anchor means it is appended. EventBus events reload
 * the list or refresh the visibility of the create button.
 */
package com.taltevo.android.group;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.group.adapter.AllClubAdapter;
import com.taltevo.android.group.event.RefreshClubEvent;
import com.taltevo.android.group.event.UpdateClubParamsEvent;
import com.taltevo.android.group.event.UpdateLoadingStateEvent;
import com.taltevo.android.group.utils.ClubHelper;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.group.ListGroupsByNamespaceIdRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.floatingactionbutton.FloatingActionMenu;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.ClubType;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.ListGroupCommandResponse;
import com.taltevo.rest.group.ListGroupsByNamespaceIdCommand;
import com.taltevo.rest.group.ListGroupsByNamespaceIdRestResponse;
import com.taltevo.rest.organization.PrivateFlag;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment itself receives REST results, UiProgress retry callbacks and the refresh layout's
 * refresh/load-more gestures.
 */
public class AllClubFragment extends BaseFragment implements RestCallback, UiProgress.Callback, OnRefreshLoadMoreListener{

    private FrameLayout frameRoot;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AllClubAdapter adapter;


    private String title;

    private ClubType clubType;
    private boolean showToolbar;

    private Toolbar toolbar;
    private FloatingActionMenu floatingActionMenu;
    private int horizontalPadding;
    private int bottomPadding;
    private UiProgress uiProgress;
    /**
     * Next-page cursor: null before the first load and after the last page, 0 after
     * pull-to-refresh, otherwise the value from the last reply.
     */
    private Long pageAnchor = null;
    /**
     * Owned here and shared by reference with AllClubAdapter, so it is changed in place and
     * followed by notifyDataSetChanged.
     */
    private List<GroupDTO> groups = new ArrayList<>();


    public AllClubFragment() {
    }

    private void loadDisplayName(){

        // Opens club creation for this fragment's club type only when AccessController.verify
        // passes the AUTH check.
        this.floatingActionMenu.setOnMenuButtonClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (AccessController.verify(getActivity(), new Access[]{Access.AUTH})) {
                    CreateClubActivity.actionActivity(getContext(), clubType.getCode());
                }
            }
        });
        // Routes both pull-to-refresh and load-more gestures to this fragment.
        this.refreshLayout.setOnRefreshLoadMoreListener(this);
    }


    /**
     * Expects parseArgument to have run, because the floating menu padding reads the sizes it
     * sets.
     */
    private void initViews(){
        toolbar = findViewByRes(R.id.toolbar);
        if (showToolbar) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setTitle(title);
        }else {
            toolbar.setVisibility(View.GONE);
            // With the toolbar hidden and no MainActivity host, the host's title becomes the
            // search string followed by the club title.
            if (!(getActivity() instanceof MainActivity)) {
                setTitle(getString(R.string.search) + title);
            }
        }
        frameRoot = findViewByRes(R.id.frame_root);

        uiProgress = new UiProgress(getContext(), this);
        uiProgress.attach(frameRoot, findViewByRes(R.id.frame_content));
        // The loading state shows until onRestStateChanged reports DONE or QUIT.
        uiProgress.loading();

        refreshLayout = findViewByRes(R.id.swipe_refresh_layout);
        recyclerView = findViewByRes(R.id.recycler_view);

        floatingActionMenu = findViewByRes(R.id.floating_actions_add);
        boolean isMainActivity = getActivity() instanceof MainActivity;
        // Inside MainActivity the bottom padding equals the side padding; other hosts use the
        // larger bottomPadding.
        floatingActionMenu.setPadding(horizontalPadding, 0, horizontalPadding, isMainActivity ? horizontalPadding : bottomPadding);
        updateCreateButton();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new AllClubAdapter(getActivity(),getContext(), groups,clubType);
        adapter.setStyle(1);
        recyclerView.setAdapter(adapter);
    }



    private void updateCreateButton() {
        if (floatingActionMenu  != null) {
            // ClubHelper.getCreateFlag decides whether this club type may be created from here.
            floatingActionMenu.setVisibility(ClubHelper.getCreateFlag(clubType) ? View.VISIBLE : View.GONE);
        }
    }



    private void loadData(){
        // Requests the page after the current anchor with public privacy and no category; keywords
        // are set only if requestGroups' check lets them through.
        requestGroups(pageAnchor, CommunityHelper.getCommunityId(), TaltevoApp.getBaseConfig().getNamespace(), PrivateFlag.PUBLIC.getCode(), "", null);
    }

    /**
     * Keys used here: "key_index" holds the toolbar flag and "key_type" holds the club type code,
     * both read back in onCreate.
     */
    public static Bundle newBundle(boolean showToolbar,byte clubType) {
        Bundle args = new Bundle();
        args.putBoolean("key_index", showToolbar);
        args.putByte("key_type", clubType);
        return args;
    }

    public static Fragment newInstance(boolean showToolbar,byte clubType) {
        Fragment fragment = new AllClubFragment();
        fragment.setArguments(newBundle(showToolbar,clubType));
        return fragment;
    }

    private void parseArgument(){
        final Resources res = getResources();
        horizontalPadding = res.getDimensionPixelSize(R.dimen.padding_xxl);
        bottomPadding = res.getDimensionPixelSize(R.dimen.padding_xxxl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // A successful result for request code 1 empties the list at once and reloads it from
            // the first page.
            if (requestCode == 1) {
                pageAnchor = null;
                groups.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check avoids EventBus's error on double registration if onCreate runs again;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // getArguments() must be non-null, which newInstance ensures; a missing type defaults to
        // NORMAL and the toolbar to hidden.
        clubType = ClubType.fromCode(getArguments().getByte("key_type",ClubType.NORMAL.getCode()));
        showToolbar = getArguments().getBoolean("key_index",false);
        title = ClubHelper.getTitle(clubType);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_all_club,container,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(RefreshClubEvent event) {
        // Reacts only to events for this club type that ask to refresh all fragments. Setting the
        // anchor to null makes onRestComplete clear the old list when the reply arrives.
        if(event != null && event.getType() == clubType && event.isRefreshAllFragment() && !isHostFinishing()) {
            this.pageAnchor = null;
            loadData();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Continues from the anchor of the last reply.
        loadData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // An anchor of 0 marks a refresh, so onRestComplete replaces the list instead of
        // appending.
        pageAnchor = 0L;
        requestGroups(pageAnchor,CommunityHelper.getCommunityId(), TaltevoApp.getBaseConfig().getNamespace(), PrivateFlag.PUBLIC.getCode(), "", null);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // 998 is the id set in requestGroups, so only this fragment's group requests are handled.
        if (request.getId() == 998) {
            if (this.pageAnchor == null || 0 == pageAnchor) {
                groups.clear();
            }
            ListGroupCommandResponse cmdResponse = ((ListGroupsByNamespaceIdRestResponse) response).getResponse();
            // The next anchor is stored before it is checked below, so a null value here marks the
            // last page.
            pageAnchor = cmdResponse.getNextPageAnchor();
            List<GroupDTO> groupDTOS = cmdResponse.getGroups();
            if (CollectionUtils.isNotEmpty(groupDTOS)){
                groups.addAll(groupDTOS);
            }
            adapter.notifyDataSetChanged();
            if (this.pageAnchor == null){
                // With no further anchor the footer shows no more data; otherwise load-more just
                // ends so another page can load.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }else {
                refreshLayout.finishLoadMore();
            }
            refreshLayout.finishRefresh();
        }
        // Returning false leaves the response to any further default handling.
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int i, String s) {
        // Only ends the refresh and load-more animations; the list keeps its current items.
        if (request.getId() == 998) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case DONE:
                this.uiProgress.loadingSuccess();
                break;
            case QUIT:
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // The network-blocked page covers the list only when the adapter reports at most
                // one item; a fuller list stays visible.
                if (adapter.getItemCount() <= 1) {
                    this.uiProgress.networkblocked();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Announces that this club type started loading before any views are built.
        EventBus.getDefault().post(new UpdateLoadingStateEvent(clubType));
        // Order matters: padding sizes, then views, then listeners on those views, then the first
        // request.
        parseArgument();
        initViews();
        loadDisplayName();
        loadData();
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {
        // Retries from the current anchor, which is still null if the first load failed.
        loadData();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        loadData();
    }

    /**
     * name is sent as the namespace id and name1 as the keywords. The club type comes from the
     * field, not a parameter.
     */
    private void requestGroups(Long pageAnchor,Long communityId,Integer name, Byte privateFlag, String name1, Long categoryId) {
        ListGroupsByNamespaceIdCommand cmd = new ListGroupsByNamespaceIdCommand();
        cmd.setPageAnchor(pageAnchor);
        cmd.setCommunityId(communityId);
        cmd.setNamespaceId(name);
        cmd.setPrivateFlag(privateFlag);
        if(!Utils.isNullString(name1)) {
            cmd.setKeywords(name1);
        }
        cmd.setCategoryId(categoryId);
        cmd.setClubType(clubType.getCode());
        ListGroupsByNamespaceIdRequest request = new ListGroupsByNamespaceIdRequest(getContext(), cmd);
        // The fixed id lets onRestComplete and onRestError recognise this request.
        request.setId(998);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Subscribe
    public void onEvent(UpdateClubParamsEvent event) {
        // Only updates the create button while the host is not finishing.
        if (!isHostFinishing()) {
            updateCreateButton();
        }
    }
}
