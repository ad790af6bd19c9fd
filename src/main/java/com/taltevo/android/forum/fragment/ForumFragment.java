/*
 * Shows one forum's topic list. Rows come from the local post cache through a cursor loader, while
 * pages are requested from the server with a moving page anchor. loadData sends a topic-list
 * request, onRestComplete advances the anchor and sets the footer state, and a change notifier on
 * the post cache URI restarts the loader so the adapter gets a fresh cursor. The loading footer's
 * state also acts as the paging lock, since a request goes out only while it is Idle.
 * Pull-to-refresh, a new-post event and first setup all restart from the first page, and a tap on
 * an item opens its detail.
 */
package com.taltevo.android.forum.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.events.forum.NewPostEvent;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.adapter.PostAdapter;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.rest.forum.ListTopicsRequest;
import com.taltevo.android.router.Route;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.utils.ListViewUtils;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.ListTopicCommand;
import com.taltevo.rest.forum.PostEntityTag;
import com.taltevo.rest.visibility.VisibilityScope;
import com.taltevo.rest.visibility.VisibleRegionType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForumFragment extends BaseFragment implements ChangeNotifier.ContentListener
        , LoaderManager.LoaderCallbacks<Cursor>
        , RestCallback
        , AbsListView.OnScrollListener
        , SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request id set in loadData. The rest callbacks switch on it to recognise the topic-list
     * request.
     */
    private static final int WHAT_GET_LIST = 1;

    private long forumId;

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private View emptyView;

    /**
     * Anchor of the next page to request, where null means the first page. Each completed response
     * replaces it, and loadFirstPageAndScrollToTop resets it.
     */
    private Long pageAnchor = null;

    private boolean hasNext = true;

    private PostAdapter adapter;
    private LoadingFooter loadingFooter;
    /**
     * True from a touch scroll until the list goes idle. onScroll loads more pages only while it
     * is set.
     */
    private boolean isScrolling;

    // 播放语音
    private PlayVoice playVoice;

    private PostHandler postHandler;
    /**
     * Set by postHandler's requestForResult and consumed once by onActivityResult.
     */
    private RequestHandler.OnRequestForResultListener requestResultListener;

    /**
     * Watches the post cache URI and calls onContentDirty. It is unregistered in onDestroy.
     */
    private ChangeNotifier changeNotifier;

    /**
     * The forum id goes into the arguments bundle under the key that loadArguments reads, so it
     * survives re-creation of the fragment.
     */
    public static ForumFragment newInstance(long forumId) {
        ForumFragment fragment = new ForumFragment();

        Bundle args = new Bundle();
        args.putLong("key_forum_id", forumId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_forum, container, false);
        listView     = (ListView) view.findViewById(R.id.list_shots);
        emptyView    = view.findViewById(R.id.layout_empty);
        TextView tvHint = (TextView) view.findViewById(R.id.tv_hint);
        tvHint.setText(R.string.post_empty_hint);

        // 下拉刷新控件定制
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);
        refreshLayout.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener is cleared before it runs. Each result is then delivered once, and the
        // callback can set a new listener for a follow-up request.
        if(requestResultListener != null){
            RequestHandler.OnRequestForResultListener listener = requestResultListener;
            requestResultListener = null;
            listener.onActivityResult(requestCode, resultCode, data);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Compares by reference with the provider's constant. Restarting loader 0 rebuilds the
        // selection with the current anchor and passes a new cursor to the adapter.
        if(uri == CacheProvider.CacheUri.CONTENT_POST && !isHostFinishing() ){
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // The key is built from the same command fields that loadData uses, with the anchor
        // current at loader creation. The selection therefore matches rows whose api_key equals
        // that request's key, and a null anchor gives the first page's key.
        String key = buildApiKey();
        String selection = "api_key = '" + key + "'";
        String[] selectionArgs = null;
        String sortOrder = null;
        return new CursorLoader(getActivity(), CacheProvider.CacheUri.CONTENT_POST, PostCache.PROJECTION, selection, selectionArgs, sortOrder);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Without AUTH access the new-topic menu is not inflated, so menu_new can never be
        // selected.
        if(!AccessController.verify(getActivity(), new Access[]{Access.AUTH})){
            return;
        }
        inflater.inflate(R.menu.menu_new_with_icon, menu);
    }

    @Override
    public void onDestroy() {
        // Releases what setUpList and initHandlers acquired, and the EventBus unregister pairs
        // with the register call in setUpList.
        if(playVoice != null) {
            playVoice.quit();
            playVoice = null;
        }

        if(changeNotifier != null){
            changeNotifier.unregister();
            changeNotifier = null;
        }

        if(adapter != null){
            adapter.unregisterDataSetObserver(dataSetObserver);
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if(adapter != null){
            adapter.changeCursor(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPostEvent(NewPostEvent event) {
        // Delivered on the main thread, which the list scroll and footer updates need.
        loadFirstPageAndScrollToTop();
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_new) {

            // Opens the new-post route with this forum id, the current community as the visible
            // region, and the create-topic title as its display name.
            Route route = new Route.Builder(getActivity())
                    .path("zl://post/new")
                    .withParam("forumId", forumId)
                    .withParam("contentCategory", 1001L)
                    .withParam("displayName", getString(R.string.create_topic))
                    .withParam("creatorEntityTag", PostEntityTag.USER.getCode())
                    .withParam("visibleRegionType", VisibleRegionType.COMMUNITY.getCode())
                    .withParam("visibleRegionId", CommunityHelper.getCommunityId())
                    .withParam("embedAppId", 0L)
                    .build();
            Router.open(getActivity(), route.url);

            return true;
        } else {
            return super.onOptionsItemMildSelected(item);
        }
    }

    @Override
    public void onPause() {
        if (playVoice != null) {
            // Stops voice playback when the fragment leaves the foreground, while the player
            // itself is released only in onDestroy.
            playVoice.stopPlay();
        }

        super.onPause();
    }

    @Override
    public void onRefresh() {
        loadFirstPageAndScrollToTop();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case WHAT_GET_LIST: {
                ListTopicsRequest builderRequest = (ListTopicsRequest) request;
                // The response's next anchor becomes the page that the following loadData call
                // requests.
                hasNext = builderRequest.isHasNext();
                pageAnchor = builderRequest.getNextAnchor();
                refreshLayout.setRefreshing(false);

                // TheEnd makes onScroll and loadData skip further paging. Idle lets the next
                // scroll to the bottom load again.
                if(!hasNext){
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }else{
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }

                // An empty result clears the cursor, and the empty view is then updated here
                // directly.
                if(builderRequest.isEmpty()){
                    adapter.changeCursor(null);
                    loadDisplayName();
                }
                break;
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // While the footer shows Error, loadData refuses to send a request.
        loadingFooter.setState(LoadingFooter.State.Error);
        refreshLayout.setRefreshing(false);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (request.getId()) {
            case WHAT_GET_LIST: {
                switch (state) {
                    case RUNNING:
                        // Loading marks a request in flight. onScroll and loadData both skip while
                        // it is set, so scrolling does not start another request once this one is
                        // running.
                        loadingFooter.setState(LoadingFooter.State.Loading);
                        break;
                    case QUIT:
                    case DONE:
                        loadingFooter.setState(LoadingFooter.State.Idle);
                        refreshLayout.setRefreshing(false);
                        break;
                }
                break;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only user-driven scrolling triggers paging. Calls made while the list is idle, such as
        // after a layout change, are ignored.
        if(!isScrolling){
            return;
        }
        if(loadingFooter.getState() == LoadingFooter.State.Loading
                || loadingFooter.getState() == LoadingFooter.State.TheEnd){
            return ;
        }
        // 判断是否滚动到底部
        boolean scrollEnd = false;
        // Bottom test example with no header and the footer present: 10 posts make totalItemCount
        // 11, and with firstVisibleItem 5 and 6 visible items, 5 + 6 >= 11, so the bottom is
        // reached. With no posts the total is 1, which equals headers + footers, so the test
        // fails.
        if(firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount != 0 && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
            scrollEnd = true;
        }

        // Paging needs at least one post already shown, so an empty list never requests a next
        // page on scroll.
        if(scrollEnd && adapter.getCount() > 0){
            loadData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fling is not handled, so isScrolling keeps the true value set by the touch scroll until
        // the list stops.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isScrolling = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isScrolling = true;
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are read first because setUpList ends with a request that uses forumId.
        loadArguments();
        setUpList();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if(adapter != null){
            adapter.changeCursor(data);
        }
    }

    /**
     * A tap on the loading footer returns null here because the footer was added without data, and
     * the tap is ignored.
     */
    private final OnMildItemClickListener itemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            Post tag = (Post) listView.getItemAtPosition(position);
            if (tag == null) {
                return;
            }
            ForumHelper.gotoDetail(getActivity(), tag.getPostDTO());
        }
    };

    private void setUpList() {
        // Handlers are created first because the adapter is constructed with postHandler.
        initHandlers();

        adapter = new PostAdapter(getActivity(), postHandler, listView);

        loadingFooter = new LoadingFooter(getActivity());
        // The footer is added before setAdapter, which older platform versions require.
        listView.addFooterView(loadingFooter.getView());

        adapter.registerDataSetObserver(dataSetObserver);
        adapter.noTargetDisplay(true);
        adapter.noDelete(false);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(this);

        // Starts the cache loader, the change notifier and the EventBus subscription. onDestroy
        // undoes the notifier, the EventBus subscription and the adapter observer.
        getLoaderManager().initLoader(0, null, this);
        changeNotifier = new ChangeNotifier(getActivity(), new Uri[]{CacheProvider.CacheUri.CONTENT_POST}, this).register();
        EventBus.getDefault().register(this);

        loadFirstPageAndScrollToTop();
    }

    private String buildApiKey() {
        ListTopicCommand listTopicCommand = new ListTopicCommand();
        listTopicCommand.setPageAnchor(pageAnchor);
        listTopicCommand.setForumId(forumId);
        listTopicCommand.setVisibilityScope(VisibilityScope.ALL.getCode());
        listTopicCommand.setCommunityId(CommunityHelper.getCommunityId());
        ListTopicsRequest request = new ListTopicsRequest(getActivity(), listTopicCommand);
        return request.getApiKey();
    }

    private void loadDisplayName() {
        // Skipped while a request is loading, so the empty view does not replace the list
        // mid-fetch. The choice is made again on the next data change or empty response.
        if(!isHostFinishing() && loadingFooter.getState() != LoadingFooter.State.Loading){
            if (adapter.getCount() == 0) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each data-set change decides again between showing the list and the empty view.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            loadDisplayName();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    private void loadArguments(){
        Bundle arguments = getArguments();
        // Defaults to 0 when the key is absent from the bundle.
        forumId = arguments.getLong("key_forum_id", 0);
    }

    private void initHandlers() {
        // The player comes from the app object and is quit in onDestroy.
        playVoice = TaltevoApp.getPlayVoice();

        // Requests from post items run through this fragment's executeRequest. The progress
        // indicator is shown only if the host is a BaseFragmentActivity, and the cancel, complete
        // and error callbacks do nothing.
        postHandler = new PostHandler(getActivity()) {
            @Override
            public void call(Request request) {
                ForumFragment.this.executeRequest(request);
            }

            @Override
            public void progressShow() {
                if(ForumFragment.this.getActivity() instanceof BaseFragmentActivity){
                    ((BaseFragmentActivity) ForumFragment.this.getActivity()).showProgress();
                }
            }

            @Override
            public void progressHide() {
                if(ForumFragment.this.getActivity() instanceof BaseFragmentActivity){
                    ((BaseFragmentActivity) ForumFragment.this.getActivity()).hideProgress();
                }
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
                // Only one pending listener is kept, so a second call before a result arrives
                // replaces the first.
                requestResultListener = listener;
                ForumFragment.this.startActivityForResult(intent, requestCode);
            }

            @Override
            public void cancel(Request request) {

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

    public void loadFirstPageAndScrollToTop(){
        // The footer goes back to Idle first because loadData returns early in any other state,
        // for example after Error or TheEnd.
        ListViewUtils.smoothScrollListViewToTop(listView);
        loadingFooter.setState(LoadingFooter.State.Idle);

        // A null anchor requests the first page again.
        pageAnchor = null;
        hasNext = true;
        loadData();
    }

    private void loadData(){
        // Idle is the only state that sends a request. This keeps scroll-triggered calls from
        // piling up while Loading and stops paging at TheEnd or Error.
        if(loadingFooter.getState() != LoadingFooter.State.Idle){
            return ;
        }

        ListTopicCommand listTopicCommand = new ListTopicCommand();
        listTopicCommand.setPageAnchor(pageAnchor);
        listTopicCommand.setForumId(forumId);
        listTopicCommand.setVisibilityScope(VisibilityScope.ALL.getCode());
        listTopicCommand.setCommunityId(CommunityHelper.getCommunityId());
        RestRequestBase request = new ListTopicsRequest(getActivity(), listTopicCommand);
        // The id and callback route the results to this fragment's rest callbacks under
        // WHAT_GET_LIST.
        request.setId(WHAT_GET_LIST);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
}
