/*
 * Searches the signed-in user's own forum posts or favorited posts by keyword while the user
 * types, paging results into a list. Each edit trims the input, toggles the clear button, and
 * either shows the hint state or starts a first-page request. searchType 0 sends a published-posts
 * request with id 1, and 1 sends a favorites request with id 2. Replies reach onRestComplete,
 * which drops any whose keyword differs from the current keyWord, then fills or extends the
 * adapter and keeps the next page anchor for onLoadMore. pendingRequest holds the in-flight
 * request, cancelled before each new one, while helper methods switch between the hint, loading,
 * not-found and list views.
 */
package com.taltevo.android.modual.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.events.forum.NewPostEvent;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.adapter.PostRvAdapter;
import com.taltevo.android.forum.view.RecyclerViewNoBugLinearLayoutManager;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.oa.base.utils.SoftInputUtils;
import com.taltevo.android.oa.salary.utils.SpanUtils;
import com.taltevo.android.rest.forum.ListUserFavoriteCommunityInfoRequest;
import com.taltevo.android.rest.forum.ListUserPostCommunityInfoRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.user.ListPostResponse;
import com.taltevo.rest.user.ListUserFavoriteCommunityInfoRestResponse;
import com.taltevo.rest.user.ListUserPostCommunityInfoCommand;
import com.taltevo.rest.user.ListUserPostCommunityInfoRestResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的论坛-搜索帖子
 */
public class PostSearchActivity extends BaseFragmentActivity implements RestCallback, OnLoadMoreListener {

    private EditText searchInput;//搜索输入框
    private ImageView deleteButton;//删除按钮
    private TextView cancelButton;//取消按钮
    private TextView searchDescHint;//搜索描述
    private LottieAnimationView progressView;//进度条
    private LinearLayout notResultLayout;//搜索无结果的布局
    private TextView notResultDesc;//搜索无结果的描述
    private SmartRefreshLayout refreshLayout;//刷新、加载更多布局
    private RecyclerView recyclerView;//列表控件
    private RecyclerViewNoBugLinearLayoutManager layoutManager;//列表布局管理器
    private PostRvAdapter adapter;//列表adapter
    /**
     * Resolved once in parseArgument and used only to color the keyword inside the not-found
     * message built by showNotFound.
     */
    private int highlightColor;//高亮颜色

    /**
     * 帖子搜索类型
     */
    private int searchType;

    /**
     * 搜索关键词
     */
    private String keyWord;

    /**
     * 当前请求
     */
    private GsonRequest pendingRequest;

    /**
     * 分页锚点
     */
    private Long pageAnchor;

    /**
     * The extra key must match the one parseArgument reads; 0 searches published posts, 1 searches
     * favorites, and searchByType starts no request for any other value.
     */
    public static void actionActivity(Context context, int postSearchType) {
        Intent intent = new Intent(context, PostSearchActivity.class);
        intent.putExtra("postSearchType",postSearchType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_search);
        // clearFixedOrientation performs the whole setup: arguments, view binding and the
        // keyboard, listeners, then the hint text.
        clearFixedOrientation();
    }

    /**
     * 初始化参数、控件、监听和数据
     */
    private void clearFixedOrientation() {
        // Runs first because initData picks its hint text from searchType.
        parseArgument();
        // Binds every view; initListener and initData dereference these fields, so this call must
        // precede them.
        redirectToMainIfNeeded();
        initListener();
        initData();
    }

    //显示搜索结果列表
    private void fixLocaleOnNougat() {
        // Shows the result list and hides the hint, empty and loading views; cancelAnimation stops
        // the loader from running while hidden.
        searchDescHint.setVisibility(View.GONE);
        notResultLayout.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        progressView.cancelAnimation();
        refreshLayout.setVisibility(View.VISIBLE);
    }

