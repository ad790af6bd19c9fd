/*
 * Shows a searchable, paged list of enterprise customers for an optional community and hands the
 * picked entry back to the caller as JSON under the "EnterpriseDTO" extra with RESULT_OK. onCreate
 * reads the extras and link colors, builds the views, then requests the first page. Typing is
 * debounced and restarts from the first page, and scrolling to the end fetches the next page while
 * more remain and no request is running. Each response either replaces or extends the enterprises
 * list, which the adapter shares, and sets pageAnchor for the next call. A "visitor" link in the
 * header returns a fixed-name EnterpriseDTO instead of a list entry.
 */
package com.taltevo.android.vendor.modual.servicealliance.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.common.navigationbar.BaseToolbar;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.salary.utils.SpanUtils;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.modual.servicealliance.adapter.ServiceAllianceChooseEnterpriseAdapter;
import com.taltevo.android.vendor.modual.servicealliance.rest.SearchEnterpriseCustomerWithoutAuthRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.customer.EnterpriseCustomerDTO;
import com.taltevo.rest.customer.SearchEnterpriseCustomerCommand;
import com.taltevo.rest.customer.SearchEnterpriseCustomerRestResponse;
import com.taltevo.rest.enterprise.EnterpriseDTO;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 选择企业
 */
public class ServiceAllianceChooseEnterpriseActivity extends BaseFragmentActivity implements RestCallback {
    private FrameLayout toolbarContainer;
    private EditText searchEdit;
    private FrameLayout containerLayout;
    private RecyclerView recyclerView;
    private ServiceAllianceChooseEnterpriseAdapter adapter;
    private UiProgress progress;

    /**
     * Shared with the adapter from construction on; it is cleared when a first-page response
     * arrives and appended to for later pages.
     */
    private List<EnterpriseCustomerDTO> enterprises = new ArrayList<>();

    private SearchEnterpriseCustomerWithoutAuthRequest searchRequest;
    /**
     * Null means "first page". After each response it holds the server's next anchor, and null
     * there means no more pages.
     */
    private Long pageAnchor = null;
    /**
     * Set in loadData and on RUNNING, and cleared on DONE or QUIT. The scroll listener uses it so
     * a second page request is not started while one is running.
     */
    private boolean loading;
    /**
     * Latest text from the search box, null until the first edit, and sent as the command keyword.
     */
    private String keyword;
    /**
     * Stays null unless the intent carries the extra. A null value is then sent in the search
     * command as is.
     */
    private Long communityId;
    private TextView visitorsTv;
    /**
     * Resolved in redirectToMainIfNeeded, which runs before initViews, so the span and the
     * TextView see real colors rather than 0.
     */
    private int linkColor;
    private int highlightColor;

    public static void actionActivityForResult(Activity activity,Long communityId, int requestCode) {
        activity.startActivityForResult(buildIntent(activity,communityId),requestCode);
    }

    /**
     * The extra is only put when communityId is non-null, so the receiver's hasExtra check can
     * tell an absent community from a present one.
     */
    public static Intent buildIntent(Context context, Long communityId) {
        Intent intent = new Intent(context, ServiceAllianceChooseEnterpriseActivity.class);
        if (communityId != null) {
            intent.putExtra("communityId", communityId);
        }
        return intent;
    }

