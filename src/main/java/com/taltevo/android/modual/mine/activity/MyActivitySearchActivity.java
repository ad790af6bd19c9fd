/*
 * Searches the activities the user has signed up for as the user types, and shows the results in a
 * paged list where each item can be favorited, unfavorited or opened. Each text change updates
 * keyWord and calls search, which resets paging and calls requestSearch. onRestComplete then sends
 * each response to a branch chosen by request id, while load-more reuses keyWord and pageAnchor to
 * fetch the next page. The four show methods switch between the hint, loading, no-result and list
 * panels. init must run before any callback because the listeners and request code read the views,
 * the adapter and highlightColor.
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
import com.taltevo.android.forum.view.RecyclerViewNoBugLinearLayoutManager;
import com.taltevo.android.modual.activity.activity.ActivityApplyDetailActivity;
import com.taltevo.android.modual.activity.event.CancelSignUpEvent;
import com.taltevo.android.modual.mine.adapter.MyActivitySearchAdapter;
import com.taltevo.android.oa.base.utils.SoftInputUtils;
import com.taltevo.android.oa.salary.utils.SpanUtils;
import com.taltevo.android.rest.activity.AddUserFavoriteRequest;
import com.taltevo.android.rest.user.CancelFavoriteRequest;
import com.taltevo.android.rest.user.ListSignupActivitiesRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ListActivitiesReponse;
import com.taltevo.rest.user.AddUserFavoriteCommand;
import com.taltevo.rest.user.CancelUserFavoriteCommand;
import com.taltevo.rest.user.ListSignupActivitiesCommand;
import com.taltevo.rest.user.ListSignupActivitiesRestResponse;
import com.taltevo.rest.user.UserFavoriteTargetType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyActivitySearchActivity extends BaseFragmentActivity implements RestCallback, MyActivitySearchAdapter.OnItemClickListener, MyActivitySearchAdapter.OnFavClickListener, MyActivitySearchAdapter.OnCancelFavClickListener, OnLoadMoreListener {
    private EditText searchEdit;
    private ImageView deleteIcon;
    private TextView cancelView;

    private TextView searchDescView;
    private LottieAnimationView progressView;
    private RecyclerViewNoBugLinearLayoutManager layoutManager;

    private LinearLayout notResultLayout;
    private TextView notResultDesc;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyActivitySearchAdapter adapter;
    /**
     * Holds the latest list request so that a new search or page can cancel it before it sends
     * another.
     */
    private GsonRequest signupRequest;
    /**
     * Is null while the first page is awaited; after each list response it holds the server's
     * next-page anchor, and null then means there are no more pages.
     */
    private Long pageAnchor;
    private int highlightColor;
    /**
     * The trimmed search text, shared by paging, the stale-response check and the sign-up-cancel
     * refresh.
     */
    private String keyWord;

    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, MyActivitySearchActivity.class);
        context.startActivity(intent);
    }

    private void updateDeleteVisibility(String keyWord) {
        // INVISIBLE rather than GONE keeps the icon's space, so the edit field does not resize as
        // text appears.
        deleteIcon.setVisibility(TextUtils.isEmpty(keyWord) ? View.INVISIBLE : View.VISIBLE);
    }

    private void loadMore() {
        // Reuses the current keyWord and pageAnchor, so the request asks for the page after the
        // last one received.
        requestSearch(keyWord);
    }

    /**
     * Each of the four show methods makes exactly one panel visible and hides the other three.
     */
    private void showList() {
        searchDescView.setVisibility(View.GONE);
        notResultLayout.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        // Stops the Lottie animation so it does not keep running while hidden.
        progressView.cancelAnimation();
        refreshLayout.setVisibility(View.VISIBLE);
    }

    private void showHint() {
        searchDescView.setVisibility(View.VISIBLE);
        notResultLayout.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        progressView.cancelAnimation();
        refreshLayout.setVisibility(View.GONE);
    }

    private void showSoftInput() {
        // Focus is requested first so the keyboard opens for the search field.
        searchEdit.requestFocus();
        SoftInputUtils.showSoftInputFromWindow(this, searchEdit);
    }

    private void initData() {
        String desc = getString(R.string.post_search_mine_apply_hint_desc);
        searchDescView.setText(desc);
    }

    private void initListener() {
        // Depends on initViews having created the views and adapter; run earlier, these calls
        // would hit null fields.
        cancelView.setOnClickListener(clickListener);
        deleteIcon.setOnClickListener(clickListener);
        searchEdit.addTextChangedListener(searchWatcher);
        adapter.setOnItemClickListener(this);
        adapter.setOnFavClickListener(this);
        adapter.setOnCancelFavClickListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    private void parseArgument() {
        // Resolved once so showNoResult can tint the keyword without looking up the color each
        // time.
        highlightColor = ContextCompat.getColor(this, R.color.sdk_color_008);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only ACTION_DOWN; a touch on deleteIcon never hides the keyboard, so clearing the
        // text keeps it open. super is always called, so views still receive the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (SoftInputUtils.isShouldHideInput(v, ev) && !SoftInputUtils.isMotionEventView(deleteIcon, ev)) {
                SoftInputUtils.hideSoftInputFromWindow(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCancelFavClickListener(int position, ActivityDTO dto) {
        cancelFavorite(this, dto);
    }

    /**
     * Runs on the main thread and repeats the current search from the first page; if keyWord is
     * null or empty, search shows the hint instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelSignUpEvent(CancelSignUpEvent event) {
        search(keyWord);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_activity_search);
        init();
    }

    @Override
    public void onFavClickListener(int position, ActivityDTO dto) {
        addFavorite(this, dto);
    }

    @Override
    public void onItemClick(int position, ActivityDTO dto) {
        ActivityApplyDetailActivity.actionActivity(this, dto);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMore();
    }

    /**
     * Picks a branch by the id set when the request was built: 1000 for the list search, 1001 for
     * add favorite and 1002 for cancel favorite.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (request.getId() == 1000) {
            ListSignupActivitiesCommand command = (ListSignupActivitiesCommand) request.getCommand();
            if (!keyWord.equals(command.getKeyWord())) {
                // 关键词相同的回包才认为是本次搜索的结果
                return true;
            }
            ListActivitiesReponse data = ((ListSignupActivitiesRestResponse) response).getResponse();
            if (!CollectionUtils.isEmpty(data.getActivities())) {
                List<ActivityDTO> activities = data.getActivities();
                // The anchor still holds the value the request was sent with. Example: the first
                // response has 10 items and next anchor 42, so setData replaces the list and
                // pageAnchor becomes 42; the next load-more sends 42 and its items are appended.
                if (pageAnchor == null) {
                    showList();
                    adapter.setData(activities);
                } else {
                    adapter.addData(activities);
                }
            } else if (pageAnchor == null) {
                showNoResult(keyWord);
            }

            // Must come after the null check above, which needs the anchor of the page just
            // received.
            pageAnchor = data.getNextPageAnchor();

            // A null next anchor turns off further load-more until search calls resetNoMoreData.
            if (pageAnchor == null) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        } else if (request.getId() == 1001) {
            AddUserFavoriteRequest restRequest = (AddUserFavoriteRequest) request;
            ActivityDTO addedActivityDTO = restRequest.getActivityDTO();
            Long activityId = addedActivityDTO.getActivityId() != null ? addedActivityDTO.getActivityId() : 0L;
            List<ActivityDTO> sources = adapter.getList();

            for (ActivityDTO dto : sources) {
                if (activityId.equals(dto.getActivityId())) {

                }
            }
            adapter.setData(sources);
        } else if (request.getId() == 1002) {
            CancelFavoriteRequest restRequest = (CancelFavoriteRequest) request;
            ActivityDTO cancelDTO = restRequest.getActivityDTO();
            if (cancelDTO != null) {
                Long activityId = cancelDTO.getActivityId() != null ? cancelDTO.getActivityId() : 0L;
                List<ActivityDTO> sources = adapter.getList();

                for (ActivityDTO dto : sources) {
                    if (activityId.equals(dto.getActivityId())) {

                    }
                }
                adapter.setData(sources);
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Every failed request shows the server's error text, whatever its id.
        ToastManager.showToastShort(this, errorDescription);
        if (request.getId() == 1000) {
            refreshLayout.finishLoadMore();
            // For a failed list request this leaves the loading panel whenever no page has arrived
            // yet or the list is empty.
            if (pageAnchor == null || CollectionUtils.isEmpty(adapter.getList())) {
                showList();
            }
        }
        // return true if processed.
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        switch (restState) {
            case QUIT:
                // Ends the load-more spinner of a list request in the QUIT state, so the footer
                // does not stay in loading.
                if (request.getId() == 1000) {
                    refreshLayout.finishLoadMore();
                }
                break;
        }
    }

    private void init() {
        // parseArgument goes first so highlightColor is set, then views, then listeners on those
        // views, then the hint text.
        parseArgument();
        initViews();
        initListener();
        initData();
    }

    private void showLoading() {
        searchDescView.setVisibility(View.GONE);
        notResultLayout.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        progressView.playAnimation();
        refreshLayout.setVisibility(View.GONE);
    }

    private void requestSearch(String keyWord) {
        // Only one list request is meant to be in flight; responses that arrive anyway are dropped
        // in onRestComplete by comparing keywords.
        if (signupRequest != null)
            signupRequest.cancel();

        ListSignupActivitiesCommand cmd = new ListSignupActivitiesCommand();
        cmd.setPageAnchor(pageAnchor);
        cmd.setKeyWord(keyWord);
        ListSignupActivitiesRequest request = new ListSignupActivitiesRequest(this, cmd);
        request.setRestCallback(this);
        // Id 1000 sends the response to the list branch in onRestComplete, onRestError and
        // onRestStateChanged.
        request.setId(1000);
        signupRequest = request.call();
        executeRequest(signupRequest);
    }

    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.et_search);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        searchDescView = (TextView) findViewById(R.id.tv_search_desc_hint);
        progressView = (LottieAnimationView) findViewById(R.id.iv_progress_load);

        notResultLayout = (LinearLayout) findViewById(R.id.ll_not_result);
        notResultDesc = (TextView) findViewById(R.id.tv_not_result_desc);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        // Pull-to-refresh is off; the layout is used only for load-more paging.
        refreshLayout.setEnableRefresh(false);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        layoutManager = new RecyclerViewNoBugLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyActivitySearchAdapter();
        recyclerView.setAdapter(adapter);

        // Opens the keyboard as soon as the screen is built.
        showSoftInput();

    }

    private void search(String keyWord) {
        // Null, empty or whitespace-only text makes no request and shows the hint. Otherwise the
        // anchor and the no-more-data flag are reset so the request asks for the first page again;
        // typing "a" then "ab" starts two fresh searches.
        if (!TextUtils.isEmpty(keyWord)) {
            pageAnchor = null;
            refreshLayout.resetNoMoreData();
            showLoading();
            requestSearch(keyWord);
        } else {
            showHint();
        }
    }

    private void cancelFavorite(Context context, ActivityDTO dto) {
        CancelUserFavoriteCommand command = new CancelUserFavoriteCommand();
        // The target id is the activity's postId, not its activityId.
        command.setTargetId(dto.getPostId());
        command.setTargetType(UserFavoriteTargetType.ACTIVITY.getCode());
        // The dto goes with the request, so the 1002 branch of onRestComplete can get it back
        // through getActivityDTO.
        CancelFavoriteRequest request = new CancelFavoriteRequest(context, command, dto);
        request.setId(1002);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    private void showNoResult(String keyWord) {
        searchDescView.setVisibility(View.GONE);
        notResultLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        progressView.cancelAnimation();
        refreshLayout.setVisibility(View.GONE);

        // Builds the message as the first tip, then the keyword, then the second tip; the keyword
        // is appended just before setForegroundColor uses highlightColor.
        SpanUtils spanUtils = new SpanUtils();
        SpannableStringBuilder spannableStringBuilder = spanUtils
                .append(getString(R.string.post_search_find_not_result_tip_1))
                .append(keyWord).setForegroundColor(highlightColor)
                .append(getString(R.string.post_search_find_not_result_tip_2))
                .create();
        notResultDesc.setText(spannableStringBuilder);
    }

    private void addFavorite(Context context, ActivityDTO dto) {
        AddUserFavoriteCommand command = new AddUserFavoriteCommand();
        command.setTargetId(dto.getPostId());
        command.setTargetType(UserFavoriteTargetType.ACTIVITY.getCode());
        // Keeps the dto on the request, which the 1001 branch of onRestComplete reads back through
        // getActivityDTO.
        AddUserFavoriteRequest request = new AddUserFavoriteRequest(context, command, dto);
        request.setId(1001);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field itself and trims it, so only surrounding spaces change nothing but
            // the hint state. Every edit starts a new search, including setText("") from the
            // delete icon, which leads to the hint panel.
            keyWord = searchEdit.getText().toString().trim();
            updateDeleteVisibility(keyWord);
            search(keyWord);
        }
    };

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Cancel closes the screen; delete clears the field, which then shows the hint through
            // the text watcher.
            if (v.getId() == R.id.tv_cancel) {
                finish();
            } else if (v.getId() == R.id.iv_delete) {
                searchEdit.setText("");
            }
        }
    };
}
