/*
 * Runs a community home tab that shows a launchpad layout as a header inside a post list, with an
 * optional paged forum feed beneath it. onViewCreated reads the arguments, builds the two request
 * handlers, the views and then the listeners. A one-shot global layout listener creates the first
 * layout helper once the adapter's head view exists. Layout callbacks set forumEnabled from the
 * loaded item groups, and reloadContent then requests topic filters (id 12), whose default scope
 * drives paged topic requests (id 13) keyed by nextAnchor. Community changes, pull-to-refresh,
 * error retries and re-tapping the current tab all re-run the layout update and reloadContent.
 */
package com.taltevo.android.vendor.main.fragment.container;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.app.NamespaceHelper;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.TopicQueryFilterCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.adapter.PostRvAdapter;
import com.taltevo.android.forum.utils.ActionsMenuHelper;
import com.taltevo.android.forum.utils.ForumUtils;
import com.taltevo.android.forum.view.RecyclerViewNoBugLinearLayoutManager;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.modual.standardlaunchpad.StandardLaunchPadLayoutController;
import com.taltevo.android.modual.standardlaunchpad.StandardLaunchPadLayoutViewHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.forum.ListFilterTopicsRequest;
import com.taltevo.android.router.Router;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.ZlSwipeRefreshLayout;
import com.taltevo.android.statistics.StatisticsUtils;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.support.qrcode.common.QRCodeConst;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.MessageAlterProvider;
import com.taltevo.android.vendor.main.fragment.StandardMainFragment;
import com.taltevo.android.vendor.modual.card.CardPreferences;
import com.taltevo.android.vendor.modual.card.SmartCardActivity;
import com.taltevo.android.vendor.modual.card.SmartCardUtils;
import com.taltevo.android.vendor.modual.community.activity.CommunitySwitchActivity;
import com.taltevo.android.vendor.modual.search.SearchV2Activity;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.OPPushWidgetStyle;
import com.taltevo.rest.launchpad.Widget;
import com.taltevo.rest.launchpadbase.ItemGroupDTO;
import com.taltevo.rest.qrcode.QRCodeSource;
import com.taltevo.rest.ui.forum.ForumGetTopicQueryFiltersRestResponse;
import com.taltevo.rest.ui.forum.TopicFilterDTO;
import com.gyf.immersionbar.ImmersionBar;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;

/**
 * Listens for community changes, toolbar menu clicks and re-taps of its own tab in the main
 * fragment; each of these can restart layout and feed loading.
 */
