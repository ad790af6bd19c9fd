/*
 * Lists the feedback posts of one forum, fetching pages from the server and showing them from the
 * local post cache. onCreate reads the forum id from the intent and binds the views, then sets up
 * a PostAdapter and a CursorLoader. The loader's selection is the api key of a ListTopicsRequest,
 * so the list shows only cache rows with that key. A ChangeNotifier on the post content Uri
 * restarts the loader when the cache changes. Pages are requested through loadData, chained by
 * pageAnchor and hasNext, and the LoadingFooter state gates each new request. Pull-to-refresh and
 * NewPostEvent start again from the first page.
 */
package com.taltevo.android.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.events.forum.NewPostEvent;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostCategory;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.adapter.PostAdapter;
import com.taltevo.android.rest.forum.ListTopicsRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.floatingactionbutton.FloatingActionButton;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.utils.ListViewUtils;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.ForumModuleType;
import com.taltevo.rest.forum.ListTopicCommand;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.visibility.VisibilityScope;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 意见反馈的全部记录
 */
public class FeedbackActivity extends BaseFragmentActivity implements ChangeNotifier.ContentListener, LoaderManager.LoaderCallbacks<Cursor>, RestCallback, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String KEY_FORUM_ID = "KEY_FORUM_ID";
    private static final String KEY_COMMUNITY_ID = "KEY_COMMUNITY_ID";
    /**
     * Both ids fall back to 0 when the intent lacks them; actionActivity only puts the forum id.
     */
    private long forumId;
    private long communityId;
    /**
     * Cached group for forumId, read only by redirectToMainIfNeeded to decide delete access; null
     * is tolerated there.
     */
    private GroupDTO group;

    private ChangeNotifier contentNotifier;
    private FloatingActionButton actionButton;
    /**
     * First visible position from the previous onScroll call, compared with the current one to
     * tell the scroll direction.
     */
    private int lastFirstVisibleItem;
    private ListView listView;
    private PostAdapter adapter;
    private LoadingFooter loadingFooter;
    private View emptyLayout;
    private TextView hintText;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * True from a touch scroll until the list goes idle; a fling does not change it, so only
     * scrolling the user started can trigger load-more.
     */
    private boolean scrolling;
    private PostHandler postHandler;
    /**
     * Listener handed over by PostHandler.requestForResult and consumed once by onActivityResult.
     */
    private RequestHandler.OnRequestForResultListener requestResultListener;
    private PlayVoice playVoice;

    /**
     * Puts only the forum id; the literal key equals KEY_FORUM_ID, which parseArguments reads.
     */
    static public void actionActivity(Context context, long forumId) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("KEY_FORUM_ID", forumId);
        context.startActivity(intent);
    }

    /**
     * Chooses between the list and the empty hint from the adapter count. It does nothing while a
     * page is loading, so an empty cursor during a request does not flash the empty layout. It
     * also does nothing once finishing. Example: count 0 with the footer Idle hides the refresh
     * layout and shows feedback_empty_hint.
     */
    private void clearFixedOrientation() {
        if (isFinishing()) {
            return;
        }

        if (loadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }

        if (adapter.getCount() == 0) {
            swipeRefreshLayout.setVisibility(View.GONE);

            hintText.setText(R.string.feedback_empty_hint);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        else {
            swipeRefreshLayout.setVisibility(View.VISIBLE);

            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Set at the end of initViews; onScroll checks it before touching actionButton.
     */
    private boolean viewsInitialized = false;
    /**
     * Anchor of the next page to request; null asks for the first page, and
     * loadFirstPageAndScrollToTop resets it to null.
     */
    private Long pageAnchor = null;
    /**
     * Whether the server reported more pages; updated from each page response.
     */
    private boolean hasNext = true;
    /**
     * Builds a ListTopicsRequest from the same command fields as loadData but never executes it.
     * It returns the request's api key, which onCreateLoader uses to limit the cursor to rows
     * whose api_key equals it.
     */
    private String setupActionBar() {

        ListTopicCommand cmd = new ListTopicCommand();
        cmd.setPageAnchor(pageAnchor);
        cmd.setForumId(forumId);
        cmd.setVisibilityScope(VisibilityScope.COMMUNITY.getCode());
        cmd.setCommunityId(communityId);

        ListTopicsRequest request = new ListTopicsRequest(this, cmd);
        return request.getApiKey();
    }

    /**
     * Only the floating button is bound here. It opens the post editor for a feedback post in the
     * forum id from ForumHelper, not in forumId.
     */
    private MildClickListener clickListener = new MildClickListener() {

        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {

                case R.id.floating_actions_button:

                    PostEditorActivity.actionActivity(FeedbackActivity.this, PostCategory.FEEDBACK, ForumHelper.getFeedbackForumId(), 0L,
                            ForumModuleType.FEEDBACK.getCode());
                    break;

                default:
                    break;
            }
        }
    };

    private OnMildItemClickListener itemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAtPosition goes through the ListView, so header offsets are applied before
            // the cast to Post.
            Post post = (Post)listView.getItemAtPosition(position);
            ForumHelper.gotoDetail(FeedbackActivity.this, post.getPostDTO());
        }
    };

    /**
     * Attaches the refresh, item click, scroll and floating-button listeners; initViews must have
     * found the views first.
     */
    private void isWindowTranslucent() {
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(this);
        bindClickListener(R.id.floating_actions_button);
    }

    /**
     * Runs the empty-state check again each time the adapter reports changed data.
     */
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
    /**
     * Order matters here. prepare must build postHandler before PostAdapter takes it, and the
     * observer is registered before setAdapter. loadingFooter must exist before
     * loadFirstPageAndScrollToTop, because loadData reads its state.
     */
    private void initData() {
        setTitle(R.string.menu_feedback);

        prepare();

        adapter = new PostAdapter(this, postHandler, listView);
        loadingFooter = new LoadingFooter(this);
        listView.addFooterView(loadingFooter.getView());

        adapter.registerDataSetObserver(dataSetObserver);
        listView.setAdapter(adapter);
        // Sets adapter flags, so it needs the adapter created above.
        redirectToMainIfNeeded();

        // Loader 0 queries the cache on its own, apart from the network request started below.
        getSupportLoaderManager().initLoader(0, null, this);
        // Registered once the loader exists, since onContentDirty restarts loader 0.
        contentNotifier = new ChangeNotifier(this, new Uri[]{CacheProvider.CacheUri.CONTENT_POST}, this).register();
        loadFirstPageAndScrollToTop();
    }

    /**
     * Finds the views and shows the floating button. hintText starts with the post hint, and
     * clearFixedOrientation switches it to the feedback hint when the list is empty.
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.list_shots);

        emptyLayout = findViewById(R.id.layout_empty);
        hintText = (TextView) findViewById(R.id.tv_hint);
        hintText.setText(R.string.post_empty_hint);
        ImageView imgEmpty = (ImageView) findViewById(R.id.img_empty_post);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);

        actionButton = (FloatingActionButton) findViewById(R.id.floating_actions_button);
        actionButton.setVisibility(View.VISIBLE);
        viewsInitialized = true;

        isWindowTranslucent();
    }

    private void loadData() {
        // Only an Idle footer may start a request. Loading means one is running, TheEnd means no
        // pages remain, and Error waits until a refresh resets it.
        if (loadingFooter.getState() != LoadingFooter.State.Idle) {
            return;
        }

        ListTopicCommand cmd = new ListTopicCommand();
        cmd.setPageAnchor(pageAnchor);
        cmd.setForumId(forumId);
        cmd.setVisibilityScope(VisibilityScope.COMMUNITY.getCode());
        cmd.setCommunityId(communityId);

        RestRequestBase request = new ListTopicsRequest(this, cmd);
        // Id 1 marks page requests; onRestComplete and onRestStateChanged react only to this id.
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void parseArguments() {
        forumId = getIntent().getLongExtra(KEY_FORUM_ID, 0);
        communityId = getIntent().getLongExtra(KEY_COMMUNITY_ID, 0);

        group = GroupCacheSupport.getByForumId(this, forumId);
    }

    /**
     * Builds the PostHandler the adapter uses for post actions. It runs requests and progress
     * through this activity and parks the result listener for onActivityResult. Its own completion
     * and error callbacks do nothing, and onError returns false.
     */
    private void prepare() {
        playVoice = TaltevoApp.getPlayVoice();
        postHandler = new PostHandler(this) {

            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void progressHide() {
                hideProgress();
            }

            @Override
            public void progressShow() {
                showProgress();
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
                requestResultListener = listener;
                startActivityForResult(intent, requestCode);
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {

            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
                return false;
            }

            @Override
            public void cancel(Request request) {

            }
        };
    }

    /**
     * Resets paging. The footer is forced to Idle so that loadData's guard passes even after
     * TheEnd or Error. A null anchor with hasNext true then asks for the first page again.
     */
    public void loadFirstPageAndScrollToTop() {
        // refresh
        ListViewUtils.smoothScrollListViewToTop(listView);
        loadingFooter.setState(LoadingFooter.State.Idle);
        pageAnchor = null;
        hasNext = true;
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The field is cleared before the listener runs, so a listener that starts another request
        // for a result can store a new one.
        if (null != requestResultListener) {
            RequestHandler.OnRequestForResultListener listener = requestResultListener;
            requestResultListener = null;
            listener.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onContentDirty(final Uri uri) {
        // Restarting loader 0 calls onCreateLoader again and hands the new cursor to
        // onLoadFinished.
        if (CacheProvider.CacheUri.CONTENT_POST == uri && !isFinishing()) {
            getSupportLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        parseArguments();
        initViews();
        initData();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection = "api_key = '"+ setupActionBar() + "'";
        return new CursorLoader(this, CacheProvider.CacheUri.CONTENT_POST, PostCache.PROJECTION, selection, null, null);
    }

    @Override
    protected void onDestroy() {
        // Releases the voice player, then stops cache notifications and the adapter observer so no
        // callback reaches a destroyed activity.
        if (null != playVoice) {
            playVoice.quit();
            playVoice = null;
        }

        if (contentNotifier != null) {
            contentNotifier.unregister();
            contentNotifier = null;
        }

        if (null != adapter) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        super.onDestroy();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader's cursor is going away, so the adapter drops it.
        if (adapter != null)
            adapter.changeCursor(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPostEvent(NewPostEvent event) {
        loadFirstPageAndScrollToTop();
    }

    @Override
    protected void onPause() {
        if (null != playVoice) {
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
        // Every completed request stops the refresh spinner, not only page requests.
        swipeRefreshLayout.setRefreshing(false);
        if (request.getId() == 1) {
            ListTopicsRequest listTopicsRequest = (ListTopicsRequest) request;
            // hasNext and the next anchor from this response drive the next loadData. The footer
            // becomes TheEnd when no page remains, which stops both onScroll and loadData.
            hasNext = listTopicsRequest.isHasNext();
            pageAnchor = listTopicsRequest.getNextAnchor();

            if (!hasNext) {
                loadingFooter.setState(LoadingFooter.State.TheEnd);
            } else {
                loadingFooter.setState(LoadingFooter.State.Idle);
            }

            // An empty response clears the cursor and then runs the empty-state check. That check
            // can pass because the footer has just left Loading above.
            if (listTopicsRequest.isEmpty()) {
                adapter.changeCursor(null);
                clearFixedOrientation();
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Error leaves the footer out of Idle, so further page loads wait for a refresh.
        loadingFooter.setState(LoadingFooter.State.Error);
        swipeRefreshLayout.setRefreshing(false);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {

        // RUNNING sets Loading, which blocks further loads and keeps the empty layout hidden. QUIT
        // and DONE return the footer to Idle and stop the spinner.
        if (request.getId() == 1) {
            switch (restState) {
                case RUNNING:
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    break;
                case QUIT:
                case DONE:
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Has two jobs. It hides the floating button when the first visible position grows and shows
     * it when it shrinks, then loads the next page near the end.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 上下滑动效果
        if (firstVisibleItem > lastFirstVisibleItem) {
            // 正数第一个 > 最后一个 -> Down
            if (viewsInitialized) {
                actionButton.hide(true);
            }
        } else if (firstVisibleItem < lastFirstVisibleItem) {
            // Up
            if (viewsInitialized) {
                actionButton.show(true);
            }
        }
        lastFirstVisibleItem = firstVisibleItem;

        // 加载更多
        if (!scrolling)
            return;
        if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }
        // Needs four things: the last visible position reaches the total, the total is not zero,
        // the total holds more than header and footer views, and the adapter has posts. Example:
        // 20 posts plus the footer give a total of 21. First 15 with 6 visible gives 21 >= 21, so
        // the next page loads.
        if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0
                && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount() && adapter.getCount() > 0) {
            loadData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // SCROLL_STATE_FLING falls to default and keeps scrolling true from the touch before it.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                scrolling = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                scrolling = false;
                break;
            default:
                break;
        }
    }

    /**
     * Calls noTargetDisplay(true) on the adapter and grants delete access when the group's member
     * forum privileges contain 101. A missing group or an empty privilege list leaves delete
     * access unset.
     */
    private void redirectToMainIfNeeded() {
        adapter.noTargetDisplay(true);
        if (group == null) {
            // 返回就是了
            return;
        }

        List<Long> privileges = group.getMemberForumPrivileges();

        if (null == privileges || privileges.size() <= 0) {
            return;
        }

        for (Long privilege : privileges) {
            if (101L == privilege.longValue()) {
                adapter.setDeleteAccess(true);
                break;
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (adapter != null) {
            adapter.changeCursor(cursor);
        }
    }

    private void bindClickListener(int id) {
        View view = findViewById(id);
        view.setOnClickListener(clickListener);
    }


}
