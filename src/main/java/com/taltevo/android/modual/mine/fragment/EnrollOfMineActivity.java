/*
 * Lists the activities the user has signed up for, showing rows from the local activity cache
 * rather than straight from responses. A CursorLoader reads cached rows whose api_key matches the
 * list request and swaps them into the adapter. onRestComplete only stores the paging anchor and
 * ends the refresh animations. A ChangeNotifier restarts the loader when the activity cache Uri
 * changes. Refresh, retry and CancelSignUpEvent reset pageAnchor to null and start from the first
 * page, while load-more sends the stored anchor. An adapter observer switches between the empty
 * page and the list whenever the data set changes.
 */
package com.taltevo.android.modual.mine.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.activity.activity.ActivityApplyDetailActivity;
import com.taltevo.android.modual.activity.event.CancelSignUpEvent;
import com.taltevo.android.modual.mine.activity.MyActivitySearchActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.activity.AddUserFavoriteRequest;
import com.taltevo.android.rest.user.CancelFavoriteRequest;
import com.taltevo.android.rest.user.ListSignupActivitiesRequest;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.main.adapter.ActivityAdapter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.user.AddUserFavoriteCommand;
import com.taltevo.rest.user.CancelUserFavoriteCommand;
import com.taltevo.rest.user.ListSignupActivitiesCommand;
import com.taltevo.rest.user.UserFavoriteTargetType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * <ul>
 * <li>我报名的活动，在这个页面查看</li>
 * </ul>
 */