    /**
     * Any move gesture hides the keyboard and drops focus from the search box. The super result is
     * still returned, so normal touch dispatch is unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            hideSoftInputFromWindow();
            searchEdit.clearFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        hideSoftInputFromWindow();
        searchEdit.clearFocus();
        super.finish();
    }

    /**
     * Picks the visitor option: it returns an EnterpriseDTO with only the name set, under the same
     * extra key as a list pick, so the caller reads both results the same way. updateDrawState
     * keeps the link color without an underline.
     */
    private ClickableSpan visitorSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            EnterpriseDTO enterpriseDTO = new EnterpriseDTO();
            enterpriseDTO.setName("访客");
            Intent intent = new Intent();
            intent.putExtra("EnterpriseDTO", GsonHelper.toJson(enterpriseDTO));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(linkColor);
            ds.setUnderlineText(false);
        }
    };

    /**
     * The order matters: redirectToMainIfNeeded must run before initViews (colors for the span)
     * and before loadData (communityId in the command).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_alliance_choose_address);
        redirectToMainIfNeeded();
        initViews();
        loadData();
    }

    private void initViews() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();

        toolbarContainer = findViewById(R.id.layout_toolbar);
        mBaseToolbar = new BaseToolbar(this);
        mBaseToolbar.getView(toolbarContainer);
        mBaseToolbar.setShowDivide(false);
        setTitle("");
        mBaseToolbar.setTitle("");

        searchEdit = findViewById(R.id.edit_search);
        visitorsTv = findViewById(R.id.tv_visitors);
        containerLayout = findViewById(R.id.layout_container);
        recyclerView = findViewById(R.id.recycler_view);

        visitorsTv.setClickable(true);
        // LinkMovementMethod is what routes taps to the ClickableSpan; without it the visitor link
        // would not respond.
        visitorsTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Uses the transparent highlight resolved earlier, so tapping the link does not flash a
        // background.
        visitorsTv.setHighlightColor(highlightColor);

        visitorsTv.setText(
                new SpanUtils().append("未认证到企业？")
                        .append("我是访客").setForegroundColor(linkColor)
                        .setClickSpan(visitorSpan)
                        .create());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ServiceAllianceChooseEnterpriseAdapter(enterprises);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                1,
                ContextCompat.getDrawable(this, R.drawable.layer_list_divider_with_margin_xl)));
        // Adds 8dp above adapter position 0 only, giving the first row a gap that the divider
        // decoration does not provide.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = DensityUtils.dp2px(ServiceAllianceChooseEnterpriseActivity.this, 8);
                }
            }
        });

        // UiProgress is attached over the recycler inside containerLayout and starts in the
        // loading state while the first request runs.
        progress = new UiProgress(this, progressCallback);
        progress.attach(containerLayout, recyclerView);
        progress.setThemeColor(R.color.bg_white);
        progress.loading();

        initListener();
    }


    /**
     * All three retry paths behave the same way: show loading and call loadData with the current
     * keyword and pageAnchor.
     */
    private UiProgress.Callback progressCallback = new UiProgress.Callback() {

        @Override
        public void todoAfterEmpty() {
            progress.loading();
            loadData();
        }

        @Override
        public void todoAfterError() {
            progress.loading();
            loadData();
        }

        @Override
        public void todoAfterNetworkBlocked() {
            progress.loading();
            loadData();
        }
    };

    private void initListener() {

        // The Done action only hides the keyboard. Searching is driven by the text watcher, not by
        // this action.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideSoftInputFromWindow();
                return true;
            }
            return false;
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: each edit removes the pending search and reposts it 500 ms later. For
                // example, three characters typed 200 ms apart cause one search, 500 ms after the
                // last one.
                keyword = s.toString();
                searchEdit.removeCallbacks(searchRunnable);
                searchEdit.postDelayed(searchRunnable, 500);
            }
        });

        adapter.setOnClickCallback(enterpriseDTO -> {
            Intent intent = new Intent();
            intent.putExtra("EnterpriseDTO", GsonHelper.toJson(enterpriseDTO));
            setResult(Activity.RESULT_OK, intent);
            finish();
        });

        // onScrolled records the last visible position. When scrolling settles on the last adapter
        // item (index 19 of 20, for example), the next page is loaded unless the adapter has
        // stopped loading more or a request is in flight.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem = 0;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (lastVisibleItem + 1 == adapter.getItemCount()) {
                        // 加载更多
                        if (!adapter.isStopLoadingMore() && !loading) {
                            loadData();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because initViews sets a LinearLayoutManager on this
                // RecyclerView.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Resetting pageAnchor to null makes the next response clear the list, so the new keyword's
     * results replace the old ones.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            progress.loading();
            pageAnchor = null;
            loadData();
        }
    };

    /**
     * Builds a command with the current keyword, anchor, community, page size 20 and convert flag
     * 0. The request is kept in searchRequest so onRestComplete can ignore responses from requests
     * that were replaced.
     */
    private void loadData() {
        loading = true;
        SearchEnterpriseCustomerCommand cmd = new SearchEnterpriseCustomerCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setKeyword(keyword);
        cmd.setPageAnchor(pageAnchor);
        cmd.setPageSize(20);
        cmd.setCommunityId(communityId);
        cmd.setConvertFlag((byte) 0);
        searchRequest = new SearchEnterpriseCustomerWithoutAuthRequest(this, cmd);
        searchRequest.setRestCallback(this);
        executeRequest(searchRequest.call());
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        progress.apiError();
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                loading = true;
                break;

            // QUIT picks between a no-network and a blocked-network state by checking
            // connectivity.
            case QUIT:
                loading = false;
                if (!TaltevoApp.getNetHelper().isConnected()) {
                    progress.networkNo();
                } else {
                    progress.networkblocked();
                }
                break;

            case DONE:
                loading = false;
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Only the latest request is handled; a response to an earlier, superseded search is
        // dropped.
        if (request == searchRequest) {
            SearchEnterpriseCustomerRestResponse restResponse = (SearchEnterpriseCustomerRestResponse) response;
            List<EnterpriseCustomerDTO> enterpriseDTOList = restResponse.getResponse().getDtos();

            SearchEnterpriseCustomerCommand cmd = (SearchEnterpriseCustomerCommand) request.getCommand();
            // The clearing decision uses the anchor sent with this request, not the current field,
            // so a first-page response still replaces the list even if pageAnchor has changed
            // since.
            if (cmd.getPageAnchor() == null) {
                enterprises.clear();
            }
            pageAnchor = restResponse.getResponse().getNextPageAnchor();
            // A null next anchor tells the adapter to stop loading more, which the scroll listener
            // checks.
            adapter.setStopLoadingMore(pageAnchor == null);
            if (enterpriseDTOList != null && enterpriseDTOList.size() > 0) {
                enterprises.addAll(enterpriseDTOList);
            }
            // The keyword of the answered request decides which empty message is shown.
            showSearchResult(searchRequest.getKeyWord());
        }
        return true;
    }

    /**
     * Reads communityId only when the extra exists, so the 0 default is never stored, and it
     * resolves the link and highlight colors. A null intent returns early and leaves both colors
     * at 0.
     */
    private void redirectToMainIfNeeded() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("communityId")) {
            communityId = intent.getLongExtra("communityId", 0);
        }
        linkColor = ContextCompat.getColor(this, R.color.sdk_color_099);
        highlightColor = ContextCompat.getColor(this, android.R.color.transparent);
    }

    /**
     * Non-empty list: success. Empty list with a null or blank keyword: the general empty tip.
     * Empty list with a keyword: the search-empty tip. The list is pushed to the adapter in every
     * case.
     */
    private void showSearchResult(String keyWord) {
        if (CollectionUtils.isNotEmpty(enterprises)) {
            progress.loadingSuccess();
        } else {
            if (keyWord == null || TextUtils.isEmpty(keyWord.trim())) {
                progress.loadingSuccessButEmpty(getString(R.string.auth_address_empty_tip));
            } else {
                progress.loadingSuccessButEmpty(getString(R.string.auth_address_search_empty_tip));
            }
        }
        adapter.setDataList(enterprises);
    }
}
