/*
 * Shows a paged news list for one category, read from the local news cache through a CursorLoader
 * that filters on this screen's api key and tag. Pages are requested through NewsHandler.listNews
 * with the same tag. The loader restarts whenever ChangeNotifier reports the news cache URI as
 * dirty. The footer state gates paging: loadData runs only while the footer is Idle, and the
 * handler callbacks move it between Loading, Idle, TheEnd and Error. pageAnchor and hasNext track
 * the paging position, and both a pull-to-refresh and the first load reset them.
 */
package com.taltevo.android.vendor.modual.newsflash;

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
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.utils.ListViewUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.newsfeed.News;
import com.taltevo.android.vendor.modual.newsfeed.NewsHandler;
import com.taltevo.android.vendor.modual.newsfeed.NewsInDetailActivity;
import com.taltevo.android.vendor.modual.newsfeed.rest.ListNewsBySceneRequest;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.Widget;
import com.taltevo.rest.ui.news.ListNewsBySceneCommand;

@Router(value = { "park-service/newsflash", "news-feed/index" }, stringParams = "displayName", longParams = { "categoryId" })
public class NewsFlashListActivity extends BaseFragmentActivity implements
        ChangeNotifier.ContentListener, SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Cursor>, AbsListView.OnScrollListener,
        UiProgress.Callback {

    // Defaults to 0 when the categoryId extra is absent.
    private long categoryId;

    private FrameLayout topLayout;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private LoadingFooter footer;
    private NewsFlashAdapter adapter;
    private UiProgress progress;
    // Set by the handler's requestForResult and consumed by the next onActivityResult.
    private RequestHandler.OnRequestForResultListener resultListener;

    private NewsHandler handler;
    private ChangeNotifier notifier;
    // Null asks for the first page; after each page it holds the next anchor returned by the
    // response.
    private Long pageAnchor = null;
    private boolean hasNext = true;
    // True from a touch scroll until the list goes idle, so onScroll loads more only during
    // user-driven scrolling.
    private boolean scrolling = false;
    // Used both as the cache selection filter and as the tag passed to listNews.
    private String tag = Widget.NEWS_FLASH.getCode();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != resultListener) {
            // The field is cleared before the callback runs, so a listener registered during the
            // callback is not wiped out.
            RequestHandler.OnRequestForResultListener temp = resultListener;
            resultListener = null;
            temp.onActivityResult(requestCode, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Restarting the loader re-runs the cache query, and the fresh cursor reaches the adapter
        // in onLoadFinished. This is skipped while the activity is finishing.
        if (uri == CacheProvider.CacheUri.CONTENT_NEWS_CACHE && !isFinishing()) {
            getSupportLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        // The order matters: categoryId must be set before the api key and requests are built, and
        // the views must exist before initData wires them.
        parseArguments();
        initViews();
        initData();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle args) {
        String api_key = this.getApiKey();
        // Limits rows to those stored under this request's api key and this screen's tag.
        return new CursorLoader(this, CacheProvider.CacheUri.CONTENT_NEWS_CACHE, NewsCache.PROJECTION, "api_key = '" + api_key + "' AND tag = '" + tag + "'", null, null);
    }

    @Override
    protected void onDestroy() {
        if (notifier != null) {
            notifier.unregister();
            notifier = null;
        }
        if (null != adapter) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        super.onDestroy();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            // changeCursor closes the previous cursor, so the adapter releases the loader's data
            // before it is reset.
            adapter.changeCursor(null);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (adapter != null) {
            adapter.changeCursor(data);
        }
    }

    @Override
    public void onRefresh() {
        // The null check covers a refresh arriving before initData has created the footer.
        if (footer != null) {
            loadFirstPageAndScrollToTop();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (!scrolling) {
            return;
        }
        // Loading triggers when the last visible position reaches the total, for example first 5
        // plus 4 visible against a total of 9, but not while a load is running or after the last
        // page.
        if ((footer.getState() != LoadingFooter.State.Loading && footer
                .getState() != LoadingFooter.State.TheEnd)
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // The total includes header and footer views, so a total made up of only those means
            // there are no data rows to page from.
            if (totalItemCount == 0 || totalItemCount == listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                return;
            }

            if (adapter.getCount() > 0) {
                // loadMore.
                loadData();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL:
                scrolling = true;

                break;
            // A fling leaves the flag unchanged, so a fling that follows a touch scroll can still
            // load more.
            case SCROLL_STATE_FLING:

                break;
            case SCROLL_STATE_IDLE:
                scrolling = false;

                break;
            default:
                break;
        }
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {

    }

    @Override
    public void todoAfterNetworkBlocked() {

    }

    /**
     * 解析intent中传过来的参数
     */
    private void parseArguments() {
        String title = getIntent().getStringExtra("displayName");

        this.categoryId = getIntent().getLongExtra("categoryId", 0);

        // Falls back to the news_feed string when displayName is missing or empty.
        setTitle(Utils.isNullString(title) ? getString(R.string.news_feed) : title);
    }

    private void initViews() {
        topLayout = (FrameLayout) findViewById(R.id.top_layout);
        listView = (ListView) findViewById(R.id.list_shots);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);
        refreshLayout.setOnRefreshListener(this);
        progress = new UiProgress(this, this);
        progress.attach(topLayout, refreshLayout);
        // Content is shown at once; updateProgressState later switches to the empty state if
        // needed.
        progress.loadingSuccess();
    }

    private void initData() {
        // The handler must exist before loadFirstPageAndScrollToTop calls loadData, and the footer
        // must exist because loadData checks its state.
        prepare();
        adapter = new NewsFlashAdapter(this, listView);
        adapter.registerDataSetObserver(dataObserver);
        footer = new LoadingFooter(this);
        listView.addFooterView(footer.getView());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(this);
        // Loader id 0 is the same id that onContentDirty restarts.
        getSupportLoaderManager().initLoader(0, null, this);
        Uri[] uris = new Uri[]{
                CacheProvider.CacheUri.CONTENT_NEWS_CACHE
        };
        notifier = new ChangeNotifier(this, uris, this)
                .register();
        loadFirstPageAndScrollToTop();
    }

    // Builds a request with the same scene token, category and page size as the page requests, but
    // without an anchor, only to read its api key.
    private String getApiKey() {
        ListNewsBySceneCommand cmd = new ListNewsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setCategoryId(categoryId);
        cmd.setPageSize(8);
        ListNewsBySceneRequest request = new ListNewsBySceneRequest(this, cmd);
        return request.getApiKey();
    }

    private void loadFirstPageAndScrollToTop() {
        ListViewUtils.smoothScrollListViewToTop(listView);
        // Setting the footer to Idle first lets loadData proceed even after TheEnd or Error.
        footer.setState(LoadingFooter.State.Idle);
        pageAnchor = null;
        hasNext = true;
        loadData();
    }

    private void prepare() {
        handler = new NewsHandler(this) {

            @Override
            public void progressShow() {
                // The handler's progress display is routed to hideProgress, leaving the footer and
                // swipe spinner to show loading.
                hideProgress();
            }

            @Override
            public void progressHide() {

            }

            @Override
            public void onRestStateChanged(RestRequestBase request,
                                           RestRequestBase.RestState state) {
                switch (state) {
                    case RUNNING:
                        // While the footer is Loading, loadData and updateProgressState both
                        // return early until QUIT or DONE.
                        footer.setState(LoadingFooter.State.Loading);
                        break;
                    case QUIT:
                    case DONE:
                        footer.setState(LoadingFooter.State.Idle);
                        refreshLayout.setRefreshing(false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onComplete(RestRequestBase request,
                                   RestResponseBase response) {
                refreshLayout.setRefreshing(false);
                // Paging state is updated only for requests with id 6, which are read as
                // ListNewsBySceneRequest.
                if (request.getId() == 6) {
                    hasNext = ((ListNewsBySceneRequest) request).isHasNext();
                    pageAnchor = ((ListNewsBySceneRequest) request).getNextAnchor();
                    if (!hasNext) {
                        // TheEnd stops onScroll from loading more; only a refresh sets the footer
                        // back to Idle.
                        footer.setState(LoadingFooter.State.TheEnd);
                    } else {
                        footer.setState(LoadingFooter.State.Idle);
                    }
                    // An empty response clears the cursor so the list drops its rows, then the
                    // empty state is evaluated.
                    if (((ListNewsBySceneRequest) request).isEmpty()) {
                        adapter.changeCursor(null);
                        updateProgressState();
                    }
                }
            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode,
                                   String errorDescription) {
                refreshLayout.setRefreshing(false);
                // Error also blocks loadData until a refresh resets the footer to Idle.
                footer.setState(LoadingFooter.State.Error);
                return true;
            }

            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void cancel(Request request) {
                request.cancel();
            }

            @Override
            public void requestForResult(
                    RequestHandler.OnRequestForResultListener l, Intent intent,
                    int requestCode) {
                // Stored so that onActivityResult hands the result to this listener once.
                resultListener = l;
                startActivityForResult(intent, requestCode);
            }

        };
    }

    private OnMildItemClickListener itemClickListener = new OnMildItemClickListener() {

        @Override
        public void onMildItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            News news = (News) listView.getItemAtPosition(position);
            // the loading footer has no item behind it
            if (news == null) {
                return;
            }
            NewsInDetailActivity.actionActivity(NewsFlashListActivity.this, news.newsToken);
        }
    };

    private DataSetObserver dataObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            // Each cursor change on the adapter re-evaluates whether to show the content or the
            // empty state.
            updateProgressState();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    private void loadData() {
        // Any state other than Idle (Loading, TheEnd or Error) skips the request.
        if (footer.getState() != LoadingFooter.State.Idle) {
            return;
        }
        ListNewsBySceneCommand cmd = new ListNewsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setCategoryId(categoryId);
        // A null anchor requests the first page of 8.
        cmd.setPageAnchor(pageAnchor);
        cmd.setPageSize(8);
        handler.listNews(cmd, tag);
    }

    private void updateProgressState() {
        if (isFinishing()) {
            return;
        }
        // Skipped while a request runs, so the empty state is not shown before the page arrives.
        if (footer.getState() == LoadingFooter.State.Loading) {
            return;
        }

        if (adapter != null && adapter.getCount() > 0) {
            progress.loadingSuccess();
        } else {
            progress.loadingSuccessButEmpty();
        }
    }

}
