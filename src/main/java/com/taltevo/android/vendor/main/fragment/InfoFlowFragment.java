/*
 * Shows a paged forum post list that can be narrowed by scope project, post category and hot tag.
 * At view creation it fills the list from PostCache for the cached default filter. It then sends
 * two requests, for the user's scope projects and for the server's topic query filters.
 * applyTopicFilters waits for both stored responses before choosing the filter and calling
 * loadData. The shared nextAnchor and hasMore fields drive paging: a null anchor asks for the
 * first page and replaces the list, while a non-null anchor appends. Address, community and
 * network changes restart that chain, and message badge refreshes are coalesced through a Handler.
 */
package com.taltevo.android.vendor.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.TopicQueryFilterCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.events.forum.NewPostEvent;
import com.taltevo.android.forum.InformationType;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.adapter.PostRvAdapter;
import com.taltevo.android.forum.utils.ActionsMenuHelper;
import com.taltevo.android.forum.utils.ForumUtils;
import com.taltevo.android.forum.view.RecyclerViewNoBugLinearLayoutManager;
import com.taltevo.android.forum.widget.ForumFilterView;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.forum.ListFilterTopicsRequest;
import com.taltevo.android.rest.hottag.ListHotTagRequest;
import com.taltevo.android.rest.module.ListUserRelatedCategoryProjectByModuleIdRequest;
import com.taltevo.android.rest.scope.GetTopicQueryFiltersRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.dialog.BottomTagDialog;
import com.taltevo.android.sdk.widget.dialog.BottomUiDialog;
import com.taltevo.android.sdk.widget.refresh.utils.SmartRefreshUtils;
import com.taltevo.android.sdk.widget.zltablayout.OnTabSelectedListener;
import com.taltevo.android.sdk.widget.zltablayout.TabItem;
import com.taltevo.android.sdk.widget.zltablayout.ZLTextTabLayout;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.utils.ToolBarUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.MessageAlterProvider;
import com.taltevo.android.vendor.main.fragment.adapter.InformationAdapter;
import com.taltevo.android.vendor.modual.search.SearchV2Activity;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.acl.ProjectDTO;
import com.taltevo.rest.forum.ForumModuleType;
import com.taltevo.rest.hotTag.HotTagServiceType;
import com.taltevo.rest.hotTag.ListHotTagCommand;
import com.taltevo.rest.hotTag.ListHotTagRestResponse;
import com.taltevo.rest.hotTag.TagDTO;
import com.taltevo.rest.module.ListUserRelatedCategoryProjectByModuleId2RestResponse;
import com.taltevo.rest.module.ListUserRelatedProjectByModuleCommand;
import com.taltevo.rest.ui.forum.ForumGetTopicQueryFiltersRestResponse;
import com.taltevo.rest.ui.forum.GetTopicQueryFilterCommand;
import com.taltevo.rest.ui.forum.TopicFilterDTO;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The parameter names listed here are the same keys that readArguments looks for in the fragment's
 * argument Bundle.
 */
