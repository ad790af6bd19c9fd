/*
 * Shows a paged list of activities for the current scene, with pull-to-refresh, load-more,
 * favorite toggling and a floating button for publishing a new activity. Rows reach the adapter
 * only through a cursor loader over the activity cache, whose selection is the API key of the same
 * list command the network request sends; the REST callbacks drive only paging, progress pages and
 * the button. The order of lifecycle calls matters: onCreateView reads the arguments and registers
 * for events, then onViewCreated builds the views, the listeners and the adapter with its loader,
 * and only then asks for the first page. pageAnchor is the shared paging cursor, where null means
 * the first page. Request ids route the callbacks: 999 for the list, 1000 and 1001 for favorite
 * changes, and 1002 for the publish privilege check.
 */
package com.taltevo.android.vendor.main.fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.events.forum.NewPostEvent;
import com.taltevo.android.modual.activity.activity.ActivityDetailActivity;
import com.taltevo.android.modual.activity.activity.AddActivityActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.activity.AddUserFavoriteRequest;
import com.taltevo.android.rest.org.CheckOfficalPrivilegeBySceneRequest;
import com.taltevo.android.rest.user.CancelFavoriteRequest;
import com.taltevo.android.rest.user.ListNearbyActivitiesBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.floatingactionbutton.FloatingActionButton;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.adapter.ActivityAdapter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityCategoryDTO;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.VideoSupportType;
import com.taltevo.rest.common.ActivityActionData;
import com.taltevo.rest.forum.ForumModuleType;
import com.taltevo.rest.organization.CheckOfficalPrivilegeBySceneCommand;
import com.taltevo.rest.organization.CheckOfficalPrivilegeBySceneRestResponse;
import com.taltevo.rest.organization.CheckOfficalPrivilegeResponse;
import com.taltevo.rest.organization.OfficialFlag;
import com.taltevo.rest.ui.activity.ListNearbyActivitiesBySceneCommand;
import com.taltevo.rest.ui.user.ActivityLocationScope;
import com.taltevo.rest.user.AddUserFavoriteCommand;
import com.taltevo.rest.user.CancelUserFavoriteCommand;
import com.taltevo.rest.user.UserFavoriteTargetType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own REST, cache-change, loader, adapter-click, refresh and progress-retry callback,
 * so every request and notification it starts comes back into this one object.
 */
