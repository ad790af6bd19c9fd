/*
 * Shows a paged, pull-to-refresh list of official activities for the current scene, optionally
 * narrowed to one category. A list request (id 999) pages through results with pageAnchor, while
 * the RecyclerView is filled from a CursorLoader over the activity cache, filtered by an api key
 * built from the same command fields. Cache change notifications restart that loader. After each
 * list reply or list error, a logged-in user gets a privilege check (id 1002) that shows or hides
 * the add button 300 ms later. Favorite add and cancel requests (1000, 1001) reset paging and
 * reload the first page; setup runs in onViewCreated before the first load.
 */
package com.taltevo.android.modual.activity.fragment;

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
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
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
import com.taltevo.android.events.forum.NewPostEvent;
import com.taltevo.android.modual.activity.activity.ActivityDetailActivity;
import com.taltevo.android.modual.activity.activity.AddActivityActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.activity.AddUserFavoriteRequest;
import com.taltevo.android.rest.activity.ListOfficialActivitiesBySceneRequest;
import com.taltevo.android.rest.org.CheckOfficalPrivilegeBySceneRequest;
import com.taltevo.android.rest.user.CancelFavoriteRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.floatingactionbutton.FloatingActionButton;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.adapter.ActivityAdapter;
import com.taltevo.android.vendor.main.fragment.StandardMainFragment;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.common.OfficialActivityActionData;
import com.taltevo.rest.forum.ForumModuleType;
import com.taltevo.rest.organization.CheckOfficalPrivilegeBySceneCommand;
import com.taltevo.rest.organization.CheckOfficalPrivilegeBySceneRestResponse;
import com.taltevo.rest.organization.CheckOfficalPrivilegeResponse;
import com.taltevo.rest.organization.OfficialFlag;
import com.taltevo.rest.ui.activity.ListOfficialActivitiesBySceneCommand;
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
 * One object serves as the REST callback for all four request kinds, so every callback branches on
 * request.getId().
 */
