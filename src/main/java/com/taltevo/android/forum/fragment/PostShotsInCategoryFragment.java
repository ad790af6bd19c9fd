/*
 * Shows one category's forum posts as a paged list with pull-to-refresh and an empty-state view. A
 * CursorLoader reads the rows under the post cache URI whose api_key matches the current category
 * query, and it is restarted whenever that URI is reported dirty; the rows reach the ListView
 * through PostAdapter. Page fetches are REST requests built from the same query fields, and their
 * callbacks advance pageAnchor and hasNextPage and drive the LoadingFooter state. That footer
 * state gates every fetch: loadData proceeds only when it is Idle, and view creation, refresh and
 * new-post events reset it to Idle before reloading the first page.
 */
package com.taltevo.android.forum.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.events.forum.NewPostEvent;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.adapter.PostAdapter;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.rest.forum.QueryTopicsByCategoryRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.utils.ListViewUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.PostEntityTag;
import com.taltevo.rest.forum.QueryTopicByCategoryCommand;
import com.taltevo.rest.forum.TopicPublishStatus;
import com.taltevo.rest.visibility.VisibleRegionType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own cache listener, loader callbacks, REST callback, scroll listener and refresh
 * listener, so every event path lands on this one instance's shared paging state.
 */
public class PostShotsInCategoryFragment extends BaseFragment implements ChangeNotifier.ContentListener, LoaderManager.LoaderCallbacks<Cursor>,
        RestCallback, AbsListView.OnScrollListener, OnRefreshListener {

    private static final String TAG = PostShotsInCategoryFragment.class.getName();

    /**
     * Argument keys shared by the actionActivity launchers, which write them, and parseArgument,
     * which reads them back.
     */
    public static final String KEY_ENTITY_TAG = "key_entity_tag";
    public static final String KEY_FORUM_ID = "key_forum_id";
    public static final String KEY_REGION_TYPE = "key_region_type";
    public static final String KEY_REGION_ID = "key_region_id";
    public static final String KEY_CONTENT_CATEGORY = "key_content_category";
    public static final String KEY_ACTION_CATEGORY = "key_action_category";
    public static final String KEY_CATEGORY_NAME = "key_category_name";
    public static final String KEY_EMPTY_HINT = "key_empty_hint";

    private PostHandler postHandler;
    private PlayVoice playVoice;
    private ChangeNotifier changeNotifier;
    /**
     * One-shot callback saved by the post handler's requestForResult and consumed by the next
     * onActivityResult.
     */
    private RequestHandler.OnRequestForResultListener requestResultListener;

    private ListView listView;
    private PostAdapter adapter;
    private LoadingFooter loadingFooter;
    private SmartRefreshLayout refreshLayout;

    private View emptyView;
    /**
     * Category filters, where 0 means unset; parseArgument yields 0 when the argument is missing.
     */
    private Long contentCategory;
    private Long actionCategory;
    private String categoryName;
    private String emptyHint;
    private String entityTag;
    private long forumId;

    /**
     * Paging cursor sent with each query: null requests the first page, and onRestComplete
     * replaces it with the response's next anchor.
     */
    private Long pageAnchor;
    /**
     * Cleared once a response reports no further page, and onRestComplete then parks the footer in
     * TheEnd so scrolling stops fetching.
     */
    private boolean hasNextPage = true;
    /**
     * Set true by a touch scroll and false by the idle state; a fling leaves it unchanged, so a
     * fling that follows a drag still counts as scrolling.
     */
    private boolean isScrolling;

    /**
     * Defaults that parseArgument overwrites from the arguments when the view is created.
     */
    public PostShotsInCategoryFragment() {
        entityTag = PostEntityTag.USER.getCode();
        forumId = ForumHelper.getDefaultForumId();
        pageAnchor = null;
        hasNextPage = true;
    }

    /**
     * Opens the post detail screen for the tapped row; the footer view added in onViewCreated
     * carries no item, so tapping it yields null and nothing happens.
     */
    private OnMildItemClickListener itemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            Post post = (Post) listView.getItemAtPosition(position);
            if (post == null) {
                return;
            }
            ForumHelper.gotoDetail(getActivity(), post.getPostDTO());
        }
    };

    /**
     * The bundle must be non-null, because parseArgument reads the arguments without checking
     * them.
     */
    public static PostShotsInCategoryFragment newInstance(Bundle bundle) {
        PostShotsInCategoryFragment fragment = new PostShotsInCategoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Copies the launch arguments into fields; getLong returns 0 for a missing category, which
     * buildQueryRequest then treats as unset. The title prefers a non-empty displayName and falls
     * back to the category name.
     */
    private void parseArgument() {
        entityTag = getArguments().getString(KEY_ENTITY_TAG);
        forumId = getArguments().getLong(KEY_FORUM_ID, ForumHelper.getDefaultForumId());
        byte regionType = getArguments().getByte(KEY_REGION_TYPE, VisibleRegionType.COMMUNITY.getCode());
        long regionId = getArguments().getLong(KEY_REGION_ID);
        contentCategory = getArguments().getLong(KEY_CONTENT_CATEGORY);
        actionCategory = getArguments().getLong(KEY_ACTION_CATEGORY);
        categoryName = getArguments().getString(KEY_CATEGORY_NAME);
        emptyHint = getArguments().getString(KEY_EMPTY_HINT);
        if (Utils.isNullString(displayName)) {
            setTitle(categoryName);
        } else {
            setTitle(displayName);
        }

    }

    /**
     * Builds a standalone query for a single post of content category 1003 in the current
     * community and default forum, independent of any fragment instance state.
     */
    public static QueryTopicByCategoryCommand bulletinCmd() {
        QueryTopicByCategoryCommand cmd = new QueryTopicByCategoryCommand();
        cmd.setPageSize(1);
        cmd.setEntityTag(PostEntityTag.USER.getCode());
        cmd.setForumId(ForumHelper.getDefaultForumId());
        cmd.setCommunityId(CommunityHelper.getCommunityId());
        cmd.setContentCategory(1003L);
        return cmd;
    }

    /**
     * Clears the saved listener before invoking it, so a new listener stored during that callback
     * is not wiped afterwards; with no listener the result goes to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != requestResultListener) {
            RequestHandler.OnRequestForResultListener temp = requestResultListener;
            this.requestResultListener = null;
            temp.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Skips events while detached, since the loader manager needs an attached fragment; restarting
     * loader 0 calls onCreateLoader again, so the where clause is rebuilt from the current query
     * fields.
     */
    @Override
    public void onContentDirty(Uri contentDirty) {
        if (!isAdded()) {
            return;
        }
        if (contentDirty == CacheProvider.CacheUri.CONTENT_POST) {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    /**
     * Switches between the list and the empty view by the adapter's row count. It waits while the
     * footer shows Loading, so a still-empty adapter during a fetch does not flash the empty view;
     * the next data change or empty response rechecks it.
     */
    private void loadDisplayName() {
        if (isHostFinishing()) {
            return;
        }

        LoadingFooter.State state = loadingFooter.getState();
        if (state == LoadingFooter.State.Loading) {
            return;
        }

        int count = adapter.getCount();
        if (count == 0) {
            refreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a request only to read its api key, which is the tag that the cache query in
     * onCreateLoader filters on.
     */
    private String queryApiKey() {
        QueryTopicsByCategoryRequest request = buildQueryRequest();
        return request.getApiKey();
    }

    /**
     * Maps fragment state to a query: categories equal to 0 are left off, a null pageAnchor asks
     * for the first page, and pages hold 8 posts. The category fields are unboxed here, so
     * parseArgument must have run first. For example, contentCategory 1003 with actionCategory 0
     * sends only the content category plus the published-status filter.
     */
    private QueryTopicsByCategoryRequest buildQueryRequest() {
        QueryTopicByCategoryCommand cmd = new QueryTopicByCategoryCommand();
        if(contentCategory != 0L)
            cmd.setContentCategory(contentCategory);
        if(actionCategory != 0L)
            cmd.setActionCategory(actionCategory);
        cmd.setCommunityId(CommunityHelper.getCommunityId());
        cmd.setPageAnchor(pageAnchor);
        cmd.setEntityTag(entityTag);
        cmd.setForumId(forumId);
        cmd.setPageSize(8);
        if(contentCategory == 1003L){
            cmd.setPublishStatus(TopicPublishStatus.PUBLISHED.getCode());
        }
        return new QueryTopicsByCategoryRequest(getActivity(), cmd);
    }

    /**
     * Routes the adapter's post actions through this fragment: requests go to executeRequest,
     * activity launches go through startActivityForResult with the listener kept for
     * onActivityResult, and progress calls map to the fragment's default progress display.
     * Completion and errors of these requests get no handling here, and onError returns false.
     */
    private void initPostHandler() {
        playVoice = TaltevoApp.getPlayVoice();
        postHandler = new PostHandler(getActivity()) {
            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void cancel(Request request) {
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
                // Stored before launching so onActivityResult can route the result back to this
                // listener.
                requestResultListener = listener;
                startActivityForResult(intent, requestCode);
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
            public void onComplete(RestRequestBase request, RestResponseBase response) {
            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
                return false;
            }
        };
    }

    /**
     * Only an Idle footer lets a request start; Loading, TheEnd and Error all skip it, which
     * prevents overlapping page fetches and fetches past the last page. Results come back through
     * onRestStateChanged, onRestComplete and onRestError.
     */
    private void loadData() {
        if (loadingFooter.getState() != LoadingFooter.State.Idle) {
            return;
        }
        RestRequestBase request = buildQueryRequest();
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Resets the footer to Idle before loadData so its gate passes even after TheEnd or Error, and
     * clears the anchor so the fetch starts from page one.
     */
    private void loadFirstPageAndScrollToTop() {
        ListViewUtils.smoothScrollListViewToTop(listView);
        loadingFooter.setState(LoadingFooter.State.Idle);

        pageAnchor = null;
        hasNextPage = true;
        loadData();
    }

    /**
     * parseArgument runs first because the empty-hint choice below reads emptyHint and
     * contentCategory. The refresh layout's own load-more is disabled, because paging is driven by
     * onScroll and the footer instead.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parseArgument();
        View view = inflater.inflate(R.layout.fragment_in_category, container, false);

        listView = (ListView) view.findViewById(R.id.list_shots);
        listView.setOnScrollListener(this);

        emptyView = view.findViewById(R.id.layout_empty);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setEnableLoadMore(false);

        // A caller-supplied hint wins; otherwise content category 1003 gets its own text and every
        // other category gets the generic one.
        if (Utils.isNullString(emptyHint)) {
            emptyHint = getString(R.string.empty_hint_text);
            if (contentCategory == 1003L) {
                emptyHint = getString(R.string.not_notice);
            }
        }
        ((TextView)view.findViewById(R.id.tv_hint)).setText(emptyHint);

        return view;
    }

    /**
     * Order matters: the post handler must exist before the adapter that takes it, and the footer
     * is added before setAdapter, which older Android versions require. The loader, change
     * notifier and EventBus are set up before the first fetch so its results and any cache change
     * are observed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPostHandler();

        adapter = new PostAdapter(getActivity(), postHandler, listView);
        adapter.noTargetDisplay(true);
        adapter.registerDataSetObserver(dataSetObserver);

        loadingFooter = new LoadingFooter(getActivity());
        listView.addFooterView(loadingFooter.getView());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        refreshLayout.setOnRefreshListener(this);

        getLoaderManager().initLoader(0, null, this);
        changeNotifier = new ChangeNotifier(getActivity(),
                new Uri[]{CacheProvider.CacheUri.CONTENT_POST}, this).register();
        EventBus.getDefault().register(this);

        loadFirstPageAndScrollToTop();
    }

    /**
     * Undoes the registrations made in onViewCreated and releases the voice player; the EventBus
     * unregister runs without a guard.
     */
    @Override
    public void onDestroy() {
        if (playVoice != null) {
            playVoice.quit();
            playVoice = null;
        }
        if (changeNotifier != null) {
            changeNotifier.unregister();
            changeNotifier = null;
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Stops any playing voice clip but keeps the player, which onDestroy releases.
     */
    @Override
    public void onPause() {
        if (playVoice != null) {
            playVoice.stopPlay();
        }
        super.onPause();
    }

    /**
     * Selects the cached posts whose api_key equals the current query's key, with the
     * PostCache.PROJECTION columns and no sort order.
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        String where = "api_key = '" + queryApiKey() + "'";
        ELog.d(TAG, "onCreateLoader, where = " + where);
        return new CursorLoader(getActivity(), CacheProvider.CacheUri.CONTENT_POST, PostCache.PROJECTION, where.toString(), null, null);
    }

    /**
     * Hands the new cursor to the adapter for display.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (adapter != null) {
            adapter.changeCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.changeCursor(null);
    }

    /**
     * Rechecks the empty-state view whenever the adapter reports changed data.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            loadDisplayName();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    /**
     * Only the category query built in loadData sets this fragment as its callback, so the cast
     * holds. The response's next flag and anchor become the paging state: a page reporting hasNext
     * true and a next anchor leaves the footer Idle, and the next loadData sends that anchor.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        refreshLayout.finishRefresh();

        QueryTopicsByCategoryRequest queryTopicsByCategoryRequest = (QueryTopicsByCategoryRequest) request;
        hasNextPage = queryTopicsByCategoryRequest.isHasNext();
        pageAnchor = queryTopicsByCategoryRequest.getNextAnchor();

        // 针对空数据，其它的见 CursorAdapter#onContentChanged()
        if (queryTopicsByCategoryRequest.isEmpty()) {
            adapter.changeCursor(null);
            loadDisplayName();
        }

        // No further page parks the footer in TheEnd, which stops both loadData and onScroll from
        // fetching until a first-page reload.
        if (hasNextPage) {
            loadingFooter.setState(LoadingFooter.State.Idle);
        } else {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }

        return true;
    }

    /**
     * RUNNING switches the footer to Loading, which blocks loadData and onScroll; QUIT and DONE
     * return it to Idle and end any pull-to-refresh animation.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                loadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case QUIT:
            case DONE:
                loadingFooter.setState(LoadingFooter.State.Idle);
                refreshLayout.finishRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Leaves the footer in Error, so loadData refuses further pages until a first-page reload or a
     * later state change resets it; the refresh animation is stopped too.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        loadingFooter.setState(LoadingFooter.State.Error);
        refreshLayout.finishRefresh();
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isScrolling = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isScrolling = true;
                break;
        }
    }

    /**
     * Fetches the next page once the last row becomes visible during a user scroll. The totals
     * include the footer: with 8 posts and the footer, totalItemCount is 9, so items 3 to 8
     * visible give 3 + 6 = 9 and trigger a load, while a list holding only the footer has total 1,
     * equal to headers plus footers, and is skipped.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        if(!isScrolling){
            return;
        }

        //已经在加载中或没有更多，直接return
        if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0
                && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                && adapter.getCount() > 0) {
            loadData();
        }
    }

    /**
     * Delivered on the main thread, which the view updates here need, so a newly published post
     * reloads the list from page one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPostEvent(NewPostEvent signEvent) {
        loadFirstPageAndScrollToTop();
    }

    /**
     * Pull-to-refresh restarts from the first page; finishRefresh in the REST callbacks ends the
     * animation.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadFirstPageAndScrollToTop();
    }

    /**
     * Sends the title under the "displayName" extra and no empty hint, so onCreateView picks the
     * default hint.
     */
    public static void actionActivity(Context context, String title,
                                      String entityTag, long forumId, byte regionType, long regionId,
                                      Long contentCategory, Long actionCategory, String categoryName) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", PostShotsInCategoryFragment.class.getName());
        intent.putExtra("displayName", title);
        intent.putExtra(KEY_ENTITY_TAG, entityTag);
        intent.putExtra(KEY_FORUM_ID, forumId);
        intent.putExtra(KEY_REGION_TYPE, regionType);
        intent.putExtra(KEY_REGION_ID, regionId);
        intent.putExtra(KEY_CONTENT_CATEGORY, contentCategory);
        intent.putExtra(KEY_ACTION_CATEGORY, actionCategory);
        intent.putExtra(KEY_CATEGORY_NAME, categoryName);
        context.startActivity(intent);
    }

    /**
     * Same launch without a "displayName" extra but with a caller-chosen empty hint.
     */
    public static void actionActivity(Context context, String entityTag, long forumId, byte regionType, long regionId,
                                      Long contentCategory, Long actionCategory, String categoryName, String emptyHint) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", PostShotsInCategoryFragment.class.getName());
        intent.putExtra(KEY_ENTITY_TAG, entityTag);
        intent.putExtra(KEY_FORUM_ID, forumId);
        intent.putExtra(KEY_REGION_TYPE, regionType);
        intent.putExtra(KEY_REGION_ID, regionId);
        intent.putExtra(KEY_CONTENT_CATEGORY, contentCategory);
        intent.putExtra(KEY_ACTION_CATEGORY, actionCategory);
        intent.putExtra(KEY_CATEGORY_NAME, categoryName);
        intent.putExtra(KEY_EMPTY_HINT, emptyHint);
        context.startActivity(intent);
    }
}