public class ActivitiesFragment extends BaseFragment implements RestCallback, ChangeNotifier
        .ContentListener, LoaderManager.LoaderCallbacks<Cursor>, ActivityAdapter.OnItemLongClickListener,
        ActivityAdapter.OnFavClickListener, ActivityAdapter.OnCancelFavClickListener,
        StandardMainFragment.OnCurrentPageListener, UiProgress.Callback, OnRefreshListener,
        OnRefreshLoadMoreListener {
    private static final String TAG = ActivitiesFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private ActivityAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Anchor for the next list page, as returned by the last list response; null asks for the
     * first page.
     */
    private Long pageAnchor;
    public FloatingActionButton mFab;
    private ChangeNotifier contentNotifier;
    /**
     * One loader id serves this fragment, so initLoader, restartLoader and destroyLoader all
     * address the same cache loader.
     */
    private int loaderId = 0;
    /**
     * Starts as the nearby scope code, but readArguments replaces it with getInt, which yields 0
     * when the key is absent.
     */
    private int scope = ActivityLocationScope.NEARBY.getCode();
    private Long categoryId = null;
    private boolean showIndex = true;
    private ActivityCategoryDTO contentCategory;
    /**
     * Null or 0 shows the publish button without a server check; any other value makes the button
     * wait for the privilege response.
     */
    private Byte publishPrivilege;
    private Byte listStyle;
    private UiProgress progress;
    private SmartRefreshLayout refreshLayout;
    /**
     * Last list request sent; requestActivities cancels it before sending the next, so at most one
     * list request from here is in flight.
     */
    private GsonRequest pendingRequest;
    private FrameLayout rootLayout;
    private Byte videoSupportType = VideoSupportType.VIDEO_BOTH.getCode();

    public ActivitiesFragment() {
    }

    private void initViews(){
        rootLayout=(FrameLayout)findViewByRes(R.id.frame_root);
        refreshLayout = (SmartRefreshLayout) findViewByRes(R.id.swipe_refresh_layout);
        progress = new UiProgress(getContext(), this);
        progress.attach(rootLayout, refreshLayout);
        progress.loading();
        recyclerView = (RecyclerView) findViewByRes(R.id.recycler_view);
        // Wider than tall selects a three-column grid; GridLayoutManager extends
        // LinearLayoutManager, so the same field and its scroll queries serve both layouts.
        if (DensityUtils.displayWidth(getContext()) > DensityUtils.displayHeight(getContext())) {//横屏
            layoutManager = new GridLayoutManager(getContext(), 3);//每行三个元素
        } else {
            layoutManager = new LinearLayoutManager(getContext());
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        mFab = (FloatingActionButton) findViewByRes(R.id.fab);
        // The button starts hidden so that the privilege check or setFabVisible alone decides when
        // it appears.
        mFab.hide(false);

        // Example: with no publish-privilege argument the Bundle yields 0, so the else branch
        // shows the button after its 300 ms delay.
        if (publishPrivilege != null && publishPrivilege != 0) {
            checkOfficialPrivilege();
        } else {
            setFabVisible(true);
        }
    }

    /**
     * 请求列表
     */
    private void requestActivities() {
        // Cancelling first makes a quick refresh, a load-more and a tab tap collapse into the
        // latest request.
        if (pendingRequest != null)
            pendingRequest.cancel();

        ListNearbyActivitiesBySceneCommand cmd = new ListNearbyActivitiesBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        // Passing the current anchor makes this serve both the first page (null) and load-more
        // (the anchor from the previous response).
        cmd.setPageAnchor(pageAnchor);
        cmd.setTag(null);
        cmd.setScope((byte) scope);

        // A category id of 0 stands for no category, because readArguments defaults the id to 0
        // when the key is missing.
        if (categoryId != null && categoryId != 0) {
            cmd.setCategoryId(categoryId);
        }

        if (contentCategory != null && contentCategory.getId() != 0) {
            cmd.setContentCategoryId(contentCategory.getId());
        }

        ListNearbyActivitiesBySceneRequest request = new ListNearbyActivitiesBySceneRequest(getActivity(), cmd);
        // Id 999 routes the response to the list branch in onRestComplete, onRestStateChanged's
        // QUIT and DONE handling.
        request.setId(999);
        request.setRestCallback(this);
        pendingRequest = request.call();
        executeRequest(pendingRequest);
    }

    private void refreshList(){
        requestActivities();
    }

    private void initListeners() {
        refreshLayout.setOnRefreshLoadMoreListener(this);
        mFab.setOnClickListener(fabClickListener);

        // Only the embedded main-page instance listens for taps on its own tab; the factory
        // methods and launch helpers all pass false here.
        if (showIndex) {
            if (getActivity() instanceof MainActivity) {
                MainActivity activity = (MainActivity) getActivity();
                StandardMainFragment mainFragment = activity.getMainFragment();
                if (null != mainFragment)
                    mainFragment.registOnCurrentPageListener(this, this);
                else
                    ELog.e(TAG, "getActivity.getMainFragment null");
            }
        }
    }

    private void resetAndRefresh() {
        // Clearing the anchor first makes the next request fetch page one, and it also tells
        // onRestComplete that an empty result means an empty list.
        pageAnchor = null;
        refreshList();
    }

    private void checkOfficialPrivilege() {
        // A logged-out user gets no request, so the button stays hidden.
        if (!LogonHelper.isLoggedIn()) {
            return;
        }
        CheckOfficalPrivilegeBySceneCommand cmd = new CheckOfficalPrivilegeBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());

        if (categoryId != null && categoryId != 0) {
            cmd.setCategoryId(categoryId);
        }
        CheckOfficalPrivilegeBySceneRequest request = new CheckOfficalPrivilegeBySceneRequest(getActivity(), cmd);
        // Id 1002 routes the reply to the branch that decides the button's visibility.
        request.setId(1002);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void readArguments() {
        if (getArguments() == null)
            return;
        Bundle b = getArguments();
        // Missing keys fall back to the Bundle defaults: 0 for the int, long and byte values,
        // which replaces the field initialisers above.
        showIndex = getArguments().getBoolean("key_index", true);
        displayName = getArguments().getString("displayName", getString(R.string.combo_activities));
        categoryId = getArguments().getLong("key_category_id", 0L);
        scope = getArguments().getInt("key_scope");
        publishPrivilege = getArguments().getByte("key_publish_privilege");
        listStyle = getArguments().getByte("key_list_style");
        videoSupportType = getArguments().getByte("key_video_support_type");

        // The content category arrives as JSON text, written by newInstance with the same
        // GsonHelper, and is parsed back into a DTO here.
        String categoryDtoStr = getArguments().getString("key_content_category");
        if (!Utils.isNullString(categoryDtoStr)) {
            contentCategory = GsonHelper.fromJson(categoryDtoStr, ActivityCategoryDTO.class);
        }

        // A non-empty param string is action data in JSON; its category id overrides the one read
        // from key_category_id above.
        String params = b.getString("param", "");
        if (!TextUtils.isEmpty(params)) {
            ActivityActionData actionData = GsonHelper.fromJson(params, ActivityActionData.class);
            if (!StaticUtils.isDebuggable()) {
                if (actionData != null) {
                    categoryId = actionData.getCategoryId();
                }
            } else {
                categoryId = actionData.getCategoryId();
            }

        }
    }

    /**
     * Used with raw action JSON; only key_index and param are set, so readArguments leaves scope
     * at 0 and takes the category from the parsed JSON.
     */
    public static ActivitiesFragment newInstance(String params) {
        ActivitiesFragment fragment = new ActivitiesFragment();

        Bundle args = new Bundle();
        args.putBoolean("key_index", false);
        args.putString("param", params);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies only the non-null action fields into arguments; the live privilege is stored under
     * the video-support-type key, which the publish button later passes on.
     */
    public static ActivitiesFragment newInstance(ActivityActionData actionData,ActivityCategoryDTO contentCategory) {
        ActivitiesFragment fragment = new ActivitiesFragment();

        Bundle args = new Bundle();
        args.putBoolean("key_index", false);
        if(actionData != null){
            if(actionData.getScope() != null){
                args.putInt("key_scope", actionData.getScope());
            }
            if(actionData.getCategoryId() != null){
                args.putLong("key_category_id", actionData.getCategoryId());
            }
            if(actionData.getListStyle() != null){
                args.putByte("key_list_style", actionData.getListStyle());
            }
            if(actionData.getPublishPrivilege() != null){
                args.putByte("key_publish_privilege", actionData.getPublishPrivilege());
            }

            if(actionData.getLivePrivilege() != null){
                args.putByte("key_video_support_type", actionData.getLivePrivilege());
            }
        }
        if(contentCategory != null){
            args.putString("key_content_category", GsonHelper.toJson(contentCategory));
        }

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the list as a full screen through FragmentLaunch with a title, copying the same
     * non-null action fields as newInstance.
     */
    public static void actionActivity(Context context, String displayName, ActivityActionData actionData) {
        Bundle args = new Bundle();
        args.putString("displayName", displayName);
        args.putBoolean("key_index", false);
        if(actionData != null){
            if(actionData.getPublishPrivilege() != null){
                args.putByte("key_publish_privilege", actionData.getPublishPrivilege());
            }

            if(actionData.getLivePrivilege() != null){
                args.putByte("key_video_support_type", actionData.getLivePrivilege());
            }
            if(actionData.getListStyle() != null){
                args.putByte("key_list_style", actionData.getListStyle());
            }
            if(actionData.getScope() != null){
                args.putInt("key_scope", actionData.getScope());
            }
            if(actionData.getCategoryId() != null){
                args.putLong("key_category_id", actionData.getCategoryId());
            }
        }

        FragmentLaunch.launch(context, ActivitiesFragment.class.getName(), args);
    }

    /**
     * Variant that takes scope and category directly; a null category leaves the key out, so
     * readArguments reads 0, meaning no category.
     */
    public static void actionActivity(Context context, String displayName, int scope, Long categoryId) {
        Bundle args = new Bundle();
        args.putString("displayName", displayName);
        args.putInt("key_scope", scope);
        if (categoryId != null) {
            args.putLong("key_category_id", categoryId);
        }
        args.putBoolean("key_index", false);
        FragmentLaunch.launch(context, ActivitiesFragment.class.getName(), args);
    }

    @Override
    public void onCancelFavClickListener(int position, ActivityDTO dto) {
        cancelFavorite(getContext(), dto.getPostId(), UserFavoriteTargetType.ACTIVITY.getCode());
    }

    /**
     * Runs only for the same Uri instance as the activity cache URI; a started loader is reloaded
     * in place, otherwise restartLoader rebuilds it with a selection from the current API key.
     */
    @Override
    public void onContentDirty(Uri uri) {
        if (uri == CacheProvider.CacheUri.ACTIVITY && isAdded()) {
            if (getLoaderManager().getLoader(loaderId) != null && getLoaderManager().getLoader(loaderId).isStarted()) {
                getLoaderManager().getLoader(loaderId).forceLoad();
            } else {
                getLoaderManager().restartLoader(loaderId, null, this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the title from arguments early; readArguments later reads the name again with a
        // string-resource default.
        displayName = getArguments().getString("displayName");
        if (!Utils.isNullString(displayName)) {
            setTitle(displayName);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The cache rows for this list are matched by the API key of the equivalent list command,
        // so the loader shows what was stored for the same scene, scope, category and anchor.
        String selection = "api_key = '" + buildApiKey() + "'";
        return new CursorLoader(getContext(), CacheProvider.CacheUri.ACTIVITY, ActivityCache.PROJECTION, selection, null, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity, container, false);
        readArguments();
        // The embedded list sits under the status bar and the action bar, so its top padding is
        // their combined height; from KitKat on the status bar height is added too.
        if (showIndex) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.setPadding(0, DensityUtils.getStatusBarHeight(getActivity()) + getSupportActionBar().getHeight(), 0, 0);
            } else {
                if (getSupportActionBar() != null) {
                    view.setPadding(0, getSupportActionBar().getHeight(), 0, 0);
                }
            }
        }

        // The guard keeps a recreated view from registering twice; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onCurrentPageClick() {
        // At the top means item 0 is fully visible and has a laid-out view.
        boolean atTop = false;
        if (null != layoutManager && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            View target = layoutManager.findViewByPosition(0);
            atTop = null != target;
        }

        if (atTop) {
            // 滚到顶
            int progress = this.progress.getProgress();
            // When the progress state reports 1 the tap does nothing; otherwise it shows the
            // refresh header and requests with the current anchor.
            if (progress != 1) {
                refreshLayout.autoRefresh();
                refreshList();
            }
        } else if (null != layoutManager && layoutManager.getChildCount() > 0)
            recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onDestroyView() {
        // Releases, in reverse, what onCreateView and setupAdapter registered, so a new view for
        // the same fragment starts without stale observers or loader.
        if (contentNotifier != null) {
            contentNotifier.unregister();
        }
        if (adapter != null)
            adapter.unregisterAdapterDataObserver(adapterObserver);

        EventBus.getDefault().unregister(this);
        getLoaderManager().destroyLoader(loaderId);
        super.onDestroyView();
    }

    @Override
    public void onFavClickListener(int position, ActivityDTO dto) {
        addFavorite(getContext(), dto);
    }

    @Override
    public void onItemLongClick(int position, ActivityDTO dto) {
        ActivityDetailActivity.actionActivity(getContext(), GsonHelper.toJson(dto));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The cursor from the cache loader is the only source of list rows; changeCursor swaps it
        // into the adapter.
        adapter.changeCursor(data);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more keeps the anchor left by the last response, so this fetches the next page.
        refreshList();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader's cursor is going away, so the adapter drops it.
        adapter.changeCursor(null);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        resetAndRefresh();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 999:
                if (refreshLayout != null)
                    refreshLayout.finishRefresh();
                // An empty first page clears the cursor and shows the empty state; any other page
                // only ends the loading state. A null next anchor means the last page was reached,
                // which disables further load-more.
                ListNearbyActivitiesBySceneRequest finalRequest = (ListNearbyActivitiesBySceneRequest) request;
                // Example: a first request (anchor null) that returns nothing clears the cursor
                // and picks the empty page; the same result on a later page keeps the rows shown.
                if (finalRequest.isEmpty() && pageAnchor == null) {
                    adapter.changeCursor(null);
                    loadDisplayName();
                } else {
                    progress.loadingSuccess();
                }
                // The anchor is updated only after the empty test, which must see the anchor of
                // the request that just finished.
                pageAnchor = finalRequest.getNextAnchor();
                if (pageAnchor == null) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
            // Adding a favorite falls through to the cancel branch, because both need the same
            // reload.
            case 1000:
                // 添加喜欢
            case 1001:
                // 取消喜欢
                getLoaderManager().initLoader(loaderId, null, this);
                pageAnchor = null;
                refreshList();
                break;
            case 1002:
                CheckOfficalPrivilegeBySceneRestResponse privilegeRestResponse = (CheckOfficalPrivilegeBySceneRestResponse) response;
                CheckOfficalPrivilegeResponse checkOfficalPrivilegeResponse = privilegeRestResponse.getResponse();
                // The button is shown only when the response has a flag equal to YES; a null
                // response or null flag hides it.
                setFabVisible(
                        checkOfficalPrivilegeResponse != null
                                && checkOfficalPrivilegeResponse.getOfficialFlag() != null
                                && OfficialFlag.YES.getCode() == checkOfficalPrivilegeResponse.getOfficialFlag());
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String msg) {
        // A detached fragment returns false at once, touching neither views nor progress.
        if (!isAdded())
            return false;

        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }

        // With one item or fewer the error page with a retry button is shown and true is returned;
        // otherwise rows stay visible and false is returned.
        if (adapter != null && adapter.getItemCount() <= 1) {
            progress.error(R.drawable.uikit_blankpage_error_interface_icon, msg, getString(R.string.retry));
            return true;
        }

        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        int requestId = request.getId();
        // Only the list request affects the progress page; favorite and privilege requests are
        // ignored here.
        if (requestId == 999) {
            switch (state) {
                case QUIT:
                    if (adapter.getItemCount() <= 1) {
                        progress.networkblocked();
                    } else {
                        progress.loadingSuccess();
                    }
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                    break;
                case DONE:
                    if (refreshLayout != null)
                        refreshLayout.finishRefresh();
                    break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initListeners();
        setupAdapter();
        refreshList();
    }

    @Override
    public void todoAfterEmpty() {
    }

    @Override
    public void todoAfterError() {
        // Retry from the error page restarts from the first page.
        resetAndRefresh();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        // Retry from the network-blocked page also restarts from the first page.
        resetAndRefresh();
    }

    /**
     * 添加喜欢
     */
    private void addFavorite(Context context, ActivityDTO activityDTO) {
        AddUserFavoriteCommand cmd = new AddUserFavoriteCommand();
        // The post id is the favorite target, typed as an activity.
        cmd.setTargetId(activityDTO.getPostId());
        cmd.setTargetType(UserFavoriteTargetType.ACTIVITY.getCode());
        AddUserFavoriteRequest request = new AddUserFavoriteRequest(context, cmd, activityDTO);
        // Id 1000 makes onRestComplete reload the list after the favorite is added.
        request.setId(1000);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void loadDisplayName() {
        if (!isAdded()) {
            return;
        }
        // One item or fewer counts as no content, so the empty page is shown; otherwise the rows
        // are shown as loaded.
        if (adapter.getItemCount() <= 1) {
            progress.loadingSuccessButEmpty();
        } else {
            progress.loadingSuccess();
        }
    }

    /**
     * Builds the same command as requestActivities without sending it, only to read its API key;
     * both must set the same fields, or the loader selection and the request key differ.
     */
    private String buildApiKey() {
        ListNearbyActivitiesBySceneCommand cmd = new ListNearbyActivitiesBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setPageAnchor(pageAnchor);
        cmd.setTag(null);
        cmd.setScope((byte) scope);

        if (categoryId != null && categoryId != 0) {
            cmd.setCategoryId(categoryId);
        }

        if (contentCategory != null && contentCategory.getId() != 0) {
            cmd.setContentCategoryId(contentCategory.getId());
        }

        ListNearbyActivitiesBySceneRequest request = new ListNearbyActivitiesBySceneRequest(getActivity(), cmd);
        return request.getApiKey();
    }

    private void setupAdapter() {
        // The adapter starts with no cursor; rows arrive when the loader's first onLoadFinished
        // runs.
        adapter = new ActivityAdapter(getActivity(), null);
        adapter.setListStyle(listStyle);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemLongClickListener(this);
        adapter.setOnFavClickListener(this);
        adapter.setOnCancelFavClickListener(this);
        // The observer turns the progress page to success when cached rows arrive before the
        // network reply.
        adapter.registerAdapterDataObserver(adapterObserver);

        // The loader is created while pageAnchor is still null, so its selection uses the
        // first-page key; the ChangeNotifier then calls onContentDirty whenever the activity cache
        // changes.
        getLoaderManager().initLoader(loaderId, null, this);
        contentNotifier = new ChangeNotifier(getActivity(), new Uri[]{CacheProvider.CacheUri.ACTIVITY},
                this)
                .register();
    }

    /**
     * 取消喜欢
     *
     * @param targetId   活动Id
     * @param targetType 活动类型
     */
    private void cancelFavorite(Context context, Long targetId, String targetType) {
        CancelUserFavoriteCommand cmd = new CancelUserFavoriteCommand();
        cmd.setTargetId(targetId);
        cmd.setTargetType(targetType);
        CancelFavoriteRequest request = new CancelFavoriteRequest(context, cmd, null);
        // Id 1001 routes the reply to the same reload branch as adding a favorite.
        request.setId(1001);
        request.setRestCallback(this);
        executeRequest(request.call());
    }


    /**
     * 控制fab的显示/隐藏
     */
    private void setFabVisible(boolean show) {
        if (show) {
            // The 300 ms delayed task can run after the fragment leaves its activity, so it first
            // checks that an activity exists and is not finishing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    mFab.show(true);
                    mFab.setShowAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_bottom));
                }
            }, 300);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    mFab.hide(false);
                }
            }, 300);
        }
    }

    private MildClickListener fabClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.fab:
                    // Publishing needs AUTH access; when verify fails the click does nothing more.
                    if (!AccessController.verify(getActivity(), Access.AUTH)) {
                        return;
                    }
                    // The new activity inherits this list's scope, category, content category and
                    // video support type.
                    AddActivityActivity.actionActivity(getContext(), scope, false, categoryId, contentCategory, videoSupportType,ForumModuleType.ACTIVITY.getCode());
                    break;
            }
        }
    };
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // Fires on full data changes such as changeCursor; more than one item means real rows,
            // so the loading or error page gives way to the list.
            if (isAdded() && adapter.getItemCount() > 1) {
                progress.loadingSuccess();
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPostEvent(NewPostEvent newPostEvent) {
        // Shows the refresh header when views exist, then resets the anchor and requests page one
        // directly.
        if (null != refreshLayout)
            refreshLayout.autoRefresh();
        onRefresh(refreshLayout);
    }
}
