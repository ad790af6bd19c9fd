/*
 * Shows one news category as a paged list with pull-to-refresh. Pages of eight are requested
 * through an anonymous NewsHandler, while the rows on screen come from a CursorLoader over the
 * news cache, filtered by API key and tag. A change to that cache URI restarts the loader, and the
 * adapter then swaps cursors. The LoadingFooter state gates paging: loadData runs only from Idle,
 * a running request moves it to Loading, a missing next page sets TheEnd and a failed later page
 * sets Error. onCreate must parse the arguments, then find the views, then build the handler,
 * adapter and loader before the first load.
 */
package com.taltevo.android.vendor.modual.newsfeed;

import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.NewsCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.utils.ListViewUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.newsfeed.rest.ListNewsBySceneRequest;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.Widget;
import com.taltevo.rest.ui.news.ListNewsBySceneCommand;
import com.taltevo.rest.widget.TimeWidgetStyle;

@Deprecated
@Router(value = "park-service/news-feed",
        longParams = {"categoryId"},
        stringParams = {"timeWidgetStyle", "displayName"})
public class NewsListActivity extends BaseFragmentActivity
        implements ChangeNotifier.ContentListener, SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private FrameLayout topLayout;
    private SwipeRefreshLayout refreshLayout;

    private UiProgress progress;
    private ListView listView;
    private LoadingFooter footer;

    private NewsAdapter adapter;
    private NewsHandler handler;
    private RequestHandler.OnRequestForResultListener requestResultListener;
    private ChangeNotifier changeNotifier;

    // Null requests the first page; after each list response it holds the next anchor the request
    // reports.
    private Long pageAnchor = null;//下一页的游标
    private boolean hasNext = true;
    // True from a touch scroll until the next idle state, so onScroll pages only after the user
    // drags.
    private boolean scrolling = false;

    private long categoryId;
    private TimeWidgetStyle timeWidgetStyle;
    // Both the list request and the cache query use this tag, which ties fetched pages to the rows
    // the loader shows.
    private String tag = Widget.NEWS.getCode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        parseArguments();
        initViews();
        initData();
    }

    private void initData(){
        prepare();
        // The style is set before the adapter is attached, so the first binds already use it.
        adapter = new NewsAdapter(this, listView);
        adapter.setmTimeWidgetStyle(timeWidgetStyle);
        adapter.registerDataSetObserver(dataSetObserver);
        footer = new LoadingFooter(this);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footer.getView());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        getSupportLoaderManager().initLoader(0, null, this);
        changeNotifier = new ChangeNotifier(this, new Uri[]{
                CacheProvider.CacheUri.CONTENT_NEWS_CACHE,
        }, this).register();

        loadFirstPageAndScrollToTop();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops cache notifications from restarting the loader after destruction.
        if (changeNotifier != null) {
            changeNotifier.unregister();
            changeNotifier = null;
        }
        if (adapter != null)
            adapter.unregisterDataSetObserver(dataSetObserver);
        super.onDestroy();
    }

    private void initViews(){
        topLayout = (FrameLayout) findViewById(R.id.top_layout);
        listView = (ListView) findViewById(R.id.list_shots);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);
        refreshLayout.setOnRefreshListener(this);

        progress = new UiProgress(this, (UiProgress.Callback)null);
        progress.attach(topLayout, refreshLayout, View.GONE);
        progress.loading();
    }

    private void loadFirstPageAndScrollToTop(){
        // The footer is reset to Idle first because loadData returns early in any other state,
        // including TheEnd and Error; pull-to-refresh retries a failed page this way.
        ListViewUtils.smoothScrollListViewToTop(listView);
        footer.setState(LoadingFooter.State.Idle);
        pageAnchor = null;
        hasNext = true;
        loadData();
    }

    private void loadData(){
        // Blocks overlapping requests while a page loads and any request after the last page.
        if (footer.getState() != LoadingFooter.State.Idle) {
            return;
        }
        ListNewsBySceneCommand cmd = new ListNewsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setCategoryId(categoryId);
        cmd.setPageAnchor(pageAnchor);
        cmd.setPageSize(8);
        handler.listNews(cmd, tag);
    }

    private void parseArguments(){
        String displayName = getIntent().getStringExtra("displayName");
        categoryId = getIntent().getLongExtra("categoryId", 0);
        // Whatever fromCode returns goes to the adapter, which ignores null and keeps DATE.
        timeWidgetStyle = TimeWidgetStyle.fromCode(getIntent().getStringExtra("timeWidgetStyle"));

        // Falls back to the default title when the route gives no display name.
        setTitle(Utils.isNullString(displayName) ? getString(R.string.news_feed) : displayName);
    }

    private void prepare(){
        // Anonymous subclass that feeds list responses into the paging state and replaces the base
        // state handling with footer updates.
        handler = new NewsHandler(this) {
            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                refreshLayout.setRefreshing(false);

                // Only list responses update paging; hasNext decides whether the footer becomes
                // TheEnd or Idle.
                if (request.getId() == REST_LIST_NEWS) {
                    ListNewsBySceneRequest request1 = (ListNewsBySceneRequest)request;
                    hasNext = request1.isHasNext();
                    pageAnchor = request1.getNextAnchor();
                    if (!hasNext) {
                        footer.setState(LoadingFooter.State.TheEnd);
                    } else {
                        footer.setState(LoadingFooter.State.Idle);
                    }

                    // An empty result drops the adapter's cursor and switches the progress view to
                    // its empty state.
                    if (request1.isEmpty()) {
                        adapter.changeCursor(null);
                        clearFixedOrientation();
                    }
                }
            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String responseMessage) {
                // A null or -1 anchor means no page has loaded yet, so the whole screen shows the
                // network-blocked state; otherwise only the footer shows the error.
                if (pageAnchor == null || pageAnchor == -1) {
                    progress.networkblocked();
                } else {
                    footer.setState(LoadingFooter.State.Error);
                }
                refreshLayout.setRefreshing(false);
                return true;
            }

            @Override
            public void progressShow() {
                hideProgress();
            }

            @Override
            public void progressHide() {

            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                switch (state) {
                    case RUNNING:
                        footer.setState(LoadingFooter.State.Loading);
                        break;
                    case QUIT:
                    case DONE:
                        footer.setState(LoadingFooter.State.Idle);
                        refreshLayout.setRefreshing(false);
                        break;
                }
            }

            @Override
            public void cancel(Request request) {
                request.cancel();
            }

            @Override
            public void call(final Request request) {
                executeRequest(request);
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener requestResultListener, Intent intent, int requestCode) {
                // Stored so that onActivityResult can hand the result back to the handler.
                NewsListActivity.this.requestResultListener = requestResultListener;
                startActivityForResult(intent, requestCode);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener is cleared before it is invoked, so it receives one result and a new
        // request can register its own.
        if (requestResultListener != null) {
            RequestHandler.OnRequestForResultListener l = requestResultListener;
            requestResultListener = null;
            l.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 当数据发生变化的时候，重新加载Loader
     * */
    @Override
    public void onContentDirty(Uri uri) {
        // Only changes to the news cache URI restart the loader, and not while the activity is
        // finishing.
        if (uri == CacheProvider.CacheUri.CONTENT_NEWS_CACHE && !isFinishing()) {
            getSupportLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public void onRefresh() {
        // footer is null until initData has run.
        if (footer != null) {
            loadFirstPageAndScrollToTop();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rows are matched on the API key of a list request built like loadData's and on this
        // activity's tag; a null sort order leaves the ordering to the provider.
        String where = "api_key = '" + redirectToMainIfNeeded() + "'"
                + " AND tag = '" + tag + "'";
        String sortOrder = null;

        return new CursorLoader(this, CacheProvider.CacheUri.CONTENT_NEWS_CACHE, NewsCache.PROJECTION, where, null, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (adapter != null) {
            adapter.changeCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            adapter.changeCursor(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include headers and the footer; the footer was added without data, so a click
        // on it yields null and returns here.
        News news = (News)listView.getItemAtPosition(position);
        if (news == null) {
            return;
        }

        if (Utils.isNullString(news.newsToken)) {
            return;
        }
        // Rows without a news token have no detail page to open.
        NewsInDetailActivity.actionActivity(this, news.newsToken);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A fling leaves the flag unchanged.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                this.scrolling = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                this.scrolling = true;
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!scrolling) {
            return;
        }
        if (footer.getState() == LoadingFooter.State.Loading || footer.getState() == LoadingFooter.State.TheEnd) {
            return;
        }
        // Loads the next page once the last visible item reaches the end, but not for an empty
        // list or one holding only headers and the footer. Example: eight rows plus the footer
        // give 9 items; with the first visible at 3 and 6 visible, 3 + 6 = 9 triggers loadData.
        if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0
                && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount() && adapter.getCount() > 0) {
            loadData();
        }
    }

    // Every data change in the adapter, including each new cursor from the loader, refreshes the
    // progress view.
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            clearFixedOrientation();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    private void clearFixedOrientation() {
        // Skipped while a page is loading, so the empty state does not show before the response
        // arrives, and skipped once the activity is finishing.
        if (footer.getState() == LoadingFooter.State.Loading || isFinishing()) {
            return;
        }
        if (adapter != null && adapter.getCount() > 0) {
            progress.loadingSuccess();
        } else {
            progress.loadingSuccessButEmpty();
        }
    }

    // Builds a list request with the same scene token, category and page size as loadData but no
    // anchor, only to read its API key for the cache query.
    private String redirectToMainIfNeeded(){
        ListNewsBySceneCommand cmd = new ListNewsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setCategoryId(categoryId);
        cmd.setPageSize(8);
        ListNewsBySceneRequest request = new ListNewsBySceneRequest(this, cmd);
        return request.getApiKey();
    }
}
