/*
 * Shows a paged list of forum posts: the current user's posted topics when actionType is 0, or
 * favorite topics when it is 1, with pull-to-refresh and load-more. The arguments given to
 * newInstance set the action type and the target types, and every request command and cache api
 * key reads them. Each REST page reply either replaces the adapter's posts, on the first page
 * where pageAnchor is null, or appends to them, and then stores the server's next anchor for the
 * next load-more. Cached posts seed the adapter, a cursor loader restarts when the post cache URI
 * reports a change, and new-post events and refreshes reset to the first page.
 */
package com.taltevo.android.forum.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.events.forum.NewPostEvent;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.adapter.PostRvAdapter;
import com.taltevo.android.forum.view.RecyclerViewNoBugLinearLayoutManager;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.base.ui.OABaseFragment;
import com.taltevo.android.rest.user.ListPostedTopicsRequest;
import com.taltevo.android.rest.user.ListTopicFavoriteRequest;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.user.ListPostResponse;
import com.taltevo.rest.user.ListPostedTopicByOwnerIdCommand;
import com.taltevo.rest.user.ListPostedTopicsRestResponse;
import com.taltevo.rest.user.ListTopicFavoriteRestResponse;
import com.taltevo.rest.user.ListUserFavoriteTopicCommand;
import com.taltevo.rest.user.UserFavoriteTargetType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostShotsFragment extends OABaseFragment implements ChangeNotifier.ContentListener,
        LoaderManager.LoaderCallbacks<Cursor>, RestCallback, AdapterView.OnItemLongClickListener, OnRefreshLoadMoreListener {

// 这是一个Fragment类，它继承了OABaseFragment类，并实现了ChangeNotifier.ContentListener、LoaderManager.LoaderCallbacks、RestCallback、AdapterView.OnItemLongClickListener、OnRefreshLoadMoreListener接口。
    private ViewGroup rootView;
// 创建一个名为rootView的私有ViewGroup变量。
    private SmartRefreshLayout refreshLayout;
// 创建一个名为refreshLayout的私有SmartRefreshLayout变量。
    private RecyclerView recyclerView;
// 创建一个名为recyclerView的私有RecyclerView变量。
    private PostRvAdapter adapter;
// 创建一个名为adapter的私有PostRvAdapter变量。
    private RecyclerViewNoBugLinearLayoutManager layoutManager;
// 创建一个名为layoutManager的私有RecyclerViewNoBugLinearLayoutManager变量。
    private ChangeNotifier changeNotifier;
// 创建一个名为changeNotifier的私有ChangeNotifier变量。
    private RelativeLayout containerLayout;
// 创建一个名为containerLayout的私有RelativeLayout变量。
    private UiProgress uiProgress;
// 创建一个名为uiProgress的私有UiProgress变量。
    private PlayVoice playVoice;
// 创建一个名为playVoice的私有PlayVoice变量。
    PostHandler postHandler;
// 创建一个名为postHandler的PostHandler变量。
    private RequestHandler.OnRequestForResultListener requestResultListener;

// 创建一个名为requestResultListener的私有OnRequestForResultListener
    private int actionType = 0;

// 创建一个名为actionType的私有整数变量，并将其初始化为0。
    public static final String KEY_ACTION_TYPE = "actionType";

// 创建一个名为KEY_ACTION_TYPE的静态常量字符串，并将其初始化为"actionType"。
    public static final String KEY_TARGET_TYPE = "target_type";

// 创建一个名为KEY_TARGET_TYPE的静态常量字符串，并将其初始化为"target_type"。
    protected List<String> targetTypes = new ArrayList<>();

// 创建一个名为targetTypes的受保护的List<String>变量，并将其初始化为一个ArrayList。
    private Long pageAnchor;
// 创建一个名为pageAnchor的私有Long类型变量，用于存储页面锚点。
    private String getApiKeyForType(int actionType) {

// 创建一个名为getApiKeyForType的私有字符串方法，用于根据给定的actionType获取相应的API键值。
        switch (actionType) {

// 使用switch语句根据actionType的不同进行分支。
            case 0:
                // Builds a request only to read its api key. That key selects this list's cached
                // posts, both in the PostCache query in initViews and in the loader selection.
                ListPostedTopicsRequest postedTopicsRequest = new ListPostedTopicsRequest(getActivity(), buildPostedTopicsCommand());

// 如果actionType为0，则创建一个名为postedTopicsRequest的ListPostedTopicsRequest对象，并使用buildPostedTopicsCommand()方法生成命令。
                return postedTopicsRequest.getApiKey();

// 返回postedTopicsRequest的API键值。
            case 1:
                // The favorites list reads its key from a favorites request built with the
                // favorites command.
                ListTopicFavoriteRequest favoriteTopicsRequest = new ListTopicFavoriteRequest(getActivity(), buildFavoriteTopicsCommand());

// 如果actionType为1，则创建一个名为favoriteTopicsRequest的ListTopicFavoriteRequest对象，并使用buildFavoriteTopicsCommand()方法生成命令。
                return favoriteTopicsRequest.getApiKey();

// 返回favoriteTopicsRequest的API键值。
            default:
                break;

// 如果actionType既不为0也不为1，则执行默认情况。
        }
        // Any other actionType gives a single-space key rather than one taken from a request.
        return " ";

// 如果输入的actionType不是0或1，则返回一个空格。
    }

    /**
     * Called when a page comes back empty. It shows the blank-page state if the adapter holds no
     * items and the loaded state otherwise. With an empty adapter and an actionType other than 0
     * or 1, the progress view is left as it was.
     */
    private void updateLoadingState() {

// 方法名：用于更新加载状态

        if (adapter.getItemCount() == 0) {

// 判断是否有适配器项目，如果没有则执行下面的操作

            switch (actionType) {

// 根据操作类型执行不同的操作

                case 0: {
                    // The posted and favorite lists show the same empty icon and text.
                    uiProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, getString(R.string.not_yet_moment), null);
                    break;

// 如果操作类型为0，则显示加载成功但无数据的界面
                }

                case 1: {
                    uiProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, getString(R.string.not_yet_moment), null);
                    break;

// 如果操作类型为1，则显示加载成功但无数据的界面
                }

            }
        } else {

// 如果有适配器项目，则执行下面的操作

            uiProgress.loadingSuccess();

// 显示加载成功的界面

        }

    }

    /**
     * Reads targetTypes and pageAnchor when called, so parseArgument must already have run. A null
     * pageAnchor asks for the first page.
     */
    private ListPostedTopicByOwnerIdCommand buildPostedTopicsCommand() {

// 构建获取已发布主题命令的方法
        ListPostedTopicByOwnerIdCommand cmd = new ListPostedTopicByOwnerIdCommand();
// 创建一个ListPostedTopicByOwnerIdCommand对象
        cmd.setOwnerUid(UserInfoCache.getUid());
// 设置ownerUid为UserInfoCache.getUid()的值
        cmd.setCommunityId(CommunityHelper.getCommunityId());
// 设置communityId为CommunityHelper.getCommunityId()的值
        cmd.setTargetTypes(targetTypes);
// 设置targetTypes为targetTypes的值
        cmd.setPageAnchor(pageAnchor);
// 设置pageAnchor为pageAnchor的值
        return cmd;

// 返回cmd对象
    }

    /**
     * Unlike the posted-topics command, no owner uid is set here. The command carries only the
     * community, the target types and the current anchor.
     */
    private ListUserFavoriteTopicCommand buildFavoriteTopicsCommand() {

// 创建一个方法，用于构建获取收藏的主题命令
        ListUserFavoriteTopicCommand favoriteTopicCommand = new ListUserFavoriteTopicCommand();
// 创建一个ListUserFavoriteTopicCommand对象，并将其赋值给favoriteTopicCommand变量
        favoriteTopicCommand.setCommunityId(CommunityHelper.getCommunityId());
// 设置favoriteTopicCommand的communityId属性为CommunityHelper的getCommunityId方法返回的值
        favoriteTopicCommand.setTargetTypes(targetTypes);
// 设置favoriteTopicCommand的targetTypes属性为targetTypes的值
        favoriteTopicCommand.setPageAnchor(pageAnchor);
// 设置favoriteTopicCommand的pageAnchor属性为pageAnchor的值
        return favoriteTopicCommand;

// 返回构建好的favoriteTopicCommand
    }

    private void initViews() {
        rootView = (ViewGroup) findViewByRes(R.id.root);
        refreshLayout = (SmartRefreshLayout) findViewByRes(R.id.swipe_refresh_layout);
        containerLayout = (RelativeLayout) findViewByRes(R.id.rl_container);
        recyclerView = (RecyclerView) findViewByRes(R.id.rv_shots);
        // A vertical layout with reverseLayout false lists the posts from top to bottom.
        layoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext(),RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        // Seeds the list with cached posts stored under this list's api key, so items can show
        // before the network reply arrives. actionType must already be parsed for the key to
        // match.
        List<Post> posts = PostCache.queryAll(getContext(), getApiKeyForType(actionType));

        adapter = new PostRvAdapter(getActivity(), postHandler, posts);

        recyclerView.setAdapter(adapter);

        // Loader id 0 is the one that onContentDirty restarts, and onCreateLoader filters the post
        // cache by the same api key.
        LoaderManager.getInstance(this).initLoader(0, null, this);

        // Watches the post cache URI. Changes arrive in onContentDirty, and onDestroy unregisters
        // the watcher.
        changeNotifier = new ChangeNotifier(this.getActivity(), new Uri[]{CacheProvider.CacheUri.CONTENT_POST}, this).register();

        // Paired with the unregister in onDestroy; onNewPostEvent is delivered only while the
        // fragment is registered.
        EventBus.getDefault().register(this);

        uiProgress = new UiProgress(getContext(), null);
        uiProgress.attach(rootView, containerLayout);
        // Shows the loading state until the first page reply or an error replaces it.
        uiProgress.loading();

        initListeners();
    }

    private void initListeners() {

        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    private void initPostHandler() {

        //语音播放实例生成
        playVoice = TaltevoApp.getPlayVoice();

        // Routes the handler's requests and progress display through this fragment, so actions it
        // starts on a post go through this fragment's executeRequest.
        postHandler = new PostHandler(getActivity()) {
            @Override
            public void call(Request request) {
                PostShotsFragment.this.executeRequest(request);
            }

            @Override
            public void progressHide() {
                PostShotsFragment.this.hideProgress();
            }

            @Override
            public void progressShow() {
                PostShotsFragment.this.showDefaultProgress();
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
                // Keeps the listener so that onActivityResult can hand the result back to the
                // handler that asked for it.
                requestResultListener = listener;
                PostShotsFragment.this.startActivityForResult(intent, requestCode);
            }
        };
    }

    private void loadData() {


        // Sends a request for the current pageAnchor. The ids 1 and 2 set here are what
        // onRestComplete switches on to choose the response type.
        switch (actionType) {
            case 0: {
                RestRequestBase request = new ListPostedTopicsRequest(getActivity(), buildPostedTopicsCommand());
                request.setRestCallback(PostShotsFragment.this);
                request.setId(1);
                executeRequest(request.call());
            }

// 执行ListPostedTopicsRequest请求
            break;

            case 1: {
                RestRequestBase request = new ListTopicFavoriteRequest(getActivity(), buildFavoriteTopicsCommand());
                request.setRestCallback(PostShotsFragment.this);
                request.setId(2);
                executeRequest(request.call());

// 执行ListTopicFavoriteRequest请求
            }
            break;
        }
    }

    /**
     * Stores the list kind and the target type in the fragment arguments so parseArgument can read
     * them back.
     */
    public static PostShotsFragment newInstance(int actionType, String targetType) {
        Bundle args = new Bundle();
        args.putInt(KEY_ACTION_TYPE, actionType);
        args.putString(KEY_TARGET_TYPE, targetType);
        PostShotsFragment fragment = new PostShotsFragment();
        fragment.setArguments(args);
        return fragment;

// 创建一个新的PostShotsFragment实例，并传递actionType和targetType作为参数
    }

    private void parseArgument() {

        Bundle arguments = getArguments();
        // Cleared first so that a repeat call replaces the single target type instead of adding a
        // second one.
        targetTypes.clear();
        String targetType = "";
        if (arguments != null) {
            actionType = arguments.getInt(KEY_ACTION_TYPE);
            targetType = arguments.getString(KEY_TARGET_TYPE, "");
        }

// 解析actionType和targetType参数

        if(TextUtils.isEmpty(targetType)){
            // A missing or empty target type, or a missing arguments bundle, falls back to the
            // default from fetchDataIfReady. Either way targetTypes holds exactly one entry
            // afterwards.
            targetTypes.add(fetchDataIfReady());
        }else{
            targetTypes.add(targetType);
        }
    }

    @Override
    protected void loadDisplayName() {
        // The handler is built before initViews because the adapter is created with it. The first
        // page is requested only after the views and uiProgress exist, since the reply uses them.
        initPostHandler();
        initViews();
        initListeners();
        loadFirstPageAndScrollToTop();
    }

    /*
     * 未传入targetType时使用的默认目标类型
     *
     * @see UserFavoriteTargetType#getCode()
     * */
    protected String fetchDataIfReady() {
        // Protected so that a subclass can supply a different default target type.
        return UserFavoriteTargetType.TOPIC.getCode();
    }

    public void loadFirstPageAndScrollToTop() {
        // Clearing the anchor makes the next reply replace the adapter's contents rather than
        // append to them.
        pageAnchor = null;
        loadData();

// 重置页面锚点并加载第一页
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_shots, container, false);
        // Parses the arguments when the view is created, setting the actionType and targetTypes
        // that the commands and the cache key read later.
        parseArgument();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener is cleared before it is called, so each stored listener receives one
        // result, and a listener that starts another request can store a new one.
        if (requestResultListener != null) {
            RequestHandler.OnRequestForResultListener listener = requestResultListener;
            requestResultListener = null;
            listener.onActivityResult(requestCode, resultCode, data);
            return;
        }

// 如果有请求结果监听器，则将其置空，然后调用监听器的onActivityResult方法

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (playVoice != null) {
            // Releases the player taken from TaltevoApp in initPostHandler.
            playVoice.quit();
            playVoice = null;
        }
        if(changeNotifier != null) {
            changeNotifier.unregister();
            changeNotifier = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {

        if (playVoice != null) {
            // Stops playback when the fragment pauses but keeps the player until onDestroy.
            playVoice.stopPlay();
        }
        super.onPause();
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Compares by reference against the same CONTENT_POST object that was registered in
        // initViews.
        if (uri == CacheProvider.CacheUri.CONTENT_POST) {
            // Skips the restart once the host is finishing.
            if (!isHostFinishing()) {
                LoaderManager.getInstance(this).restartLoader(0, null, this);
            }
        }
    }

// 如果宿主未结束，则重启0号加载器

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (actionType) {

// 根据actionType的不同进行分支
            case 0:
            case 1:
                // Limits the cursor to rows whose api_key equals this list's key.
                String selection = "api_key = '" + getApiKeyForType(actionType) + "'";

                return new CursorLoader(getActivity(), CacheProvider.CacheUri.CONTENT_POST, PostCache.PROJECTION, selection, null, null);

// 执行CursorLoader查询，获取满足条件的文章数据
            default:
                // For any other action type, no loader is created and null is returned.
                return null;

// 默认情况，返回null
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

// 当REST请求完成时，此函数被调用
        refreshLayout.finishRefresh();

// 结束刷新
        switch (request.getId()) {
            // Id 2 is the favorites request from loadData, so the response is cast to the
            // favorites type.
            case 2:
                ListTopicFavoriteRestResponse favoriteResponse = (ListTopicFavoriteRestResponse) response;
                final ListPostResponse postResponse = favoriteResponse.getResponse();

// 获取收藏的帖子列表
                if (!((ListTopicFavoriteRequest)request).isEmpty()) {
                    // A non-empty reply is wrapped from DTOs into Post objects in the order the
                    // server sent them.
                    List<PostDTO> postDtos = postResponse.getPostDtos();
                    List<Post> posts = new ArrayList<>();
                    for (PostDTO postDto : postDtos) {
                        posts.add(Post.wrap(postDto));
                    }
                    // pageAnchor still holds the anchor this request was sent with. Null means
                    // this was the first page, so its posts replace the list; otherwise they are
                    // appended.
                    if (pageAnchor == null) {
                        uiProgress.loadingSuccess();

// 如果pageAnchor为null，则加载成功并设置适配器帖子
                        adapter.setPosts(posts);
                    } else {
                        adapter.addPosts(posts);

// 如果pageAnchor不为null，则添加适配器帖子
                    }
                } else {
                    if (pageAnchor == null) {
                        // An empty first page clears cached or earlier posts, so
                        // updateLoadingState sees zero items and shows the empty state. An empty
                        // later page keeps the existing list.
                        adapter.setPosts(new ArrayList<>());
                    }
                    updateLoadingState();

// 更新加载状态
                }
                // The anchor is overwritten only after the checks above. For example, if the first
                // reply's next anchor is 42, finishLoadMore is called; load-more then sends 42 and
                // appends the results; if that reply has no next anchor, load-more closes with no
                // more data.
                pageAnchor = postResponse.getNextPageAnchor();

// 设置下一页的锚点
                if (pageAnchor == null) {
                    refreshLayout.finishLoadMoreWithNoMoreData();

// 如果下一页的锚点为null，则结束加载更多并显示没有更多数据
                } else {
                    refreshLayout.finishLoadMore();

// 如果下一页的锚点不为null，则结束加载更多
                }
                break;
            // Id 1 is the posted-topics request, and its handling mirrors the favorites case.
            case 1:
                ListPostedTopicsRestResponse postedResponse = (ListPostedTopicsRestResponse) response;
                final ListPostResponse postResponse1 = postedResponse.getResponse();

// 获取发布的帖子列表
                if (!((ListPostedTopicsRequest)request).isEmpty()) {
                    List<PostDTO> postDtos = postResponse1.getPostDtos();
                    List<Post> posts = new ArrayList<>();
                    for (PostDTO postDto : postDtos) {
                        posts.add(Post.wrap(postDto));
                    }
                    if (pageAnchor == null) {
                        uiProgress.loadingSuccess();

// 如果pageAnchor为null，则加载成功并设置适配器帖子
                        adapter.setPosts(posts);
                    } else {
                        adapter.addPosts(posts);
                    }
                } else {
                    if (pageAnchor == null) {
                        adapter.setPosts(new ArrayList<>());
                    }
                    updateLoadingState();
                }
                pageAnchor = postResponse1.getNextPageAnchor();
                if (pageAnchor == null) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }

// 设置下一页的锚点，根据锚点的值结束加载更多并显示没有更多数据或更多数据
                break;

// 结束请求处理
        }
        // Returns true for every reply; ids other than 1 and 2 only end the refresh.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Both indicators stop because the failed request may have been either a refresh or a
        // load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // The full-page network state shows only when the first page fails. A failed load-more
        // keeps the list visible and leaves pageAnchor unchanged, so the next load-more asks for
        // the same page.
        if (pageAnchor == null) {
            uiProgress.networkblocked(errorCode);

// 如果pageAnchor为null，则显示网络阻塞
        }
        return true;
    }

// eventbus post
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPostEvent(NewPostEvent event) {
        // Delivered on the main thread and reloads from the first page, so a new post is fetched
        // with the rest of the list.
        loadFirstPageAndScrollToTop();

// 当接收到新帖子事件时，加载第一页
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadFirstPageAndScrollToTop();

// 当接收到刷新事件时，加载第一页
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Sends the stored pageAnchor, so the reply is appended to the list.
        loadData();
// 当接收到加载更多事件时，加载数据
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case DONE:
                // DONE only ends the refresh, while QUIT also ends load-more, so neither indicator
                // is left running after a quit.
                refreshLayout.finishRefresh();
                break;
            case QUIT:
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                break;
            default:
                break;
        }

// 当接收到rest请求状态切换事件时，结束刷新或加载更多
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // 仅收藏列表消费长按事件
        return actionType == 1;
    }
}
