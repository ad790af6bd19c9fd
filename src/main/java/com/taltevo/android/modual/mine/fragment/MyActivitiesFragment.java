/*
 * Shows the current user's activities as a pull-to-refresh, paged list, in one of two modes chosen
 * by the actionType argument: activities the user posted (0) or activities the user marked as
 * favorites (1). loadData sends the REST list request for the active mode. The list itself is
 * filled from a CursorLoader over the activity cache URI, filtered by that request's api key,
 * never from the response objects. A ChangeNotifier restarts the loader when that URI changes, and
 * an adapter observer switches UiProgress between its empty and loaded states. pageAnchor is the
 * paging state shared by loadData, onRestComplete and the refresh callbacks. actionType must be
 * read before the views, listeners and requests are set up, because each of them branches on it.
 */
package com.taltevo.android.modual.mine.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.activity.AddUserFavoriteRequest;
import com.taltevo.android.rest.user.CancelFavoriteRequest;
import com.taltevo.android.rest.user.ListActivityFavoriteRequest;
import com.taltevo.android.rest.user.ListPostedActivitiesRequest;
import com.taltevo.android.vendor.main.adapter.ActivityAdapter;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.user.AddUserFavoriteCommand;
import com.taltevo.rest.user.CancelUserFavoriteCommand;
import com.taltevo.rest.user.ListPostedActivityByOwnerIdCommand;
import com.taltevo.rest.user.ListUserFavoriteActivityCommand;
import com.taltevo.rest.user.UserFavoriteTargetType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * The fragment itself receives the REST callbacks, loader callbacks, adapter click listeners,
 * UiProgress retry callbacks and refresh/load-more events.
 */