@Router(value = "post/index", longParams = {"appId", "forumEntryId", "moduleId"}, booleanParams = "key_index")
public class InfoFlowFragment extends BaseFragment implements RestCallback,
        ChangeNotifier.ContentListener, AddressHelper.OnAddressChangedListener,
        CommunityHelper.OnCommunityChangedListener, InformationAdapter.OnItemClickListener,
        UiProgress.Callback, OnRefreshLoadMoreListener {

    // Treated as "hosted as a main page". It decides whether initToolbar builds the custom toolbar
    // and whether updateMessageBadge does anything. readArguments sets it to true when the
    // "key_index" argument is missing.
    public boolean mIndex = false;
    // Stays -1 unless initMainViews runs with mIndex set inside MainActivity and the activity
    // returns a main fragment.
    public int mIndexTabPosition = -1;// 小于0表示，没有在主tab里

    private static final String TAG = InfoFlowFragment.class.getSimpleName();

    // onRestStateChanged checks the literal 5 rather than this constant, so the two must keep the
    // same value.
    public static final int LIST_USER_RELATED_CATEGORY_PROJECT_BY_MODULE_ID_REQUEST_ID = 5;

    private View rootView;

    private Toolbar toolbar;
    private TextView titleText;
    private ForumFilterView filterView;
    private UiProgress uiProgress;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView tagRecyclerView;
    private RecyclerViewNoBugLinearLayoutManager layoutManager;
    private PostRvAdapter postAdapter;
    private RequestHandler.OnRequestForResultListener resultListener;
    private PostHandler postHandler;
    // Set true while the topic list request is RUNNING and cleared on its QUIT or DONE, and on a
    // QUIT of the project request. While it is true, loadDisplayName leaves the progress view
    // unchanged.
    private boolean requesting;

    // Stays null until initContent reads the cache or applyTopicFilters reads the server.
    // loadData, createFilterRequest and getCurrentApiKey all do nothing or return empty while it
    // is null.
    private TopicFilterDTO topicFilter;
    // Holds the last topic list request so loadData can cancel it before sending a new one;
    // otherwise a stale page could arrive after a newer filter was chosen.
    private GsonRequest currentRequest;
    private long forumEntryId;
    private long appId;
    private long moduleId;

    /**
     * query parameter
     */
    private boolean hasCommunityScope;
    // Comes from the project request and feeds the scope dialog. It keeps its old value when a
    // response has no body.
    private List<ProjectDTO> scopeProjects;
    private ProjectDTO selectedProject;
    // Paging cursor. null means the next topic response is a first page and replaces the adapter
    // contents. Every reload path (refresh, tab, tag, filter, network) resets it to null before
    // calling loadData.
    private Long nextAnchor = null;
    private boolean hasMore = true;
    private ZLTextTabLayout tabLayout;
    private InformationType informationType;
    // initContent fills this once with four entries. Tab positions index it directly, and dialog
    // item ids index it as id - 1.
    private List<InformationType> informationTypes = new ArrayList<>();
    // Tag name sent with the topic request. An empty string means all tags; the first value comes
    // from the "key_tag" argument.
    private String tagFilter;
    private InformationAdapter informationAdapter;
    private List<TagDTO> hotTags;

    // Toolbar or page title. It is read from the "displayName" argument and falls back to
    // menu_discovery in initMainViews.
    private String displayName8;

    // Neither response field is ever reset here. Once both have arrived, a later response of
    // either kind re-runs applyTopicFilters by itself.
    private ListUserRelatedCategoryProjectByModuleId2RestResponse categoryResponse;
    private ForumGetTopicQueryFiltersRestResponse filterResponse;

    // Each dialog is built lazily and then reused. Setting it to null forces a rebuild:
    // scopeDialog when a new project list arrives, tagDialog when the category changes.
    private BottomUiDialog scopeDialog;
    private BottomUiDialog categoryDialog;
    BottomTagDialog tagDialog;

    // A single listener serves the toolbar and the three filter areas and dispatches on view id.
    // Toolbar clicks are ignored.
    private MildClickListener mildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.toolbar) {
                return;
            }
            if (v.getId() == R.id.layout_scope_filter) {
                showScopeDialog();
            } else if (v.getId() == R.id.tv_category) {
                showCategoryDialog();
            } else if (v.getId() == R.id.tv_tag) {
                showTagDialog();
            }
        }
    };

    private Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The click counts as consumed even when the auth check fails, so the menu does
            // nothing further in that case.
            if (!AccessController.verify(getActivity(), Access.AUTH)) {
                return true;
            }

            switch (item.getItemId()) {
                case R.id.menu_action_search:
                    SearchV2Activity.actionActivity(getContext());
                    break;
            }

            return true;
        }
    };

    // Debounces badge updates. Message 0 cancels any pending message 1 and posts a new one 200 ms
    // later, so a burst of address or community changes ends in a single updateMessageBadge call.
    // Message 1 performs the update.
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // update message badge delay
                    if (isAdded()) {
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 200); // delay 200ms
                    }
                    break;

                case 1:
                    updateMessageBadge();
                    break;
            }
        }
    };

    // Registered in onResume and removed in onPause, so reconnects only reload the list while the
    // fragment is resumed.
    private NetHelper.NetStateListener netStateListener = new NetHelper.NetStateListener() {

        @Override
        public void onStateChange(boolean hasNet) {
            // 判断网络是否连接
            if (hasNet) {
                refreshOnNetworkAvailable();
            }
        }
    };

    // Registers the global address and community listeners that onDestroyView removes, and wires
    // the filter views that initMainViews has already looked up.
    private void initListeners() {
        CommunityHelper.addOnCommunityChangedListener(this);
        AddressHelper.addAddressListener(this);

        filterView.setLayoutScopeFilterClickListener(mildClickListener);
        filterView.setLayoutCategoryFilterClickListener(mildClickListener);
        filterView.setLayoutTagFilterClickListener(mildClickListener);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    // Sends one page request for the current filter, scope, category, tag and nextAnchor. The
    // response is handled under id 13 in onRestComplete.
    private void loadData() {
        // With no filter there is nothing to query, so the method only settles the progress view
        // and stops the pull-to-refresh spinner.
        if (null == topicFilter) {
            loadDisplayName();
            refreshLayout.finishRefresh();
            return;
        }

        // Cancelling first keeps a slower earlier page from overwriting the result of this
        // request.
        if (null != currentRequest) {
            RestRequestManager.cancelRequest(currentRequest);
        }

        // Clears the no-more-data footer state that the previous last page set through
        // finishLoadMoreWithNoMoreData.
        SmartRefreshUtils.resetNoMoreData(refreshLayout);

        RestRequestBase request = createFilterRequest();
        if (null != request) {
            currentRequest = request.call();
        }
        RestRequestManager.addRequest(currentRequest, this);
    }

    // Defaults to the main page variant, with key_index set to true.
    public static InfoFlowFragment newInstance() {
        return newInstance(true);
    }

    // "key_forum_entry_id" is read first, and a "forumEntryId" argument overrides it when present.
    // appId and moduleId stay 0 when their keys are absent.
    private void readArguments() {
        Bundle bundle = getArguments();
        mIndex = bundle.getBoolean("key_index", true);
        displayName8 = bundle.getString("displayName");
        tagFilter = bundle.getString("key_tag");
        forumEntryId = bundle.getLong("key_forum_entry_id");
        if (bundle.containsKey("forumEntryId")) {
            forumEntryId = bundle.getLong("forumEntryId");
        }
        if (bundle.containsKey("appId")) {
            appId = bundle.getLong("appId");
        }
        if (bundle.containsKey("moduleId")) {
            moduleId = bundle.getLong("moduleId");
        }
    }

    // Sends both requests that applyTopicFilters waits for. They run independently, and either may
    // arrive first.
    private void reloadFilterData() {
        listUserRelatedCategoryProjectByModuleId();
        requestTopicQueryFilters();
    }

    // Resets paging so that reconnecting reloads the first page instead of continuing from a stale
    // anchor.
    private void refreshOnNetworkAvailable() {
        if (!isAdded()) {
            return;
        }
        nextAnchor = null;
        hasMore = true;
        loadData();
    }

    private void updateMessageBadge() {
        if (toolbar == null) {
            return;
        }

        // The menu_alert item exists only when initToolbar has inflated the main information menu,
        // which requires mIndex and a MainActivity host.
        if (mIndex && getActivity() instanceof MainActivity) {
            MessageAlterProvider alterProvider = (MessageAlterProvider) MenuItemCompat.getActionProvider(toolbar.getMenu().findItem(R.id.menu_alert));
            alterProvider.update();
        }
    }

    // Asks for the projects the current user is related to in this organization and module. appId
    // is sent only when it is non-zero. The id routes the result to the project case of
    // onRestComplete.
    public void listUserRelatedCategoryProjectByModuleId() {
        ListUserRelatedProjectByModuleCommand cmd = new ListUserRelatedProjectByModuleCommand();
        cmd.setOwnerType("EhOrganizations");
        cmd.setOwnerId(WorkbenchHelper.getOrgId());
        cmd.setOrganizationId(WorkbenchHelper.getOrgId());
        if (appId != 0){
            cmd.setAppId(appId);
        }
        cmd.setUserId(UserInfoCache.getUid());
        cmd.setModuleId(moduleId);
        RestRequestBase request = new ListUserRelatedCategoryProjectByModuleIdRequest(getContext(), cmd);
        request.setRestCallback(this);
        request.setId(LIST_USER_RELATED_CATEGORY_PROJECT_BY_MODULE_ID_REQUEST_ID);
        RestRequestManager.addRequest(request.call(), this);
    }

    // Used by pull-to-refresh and by the new post event through autoRefresh. It scrolls up and
    // asks for page one.
    public void loadFirstPageAndScrollToTop() {
        recyclerView.scrollToPosition(0);
        nextAnchor = null;
        hasMore = true;
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pending listener is taken and cleared before dispatch, so each listener receives
        // exactly one result even if it starts another request.
        if (null != resultListener) {
            RequestHandler.OnRequestForResultListener resultListener = this.resultListener;
            this.resultListener = null;
            resultListener.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // A null current address is ignored. Otherwise the work moves onto the UI thread because it
    // touches views and fragment state.
    @Override
    public void onAddressChanged() {
        if(null == AddressHelper.getCurrent()) {
            return;
        }

        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Clearing the filter makes any loadData call a no-op until applyTopicFilters
                    // installs the server filter, so no page is fetched for the old scope.
                    topicFilter = null;
                    reloadFilterData();
                    handler.sendEmptyMessage(0);
                    uiProgress.loading();
                }
            });
        }
    }

    @Override
    public void onCommunityChanged() {
        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Same restart sequence as an address change: clear the filter, reload both
                    // filter requests, schedule a debounced badge update and show loading.
                    topicFilter = null;
                    reloadFilterData();
                    handler.sendEmptyMessage(0);
                    uiProgress.loading();
                }
            });
        }
    }

    // A CONTENT_NGROUP change reloads the filter data on the UI thread. A MESSAGE_SNAPSHOT change
    // queues message 1 directly, which replaces any pending badge update with one 200 ms later.
    @Override
    public void onContentDirty(Uri uri) {
        if (uri == CacheProvider.CacheUri.CONTENT_NGROUP) {
            if (isAdded()) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        reloadFilterData();
                    }
                });
            }
        } else if (CacheProvider.CacheUri.MESSAGE_SNAPSHOT.equals(uri)) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 200); // delay 200ms
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before anything else so that mIndex, the ids and the title are ready
        // when onViewCreated builds the views.
        readArguments();
        rootView = inflater.inflate(R.layout.fragment_info_flow, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Undoes the EventBus registration from initContent and the helper listeners from
        // initListeners; without this a destroyed view would keep receiving callbacks.
        EventBus.getDefault().unregister(this);
        AddressHelper.removeAddressListener(this);
        CommunityHelper.removeOnCommunityChangedListener(this);
        super.onDestroyView();
    }

    // Click from the hot tag strip. Positions outside hotTags are ignored. Passing null keeps the
    // current category, so only the tag changes.
    @Override
    public void onItemClick(View view, int position) {
        TagDTO tagDTO = null;
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(hotTags) && position >= 0 && position < hotTags.size()) {
            tagDTO = hotTags.get(position);
        }
        if (null != tagDTO) {
            reloadWithTag(tagDTO.getName(), null);
        }
    }

    // Uses the current nextAnchor, so the request asks for the page after the last one loaded.
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        loadData();
    }

    // Delivered on the main thread. autoRefresh triggers onRefresh, which reloads page one so the
    // new post appears.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPostEvent(NewPostEvent event) {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        // Pairs with the addWeakListener call in onResume.
        TaltevoApp.getNetHelper().removeWeakListener(netStateListener);
        super.onPause();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        loadFirstPageAndScrollToTop();
    }

    // Routes each response by its request id. Id 3 is set in requestTopicQueryFilters, 5 in
    // listUserRelatedCategoryProjectByModuleId and 1000 in loadHotTags. 13 is handled as the topic
    // list, as the cast to ListFilterTopicsRequest shows.
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ELog.e(TAG, "onRestComplete");
        switch (request.getId()) {
            case 3:
                filterResponse = (ForumGetTopicQueryFiltersRestResponse) response;
                applyTopicFilters();

                break;

            case LIST_USER_RELATED_CATEGORY_PROJECT_BY_MODULE_ID_REQUEST_ID:
                categoryResponse = (ListUserRelatedCategoryProjectByModuleId2RestResponse)  response;
                if (null != categoryResponse && null != categoryResponse.getResponse()) {
                    scopeProjects = categoryResponse.getResponse().getDtos();
                    // Dropping the cached dialog makes showScopeDialog rebuild it from the new
                    // project list.
                    scopeDialog = null;
                }
                if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(scopeProjects) && scopeProjects.size() > 0) {
                    // Scope filtering is enabled only when one of the user's projects has the
                    // current community's id. For community 42 and projects [7, 42], the flag
                    // becomes true and selectedProject becomes the first entry, project 7.
                    Long communityId = CommunityHelper.getCommunityId();
                    hasCommunityScope = false;
                    for (ProjectDTO project : scopeProjects) {
                        if (communityId != null && (project.getProjectId() != null && project.getProjectId().longValue() == communityId.longValue())) {
                            hasCommunityScope = true;
                            break;
                        }
                    }
                    if (hasCommunityScope == true) {
                        selectedProject = scopeProjects.get(0);
                        filterView.updateScopeFilter(selectedProject);
                    }
                } else {
                    hasCommunityScope = false;
                }

                // Called after the project data is stored; it acts only if the filter response has
                // also arrived.
                applyTopicFilters();

                break;

            case 13:
                refreshLayout.finishRefresh();
                ListFilterTopicsRequest filterRequest = (ListFilterTopicsRequest) request;
                // Paging example: page one arrives with nextAnchor null, so the posts replace the
                // list; its anchor, say 500, is then stored. The next load sends 500 and the posts
                // are appended.
                hasMore = filterRequest.isHasNext();

                if (!filterRequest.isEmpty()) {
                    if (nextAnchor == null) {
                        postAdapter.setPosts(filterRequest.getPosts());
                    } else {
                        postAdapter.addPosts(filterRequest.getPosts());
                    }
                } else if(null == nextAnchor){
                    // 首页无数据时清空列表
                    postAdapter.setPosts(new ArrayList<Post>());
                }

                // The anchor is updated only after the replace-or-append decision, because that
                // decision reads the previous anchor.
                nextAnchor = filterRequest.getNextAnchor();
                if (hasMore) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    // The empty state is shown only when this response has no posts and no further
                    // anchor.
                    if (nextAnchor == null && filterRequest.isEmpty()) {
                        uiProgress.loadingSuccessButEmpty(getString(R.string.not_yet_moment));
                    }
                }
                // Settles the progress view from the adapter count, unless a request is still
                // marked as running.
                loadDisplayName();
                break;
            case 1000:
                ListHotTagRestResponse hotTagResponse = (ListHotTagRestResponse) response;
                hotTags = hotTagResponse.getResponse();
                // The tag strip appears only without community scope and with at least one tag.
                // The adapter is created once and later updated in place.
                if (!hasCommunityScope && org.apache.commons.collections4.CollectionUtils.isNotEmpty(hotTags)) {
                    tagRecyclerView.setVisibility(View.VISIBLE);
                    if (null == informationAdapter) {
                        informationAdapter = new InformationAdapter(getContext(), hotTags);
                        tagRecyclerView.setAdapter(informationAdapter);
                        informationAdapter.setOnItemClickListener(this);
                    } else{
                        informationAdapter.setHotTags(hotTags);
                    }
                } else {
                    tagRecyclerView.setVisibility(View.GONE);
                }
                break;
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request,int errorCode, String errorDescription) {
        ELog.e(TAG, "onRestError");
        switch (request.getId()) {

            case 13:
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (null == nextAnchor) {
                    uiProgress.error();
                }
                break;

        }

        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        ELog.e(TAG, "###### onRestStateChanged, state = " + state);
        // Id 13 is the topic list request, as in onRestComplete.
        if (request.getId() == 13) {
            switch (state) {
                case QUIT:
                    // On QUIT an empty list shows the no-network view. A non-empty list only stops
                    // the load-more spinner.
                    int itemCount = postAdapter.getItemCount();
                    if (itemCount == 0) {
                        uiProgress.networkNo();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    hideProgress();
                    // Every branch that ends the request clears the flag, which lets
                    // loadDisplayName update the progress view again.
                    requesting = false;
                    break;
                case DONE:
                    hideProgress();
                    requesting = false;
                    break;
                case RUNNING:
                    requesting = true;
                    break;
                default:
                    requesting = false;
                    break;
            }
        } else if (request.getId() == 5) {
            switch (state) {
                case QUIT:
                    int itemCount = postAdapter.getItemCount();
                    if (itemCount == 0) {
                        uiProgress.networkNo();
                    }
                    hideProgress();
                    requesting = false;
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TaltevoApp.getNetHelper().addWeakListener(netStateListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Failures while colouring the action bar are printed and otherwise ignored, so view setup
        // continues.
        try {
            if(getBaseActionBar() != null){
                getBaseActionBar().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.sdk_color_001));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order matters. postHandler must exist before initContent passes it to the adapter.
        // initToolbar creates titleText, which initMainViews uses. initMainViews finds the views
        // that initListeners and initContent use.
        initPostHandler();
        initToolbar();
        initMainViews();
        initListeners();
        initContent();
    }

    // All three retry callbacks from UiProgress restart the full chain from the filter requests,
    // not just the page request.
    @Override
    public void todoAfterEmpty() {
        reloadFilterData();
    }

    @Override
    public void todoAfterError() {
        reloadFilterData();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        reloadFilterData();
    }

    // Shows the empty view when the adapter has no items and success otherwise. It skips this
    // while a request is running or the host is finishing.
    private void loadDisplayName(){
        if(isHostFinishing() || requesting){
            return;
        }
        if (null != postAdapter) {
            if (postAdapter.getItemCount() == 0) {
                uiProgress.loadingSuccessButEmpty(getString(R.string.not_yet_moment));
            } else {
                uiProgress.loadingSuccess();
            }
        }
    }

    // Yields the API key of the request the current filter would produce; initContent uses it as
    // the PostCache key. It returns an empty string when no filter is set.
    private String getCurrentApiKey() {
        if (null == topicFilter) {
            return "";
        }

        RestRequestBase request = createFilterRequest();
        return null == request ? "" : request.getApiKey();
    }

    // Community id for the query: the chosen project's id, or the current community when no
    // project is chosen. updateFilterViews normally supplies a project whose id is the current
    // community.
    private ListFilterTopicsRequest createFilterRequest() {
        if (null == topicFilter) {
            return null;
        }

        Long communityId =
                null == selectedProject ? CommunityHelper.getCommunityId() : selectedProject.getProjectId();

        return ForumUtils.createRequest(getActivity(), topicFilter.getActionUrl(), communityId, informationType, forumEntryId, tagFilter, nextAnchor, this);
    }

    // Asks for the "discovery" filter set for the current scene. The id 3 routes the result to
    // applyTopicFilters.
    private void requestTopicQueryFilters() {
        GetTopicQueryFilterCommand cmd = new GetTopicQueryFilterCommand();
        cmd.setSceneToken(ForumUtils.getSceneToken());
        cmd.setFilterType("discovery");
        RestRequestBase request = new GetTopicQueryFiltersRequest(getContext(), cmd);
        request.setId(3);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    // With community scope, the scope/category/tag filter bar replaces the tabs and tag strip.
    // Without it, the tabs are shown and the tag strip's visibility is left to the hot tag
    // response.
    private void updateFilterViews() {
        if (hasCommunityScope == true) {
            tabLayout.setVisibility(View.GONE);
            tagRecyclerView.setVisibility(View.GONE);
            filterView.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            filterView.setVisibility(View.GONE);

            // no scope filter: use the current community
            Long communityId = CommunityHelper.getCommunityId();
            // A fresh project carrying only the current community id makes createFilterRequest
            // query that community, overriding any earlier selection.
            selectedProject = new ProjectDTO();
            selectedProject.setProjectId(communityId);
        }
    }

    private void initContent() {
        // Uses the cached default filter for the scene token so cached posts can be shown before
        // any network response.
        List<TopicFilterDTO> filters = TopicQueryFilterCache.get(getActivity(), SceneHelper.getToken());
        TopicFilterDTO defaultFilter = ForumUtils.getDefaultScope(filters);

        topicFilter = defaultFilter;
        List<Post> cached = PostCache.queryAll(getContext(), getCurrentApiKey());
        // Cached posts show the content at once; an empty cache shows loading until the first page
        // arrives.
        if (cached.size() > 0) {
            uiProgress.loadingSuccess();
        } else{
            uiProgress.loading();
        }

        postAdapter = new PostRvAdapter(getActivity(), postHandler, cached);
        layoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(postAdapter);
        recyclerView.setHasFixedSize(true);

        // Registered here and unregistered in onDestroyView.
        EventBus.getDefault().register(this);

        reloadFilterData();

        // Tab order and dialog order follow this list, and the first entry ("all posts") is the
        // starting category.
        informationTypes.add(new InformationType(0L, getString(R.string.menu_all_post)));
        informationTypes.add(new InformationType(1001L, getString(R.string.menu_new_topic)));
        informationTypes.add(new InformationType(1010L, getString(R.string.menu_new_activity)));
        informationTypes.add(new InformationType(1011L, getString(R.string.menu_new_vote)));

        informationType = informationTypes.get(0);

        List<TabItem> tabList = new ArrayList<>();
        for (int i = 0; i < informationTypes.size(); i++) {
            InformationType informationType = informationTypes.get(i);
            TabItem tabItem = new TabItem();
            tabItem.setId(i);
            tabItem.setPosition(i);
            tabItem.setName(informationType.getTitle());
            tabList.add(tabItem);
        }
        tabLayout.setTabItems(tabList);
        // A tab change clears the list, resets the tag to all, reloads page one for that category
        // and fetches that category's hot tags.
        tabLayout.setOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                InformationType information = informationTypes.get(position);
                filterView.setCategoryName(information.getTitle());
                postAdapter.setPosts(null);
                reloadWithTag("", information);
                String serviceType = getServiceTypeCode(information.getTitle());
                loadHotTags(serviceType);
            }

            @Override
            public void onDoubleTap(int position) {
            }

            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
            }
        });
    }

    // Lets the post adapter's actions run requests, show progress and start activities through
    // this fragment. requestForResult stores the listener that onActivityResult later consumes.
    private void initPostHandler() {
        postHandler = new PostHandler(getActivity()) {

            @Override
            public void call(Request request) {
                InfoFlowFragment.this.executeRequest(request);
            }

            @Override
            public void progressShow() {
                InfoFlowFragment.this.showDefaultProgress();
            }

            @Override
            public void progressHide() {
                InfoFlowFragment.this.hideProgress();
            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
                return false;
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener resultListener, Intent intent, int requestCode) {
                InfoFlowFragment.this.resultListener = resultListener;
                InfoFlowFragment.this.startActivityForResult(intent, requestCode);
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                switch (request.getId()) {
                    // Completions of requests with id 1 or 2 redraw the list, provided the host is
                    // still alive and the adapter exists.
                    case 1:
                    case 2:
                        if (!InfoFlowFragment.this.isHostFinishing() && postAdapter != null) {
                            postAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }

            @Override
            public void cancel(Request request) {
            }
        };
    }

    // Builds the custom toolbar only for the main page variant. The status bar padding and the
    // main menu apply only inside MainActivity. Any other host gets a back arrow that finishes the
    // activity.
    private void initToolbar() {
        toolbar = (Toolbar) findViewByRes(R.id.toolbar);
        if (mIndex) {
            //Set status bar height top padding
            getView().setPadding(0, getActivity() instanceof MainActivity ? DensityUtils.getStatusBarHeight(getActivity()) : 0, 0, 0);
            toolbar.setVisibility(View.VISIBLE);

            //Title
            View titleView = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_page_title, null);
            titleText = (TextView) titleView.findViewById(R.id.tv_title);
            titleText.setCompoundDrawables(null, null, null, null);
            toolbar.addView(titleView);
            toolbar.setTitle("");

            //Menu
            if (getActivity() instanceof MainActivity) {
                toolbar.inflateMenu(R.menu.menu_main_information);
            }
            toolbar.setOnMenuItemClickListener(menuItemClickListener);
            toolbar.setOnClickListener(mildClickListener);

            if (null != getSupportActionBar()) {
                // The support action bar is hidden so the custom toolbar is the only bar shown.
                getSupportActionBar().hide();
            }

            if (!(getActivity() instanceof MainActivity)) {
                //Navi
                toolbar.setNavigationIcon(ToolBarUtils.getNavigationBackDrawable(getContext(), R.color.sdk_color_black_light, R.drawable.ic_ab_back_mtrl_am_alpha));
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            }
        }
    }

    // Runs only once both filter and project responses are stored. updateFilterViews must come
    // before applyFilter because it can replace selectedProject, which the page request reads.
    private void applyTopicFilters() {
        if (null != filterResponse && null != categoryResponse) {
            topicFilter = ForumUtils.getDefaultScope(filterResponse.getResponse());
            updateFilterViews();
            applyFilter(topicFilter, false);
        }
    }

    private void initMainViews() {
        // Records this fragment's tab index in the main container when it is hosted as a main
        // page.
        if (mIndex && getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            StandardMainFragment fragment = activity.getMainFragment();
            if (null != fragment) {
                mIndexTabPosition = fragment.getFragmentIndex(this);
            }
        }
        filterView = (ForumFilterView) findViewByRes(R.id.forum_filter_view);
        refreshLayout = (SmartRefreshLayout) findViewByRes(R.id.smart_refresh_layout);
        recyclerView = (RecyclerView) findViewByRes(R.id.rv_shots);
        tabLayout = (ZLTextTabLayout) findViewByRes(R.id.tablayout);
        tagRecyclerView = (RecyclerView) findViewByRes(R.id.rv_info_flow_tag);
        LinearLayoutManager horizontalManager = new LinearLayoutManager(getContext());
        horizontalManager.setOrientation(RecyclerView.HORIZONTAL);
        tagRecyclerView.setLayoutManager(horizontalManager);

        uiProgress = new UiProgress(getContext(), this);

        // UiProgress overlays its loading, empty and error views on root_container and toggles the
        // swipe layout.
        uiProgress.attach((FrameLayout) findViewByRes(R.id.root_container), findViewByRes(R.id.swipe_refresh_layout));
        new ActionsMenuHelper(this, (FrameLayout) findViewByRes(R.id.flt_root), forumEntryId);

        if(Utils.isNullString(displayName8)){
            displayName8 = getString(R.string.menu_discovery);
        }
        // titleText exists only when mIndex is true, because initToolbar creates it only then;
        // otherwise the base fragment title is used.
        if(mIndex) {
            titleText.setText(displayName8);
        }else{
            setTitle(displayName8);
        }
        updateMessageBadge();
    }

    // Item ids are list index + 1, and the click maps back with id - 1. The third item has id 3
    // and selects informationTypes.get(2). Icons come from categoryResourceId at the same index.
    private void showCategoryDialog(){
        if(CollectionUtils.isEmpty(informationTypes)){
            return;
        }

        if(null == categoryDialog){
            ArrayList<BottomDialogItem> list = new ArrayList<>();
            for (int i = 0; i < informationTypes.size(); i++) {
                InformationType informationType = informationTypes.get(i);
                BottomDialogItem dialogItem = new BottomDialogItem(i+1, informationType.getTitle());
                dialogItem.setImgResourceId(ActionsMenuHelper.categoryResourceId[i]);
                dialogItem.setSelect(i == 0);
                list.add(dialogItem);
            }

            categoryDialog = new BottomUiDialog(getContext(), list);
            categoryDialog.setMessage(R.string.post_category);
            categoryDialog.setOnBottomDialogClickListener(new BottomUiDialog.OnBottomDialogClickListener() {
                @Override
                public void onClick(BottomDialogItem dialogItem) {
                    int index = dialogItem.getId();
                    InformationType information = informationTypes.get(index-1);
                    filterView.setCategoryName(information.getTitle());
                    // Changing the category resets the tag label and drops the tag dialog so it is
                    // rebuilt from the new category's hot tags. The tag field is hidden when the
                    // category has no service type.
                    filterView.setTagName(getString(R.string.all_tags));
                    tagDialog = null;
                    reloadWithTag("", information);
                    String serviceType = getServiceTypeCode(information.getTitle());
                    loadHotTags(serviceType);
                    filterView.getTvTag().setVisibility(Utils.isNullString(serviceType)?View.GONE:View.VISIBLE);
                }

                @Override
                public void onCancel() {
                }
            });
        }
        categoryDialog.show();
    }

    // Only key_index is set, so readArguments leaves the ids at 0 and the title at its default.
    public static InfoFlowFragment newInstance(boolean index) {
        InfoFlowFragment fragment = new InfoFlowFragment();

        final Bundle b = new Bundle();
        b.putBoolean("key_index", index);
        fragment.setArguments(b);

        return fragment;
    }

    private void showScopeDialog() {
        if (CollectionUtils.isEmpty(scopeProjects)) {
            return;
        }
        // Built from the projects known at that moment; a new project list drops the dialog so it
        // is rebuilt here.
        if (scopeDialog == null) {
            ArrayList<BottomDialogItem> list = new ArrayList<>();
            for (int i = 0; i < scopeProjects.size(); i++) {
                ProjectDTO projectDTO = scopeProjects.get(i);
                // Same id scheme as the category dialog: item id i + 1 maps back to
                // scopeProjects.get(id - 1).
                BottomDialogItem dialogItem = new BottomDialogItem(i+1, projectDTO.getProjectName());
                dialogItem.setSelect(i == 0);
                list.add(dialogItem);
            }
            scopeDialog = new BottomUiDialog(getContext(), list);
            scopeDialog.setMessage(R.string.switch_community);
            scopeDialog.setOnBottomDialogClickListener(new BottomUiDialog.OnBottomDialogClickListener() {
                @Override
                public void onClick(BottomDialogItem dialogItem) {
                    int index = dialogItem.getId();
                    selectedProject = scopeProjects.get(index-1);
                    filterView.setScopeName(selectedProject.getProjectName());
                    // Re-applies the current filter for the newly chosen project, with a progress
                    // indicator, and reloads from page one.
                    applyFilter(topicFilter, true);
                }

                @Override
                public void onCancel() {
                }
            });
        }
        scopeDialog.show();
    }

    private void showTagDialog(){
        if (CollectionUtils.isEmpty(hotTags)) {
            return;
        }
        if (tagDialog == null) {
            // A synthetic "all tags" entry is placed first, and choosing it sends an empty tag
            // filter. The dialog takes its width from the filter bar.
            List<TagDTO> list = new ArrayList<>();
            TagDTO tag = new TagDTO();
            tag.setName(getString(R.string.all_tags));
            list.add(tag);
            list.addAll(hotTags);
            tagDialog = new BottomTagDialog(getContext(), list, filterView.getWidth());
            tagDialog.setMessage(getString(R.string.all_tags));
            tagDialog.setOnBottomDialogClickListener(new BottomTagDialog.OnBottomDialogClickListener() {
                @Override
                public void onClick(TagDTO tagDTO) {
                    String name = tagDTO.getName();
                    if(tagDTO.getName().equals(getString(R.string.all_tags))){
                        name = "";
                    }
                    filterView.setTagName(tagDTO.getName());
                    reloadWithTag(name, null);

                }
            });
        }
        tagDialog.show();
    }

    // Requests up to 10 hot tags of the given service type for this forum entry. The id 1000
    // routes the result to the tag strip code in onRestComplete.
    private void loadHotTags(String serviceType){
        ListHotTagCommand cmd = new ListHotTagCommand();
        cmd.setPageSize(10);
        cmd.setServiceType(serviceType);
        cmd.setModuleType(ForumModuleType.FORUM.getCode());
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setCategoryId(forumEntryId);
        RestRequestBase request = new ListHotTagRequest(getContext(), cmd);
        request.setId(1000);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    // The caller's Bundle becomes the argument set as is, so any of the keys readArguments checks
    // can be supplied.
    public static InfoFlowFragment newInstance(Bundle param){
        InfoFlowFragment fragment = new InfoFlowFragment();
        fragment.setArguments(param);
        return fragment;
    }

    // Ignores a null filter or a finishing host. Otherwise it installs the filter and restarts
    // paging from page one.
    private void applyFilter(TopicFilterDTO topicFilter, boolean showProgress) {
        if (null == topicFilter) {
            return;
        }

        if (isHostFinishing()) {
            return;
        }

        if (showProgress) {
            showDefaultProgress();
        }

        this.topicFilter = topicFilter;
        nextAnchor = null;
        hasMore = true;
        loadData();
    }

    // Maps a category by comparing its localized title. A title matching none of the three, such
    // as "all posts", gives an empty service type.
    private String getServiceTypeCode(String title){
        if(Utils.isNullString(title)){
            return "";
        }
        String serivceType = "";
        if(title.equals(getString(R.string.menu_new_topic))){
            serivceType = HotTagServiceType.TOPIC.getCode();
        }else if(title.equals(getString(R.string.menu_new_activity))){
            serivceType = HotTagServiceType.ACTIVITY.getCode();
        }else if(title.equals(getString(R.string.menu_new_vote))){
            serivceType = HotTagServiceType.POLL.getCode();
        }
        return serivceType;
    }

    // A null information argument keeps the current category. reloadWithTag("news", null) changes
    // only the tag, while reloadWithTag("", type) resets the tag and switches the category.
    private void reloadWithTag(String tag, InformationType information) {
        this.tagFilter = tag;
        if (information != null) {
            this.informationType = information;
        }

        uiProgress.loading();
        nextAnchor = null;
        hasMore = true;
        loadData();

    }

}
