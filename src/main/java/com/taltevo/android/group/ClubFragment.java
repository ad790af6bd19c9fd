/*
 * Shows one club type's screen: a header with the user's joined clubs, then a paged list of club
 * posts. Posts reach the list through a cursor loader over the post cache, filtered by the
 * request's API key. A cache change notice reloads that cursor, and each cursor change re-runs
 * loadDisplayName to switch between the list and the empty layout. REST callbacks only move the
 * paging state (anchor, has-next, footer) and fill the joined-club header. Pull-to-refresh, a
 * new-post event or a matching RefreshClubEvent resets the anchor and fetches the first page
 * again.
 */
package com.taltevo.android.group;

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
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.events.forum.NewPostEvent;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.adapter.PostAdapter;
import com.taltevo.android.group.adapter.ClubImageAdapter;
import com.taltevo.android.group.event.RefreshClubEvent;
import com.taltevo.android.group.event.UpdateLoadingStateEvent;
import com.taltevo.android.group.utils.ClubHelper;
import com.taltevo.android.rest.group.ListPublicGroupsRequest;
import com.taltevo.android.rest.group.ListUserGroupPostRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.utils.ListViewUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.modual.resourcereservation.adapter.OnRecyclerItemClickListener;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.ClubType;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.ListPublicGroupCommand;
import com.taltevo.rest.group.ListPublicGroupsRestResponse;
import com.taltevo.rest.group.ListUserGroupPostCommand;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClubFragment extends BaseFragment implements RestCallback
        , AdapterView.OnItemClickListener, AbsListView.OnScrollListener
        , ChangeNotifier.ContentListener
        , LoaderManager.LoaderCallbacks<Cursor>
        , OnRefreshListener {

    /**
     * Stores the club type's byte code under "key_type" and the toolbar flag under "key_index";
     * onCreate reads both back with the same keys.
     */
    public static Fragment newInstance(boolean showToolbar, byte clubType) {
        Fragment fragment = new ClubFragment();
        Bundle args = new Bundle();
        args.putByte("key_type", clubType);
        args.putBoolean("key_index", showToolbar);
        fragment.setArguments(args);
        return fragment;
    }

    private Toolbar toolbar;
    private boolean showToolbar;
    private ClubType clubType;
    private LinearLayout myClubContainer;
    private LinearLayout emptyClubContainer;
    private TextView tvMyClub;
    private RecyclerView myClubRecyclerView;
    private TextView tvSearchMore;

    private View headerView;

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private PostAdapter postAdapter;
    private LoadingFooter loadingFooter;
    private ClubImageAdapter clubImageAdapter;
    private PostHandler postHandler;
    private String title;
    /**
     * One-shot listener set by the post handler's requestForResult; onActivityResult consumes it.
     */
    private RequestHandler.OnRequestForResultListener requestResultListener;
    private PlayVoice playVoice;
    private ChangeNotifier changeNotifier;
    private boolean scrolling;
    private LinearLayout emptyLayout;

    /**
     * Shared by reference with ClubImageAdapter and read by index in the recycler item listener,
     * so it must be changed in place and never replaced.
     */
    private List<GroupDTO> groups = new ArrayList<>();

    private static final int REQUEST_JOINED_CLUBS = 100;
    private static final int REQUEST_CLUB_LIST = 101;

    /**
     * Null means the first page; after each post response it holds the request's next anchor for
     * the following load.
     */
    private Long pageAnchor = null;
    private boolean hasNextPage = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener is cleared before it is called, so a result is delivered once, and the
        // listener may register a new one without it being wiped afterwards.
        if (null != requestResultListener) {
            RequestHandler.OnRequestForResultListener listener = requestResultListener;
            requestResultListener = null;
            listener.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onContentDirty(Uri contentUri) {
        // Uses an identity comparison, so only the shared CONTENT_POST constant matches. A started
        // loader is force-reloaded; otherwise loader 0 is restarted, which recreates it through
        // onCreateLoader.
        if (contentUri == CacheProvider.CacheUri.CONTENT_POST && !isHostFinishing()) {
            if(getLoaderManager().getLoader(0) != null && getLoaderManager().getLoader(0).isStarted()) {
                getLoaderManager().getLoader(0).forceLoad();
            } else {
                getLoaderManager().restartLoader(0, null, ClubFragment.this);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // register event
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // When the argument is absent, the type falls back to NORMAL's code.
        byte type = getArguments().getByte("key_type", ClubType.NORMAL.getCode());
        this.clubType = ClubType.fromCode(type);
        showToolbar = getArguments().getBoolean("key_index", false);
        title = ClubHelper.getTitle(this.clubType);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Builds the selection "api_key = '<key>'", so the cursor holds only cached posts stored
        // under the key this screen's post request produces.
        StringBuilder builder = new StringBuilder();
        builder.append("api_key");
        builder.append(" = ");
        builder.append("'").append(buildApiKey()).append("'");
        return new CursorLoader(getContext()
                , CacheProvider.CacheUri.CONTENT_POST
                , PostCache.PROJECTION
                , builder.toString()
                , null, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_club, container, false);
    }

    @Override
    public void onDestroy() {
        // Releases the player, the cache-change registration, the adapter observer and the
        // EventBus subscription, so no callback reaches this fragment after it is destroyed.
        if (null != playVoice) {
            playVoice.quit();
            playVoice = null;
        }

        if (null != changeNotifier) {
            changeNotifier.unregister();
            changeNotifier = null;
        }

        if (null != postAdapter) {
            postAdapter.unregisterDataSetObserver(dataSetObserver);
        }

        // unregister event
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // The "search more" text and the empty-club container both open the full club list for
            // this club type; the "my club" text opens the user's own clubs.
            if(v.getId() == R.id.tv_my_club) {
                MyClubActivity.actionActivity(getContext(), clubType.getCode());
            } else if(v.getId() == R.id.tv_search_more) {
                FragmentLaunch.launch(getContext(), AllClubFragment.class.getName(),
                        AllClubFragment.newBundle(false,clubType.getCode()));
            } else if(v.getId() == R.id.empty_club_container) {
                FragmentLaunch.launch(getContext(), AllClubFragment.class.getName(),
                        AllClubFragment.newBundle(false,clubType.getCode()));
            }
        }
    };

    /**
     * Reloads joined clubs and posts when a refresh for this club type is requested.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshClubEvent event) {
        if (null != event) {
            if (event.getType() == clubType && !isHostFinishing()) {
                loadJoinedClubs(UserInfoCache.getUid());
                // Resetting the anchor makes loadPosts fetch the first page rather than the next
                // one.
                pageAnchor = null;
                loadPosts(pageAnchor);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Goes through the list's own lookup, so positions count the header. The header and the
        // footer were added without data, so they return null and are skipped. Any other row is
        // cast to Post.
        Object o = listView == null ? null : listView.getItemAtPosition(position);
        if (null != o) {
            Post post = (Post) o;
            ForumHelper.gotoDetail(getActivity(), post.getPostDTO());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (null != postAdapter) {
            // Drops the cursor when the loader resets, so the adapter never reads a cursor the
            // loader has released.
            postAdapter.changeCursor(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPostEvent(NewPostEvent event) {
        // Returns to a fresh first page: scroll to top, set the footer to Idle, clear the anchor
        // and allow more pages. The adapter is set again because loadDisplayName detaches it when
        // the list is empty.
        ListViewUtils.smoothScrollListViewToTop(listView);
        if (loadingFooter != null) {
            loadingFooter.setState(LoadingFooter.State.Idle);
        }

        pageAnchor = null;
        hasNextPage = true;
        if (listView != null && postAdapter != null) {
            listView.setAdapter(postAdapter);
        }
        loadPosts(pageAnchor);
    }

    @Override
    public void onPause() {
        if (playVoice != null) {
            playVoice.stopPlay();
        }
        super.onPause();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads the joined clubs and the first page of posts; onRestComplete or
        // onRestError ends the spinner.
        loadJoinedClubs(UserInfoCache.getUid());
        pageAnchor = null;
        loadPosts(pageAnchor);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REQUEST_JOINED_CLUBS:
                // The shared list is cleared first, so a response replaces the header's clubs
                // instead of adding to them. An empty or null result shows the empty-club
                // container and stores a joined count of zero.
                groups.clear();
                ListPublicGroupsRestResponse restResponse = (ListPublicGroupsRestResponse) response;
                List<GroupDTO> list = restResponse.getResponse();
                if(CollectionUtils.isNotEmpty(list)) {
                    ClubHelper.setJoinedCount(clubType, list.size());
                    tvMyClub.setText(getStaticString(R.string.club_mine, title, list.size()));
                    groups.addAll(list);
                    clubImageAdapter.notifyDataSetChanged();
                    myClubContainer.setVisibility(View.VISIBLE);
                    emptyClubContainer.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    ClubHelper.setJoinedCount(clubType, 0);
                    if(!Utils.isNullString(title)) {
                        tvMyClub.setText(getStaticString(R.string.club_mine, title, 0));
                    }
                    myClubContainer.setVisibility(View.GONE);
                    emptyClubContainer.setVisibility(View.VISIBLE);
                }
                break;
            case REQUEST_CLUB_LIST:
                // Only the paging state comes from this response. The posts themselves arrive
                // later through the cache, the loader and onLoadFinished.
                ListUserGroupPostRequest nearbyRequest = (ListUserGroupPostRequest) request;
                hasNextPage = nearbyRequest.isHasNext();
                pageAnchor = nearbyRequest.getNextAnchor();

                // TheEnd stops onScroll from asking for more; Idle allows the next page.
                if (!hasNextPage) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }

                // An empty page clears the adapter and calls loadDisplayName at once, so the empty
                // layout appears even when no cache change follows.
                if (nearbyRequest.isEmpty()) {
                    postAdapter.changeCursor(null);
                    loadDisplayName();
                }
                refreshLayout.finishRefresh();
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        switch (request.getId()) {
            case REQUEST_JOINED_CLUBS:
                break;
            case REQUEST_CLUB_LIST:
                // A failed page shows the footer's Error state and ends any pull-to-refresh in
                // progress; a failed joined-club request changes nothing.
                loadingFooter.setState(LoadingFooter.State.Error);
                refreshLayout.finishRefresh();
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (request.getId()) {
            case REQUEST_JOINED_CLUBS:
                switch (state){
                    case RUNNING:

                        break;
                    case QUIT:
                    case DONE:

                        break;
                }
                break;
            case REQUEST_CLUB_LIST:
                switch (state) {
                    case RUNNING:
                        // The footer shows Loading while a post request runs. onScroll and
                        // loadDisplayName both check for that state and do nothing until the
                        // request ends.
                        loadingFooter.setState(LoadingFooter.State.Loading);
                        break;
                    case QUIT:
                    case DONE:
                        loadingFooter.setState(LoadingFooter.State.Idle);
                        break;
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads only during a touch-driven scroll, so layout passes and programmatic scrolls never
        // start paging.
        if (!scrolling) {
            return;
        }

        if (loadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }

        if (loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        // Fires when the last visible row reaches the end, the list is not empty, and its rows are
        // not only the header and footer. Example: 10 posts plus 1 header and 1 footer give a
        // total of 12; with rows 5 to 11 visible, 5 + 7 >= 12, so the next page loads.
        if (firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount != 0
                && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
            if (postAdapter.getCount() > 0) {
                // Clearing the flag limits this to one page request per touch gesture, until the
                // next TOUCH_SCROLL sets it again.
                scrolling = false;
                loadPosts(pageAnchor);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // SCROLL_STATE_FLING is not handled, so a fling that follows a touch scroll keeps
                // the flag it already had.
                scrolling = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                scrolling = true;
                break;
        }
    }

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Each data change in the adapter, such as a new cursor from the loader, re-checks
            // whether to show the list or the empty layout.
            loadDisplayName();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    private String buildApiKey() {
        // Builds the same kind of command and request as loadPosts, for this club type and the
        // current anchor, only to read its API key for the loader's selection.
        ListUserGroupPostCommand cmd = new ListUserGroupPostCommand();
        cmd.setClubType(clubType.getCode());
        cmd.setPageAnchor(pageAnchor);

        ListUserGroupPostRequest request = new ListUserGroupPostRequest(getContext(), cmd);
        return request.getApiKey();
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        tvMyClub.setOnClickListener(clickListener);
        tvSearchMore.setOnClickListener(clickListener);
        emptyClubContainer.setOnClickListener(clickListener);
        myClubRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(myClubRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // The recycler adapter was built on the groups list, so the adapter position
                // indexes that list directly.
                GroupDTO dto = groups.get(vh.getAdapterPosition());
                ClubDetailActivity.actionActivity(getContext(), dto.getId());
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {

            }
        });
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
    }

    private void initViews() {
        toolbar = (Toolbar) findViewByRes(R.id.toolbar);

        // With the toolbar hidden, the title goes to the host instead, except when the host is
        // MainActivity.
        if (showToolbar) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setTitle(title);
        } else {
            toolbar.setVisibility(View.GONE);
            if (!(getActivity() instanceof MainActivity)) {
                setTitle(title);
            }
        }

        refreshLayout = (SmartRefreshLayout) findViewByRes(R.id.swipe_refresh_layout);
        refreshLayout.setEnableLoadMore(false);
        listView = (ListView) findViewByRes(R.id.list_shots);

        // Inflated without a parent and added as a non-selectable header. This is the view whose
        // height loadDisplayName uses when the list is empty.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_club_header, null);

        tvMyClub = headerView.findViewById(R.id.tv_my_club);
        myClubContainer = (LinearLayout) headerView.findViewById(R.id.my_club_container);
        emptyClubContainer = (LinearLayout) headerView.findViewById(R.id.empty_club_container);
        tvSearchMore = (TextView) headerView.findViewById(R.id.tv_search_more);
        myClubRecyclerView = (RecyclerView) headerView.findViewById(R.id.recycler_view_my_club);
        myClubRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        myClubRecyclerView.setHasFixedSize(true);
        clubImageAdapter = new ClubImageAdapter(groups);
        myClubRecyclerView.setAdapter(clubImageAdapter);
        listView.addHeaderView(headerView, null, false);
        emptyLayout = (LinearLayout) findViewByRes(R.id.layout_empty);
        FrameLayout frameRoot = (FrameLayout) findViewByRes(R.id.frame_root);

        TextView tvTitle = headerView.findViewById(R.id.post_list_title);
        tvTitle.setText(getString(R.string.club_the_latest_format, ClubHelper.getPostListTitle(clubType)));
    }

    private void initPostHandler() {
        // The post handler sends requests through this fragment's executor and progress UI.
        // requestForResult saves its listener, and onActivityResult hands the result back to it.
        playVoice = TaltevoApp.getPlayVoice();
        postHandler = new PostHandler(getActivity()) {
            @Override
            public void call(Request request) {
                ClubFragment.this.executeRequest(request);
            }

            @Override
            public void cancel(Request request) {
            }

            @Override
            public void progressHide() {
                ClubFragment.this.hideProgress();
            }

            @Override
            public void progressShow() {
                ClubFragment.this.showDefaultProgress();
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener requestListener, Intent intent, int requestCode) {
                requestResultListener = requestListener;
                startActivityForResult(intent, requestCode);
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String desc) {
                return false;
            }
        };
    }

    private void loadData() {
        tvSearchMore.setText(getString(R.string.club_search_more) + title);

        TextView tvEmptyClub = (TextView) findViewByRes(R.id.tv_empty_club);
        tvEmptyClub.setText(getString(R.string.club_not_join_yet, title));

        initPostHandler();
        // The footer is added before setAdapter, so the list wraps the adapter with both header
        // and footer views. The observer is registered before the loader starts, so the first
        // cursor already triggers loadDisplayName.
        postAdapter = new PostAdapter(getActivity(), postHandler, listView);
        loadingFooter = new LoadingFooter(getContext());
        listView.addFooterView(loadingFooter.getView());
        postAdapter.registerDataSetObserver(dataSetObserver);
        postAdapter.noTargetDisplay(false);
        postAdapter.noDelete(false);
        listView.setAdapter(postAdapter);
        // Loader id 0 is the id that onContentDirty looks up when the post cache changes.
        getLoaderManager().initLoader(0, null, this);
        changeNotifier = new ChangeNotifier(getContext(), new Uri[]{CacheProvider.CacheUri.CONTENT_POST}, ClubFragment.this);
        changeNotifier.register();
        loadJoinedClubs(UserInfoCache.getUid());
        loadPosts(pageAnchor);
    }

    private void loadPosts(Long anchor) {
        ListUserGroupPostCommand cmd = new ListUserGroupPostCommand();
        // A null anchor asks for the first page; each request reports back to onRestComplete under
        // REQUEST_CLUB_LIST.
        cmd.setPageAnchor(anchor);
        cmd.setClubType(clubType.getCode());

        ListUserGroupPostRequest request = new ListUserGroupPostRequest(getContext(), cmd);
        request.setId(REQUEST_CLUB_LIST);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void loadDisplayName() {
        // Waits while a post request is running, so a cursor emptied during a load does not show
        // the empty layout early.
        if (isHostFinishing() || loadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }

        // With no posts, the adapter is detached, the empty layout is shown, and the refresh
        // layout is shrunk to the header's height. Once posts exist, the adapter is set again if
        // needed and the refresh layout goes back to full height.
        if (postAdapter.getCount() == 0) {
            listView.setAdapter(null);
            emptyLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
            lp.height = headerView.getHeight();
            refreshLayout.setLayoutParams(lp);
        } else {
            // An empty cursor read before the first page was cached may have detached the list.
            if (((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter() != postAdapter) {
                listView.setAdapter(postAdapter);
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            refreshLayout.setLayoutParams(lp);
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (null != postAdapter) {
            // Passes the new cursor to the adapter; its data-set observer then runs
            // loadDisplayName.
            postAdapter.changeCursor(cursor);
        }
    }

    private void loadJoinedClubs(Long uid) {
        ListPublicGroupCommand cmd = new ListPublicGroupCommand();
        // Asks for the clubs this user has joined within this club type; onRestComplete fills the
        // header from the result.
        cmd.setUserId(uid);
        cmd.setClubType(clubType.getCode());

        ListPublicGroupsRequest request = new ListPublicGroupsRequest(getContext(), cmd);
        request.setId(REQUEST_JOINED_CLUBS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found before listeners are bound, and both must happen before loadData
        // starts the loader and the requests.
        EventBus.getDefault().post(new UpdateLoadingStateEvent(clubType));
        initViews();
        bindListeners();
        loadData();
    }
}