@Router(intParams = "actionType", value = {"mine/activity"})
public class MyActivitiesFragment extends BaseFragment implements RestCallback, ActivityAdapter.OnItemLongClickListener, ChangeNotifier.ContentListener
        , LoaderManager.LoaderCallbacks<Cursor>, ActivityAdapter.OnFavClickListener, ActivityAdapter.OnCancelFavClickListener
        , UiProgress.Callback, OnRefreshListener, OnRefreshLoadMoreListener {

    private FrameLayout rootLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ActivityAdapter adapter;
    // Null asks for the first page. onRestComplete stores the server's next anchor here, so a null
    // after a response means no more pages. Both modes share the field because an instance runs in
    // only one mode.
    private Long pageAnchor;
    // Used here only by the long-press menu to cancel a favorite.
    private PostHandler postHandler;
    // Registered in initListeners and unregistered in onDestroyView.
    private ChangeNotifier changeNotifier;
    // Overlay shown over the RecyclerView for the loading, empty, error and network-blocked
    // states.
    private UiProgress uiProgress;

    // Set in readArguments. A value other than 0 or 1 makes loadData send no request.
    private int actionType = 0;//0-我发布的活动 1-我收藏的活动

    // Passes no actionType, so with no arguments readArguments leaves the default of 0 (posted
    // activities).
    public static void actionActivity(Context context) {
        FragmentLaunch.launch(context, MyActivitiesFragment.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_activities, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first: initViews, initListeners, loadData and the loader's selection all branch
        // on actionType.
        readArguments();
        initPostHandler();
        // Views come before listeners because initListeners attaches to refreshLayout and adapter.
        initViews();
        initListeners();
        // Loader id 0 is the one onContentDirty restarts. Starting it before loadData lets any
        // rows already cached under this mode's api key appear while the network request runs.
        getLoaderManager().initLoader(0, null, this);
        loadData();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            actionType = bundle.getInt("actionType", 0);
        }
    }

    private void initListeners() {
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The long-press menu offers only "cancel favorite", so it is wired only in favorites
        // mode.
        if (actionType == 1) {
            adapter.setOnItemLongClickListener(this);
        }
        // Changes to the activity cache URI are delivered to onContentDirty.
        changeNotifier = new ChangeNotifier(getActivity(), new Uri[]{CacheProvider.CacheUri.ACTIVITY}, this).register();
        // Only whole-set onChanged notifications reach loadDisplayName, which picks the empty or
        // loaded state.
        adapter.registerAdapterDataObserver(adapterDataObserver);
        adapter.setOnFavClickListener(this);
        adapter.setOnCancelFavClickListener(this);
    }

    private void initViews() {
        rootLayout = (FrameLayout)findViewById(R.id.root);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Starts with no cursor. onLoadFinished supplies one.
        adapter = new ActivityAdapter(getActivity(), null);
        recyclerView.setAdapter(adapter);

        uiProgress = new UiProgress(getContext(),this);
        uiProgress.attach(rootLayout,recyclerView);
        // For both valid modes, the empty placeholder replaces the loading state straight away.
        // The adapter observer switches to the list once the cursor has rows.
        uiProgress.loading();
        if(actionType == 0 || actionType == 1) {
            uiProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon,getString(R.string.not_yet_moment),null);
        }
    }

    private void initPostHandler() {
        // Requests this handler builds run through the fragment's executeRequest and show the
        // fragment's default progress. cancel, onComplete and requestForResult do nothing, and
        // onError returns false.
        postHandler = new PostHandler(getActivity()) {
            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void progressShow() {
                showDefaultProgress();
            }

            @Override
            public void progressHide() {
                hideProgress();
            }

            @Override
            public void cancel(Request request) {
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String message) {
                return false;
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
            }
        };
    }

    // Request ids 1 (posted) and 2 (favorites) tell onRestComplete and onRestError which request
    // and command type to cast to. The current pageAnchor picks the page.
    private void loadData(){
        switch (actionType) {
            case 0:
                ListPostedActivitiesRequest request = new ListPostedActivitiesRequest(getActivity(), createPostedCommand());
                request.setRestCallback(this);
                request.setId(1);
                executeRequest(request.call());
                break;
            case 1:
                ListActivityFavoriteRequest request1 = new ListActivityFavoriteRequest(getActivity(), createFavoriteCommand());
                request1.setRestCallback(this);
                request1.setId(2);
                executeRequest(request1.call());
                break;
        }
    }

    private ListPostedActivityByOwnerIdCommand createPostedCommand() {
        ListPostedActivityByOwnerIdCommand cmd = new ListPostedActivityByOwnerIdCommand();
        // Posted mode lists the activities owned by the cached user id.
        cmd.setOwnerUid(UserInfoCache.getUid());
        cmd.setPageAnchor(pageAnchor);
        return cmd;
    }

    private ListUserFavoriteActivityCommand createFavoriteCommand() {
        ListUserFavoriteActivityCommand cmd = new ListUserFavoriteActivityCommand();
        // The favorites command carries only the page anchor, no user id.
        cmd.setPageAnchor(pageAnchor);
        return cmd;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ELog.e(Log.VERBOSE, MyActivitiesFragment.class.getName(), "onRestComplete");
        // Runs for every completion, whatever the id, so the refresh spinner always stops.
        refreshLayout.finishRefresh();
        switch (request.getId()) {
            case 1:
                ListPostedActivitiesRequest postedActivitiesRequest = (ListPostedActivitiesRequest) request;
                // For example, a non-null next anchor ends the load-more normally so further pages
                // can load. A null anchor marks the list as having no more data.
                pageAnchor = postedActivitiesRequest.getNextPageAnchor();
                if (pageAnchor != null) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                return true;
            case 2:
                ListActivityFavoriteRequest activityFavoriteRequest = (ListActivityFavoriteRequest) request;
                pageAnchor = activityFavoriteRequest.getNextPageAnchor();
                if (pageAnchor != null) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                return true;
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // The failing request may have come from a refresh or from a load-more, so both indicators
        // are stopped.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        switch (request.getId()) {
            case 1:
                ListPostedActivityByOwnerIdCommand cmd = (ListPostedActivityByOwnerIdCommand) request.getCommand();
                if(cmd.getPageAnchor() == null && adapter.getItemCount()<=0) {
                    uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon,message,getString(R.string.retry));
                    return true;
                }
                break;
            case 2:
                ListUserFavoriteActivityCommand favoriteCmd = (ListUserFavoriteActivityCommand) request.getCommand();
                if(favoriteCmd.getPageAnchor() == null && adapter.getItemCount()<=0) {
                    uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon,message,getString(R.string.retry));
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Add-favorite (1001) and cancel-favorite (1002) requests do not change the list's loading
        // state.
        if (request.getId() == 1001 || request.getId() == 1002)
            return;

        switch (state) {
            case DONE:
                refreshLayout.finishRefresh();
                break;
            case QUIT:
                if (adapter.getItemCount() <= 0) {
                    uiProgress.networkblocked();
                } else {
                    uiProgress.loadingSuccess();
                }
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                break;
        }
    }

    @Override
    public void todoAfterError() {
        // Retries with the current pageAnchor. After a first-page failure that anchor is null, so
        // the first page is requested again.
        loadData();
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterNetworkBlocked() {
        loadData();
    }

    @Override
    public void onItemLongClick(int position, ActivityDTO activityDTO) {
        showItemMenu(activityDTO);
    }

    // Chooses the state from the adapter's item count: 0 rows shows the empty icon and text, 1 or
    // more shows the list.
    private synchronized void loadDisplayName() {
        ELog.e(Log.VERBOSE, MyActivitiesFragment.class.getName(), "item count : " + adapter.getItemCount());
        if (adapter.getItemCount() <= 0) {
            uiProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon,getString(R.string.not_yet_moment),null);
        }else{
            uiProgress.loadingSuccess();
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes both registrations made in initListeners, so neither cache changes nor adapter
        // changes call back after the view is gone.
        changeNotifier.unregister();
        adapter.unregisterAdapterDataObserver(adapterDataObserver);
        super.onDestroyView();
    }

    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            ELog.e(Log.VERBOSE, MyActivitiesFragment.class.getName(), "adapter data observer");
            loadDisplayName();
        }
    };

    @Override
    public void onContentDirty(Uri uri) {
        // Restarting loader 0 re-runs the query so the list reflects the changed cache. Other URIs
        // are ignored.
        if (uri == CacheProvider.CacheUri.ACTIVITY) {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    // loader callback
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Limits the cached rows to those whose api_key column equals the key of the list request
        // for this mode. The key is placed in the SQL text, not passed as a selection argument.
        String selection = "api_key = '" + getRequestApiKey() + "'";
        return new CursorLoader(getActivity(), CacheProvider.CacheUri.ACTIVITY, ActivityCache.PROJECTION, selection, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The new cursor becomes the adapter's data, which fires the adapter observer.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Empties the list when the loader's data is no longer valid.
        adapter.swapCursor(null);
    }

    // Builds a list request for the current mode only to read its api key. The request is never
    // sent.
    private String getRequestApiKey(){
        String apiKey = "";
        switch (actionType){
            case 0:
                ListPostedActivitiesRequest request = new ListPostedActivitiesRequest(getActivity(), createPostedCommand());
                apiKey = request.getApiKey();
                break;
            case 1:
                ListActivityFavoriteRequest favoriteRequest = new ListActivityFavoriteRequest(getActivity(), createFavoriteCommand());
                apiKey = favoriteRequest.getApiKey();
                break;
        }
        return apiKey;
    }

    private void showItemMenu(ActivityDTO activityDTO) {
        final ActivityDTO dto = activityDTO;
        // A null item opens no menu.
        if (dto == null)
            return;

        // A one-entry menu, so index 0 is "cancel favorite", which is handed to postHandler.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_more).setItems(new String[]{getString(R.string.menu_cancel_favorite)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    postHandler.cancelFavorite(dto);
                }
            }
        }).create().show();
    }

    @Override
    public void onFavClickListener(int position, ActivityDTO activityDTO) {
        // Sends an add-favorite request, id 1001.
        addFavorite(getActivity(), activityDTO);
    }

    @Override
    public void onCancelFavClickListener(int position, ActivityDTO activityDTO) {
        // Sends a cancel-favorite request, id 1002.
        cancelFavorite(getActivity(), activityDTO);
    }

    private void cancelFavorite(Context context, ActivityDTO dto) {
        CancelUserFavoriteCommand cmd = new CancelUserFavoriteCommand();
        // The favorite targets the activity's post id, typed with the activity target code.
        cmd.setTargetId(dto.getPostId());
        cmd.setTargetType(UserFavoriteTargetType.ACTIVITY.getCode());

        CancelFavoriteRequest request = new CancelFavoriteRequest(context, cmd, dto);
        // Id 1002 makes onRestStateChanged skip list UI updates. The request goes through
        // RestRequestManager with this fragment, not through executeRequest.
        request.setId(1002);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    private void addFavorite(Context context, ActivityDTO dto) {
        AddUserFavoriteCommand cmd = new AddUserFavoriteCommand();
        cmd.setTargetId(dto.getPostId());
        cmd.setTargetType(UserFavoriteTargetType.ACTIVITY.getCode());

        AddUserFavoriteRequest request = new AddUserFavoriteRequest(context, cmd, dto);
        // Id 1001 is skipped by onRestStateChanged the same way as 1002.
        request.setId(1001);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Clearing the anchor makes loadData fetch the first page again.
        pageAnchor = null;
        loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Keeps the anchor from the last response, so the next page is requested.
        loadData();
    }

}