public class OfficialActivitesFragment extends BaseFragment implements RestCallback, ChangeNotifier.ContentListener,
        LoaderManager.LoaderCallbacks<Cursor>, ActivityAdapter.OnItemLongClickListener,
        ActivityAdapter.OnFavClickListener, ActivityAdapter.OnCancelFavClickListener,
        StandardMainFragment.OnCurrentPageListener, UiProgress.Callback, OnRefreshListener, OnRefreshLoadMoreListener {
    private FrameLayout frameRoot;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ActivityAdapter adapter;
    private Handler handler;
    private LinearLayoutManager layoutManager;
    private UiProgress progress;

    /**
     * Null asks for the first page; after each list reply it holds the server's next anchor, and
     * null there means no further pages.
     */
    private Long pageAnchor;
    /**
     * Narrowed to a byte when placed in a command, so it must fit that range.
     */
    private int scope = ActivityLocationScope.NEARBY.getCode();


    private ChangeNotifier changeNotifier;

    public FloatingActionButton mFab;
    /**
     * Defaults to true; when true, onCreateView pads the root below the status and action bars.
     * actionActivity and newInstance(String) set it false.
     */
    public boolean mIndex = true;

    /**
     * Null and 0 both mean no category filter in every command built here.
     */
    private Long categoryId = null;

    public OfficialActivitesFragment() {

    }

    /**
     * Opens this fragment as its own screen with the given title; key_index false skips the
     * main-tab padding, and a null category is left out of the bundle.
     */
    public static void actionActivity(Context context, String displayName, Long official_categoryId) {
        Bundle args = new Bundle();
        args.putString("displayName", displayName);
        args.putBoolean("key_index", false);
        if (official_categoryId != null)
            args.putLong("key_category_id", official_categoryId);
        FragmentLaunch.launch(context, OfficialActivitesFragment.class.getName(), args);
    }

    /**
     * Requests the page at pageAnchor. The reply is routed by id 999; the rows shown come from the
     * loader's cursor, not from this call.
     */
    private void loadDisplayName() {
        ListOfficialActivitiesBySceneCommand cmd = new ListOfficialActivitiesBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setPageAnchor(pageAnchor);
        cmd.setTag(null);
        cmd.setScope((byte) scope);
        if (categoryId != null && 0l != categoryId) {
            cmd.setCategoryId(categoryId);
        }
        ListOfficialActivitiesBySceneRequest request = new ListOfficialActivitiesBySceneRequest(getActivity(), cmd);
        request.setId(999);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void checkOfficialPrivilege() {
        // Without a login the check is skipped, so the add button keeps the hidden state set in
        // initViews.
        if (!LogonHelper.isLoggedIn())
            return;

        CheckOfficalPrivilegeBySceneCommand cmd = new CheckOfficalPrivilegeBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        if (categoryId != null && 0l != categoryId)
            cmd.setCategoryId(categoryId);
        CheckOfficalPrivilegeBySceneRequest request = new CheckOfficalPrivilegeBySceneRequest(getActivity(), cmd);
        request.setId(1002);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void refreshEmptyState() {
        if (!isAdded()) {
            return;
        }

        // A count of zero or less shows the empty page; anything else clears the progress overlay.
        if (adapter.getItemCount() <= 0) {
            progress.loadingSuccessButEmpty();
        } else {
            progress.loadingSuccess();
        }
    }

    private void setupAdapter() {
        // Created here, so the delayed button updates in the 1002 branch depend on setupAdapter
        // running before the first load.
        handler = new Handler();
        adapter = new ActivityAdapter(getActivity(), null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemLongClickListener(this);
        adapter.setOnFavClickListener(this);
        adapter.setOnCancelFavClickListener(this);
        // Lets the adapter's change events switch the overlay to success once rows arrive.
        adapter.registerAdapterDataObserver(adapterDataObserver);
        LoaderManager loaderManager = getLoaderManager();
        // initLoader calls onCreateLoader, which reads pageAnchor at that moment to build the
        // selection key.
        loaderManager.initLoader(0, null, this);
        // Listens for changes to the activity cache URI; unregistered in onDestroyView.
        changeNotifier = new ChangeNotifier(getActivity(), new Uri[]{
                CacheProvider.CacheUri.ACTIVITY,
        }, this).register();
    }

    /**
     * Must set the same fields as loadDisplayName, because the loader selects cache rows by this
     * key; if the two commands differ, the selection would not match what the list request
     * produces and the list would stay empty.
     */
    private String buildApiKey(int scope) {
        ListOfficialActivitiesBySceneCommand cmd = new ListOfficialActivitiesBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setPageAnchor(pageAnchor);
        cmd.setTag(null);
        cmd.setScope((byte) scope);
        if (categoryId != null && 0l != categoryId) {
            cmd.setCategoryId(categoryId);
        }
        ListOfficialActivitiesBySceneRequest request = new ListOfficialActivitiesBySceneRequest(getActivity(), cmd);
        return request.getApiKey();
    }

    private void initViews() {
        frameRoot = (FrameLayout) findViewByRes(R.id.frame_root);
        refreshLayout = (SmartRefreshLayout) findViewByRes(R.id.swipe_refresh_layout);
        progress = new UiProgress(getContext(), this);
        progress.attach(frameRoot, refreshLayout);
        // The overlay starts in the loading state until a reply, an error or adapter data changes
        // it.
        progress.loading();
        recyclerView = (RecyclerView) findViewByRes(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        mFab = (FloatingActionButton) findViewByRes(R.id.fab);
        // Hidden until a 1002 reply reports the official flag.
        mFab.hide(false);
    }

    private void reloadData() {
        loadDisplayName();
    }

    private void initListeners() {
        refreshLayout.setOnRefreshLoadMoreListener(this);
        mFab.setOnClickListener(fabClickListener);

        // The current-page listener is only registered when hosted by MainActivity; elsewhere
        // onCurrentPageClick is never wired up here.
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.getMainFragment().registOnCurrentPageListener(OfficialActivitesFragment.this, OfficialActivitesFragment.this);
        }
    }

    private MildClickListener fabClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.fab:
                    // Opens the add screen only when access verification for AUTH passes, with
                    // same-city scope and the current category.
                    if (AccessController.verify(getActivity(), Access.AUTH)) {
                        AddActivityActivity.actionActivity(OfficialActivitesFragment.this.getContext(),
                                ActivityLocationScope.SAME_CITY.getCode(), true, categoryId, ForumModuleType.ACTIVITY.getCode());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void resetAndReload() {
        // Clearing the anchor makes the next request ask for the first page again.
        pageAnchor = null;
        reloadData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        resetAndReload();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Keeps pageAnchor, so this fetches the page after the last one received.
        reloadData();
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        // Both are finished because an error can end either a pull-to-refresh or a load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        switch (request.getId()) {
            case 999:
                // The privilege check still runs after a failed list load, so the add button can
                // appear regardless.
                checkOfficialPrivilege();
                if (adapter.getItemCount() <= 0) {
                    progress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, this.getString(R.string.activity_no_activity), null);
                    // Returns true only after showing its own empty page; other errors return
                    // false.
                    return true;
                }
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (request.getId()) {
            case 999:
                switch (state) {
                    // On QUIT an empty list shows the network-blocked page, while existing rows
                    // stay visible with the overlay cleared.
                    case QUIT:
                        if (adapter.getItemCount() <= 0) {
                            progress.networkblocked();
                        } else {
                            progress.loadingSuccess();
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        break;
                    // DONE only ends the refresh; load-more is finished in onRestComplete
                    // depending on whether another anchor exists.
                    case DONE:
                        refreshLayout.finishRefresh();
                        break;
                }
                break;
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 999:
                refreshLayout.finishRefresh();

                ListOfficialActivitiesBySceneRequest loadRequest = (ListOfficialActivitiesBySceneRequest) request;
                // An empty reply clears the adapter's cursor and updates the empty page.
                if (loadRequest.isEmpty()) {
                    adapter.swapCursor(null);
                    refreshEmptyState();
                }
                // Example: a reply with next anchor 42 makes the next onLoadMore send 42; a null
                // anchor shows the no-more-data footer and stops further loads.
                pageAnchor = loadRequest.getNextAnchor();
                if (pageAnchor == null) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
                if (!loadRequest.isEmpty()) {
                    progress.loadingSuccess();
                }
                checkOfficialPrivilege();
                break;
            case 1000:
            case 1001:
                // A loader with id 0 already exists, so initLoader reuses it rather than
                // rebuilding the selection; the reload that follows starts again from the first
                // page.
                getLoaderManager().initLoader(0, null, this);

                pageAnchor = null;
                reloadData();
                break;
            case 1002:
                // Only the 1002 reply is cast to this type; the other ids never read the response
                // body.
                CheckOfficalPrivilegeBySceneRestResponse restResponse = (CheckOfficalPrivilegeBySceneRestResponse) response;
                CheckOfficalPrivilegeResponse resp = restResponse.getResponse();
                // 只有管理员才有权限，非管理员隐藏
                if (resp != null && resp.getOfficialFlag() != null &&
                        OfficialFlag.YES.getCode() == resp.getOfficialFlag()) {
                    // Both outcomes wait 300 ms and skip the update if the activity is gone or
                    // finishing.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            mFab.show(true);
                            mFab.setShowAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_bottom));
                        }
                    }, 300);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            mFab.hide(false);
                        }
                    }, 300);
                }
                break;
        }
        // Returns true for every id, including ones not handled above.
        return true;
    }

    @Override
    public void todoAfterEmpty() {
    }

    @Override
    public void todoAfterNetworkBlocked() {
        // Retry from the blocked or error page restarts from the first page.
        resetAndReload();
    }

    @Override
    public void todoAfterError() {
        resetAndReload();
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_official_activities, container, false);
        readArguments();
        if (mIndex) {
            // Pads the content below a translucent status bar plus the action bar. Only the
            // pre-KitKat branch checks the action bar for null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                rootView.setPadding(0, DensityUtils.getStatusBarHeight(getActivity()) + getSupportActionBar()
                        .getHeight(), 0, 0);
            } else {
                if (getSupportActionBar() != null) {
                    rootView.setPadding(0, getSupportActionBar().getHeight(), 0, 0);
                }
            }
        }
        setTitle(displayName);
        // EventBus rejects registering the same subscriber twice, so the guard covers a repeated
        // onCreateView; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(OfficialActivitesFragment.this);
        return rootView;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Missing key_index leaves mIndex true, as for
            // newInstance(OfficialActivityActionData).
            mIndex = args.getBoolean("key_index", true);
            displayName = args.getString("displayName", getString(R.string.main_tab_activities));
            // Bundle.getLong returns 0 when the key is absent, which the requests treat the same
            // as no category.
            categoryId = args.getLong("key_category_id");
            String param = args.getString("param");
            // A JSON param, when present, overrides the category read just above.
            if (!TextUtils.isEmpty(param)) {
                OfficialActivityActionData actionData = GsonHelper.fromJson(param, OfficialActivityActionData.class);
                // Release builds skip unparsable action data; debuggable builds read it directly
                if (!StaticUtils.isDebuggable()) {
                    if (actionData != null) {
                        categoryId = actionData.getCategoryId();
                    }
                } else {
                    categoryId = actionData.getCategoryId();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initListeners();
        // Order matters: views and listeners must exist before the adapter attaches, and the
        // adapter, loader and handler before the first reply arrives.
        setupAdapter();
        reloadData();
    }

    @Override
    public void onItemLongClick(int position, ActivityDTO item) {
        // Passes the whole item as JSON to the detail screen.
        ActivityDetailActivity.actionActivity(getContext(), GsonHelper.toJson(
                item));

    }

    @Override
    public void onFavClickListener(int position, ActivityDTO item) {
        // Favoriting requires AUTH access; without it nothing is sent.
        if (!AccessController.verify(getActivity(), Access.AUTH)) {
            return;
        }

        addFavorite(getContext(), item, UserFavoriteTargetType.ACTIVITY.getCode());
    }

    @Override
    public void onCancelFavClickListener(int position, ActivityDTO item) {
        if (!AccessController.verify(getActivity(), Access.AUTH)) {
            return;
        }

        // The favorite target is the activity's post id, not a separate activity id.
        cancelFavorite(getContext(), item.getPostId(),
                UserFavoriteTargetType.ACTIVITY.getCode());
    }


    private void addFavorite(Context context, ActivityDTO activity, String targetType) {
        AddUserFavoriteCommand cmd = new AddUserFavoriteCommand();
        cmd.setTargetId(activity.getPostId());
        cmd.setTargetType(targetType);
        // The activity is handed to the request along with the command; the reply (id 1000)
        // triggers a full reload.
        AddUserFavoriteRequest request = new AddUserFavoriteRequest(context, cmd, activity);
        request.setId(1000);
        request.setRestCallback(OfficialActivitesFragment.this);
        executeRequest(request.call());
    }

    private void cancelFavorite(Context context, Long targetId, String targetType) {

        CancelUserFavoriteCommand cmd = new CancelUserFavoriteCommand();
        cmd.setTargetId(targetId);
        cmd.setTargetType(targetType);
        // No activity object is passed here, unlike addFavorite; the reply (id 1001) also triggers
        // a full reload.
        CancelFavoriteRequest request = new CancelFavoriteRequest(context, cmd, null);
        request.setId(1001);
        request.setRestCallback(this);
        executeRequest(request.call());
    }


    /**
     * Without key_index the fragment keeps main-tab padding; a null actionData leaves it with no
     * arguments at all, so categoryId stays null.
     */
    public static OfficialActivitesFragment newInstance(OfficialActivityActionData actionData) {
        OfficialActivitesFragment fragment = new OfficialActivitesFragment();
        if (actionData != null) {
            Bundle bundle = new Bundle();
            if (actionData.getCategoryId() != null)
                bundle.putLong("key_category_id", actionData.getCategoryId());
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Always has arguments; the JSON param is parsed in readArguments into the category, and
     * padding is turned off.
     */
    public static Fragment newInstance(String param) {
        Fragment fragment = new OfficialActivitesFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_index", false);
        bundle.putString("param", param);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Compares by reference against the cache URI constant, and restarts the loader only while
        // the fragment is attached.
        if (uri == CacheProvider.CacheUri.ACTIVITY && isAdded()) {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public void onCurrentPageClick() {
        // Example: with the first row fully visible and attached, a tab tap refreshes; after
        // scrolling down so row 0 is hidden, the same tap scrolls back to the top instead.
        boolean viewOnTop = false;
        if (null != layoutManager) {
            viewOnTop = layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && null != layoutManager.findViewByPosition(0);
        }

        if (viewOnTop) {
            // No new refresh is started while the overlay is still loading, avoiding a duplicate
            // request.
            if (progress.getProgress() != UiProgress.LOADING) {
                refreshLayout.autoRefresh();
                resetAndReload();
            }
        } else {
            if (null != layoutManager &&
                    layoutManager.getChildCount() > 0) {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        // Selects only rows whose api_key equals the key built from the current command fields,
        // with the default sort order.
        return new CursorLoader(getContext(), CacheProvider.CacheUri.ACTIVITY, ActivityCache.PROJECTION,
                "api_key = '" + buildApiKey(scope) + "'", null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The adapter shows whatever the cache holds for the key; swapCursor with null clears it.
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the cursor so the adapter stops using data the loader is releasing.
        adapter.swapCursor(null);
    }

    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            super.onChanged();
            // Only a full-change event with at least one row clears the overlay; an empty list is
            // left to refreshEmptyState and the error paths.
            if (isAdded() && adapter.getItemCount() > 0)
                progress.loadingSuccess();
        }
    };

    /**
     * Delivered on the main thread, so it can touch views directly; a new post shows the refresh
     * animation and reloads from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPostEvent(NewPostEvent event) {
        if (null != refreshLayout) {
            refreshLayout.autoRefresh();
            onRefresh(refreshLayout);
        }
    }

    @Override
    public void onDestroyView() {
        // Null if the view is destroyed before setupAdapter ran.
        if (null != changeNotifier) {
            changeNotifier.unregister();
        }
        EventBus.getDefault().unregister(OfficialActivitesFragment.this);
        super.onDestroyView();
    }
}