@Router(value = "user-apply/index", stringParams = { "displayName" })
public class EnrollOfMineActivity extends BaseFragmentActivity implements
        ChangeNotifier.ContentListener, LoaderManager.LoaderCallbacks<Cursor>,
        RestCallback, ActivityAdapter.OnFavClickListener, ActivityAdapter.OnCancelFavClickListener,
        ActivityAdapter.OnItemClickListener, UiProgress.Callback,
        OnRefreshListener, OnRefreshLoadMoreListener {

    // Request ids told apart in the callbacks. The two favorite ids are skipped by
    // onRestStateChanged, so they neither end the list's refresh animations nor show the blocked
    // page.
    private static final int REQ_CODE_LIST_SIGNUP_ACTIVITIES = 1000;
    private static final int REQ_CODE_ADD_FAV_ACTIVITY = 1001;
    private static final int REQ_CODE_CANCEL_FAV_ACTIVITY = 1002;

    private FrameLayout rootContainer;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ActivityAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ChangeNotifier contentNotifier;
    // Anchor sent with the next list request. Null asks for the first page. onRestComplete
    // replaces it with the next anchor, which is null when there are no more pages.
    private Long pageAnchor;
    private UiProgress progress;

    // Only full data-set changes reach updateEmptyState, because the range notifications of
    // AdapterDataObserver are left at their empty defaults.
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyState();
        }
    };

    public static void actionActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, EnrollOfMineActivity.class);
        context.startActivity(intent);
    }

    public static void actionActivity(Context context, String displayName) {
        Intent intent = new Intent();
        intent.setClass(context, EnrollOfMineActivity.class);
        intent.putExtra("displayName", displayName);
        context.startActivity(intent);
    }

    // initViews must run before initListeners, which registers on the adapter that initViews
    // creates. The first list request goes out with a null anchor. A non-empty displayName then
    // replaces the title.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_my_activities);

        initViews();
        initListeners();
        requestSignupActivities();

        if (!Utils.isNullString(displayName)) {
            setTitle(displayName);
        }

    }

    @Override
    protected void onDestroy() {
        // Undoes the notifier and observer registrations made in initListeners.
        contentNotifier.unregister();
        adapter.unregisterAdapterDataObserver(adapterObserver);
        super.onDestroy();
    }

    private void initViews() {
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        rootContainer = (FrameLayout)findViewById(R.id.root);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter starts with no cursor. Rows arrive when the loader started below finishes.
        adapter = new ActivityAdapter(this, null);
        recyclerView.setAdapter(adapter);

        progress = new UiProgress(this, this);
        progress.attach(rootContainer, recyclerView);
        // Shows the list at once. updateEmptyState switches to the empty page once the adapter
        // reports a change.
        progress.loadingSuccess();

        // Loader id 0 is the same id that onContentDirty restarts.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    private void initListeners() {
        refreshLayout.setOnRefreshLoadMoreListener(this);
        adapter.registerAdapterDataObserver(adapterObserver);
        adapter.setOnItemClickListener(this);
        adapter.setOnFavClickListener(this);
        adapter.setOnCancelFavClickListener(this);
        contentNotifier = new ChangeNotifier(this,
                new Uri[] { CacheProvider.CacheUri.ACTIVITY }, this).register();

    }

    // Sends one page request with the current pageAnchor, so callers reset the anchor to null to
    // load from the start.
    private void requestSignupActivities() {
        ListSignupActivitiesCommand cmd = new ListSignupActivitiesCommand();
        cmd.setPageAnchor(pageAnchor);
        RestRequestBase request = new ListSignupActivitiesRequest(this, cmd);
        request.setRestCallback(this);
        request.setId(REQ_CODE_LIST_SIGNUP_ACTIVITIES);
        executeRequest(request.call());
    }

    // Keeps only cached activity rows whose api_key equals the key of a sign-up list request, so
    // rows stored under other keys are left out.
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        String selection = "api_key = '"
                + getListApiKey()
                + "'";
        return new CursorLoader(this, CacheProvider.CacheUri.ACTIVITY,
                ActivityCache.PROJECTION, selection, null, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_post_search, menu);
        return true;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        adapter.swapCursor(null);
    }

    // Restarts the loader only when the notified Uri is the same object as the activity cache Uri,
    // because == compares references.
    @Override
    public void onContentDirty(Uri contentUri) {
        if (contentUri == CacheProvider.CacheUri.ACTIVITY) {
            getSupportLoaderManager().restartLoader(0, null, this);
        }
    }

    // Builds a request with a fresh command and never sends it. Only its api key is used, for the
    // loader's filter.
    private String getListApiKey() {
        ListSignupActivitiesCommand cmd = new ListSignupActivitiesCommand();
        RestRequestBase request = new ListSignupActivitiesRequest(this, cmd);
        return request.getApiKey();
    }

    @Override
    public boolean onRestError(RestRequestBase request, int result, String message) {

        // For list requests both refresh animations stop. Only a failed first page with nothing in
        // the adapter shows the error page with a retry action and returns true. Every other error
        // returns false.
        if (request.getId() == REQ_CODE_LIST_SIGNUP_ACTIVITIES) {
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
            ListSignupActivitiesCommand cmd = (ListSignupActivitiesCommand)request
                    .getCommand();
            if (cmd.getPageAnchor() == null) {
                if (adapter.getItemCount() <= 0) {
                    progress.error(R.drawable.uikit_blankpage_error_interface_icon, message, getString(R.string.retry));
                    return true;
                }
            }

        }

        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        if (request.getId() == REQ_CODE_CANCEL_FAV_ACTIVITY || request.getId() == REQ_CODE_ADD_FAV_ACTIVITY) {
            return;
        }
        switch (state) {
            case DONE:
                refreshLayout.finishRefresh();
                break;
            case QUIT:
                if (adapter.getItemCount() == 0) {
                    progress.networkblocked();
                }
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                break;
            default:
                break;

        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request,
            RestResponseBase response) {
        // Stores the next anchor from the request. A null anchor marks that there is no more data,
        // so load-more stops. Returns true for every request, favorites included.
        if (request.getId() == REQ_CODE_LIST_SIGNUP_ACTIVITIES) {
            refreshLayout.finishRefresh();
            pageAnchor = ((ListSignupActivitiesRequest) request)
                    .getNextAnchor();
            if (pageAnchor == null) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemMildSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The search item opens the search screen but still falls through to the base handler.
        if (id == R.id.menu_search) {
            MyActivitySearchActivity.actionActivity(this);
        }
        return super.onOptionsItemMildSelected(item);
    }

    // Targets the activity by its post id with the ACTIVITY favorite type. The request is queued
    // through RestRequestManager for this activity, and its state changes are ignored in
    // onRestStateChanged.
    private void cancelFavorite(Context context, ActivityDTO item) {
        CancelUserFavoriteCommand cmd = new CancelUserFavoriteCommand();
        cmd.setTargetId(item.getPostId());
        cmd.setTargetType(UserFavoriteTargetType.ACTIVITY.getCode());
        RestRequestBase request = new CancelFavoriteRequest(context, cmd, item);
        request.setId(REQ_CODE_CANCEL_FAV_ACTIVITY);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);

    }

    // Mirrors cancelFavorite with an add command and the add request id.
    private void addFavorite(Context context, ActivityDTO item) {
        AddUserFavoriteCommand cmd = new AddUserFavoriteCommand();
        cmd.setTargetId(item.getPostId());
        cmd.setTargetType(UserFavoriteTargetType.ACTIVITY.getCode());
        RestRequestBase request = new AddUserFavoriteRequest(context, cmd, item);
        request.setId(REQ_CODE_ADD_FAV_ACTIVITY);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    /**
     * Shows the empty page when the list has no items, the list otherwise.
     */
    private void updateEmptyState() {
        // An item count of 0 or less shows the empty page with its message. Any rows bring the
        // list back.
        if (adapter.getItemCount() <= 0) {
            progress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, "暂时还没有已报名的活动", null);
        }else {
            progress.loadingSuccess();
        }
    }

    @Override
    public void onFavClickListener(int position, ActivityDTO item) {
        addFavorite(this, item);
    }

    @Override
    public void onCancelFavClickListener(int position, ActivityDTO item) {
        cancelFavorite(this, item);
    }

    @Override
    public void onItemClick(int position, ActivityDTO item) {
        ActivityApplyDetailActivity.actionActivity(this, item);
    }

    @Override
    public void todoAfterEmpty() {

    }

    // Retry from the error page reloads from the first page.
    @Override
    public void todoAfterError() {
        pageAnchor = null;
        requestSignupActivities();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        // Retry from the network-blocked page also reloads from the first page.
        pageAnchor = null;
        requestSignupActivities();
    }

    // A cancelled sign-up reloads the list from the first page on the main thread.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelSignUpEvent(CancelSignUpEvent event){
        pageAnchor = null;
        requestSignupActivities();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Uses the anchor stored by the last completed list request.
        requestSignupActivities();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh clears the anchor so that the first page is fetched again.
        pageAnchor = null;
        requestSignupActivities();
    }
}