    private void parseArgument() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt yields 0 when the key is absent, so a missing extra means a published-post
            // search, as it does when extras is null.
            searchType = extras.getInt("postSearchType");
        }
        highlightColor = ContextCompat.getColor(this, R.color.sdk_color_008);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked. The keyboard is hidden when SoftInputUtils says the touch
        // should hide it, except on the delete button, so clearing the text keeps typing possible.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (SoftInputUtils.isShouldHideInput(v, event)&&!SoftInputUtils.isMotionEventView(deleteButton,event)) {
                SoftInputUtils.hideSoftInputFromWindow(v);
            }
        }
        // The event is always passed on, so the touched view still receives its click after the
        // keyboard closes.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 初始化控件
     */
    private void redirectToMainIfNeeded() {
        searchInput = findViewById(R.id.et_search);
        deleteButton = findViewById(R.id.iv_delete);
        cancelButton = findViewById(R.id.tv_cancel);
        searchDescHint = findViewById(R.id.tv_search_desc_hint);
        progressView = findViewById(R.id.iv_progress_load);
        notResultLayout = findViewById(R.id.ll_not_result);
        notResultDesc = findViewById(R.id.tv_not_result_desc);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        // Pull-to-refresh stays off; only load-more is used, which calls onLoadMore for the next
        // page.
        refreshLayout.setEnableRefresh(false);
        recyclerView = findViewById(R.id.rv_list);
        layoutManager = new RecyclerViewNoBugLinearLayoutManager(this, RecyclerViewNoBugLinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The list starts empty. postHandler is a field initializer, so it already exists here; it
        // makes item actions execute through this activity.
        adapter = new PostRvAdapter(this,postHandler,new ArrayList());
        recyclerView.setAdapter(adapter);
        // Focus and the keyboard are requested as soon as the views are bound.
        showSoftInput();
    }

    /**
     * 输入框获取焦点，唤起软键盘
     */
    private void showSoftInput() {
        searchInput.requestFocus();
        SoftInputUtils.showSoftInputFromWindow(this,searchInput);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        String publishString = getString(R.string.post_search_mine_publish_hint_desc);
        // The published-posts hint is the default; only type 1 swaps in the favorites hint.
        if (1==searchType) {
            publishString = getString(R.string.post_search_mine_favorite_hint_desc);
        }
        searchDescHint.setText(publishString);
    }

    private void initListener() {
        cancelButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        // The watcher fires on programmatic changes too, so setText("") from the delete button
        // flows through the same search path.
        searchInput.addTextChangedListener(textWatcher);
        refreshLayout.setOnLoadMoreListener(this);
    }

    //显示加载中
    private void setupActionBar() {
        // setupActionBar shows the loading animation and hides every other state view.
        searchDescHint.setVisibility(View.GONE);
        notResultLayout.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        progressView.playAnimation();
        refreshLayout.setVisibility(View.GONE);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than s and trims it, so "  abc " searches "abc" and
            // spaces-only input counts as empty. keyWord is the value onRestComplete compares
            // against.
            keyWord = searchInput.getText().toString().trim();
            updateDeleteButton(keyWord);
            // Every keystroke starts a fresh first-page search; requestPosts and requestFavorites
            // cancel the previous request.
            searchPosts(keyWord);
        }
    };

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            if (view.getId() == R.id.tv_cancel) {
                // Cancel closes the screen.
                finish();
            }else if (view.getId() == R.id.iv_delete){
                // Clearing triggers afterTextChanged with an empty string, which hides this button
                // and restores the initial hint.
                searchInput.setText("");
            }
        }
    };

    //查询帖子
    private void searchPosts(String key) {
        if (!TextUtils.isEmpty(key)) {
            // A null anchor asks for the first page, and onRestComplete reads it to choose between
            // replacing and appending and to decide on the not-found view.
            pageAnchor = null;
            // Re-enables load-more after an earlier keyword ended with
            // finishLoadMoreWithNoMoreData.
            refreshLayout.resetNoMoreData();
            setupActionBar();
            searchByType(key);
        }else {
            // No request is sent for empty input. A reply still pending for an earlier key is then
            // dropped by the keyword check, because "" never equals that key.
            showInitialState();
        }
    }

    /**
     * 按搜索类型启动请求
     *
     * @param key 搜索关键词
     */
    private void searchByType(String key) {
        // Values other than 0 and 1 start no request.
        if (1 == searchType) {
            requestFavorites(key);
        }else if (0 == searchType) {
            requestPosts(key);
        }
    }

    //加载下一页
    private void isWindowTranslucent() {
        // isWindowTranslucent loads the next page: it reuses keyWord and the pageAnchor left by
        // the last reply without resetting it.
        searchByType(keyWord);
    }

    //搜索未匹配到结果
    private void showNotFound(String key) {
        searchDescHint.setVisibility(View.GONE);
        notResultLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        progressView.cancelAnimation();
        refreshLayout.setVisibility(View.GONE);
        String prefixContent = getString(R.string.post_search_find_not_result_tip_1);
        String suffixContent = getString(R.string.post_search_find_not_result_tip_2);
        // The color is set right after appending key, so only the keyword stands out between the
        // two tip strings.
        SpannableStringBuilder spannableStringBuilder = new SpanUtils().append(prefixContent).append(key).setForegroundColor(highlightColor).append(suffixContent).create();
        notResultDesc.setText(spannableStringBuilder);
    }

    //搜索状态为初始化
    private void showInitialState() {
        searchDescHint.setVisibility(View.VISIBLE);
        notResultLayout.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        progressView.cancelAnimation();
        refreshLayout.setVisibility(View.GONE);
    }

    //删除按钮显示或隐藏
    private void updateDeleteButton(String text) {
        if (TextUtils.isEmpty(text)) {
            // INVISIBLE keeps the button's space in the layout, so showing and hiding it does not
            // shift the input.
            deleteButton.setVisibility(View.INVISIBLE);
        }else {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set by postHandler.requestForResult and consumed by the next onActivityResult.
     */
    private RequestHandler.OnRequestForResultListener requestResultListener;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestResultListener != null) {
            // The field is cleared before the call, so each listener gets one result and may
            // register a new listener. super is then skipped.
            RequestHandler.OnRequestForResultListener r = requestResultListener;
            requestResultListener = null;
            r.onActivityResult(requestCode, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lets list items run requests and show progress through this activity; requestForResult
     * stores the listener that onActivityResult later calls.
     */
    private PostHandler postHandler = new PostHandler(this) {
        @Override
        public void call(com.taltevo.android.volley.framwork.Request request) {
            PostSearchActivity.this.executeRequest(request);
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent data, int requestCode) {
            requestResultListener = listener;
            startActivityForResult(data, requestCode);
        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorMessage) {
            return false;
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {

        }

        @Override
        public void progressShow() {
            PostSearchActivity.this.showProgress();
        }

        @Override
        public void progressHide() {
            PostSearchActivity.this.hideProgress();
        }

        @Override
        public void cancel(com.taltevo.android.volley.framwork.Request request) {

        }
    };

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Only QUIT is acted on; it stops the load-more footer.
        switch (state) {
            case QUIT:
                refreshLayout.finishLoadMore();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase restRequest, RestResponseBase restResponse) {
        // Id 1 is set by requestPosts, and id 2 by requestFavorites.
        if (restRequest.getId() == 1) {
            ListUserPostCommunityInfoCommand command = (ListUserPostCommunityInfoCommand) restRequest.getCommand();
            // Drops stale replies: after typing "ab" then "abc", the "ab" reply arrives while
            // keyWord is "abc" and is ignored, leaving the anchor and the list unchanged.
            if (!keyWord.equals(command.getKeyWord())) {
                return true;
            }
            ListPostResponse response = ((ListUserPostCommunityInfoRestResponse) restResponse).getResponse();
            if (!CollectionUtils.isEmpty(response.getPostDtos())) {
                List<PostDTO> postDtos = response.getPostDtos();
                List<Post> posts = new ArrayList<>();
                for (PostDTO p : postDtos) {
                    posts.add(Post.wrap(p));
                }
                // A null anchor marks a first page: switch to the list and replace its contents;
                // later pages are appended.
                if (pageAnchor == null) {
                    fixLocaleOnNougat();
                    adapter.setPosts(posts);
                }else {
                    adapter.addPosts(posts);
                }
            }else if (pageAnchor == null) {
                showNotFound(keyWord);
            }
            // The server's next anchor drives paging; null shows the no-more-data footer, and
            // otherwise the footer is released for another load.
            pageAnchor = response.getNextPageAnchor();
            if (pageAnchor == null) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }else {
                refreshLayout.finishLoadMore();
            }

        } else if (restRequest.getId() == 2) {
            // The favorites request is also built from ListUserPostCommunityInfoCommand in
            // requestFavorites, so this cast matches it.
            ListUserPostCommunityInfoCommand command = (ListUserPostCommunityInfoCommand) restRequest.getCommand();

            if (!keyWord.equals(command.getKeyWord())) {
                return true;
            }

            // Same flow as id 1, but the response is read from the favorites response type.
            ListUserFavoriteCommunityInfoRestResponse restResponse1 = (ListUserFavoriteCommunityInfoRestResponse) restResponse;
            ListPostResponse response = restResponse1.getResponse();
            if (!CollectionUtils.isEmpty(response.getPostDtos())) {
                List<PostDTO> postDtos = response.getPostDtos();
                List<Post> posts = new ArrayList<>();
                for (PostDTO p : postDtos) {
                    posts.add(Post.wrap(p));
                }
                if (pageAnchor == null) {
                    fixLocaleOnNougat();
                    adapter.setPosts(posts);
                }else {
                    adapter.addPosts(posts);
                }

            }else if (pageAnchor == null) {
                showNotFound(keyWord);
            }

            pageAnchor = response.getNextPageAnchor();
            if (pageAnchor == null) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }else {
                refreshLayout.finishLoadMore();
            }
        }

        // Returns true for every reply, including stale and unrecognized ones.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        // The server message is shown, and the footer is stopped so load-more can be tried again.
        ToastManager.showToastShort(this, errorMessage);
        refreshLayout.finishLoadMore();
        // If nothing has been shown yet or a first page failed, the results layout replaces the
        // loading view. The user then sees the list rather than an endless spinner.
        if (pageAnchor == null || CollectionUtils.isEmpty(adapter.getPosts())) {
            fixLocaleOnNougat();
        }
        return true;
    }

    // 论坛-我的收藏
    private void requestFavorites(String key) {
        // cancel current request
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        // The command carries the community id, the key and the current anchor; a null anchor asks
        // for the first page.
        ListUserPostCommunityInfoCommand command = new ListUserPostCommunityInfoCommand();
        command.setCommunityId(CommunityHelper.getCommunityId());
        command.setKeyWord(key);
        command.setPageAnchor(pageAnchor);
        ListUserFavoriteCommunityInfoRequest request = new ListUserFavoriteCommunityInfoRequest(this,command);
        // Id 2 routes the reply to the favorites branch of onRestComplete.
        request.setId(2);
        request.setRestCallback(this);
        // The object returned by call() is kept as pendingRequest so the next search can cancel
        // it, then executed.
        pendingRequest = request.call();
        executeRequest(pendingRequest);
    }

    // 论坛-我的发帖
    private void requestPosts(String key) {
        // cancel current request
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        ListUserPostCommunityInfoCommand command = new ListUserPostCommunityInfoCommand();
        command.setCommunityId(CommunityHelper.getCommunityId());
        command.setKeyWord(key);
        command.setPageAnchor(pageAnchor);
        ListUserPostCommunityInfoRequest request = new ListUserPostCommunityInfoRequest(this,command);
        // Id 1 routes the reply to the published-posts branch of onRestComplete.
        request.setId(1);
        request.setRestCallback(this);
        pendingRequest = request.call();
        executeRequest(pendingRequest);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Fetches the page after the stored anchor for the current keyword.
        isWindowTranslucent();
    }

    /**
     * 新的帖子
     * @param event 新帖事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPostEvent(NewPostEvent event) {
        // On a new post event, the current search reruns from the first page, or the initial state
        // returns if keyWord is empty.
        searchPosts(keyWord);
    }

}