public class CustomCommunityLaunchpadFragment extends BaseLaunchpadFragment implements CommunityHelper.OnCommunityChangedListener, Toolbar.OnMenuItemClickListener,
        StandardMainFragment.OnCurrentPageListener {

    /**
     * Default topic filter picked by ForumUtils.getDefaultScope; while it is null,
     * createListRequest returns null and loadNextPage does nothing.
     */
    private TopicFilterDTO defaultScope;
    private StandardMainFragment mainFragment;
    private FrameLayout launchpadContainer;
    private ZlSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private PostRvAdapter postAdapter;

    private TextView titleView;
    private ImageView ecardView;
    /**
     * Read from the arguments and passed to every layout helper's init; getLong yields 0 when the
     * key is absent but a bundle exists.
     */
    private Long layoutId;

    /**
     * Helper whose view is currently shown; null until the first global layout pass, and replaced
     * only at the end of the fade in dataListener.
     */
    private StandardLaunchPadLayoutViewHelper layoutViewHelper;
    private RequestHandler requestHandler;
    private View headView;
    /**
     * Header child view of the current helper, kept so it can be removed from the adapter when a
     * newer helper takes over.
     */
    private View launchPadView;
    private ActionsMenuHelper actionsMenuHelper;
    private PostHandler postHandler;
    private CommunityModel currentCommunity;
    /**
     * Updated on every scroll and compared with the adapter's item count to detect that the list
     * end is visible.
     */
    private int lastVisiblePosition;
    private Toolbar toolbar;
    private ChangeNotifier changeNotifier;
    /**
     * Set on the first onResume that reaches the KitKat branch; non-null means the status bar
     * height has already been applied.
     */
    private LinearLayout.LayoutParams statusBarParams = null;
    /**
     * Paging anchor for topic requests: null means the next id 13 response replaces the list, and
     * a null anchor after a response means there are no further pages.
     */
    private Long nextAnchor = null;
    /**
     * Throttle flag for refreshes; cleared by refreshListener and set back by its 500 ms timer or
     * by resetRefreshState in the layout callbacks.
     */
    private boolean refreshable = true;
    /**
     * Only when true are the search and scan toolbar clicks logged through StatisticsUtils.
     */
    private boolean keyIndex = false; // 是否是第一个tab

    /**
     * Overwritten by readArguments; Bundle.getInt returns 0 when the key is missing from an
     * existing bundle.
     */
    private int launchpadType = 1;

    /**
     * Attached over launchpadContainer and recyclerView in initViews to show loading, error and
     * empty states.
     */
    private UiProgress uiProgress;

    /**
     * Runs the delayed reset of refreshable; it is bound to the looper of the thread that
     * constructs the fragment.
     */
    protected Handler handler = new Handler();

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Serializable obj = data.getSerializableExtra("community");
                        CommunityModel current = (CommunityModel) obj;
                        CommunityHelper.setCurrent(current);
                    }
                }
                break;
        }
    }

    /**
     * Applies the dark status bar font as soon as the fragment is attached; setUserVisibleHint
     * applies it again when the tab becomes visible.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        initImmersionBar();
    }

    @Override
    public void onCommunityChanged() {
        CommunityModel currentCommunity = CommunityHelper.getCurrent();
        long communityId = 0L;
        if (null != currentCommunity && null != currentCommunity.getId()) {
            communityId = currentCommunity.getId();
        }
        if (null != this.currentCommunity && communityId != (null != this.currentCommunity.getId() ? this.currentCommunity.getId() : 0L)) {

            // loading
            if (uiProgress.getProgress() != UiProgress.LOADING_SUCCESS) {
                uiProgress.loading();
            }

            if (layoutViewHelper != null) {
                layoutViewHelper.update();
            }
            reloadContent();
        }
        // updateTitle also stores the new community, so the next change is compared against it.
        updateTitle();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates; all view lookups happen later in onViewCreated.
        return inflater.inflate(R.layout.fragment_custom_community_launchpad, container, false);
    }


    @Override
    public void onCurrentPageClick() {
        if (recyclerView.canScrollVertically(-1)) {
            if(postAdapter != null && postAdapter.getItemCount() > 0){
                recyclerView.smoothScrollToPosition(0);
            }
        } else {
            if(refreshListener != null){
                swipeRefreshLayout.setRefreshing(true);
                refreshListener.onRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        CommunityHelper.removeOnCommunityChangedListener(this);
        if (changeNotifier != null) {
            changeNotifier.unregister();
        }
        super.onDestroy();
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_search) {
            if (layoutViewHelper != null) {
                SearchV2Activity.actionActivity(getActivity(), layoutViewHelper.getLayoutId(), layoutViewHelper.getType(), CommunityHelper.getCommunityId());
            }
            if (keyIndex) {
                StatisticsUtils.logNavigationClick("搜索");
            }
        } else if (item.getItemId() == R.id.menu_action_qrcode) {
            if (keyIndex) {
                StatisticsUtils.logNavigationClick("扫一扫");
            }

            if (AccessController.verify(getContext(), Access.AUTH)) {
                return startQrCodeScan(getContext());
            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (ArrayUtils.isEmpty(grantResults)) {
            return;
        }

        // 4: camera permission request code
        if (requestCode == 4 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            QRCodeConst.mQrCodeSource = QRCodeSource.INDEX;
            CaptureActivity.actionActivity(getActivity());
        } else {
            PermissionUtils.showPermissionDialog(R.string.flavor_app_name, getActivity(), requestCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        View statusBarBgView = findViewByRes(R.id.status_bar_bg);
        if (statusBarBgView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getView() != null) {
                // Measured and applied once; later resumes only make the view visible.
                if (statusBarParams == null) {
                    statusBarParams = ((LinearLayout.LayoutParams) statusBarBgView.getLayoutParams());
                    statusBarParams.height = DensityUtils.getStatusBarHeight(getActivity());
                    statusBarBgView.setLayoutParams(statusBarParams);
                }
                statusBarBgView.setVisibility(View.VISIBLE);
            } else {
                statusBarBgView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initRequestHandler();
        initPostHandler();
        initViews();
        initListeners();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            readArguments();
            ContextHelper.setCurrentLaunchpadType(launchpadType);

            initImmersionBar();
        }
    }

    private void initListeners() {
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        titleView.setOnClickListener(clickListener);
        ecardView.setOnClickListener(clickListener);
        toolbar.setOnMenuItemClickListener(this);
        CommunityHelper.addOnCommunityChangedListener(this);

        //监听view tree，使得view初始化完成后，初始化楼层view的位置
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headView = postAdapter.getHeadView();
                if (headView != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    // A forced update is used for the first helper, while helpers built in
                    // onLayoutChanged pass false.
                    layoutViewHelper = createLayoutHelper(true);

                    loadDisplayName();
                }
            }
        });

        // Message change notifications are observed only when the alert item is present and
        // visible; the two URIs match those checked in contentListener.
        if (toolbar.getMenu() != null) {
            MenuItem menuAlert = toolbar.getMenu().findItem(R.id.menu_alert);
            if (menuAlert != null && menuAlert.isVisible()) {
                changeNotifier = new ChangeNotifier(getActivity(), new Uri[]{CacheProvider.CacheUri.CONVERSATION_MESSAGE, CacheProvider.CacheUri.MESSAGE_SNAPSHOT}, contentListener).register();
            }
        }
    }

    /**
     * Every call returns a new helper wired to the shared requestHandler, layoutListener and
     * dataListener, and starts its update at once, so callers must add or swap its view
     * themselves.
     */
    private StandardLaunchPadLayoutViewHelper createLayoutHelper(boolean force) {
        StandardLaunchPadLayoutViewHelper handler = new StandardLaunchPadLayoutViewHelper();
        handler.setLayoutInflater(getLayoutInflater());
        handler.init(getActivity(), null, launchpadType, layoutId, requestHandler, layoutListener);
        handler.setOnDataListener(dataListener);
        handler.update(force);
        return handler;
    }

    /**
     * Adds the current helper's view under the adapter's header so it scrolls with the posts.
     */
    private void loadDisplayName() {
        launchPadView = layoutViewHelper.getLaunchPadLayoutView();
        postAdapter.addHeaderChildView(launchPadView);
    }

    /**
     * Cached posts are stored under the list request's API key, so the cache lookup matches the
     * request that would be sent. The key depends on nextAnchor, which is why callers reset the
     * anchor to null before looking up first-page posts.
     */
    private String getCacheKey(){
        if(null == defaultScope){
            return "";
        }
        ListFilterTopicsRequest listRequest = createListRequest();
        return null != listRequest ? listRequest.getApiKey() : "";
    }

    /**
     * Builds the topic request from the default scope's action URL, the current community id and
     * nextAnchor, which selects the page.
     */
    private ListFilterTopicsRequest createListRequest(){
        if(null == defaultScope){
            return null;
        }
        return ForumUtils.createRequest(getActivity(), defaultScope.getActionUrl(), CommunityHelper.getCommunityId(), null, 0L, null, nextAnchor, postHandler);
    }

    /**
     * Created lazily and once, attached to the coordinator layout.
     */
    private void initActionsMenu(){
        if(null == actionsMenuHelper){
            actionsMenuHelper = new ActionsMenuHelper(CustomCommunityLaunchpadFragment.this, (ViewGroup) findViewByRes(R.id.coordinator_layout), 0L);
        }
    }

    /**
     * Sends every request through executeRequest and dispatches completions by request id; errors,
     * cancels and progress display are ignored except for the list footer handling in
     * progressHide.
     */
    private void initPostHandler(){
        postHandler = new PostHandler(getActivity()) {

            @Override
            public void cancel(Request request) {
                // do nothing
            }

            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {

                // 12: topic query filters, 13: filtered topics, 1/2: forum service types and services
                if (request.getId() == 12) {
                    List<TopicFilterDTO> filters = ((ForumGetTopicQueryFiltersRestResponse) response).getResponse();
                    // A found default scope starts the first page at once; nextAnchor is already
                    // null because reloadContent reset it.
                    defaultScope = ForumUtils.getDefaultScope(filters);
                    if (null != defaultScope) {
                        loadNextPage();
                    }

                } else if (request.getId() == 13) {
                    ListFilterTopicsRequest listFilterTopicsRequest = (ListFilterTopicsRequest) request;
                    List<Post> posts = listFilterTopicsRequest.getPosts();
                    // A null anchor means this response is the first page and replaces the cached
                    // posts shown earlier; otherwise the posts are appended.
                    if(null == nextAnchor){
                        postAdapter.setPosts(posts);
                    } else {
                        postAdapter.addPosts(posts);
                    }
                    nextAnchor = listFilterTopicsRequest.getNextAnchor();
                    // Status 3 is the only one in which the scroll listener loads more, 4 is set
                    // once no anchor remains, and loadNextPage sets 2 while a page is in flight.
                    postAdapter.setLoadingStatus(nextAnchor == null ? 4 : 3);

                } else if(request.getId() == 1 ||
                        request.getId() == 2){
                    if(!isHostFinishing() && null != postAdapter){
                        postAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
                return false;
            }

            @Override
            public void progressShow() {
                // do nothing
            }

            @Override
            public void progressHide() {
                // Returns a non-empty list's footer to status 3, the state the scroll listener
                // reads as ready for another page.
                if (postAdapter.getItemCount() != 0) {
                    postAdapter.setLoadingStatus(3);
                }
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
                // do nothing
            }
        };
    }

    /**
     * Turns true once a loaded layout contains the forum infinite scroll widget; reloadContent and
     * loadTopicFilters do nothing for the feed while it is false.
     */
    boolean  forumEnabled = false;

    private StandardLaunchPadLayoutController.OnLayoutListener layoutListener = new StandardLaunchPadLayoutController.OnLayoutListener() {
        @Override
        public void onLayoutStart() {
        }

        @Override
        public void onLayoutChanged() {

            if(layoutViewHelper != null){
                layoutViewHelper.setOnDataListener(null);
            }

            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            StandardLaunchPadLayoutViewHelper layoutHelper = createLayoutHelper(false);
            layoutHelper.getLaunchPadLayoutView().setVisibility(View.INVISIBLE);
            postAdapter.addHeaderChildView(0, layoutHelper.getLaunchPadLayoutView());
        }

        @Override
        public void onLayoutDataLoaded(StandardLaunchPadLayoutController layoutController) {
            // Looks for any group whose widget is OPPUSH with the forum infinite scroll style. The
            // content reloads only when the flag flips, for example false to true on the first
            // matching layout, so repeated loads of the same layout do not restart the feed.
            List<ItemGroupDTO> groups = layoutController.getItemGroupDTOs();
            if(CollectionUtils.isEmpty(groups)){
                return;
            }
            boolean old = forumEnabled;
            for(ItemGroupDTO group : groups){
                if(null != group && null != group.getWidget()
                        && group.getWidget().equals(Widget.OPPUSH.getCode())
                        && null != group.getStyle()
                        && group.getStyle().equals(OPPushWidgetStyle.FORUM_INFINITE_SCROLL_VIEW.getCode())){
                    forumEnabled = true;
                }
            }
            if(old != forumEnabled){
                reloadContent();
            }
        }

        @Override
        public void onLayoutFinished(StandardLaunchPadLayoutController layoutController) {
            // Ends the refresh, then shows either the empty state or the loaded content depending
            // on the controller.
            resetRefreshState();
            if (layoutController.isEmpty()) {
                uiProgress.loadingSuccessButEmpty();
            } else {
                uiProgress.loadingSuccess();
            }
        }

        @Override
        public void onLayoutFailed(int errorType, String errorDescription) {
            if(isHostFinishing() || !isAdded()){
                return;
            }
            resetRefreshState();

            if (errorType == 904000) {
                if (Utils.isNullString(errorDescription)) {
                    uiProgress.error();
                } else {
                    uiProgress.error(errorDescription);
                }
            } else if (layoutViewHelper == null || CollectionUtils.isEmpty(layoutViewHelper.getItemGroupDTOs())) {
                uiProgress.error();
            }
        }

        @Override
        public void onLayoutEmpty() {
            resetRefreshState();
        }
    };

    // 新布局数据加载完成后，淡出动画结束时替换旧布局
    private StandardLaunchPadLayoutViewHelper.OnDataListener dataListener = new StandardLaunchPadLayoutViewHelper.OnDataListener() {
        @Override
        public void onDataLoadFinished(StandardLaunchPadLayoutViewHelper layoutHelper) {
            resetRefreshState();
            // A helper that is already current is not animated, so only a newer helper replaces
            // the displayed one. The new view, invisible since onLayoutChanged, turns visible when
            // the fade starts.
            if (getActivity() != null && !getActivity().isFinishing() && layoutViewHelper != layoutHelper) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
                // Overrides the duration from the animation resource.
                animation.setDuration(500L);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation anim) {
                        layoutHelper.getLaunchPadLayoutView().setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation anim) {
                        // On completion the old helper is destroyed, its view leaves the header,
                        // and the new helper and view become current, so only one launchpad view
                        // remains.
                        if (layoutViewHelper != null) {
                            layoutViewHelper.destroy();
                        }
                        layoutViewHelper = layoutHelper;
                        postAdapter.removeHeaderChildView(launchPadView);
                        launchPadView = layoutHelper.getLaunchPadLayoutView();
                    }

                    @Override
                    public void onAnimationRepeat(Animation anim) {
                    }
                });
                layoutHelper.getLaunchPadLayoutView().startAnimation(animation);
            }
        }
    };

    private void initViews() {
        // Registering with the main fragment is what delivers onCurrentPageClick when this tab is
        // tapped again.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            mainFragment = ((MainActivity) getActivity()).getMainFragment();
            if (mainFragment != null) {
                mainFragment.registOnCurrentPageListener(this, this);
            }
        }

        swipeRefreshLayout = (ZlSwipeRefreshLayout) findViewByRes(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);
        swipeRefreshLayout.setEnabled(true);

        //设置toolbar菜单
        toolbar = (Toolbar) findViewByRes(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_main);

        titleView = (TextView) findViewByRes(R.id.tv_toolbar_title);
        // Leaves 116dp of the screen width for toolbar items; for example, on a 1080-pixel screen
        // where 116dp is 348 pixels the title can be at most 732 pixels wide.
        titleView.setMaxWidth(DensityUtils.displayWidth(ModuleApplication.getContext()) - DensityUtils.dp2px(ModuleApplication.getContext(), 116f));
        updateTitle();

        recyclerView = (RecyclerView) findViewByRes(R.id.recyclerview);
        layoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setScrollableChild(recyclerView);
        // Filters cached under the scene token give a default scope before any network call, so
        // cached first-page posts can fill the adapter right away.
        defaultScope = ForumUtils.getDefaultScope(TopicQueryFilterCache.get(ModuleApplication.getContext(), SceneHelper.getToken()));
        List<Post> posts = PostCache.queryAll(ModuleApplication.getContext(), getCacheKey());
        postAdapter = new PostRvAdapter(getActivity(), postHandler, true, posts);
        recyclerView.setAdapter(postAdapter);
        recyclerView.addOnScrollListener(scrollListener);

        launchpadContainer = (FrameLayout) findViewByRes(R.id.layout_launchpad_container);
        uiProgress = new UiProgress(getContext(), progressCallback);
        uiProgress.setThemeColor(android.R.color.white);
        uiProgress.setLayoutInflater(getLayoutInflater());
        uiProgress.attach(launchpadContainer, recyclerView);

        ecardView = (ImageView) findViewByRes(R.id.iv_ecard);
        //当前fragment是首页tab时 显示ecard入口
        if (LogonHelper.isLoggedIn() && SmartCardUtils.isMainIconEnable()) {
            if (mainFragment != null && mainFragment.getFragmentIndex(this) == 0) {
                ecardView.setVisibility(View.VISIBLE);
                if (NamespaceHelper.isDaDongWu()) {
                    ecardView.setBackgroundResource(R.drawable.selector_card_homepage_btn_dark);
                }
            } else {
                ecardView.setVisibility(View.GONE);
            }
        } else {
            ecardView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing without a default scope; otherwise it marks the footer as loading and
     * dispatches the request through the post handler.
     */
    private void loadNextPage() {
        ListFilterTopicsRequest request = createListRequest();
        if(null != request){
            postAdapter.setLoadingStatus(2);
            postHandler.call(request.call());
        }
    }

    /**
     * Every read uses an explicit or type default, so missing keys yield false, null or 0 instead
     * of failing.
     */
    private void readArguments() {
        if (getArguments() != null) {
            keyIndex = getArguments().getBoolean("key_index", false);
            getArguments().getBoolean("first_index", false);
            displayName = getArguments().getString("displayName");
            layoutId = getArguments().getLong("layoutId");
            launchpadType = getArguments().getInt("launchpadType");
        }
    }

    /**
     * Builds the handler only once. It is passed to the layout helpers; its completions and errors
     * are ignored, and its progress callbacks go to the fragment's own progress display.
     */
    private void initRequestHandler() {
        if (requestHandler != null) {
            return;
        }
        requestHandler = new RequestHandler(getActivity()) {
            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void cancel(Request request) {

            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                return;
            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
                return false;
            }

            @Override
            public void progressShow() {
                showProgressById(7);
            }

            @Override
            public void progressHide() {
                hideProgress();
            }

            @Override
            public void requestForResult(OnRequestForResultListener listener, Intent intent, int requestCode) {

            }
        };
    }

    /**
     * The response returns to postHandler as request id 12, which picks the default scope and
     * starts the first page.
     */
    private void loadTopicFilters(){
        if(forumEnabled){
            postHandler.getTopicQueryFilters();
        }
    }

    /**
     * With the forum disabled the posts are cleared and the actions menu is removed. Otherwise
     * paging is reset, cached first-page posts are shown, filters are requested, which leads to
     * the first page, and the actions menu is created if needed before its service types are
     * requested.
     */
    private void reloadContent() {
        if(!forumEnabled){
            postAdapter.clearData();
            if(actionsMenuHelper != null){
                actionsMenuHelper.removeFromView();
            }
            return;
        }
        // The reset must come before getCacheKey and the later page request so both use the first
        // page.
        nextAnchor = null;
        defaultScope = ForumUtils.getDefaultScope(TopicQueryFilterCache.get(ModuleApplication.getContext(), SceneHelper.getToken()));
        List<Post> posts = PostCache.queryAll(ModuleApplication.getContext(), getCacheKey());
        postAdapter.setPosts(posts);
        loadTopicFilters();

        initActionsMenu();

        actionsMenuHelper.listForumServiceTypesReq();
    }

    /**
     * Called by each layout outcome so the spinner stops and refreshes are allowed again, even
     * before the 500 ms timer runs.
     */
    private void resetRefreshState() {
        refreshable = true;
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
    }

    private void updateMessageAlert() {
        if (toolbar == null) {
            return;
        }

        // Assumes the alert item carries a MessageAlterProvider action provider.
        MessageAlterProvider provider = (MessageAlterProvider) MenuItemCompat.getActionProvider(toolbar.getMenu().findItem(R.id.menu_alert));
        provider.update();
    }

    private void updateTitle() {
        // Stores the current community as the baseline for the id comparison in
        // onCommunityChanged.
        currentCommunity = CommunityHelper.getCurrent();
        Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) titleView.getLayoutParams();
        // Width is reset to wrap content each time so the text is measured afresh, still capped by
        // the max width set in initViews.
        layoutParams.width = Toolbar.LayoutParams.WRAP_CONTENT;
        titleView.setLayoutParams(layoutParams);
        if (titleView != null && currentCommunity != null) {
            titleView.setText(currentCommunity.getName());
        }
    }

    private void initImmersionBar() {
        // Skipped when there is no activity or it is finishing, since ImmersionBar works on the
        // activity's window.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ImmersionBar.with(getActivity())
                .statusBarDarkFont(true)
                .supportActionBar(true).init();
    }


    /**
     * Both targets require the AUTH check. The title opens the community switcher with request
     * code 0, handled in onActivityResult; the ecard opens the stored router URL, or the smart
     * card screen when no URL is stored.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.tv_toolbar_title) {
                if (AccessController.verify(getContext(), Access.AUTH)) {
                    CommunitySwitchActivity.actionActivityForResult(CustomCommunityLaunchpadFragment.this, 0);
                    StatisticsUtils.logNavigationClick("地址认证");
                }
            } else if (v.getId() == R.id.iv_ecard) {
                if (AccessController.verify(getActivity(), Access.AUTH)) {
                    String day3RouterUrl = CardPreferences.getRouterUrl();
                    if (Utils.isNullString(day3RouterUrl)) {
                        SmartCardActivity.actionActivity(getActivity());
                    } else {
                        Router.open(getContext(), day3RouterUrl);
                    }
                }
            }
        }
    };


    /**
     * Offline, it shows a toast and stops the spinner without reloading. Example: two pulls 200 ms
     * apart; the first clears refreshable and reloads, the second only stops the spinner and sets
     * refreshable back to true.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            if (!NetHelper.isNetworkConnected(getActivity())) {
                ToastManager.show(getActivity(), R.string.network_disconnect);
                refreshable = true;
                swipeRefreshLayout.setRefreshing(false);
                return;
            }

            if (refreshable) {
                refreshable = false;

                // loading
                if (uiProgress.getProgress() != UiProgress.LOADING_SUCCESS) {
                    uiProgress.loading();
                }

                // 500毫秒内不能多次刷新
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshable = true;
                    }
                }, 500);

                // A missing helper, before the first layout pass, skips the layout update but
                // still reloads the feed.
                if (layoutViewHelper != null) {
                    layoutViewHelper.update();
                }

                reloadContent();
            } else {
                swipeRefreshLayout.setRefreshing(false);
                refreshable = true;
            }
        }
    };

    private RecyclerViewNoBugLinearLayoutManager layoutManager;
    /**
     * Loads more when scrolling stops with the final adapter item visible and the footer at status
     * 3. Example: with 21 items and position 20 visible, 20 + 1 equals 21 and the next page loads;
     * without an anchor the footer moves to status 4.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == postAdapter.getItemCount()) {
                if (postAdapter.getLoadingStatus() == 3) {
                    if (nextAnchor != null) {
                        loadNextPage();
                    } else {
                        postAdapter.setLoadingStatus(4);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Recorded on every scroll so the idle check sees the latest value.
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                updateMessageAlert();
            }
        }
    };

    /**
     * Reacts only to the two message URIs registered in initListeners.
     */
    private ChangeNotifier.ContentListener contentListener = new ChangeNotifier.ContentListener() {
        @Override
        public void onContentDirty(Uri uri) {
            if (CacheProvider.CacheUri.CONVERSATION_MESSAGE.equals(uri) || CacheProvider.CacheUri.MESSAGE_SNAPSHOT.equals(uri)) {
                messageHandler.removeMessages(2);
                messageHandler.sendEmptyMessage(2);
            }
        }
    };

    /**
     * Retrying from the error or network-blocked view runs the same path as a pull-to-refresh; the
     * empty view has no action.
     */
    private UiProgress.Callback progressCallback = new UiProgress.Callback() {
        @Override
        public void todoAfterError() {
            if(null != refreshListener){
                refreshListener.onRefresh();
            }
        }

        @Override
        public void todoAfterEmpty() {

        }

        @Override
        public void todoAfterNetworkBlocked() {
            if(null != refreshListener){
                refreshListener.onRefresh();
            }
        }
    };

    /**
     * Without camera permission it requests it with code 4 and returns false, and
     * onRequestPermissionsResult opens the scanner after a grant; with permission it tags the scan
     * source and opens the scanner at once.
     */
    private boolean startQrCodeScan(Context context) {
        if (!PermissionUtils.hasPermissionForCamera(context)) {
            PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_CAMERA, new int[]{4}, 4, null);
            return false;
        } else {
            QRCodeConst.mQrCodeSource = QRCodeSource.INDEX;
            CaptureActivity.actionActivity(getActivity());
            return true;
        }
    }
}
