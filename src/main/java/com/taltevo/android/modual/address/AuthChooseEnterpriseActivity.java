/*
 * Lets the user search a community's enterprises page by page and pick one. Each edit in the
 * search box waits 500 ms, then restarts the search from the first page. When scrolling stops on
 * the last row, the next page is fetched using the anchor the server returned. Each response
 * replaces the list if it was a first-page request and appends to it otherwise, then the
 * UiProgress overlay shows content, an empty tip or an error state. Tapping an enterprise either
 * returns it as JSON to the caller, when the screen was started for a result, or passes it to the
 * auth flow. An AuthFinishEvent received on the main thread finishes the screen.
 */
package com.taltevo.android.modual.address;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.taltevo.android.app.mmkv.NamespaceMMKV;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.common.navigationbar.BaseToolbar;
import com.taltevo.android.modual.address.adapter.AuthChooseEnterpriseAdapter;
import com.taltevo.android.modual.auth.AuthUtils;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.enterprise.SearchEnterprisesRequest;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.community.CommunityType;
import com.taltevo.rest.community.admin.user_auth.AuthFormType;
import com.taltevo.rest.enterprise.EnterpriseDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.namespace.NamespaceCommunityType;
import com.taltevo.rest.userauth.UserAuthSearchEnterpriseCommand;
import com.taltevo.rest.userauth.controller.SearchEnterpriseRestResponse;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthChooseEnterpriseActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * Intent extra keys shared by actionActivity, newIntentForResult and clearFixedOrientation.
     */
    private static final String KEY_EXTRA_COMMUNITY_ID = "communityId";
    private static final String KEY_EXTRA_ORGANIZATION_TYPE = "organizationType";
    private static final String KEY_EXTRA_RETURN_DATA = "returnData";

    /**
     * Stays null when the launching intent has no community id, and is then sent as null in the
     * search command.
     */
    private Long communityId;

    private FrameLayout toolbarContainer;

    /**
     * The latest search request; onRestComplete ignores completions from any other request, so
     * results of an earlier, replaced search are dropped.
     */
    private SearchEnterprisesRequest searchRequest;

    /**
     * Latest text of the search box, updated on every edit and read by loadData; null until the
     * user types.
     */
    private String keyword;
    private TextView searchTitleView;
    private EditText searchEdit;

    private FrameLayout listContainer;

    private RecyclerView recyclerView;
    private AuthChooseEnterpriseAdapter enterpriseAdapter;
    /**
     * Backing list handed to the adapter; cleared on first-page responses and appended to on later
     * pages.
     */
    private List<EnterpriseDTO> enterprises = new ArrayList<>();
    /**
     * Null means the next request asks for the first page; after a response, null also means the
     * server reported no further page.
     */
    private Long pageAnchor = null;
    /**
     * True while a search request is running; the scroll listener checks it so it does not start a
     * second page load.
     */
    private boolean loadingMore;

    private UiProgress uiProgress;

    /**
     * True only when started through newIntentForResult; decides between returning the selection
     * and opening the auth flow.
     */
    private boolean returnData;

    /**
     * Debounced search: clearing the anchor makes the response replace the list instead of
     * appending to it.
     */
    private Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            uiProgress.loading();

            pageAnchor = null;
            loadData();
        }
    };

    /**
     * Starts the screen in the mode that passes the chosen enterprise to the auth flow; null
     * arguments are left out of the intent.
     */
    public static void actionActivity(Context context, Long communityId, String organizationType) {
        Intent intent = new Intent(context, AuthChooseEnterpriseActivity.class);

        if (null != communityId) {
            intent.putExtra(KEY_EXTRA_COMMUNITY_ID, communityId);
        }

        if (null != organizationType) {
            intent.putExtra(KEY_EXTRA_ORGANIZATION_TYPE, organizationType);
        }
        context.startActivity(intent);
    }

    /**
     * Builds the toolbar, search box, list and progress overlay; the response callbacks use
     * uiProgress and enterpriseAdapter, so this runs before the first loadData.
     */
    private void initViews() {
        toolbarContainer = findViewById(R.id.layout_toolbar);
        mBaseToolbar = new BaseToolbar(this);
        mBaseToolbar.getView(toolbarContainer);
        mBaseToolbar.setShowDivide(false);
        setTitle("");
        mBaseToolbar.setTitle("");

        searchTitleView = findViewById(R.id.tv_search_title);

        redirectToMainIfNeeded();

        searchEdit = findViewById(R.id.edit_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideSoftInputFromWindow();
                    return true;
                }
                return false;
            }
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
                keyword = s.toString();

                // Removing the pending task before reposting means a search starts only 500 ms
                // after the last keystroke; typing three letters 200 ms apart sends one request,
                // not three.
                searchEdit.removeCallbacks(reloadTask);
                searchEdit.postDelayed(reloadTask, 500);
            }
        });

        listContainer = findViewById(R.id.layout_container);

        recyclerView = findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        enterpriseAdapter = new AuthChooseEnterpriseAdapter(this, enterprises);
        enterpriseAdapter.setOnClickCallback(new AuthChooseEnterpriseAdapter.OnClickCallback() {
            @Override
            public void onClick(EnterpriseDTO item) {
                if (null == item) {
                    return;
                }

                // Enterprises the user has already applied to or joined only show a tip; any other
                // status, including a code that maps to null, goes on to selection.
                GroupMemberStatus groupMemberStatus = GroupMemberStatus.fromCode(item.getContactStatus());
                if (groupMemberStatus != null) {
                    switch (groupMemberStatus) {
                        case WAITING_FOR_APPROVAL:
                        case WAITING_FOR_ACCEPTANCE:
                            showTopTip(AuthChooseEnterpriseActivity.this.getString(R.string.auth_address_waiting));
                            return;
                        case ACTIVE:
                            showTopTip(AuthChooseEnterpriseActivity.this.getString(R.string.auth_address_active));
                            return;
                    }
                }

                Bundle bundle = new Bundle();
                // The enterprise travels as JSON under this key whether it goes back to the caller
                // or into the auth flow.
                bundle.putString("key_enterprise_dto", GsonHelper.toJson(item));
                if (returnData) {
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    AuthUtils.auth(AuthChooseEnterpriseActivity.this, AuthFormType.ORGANIZATION, bundle);
                }

            }
        });
        recyclerView.setAdapter(enterpriseAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, ContextCompat.getDrawable(this, R.drawable.layer_list_divider_with_margin_xl)));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Adds 8 dp above the first row only, giving the list a top gap without touching
                // the dividers.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtils.dp2px(AuthChooseEnterpriseActivity.this, 8);
                }

            }
        });
        // Paging trigger: onScrolled records the last visible position, and when scrolling stops
        // on the last adapter item another page is requested, unless the adapter has stopped
        // loading more or a request is already running.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int lastVisiblePosition = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With 20 items, a last visible position of 19 plus one equals the item count
                    // of 20, so the next page is requested.
                    if (lastVisiblePosition + 1 == enterpriseAdapter.getItemCount()) {
                        if (!enterpriseAdapter.isStopLoadingMore() && !loadingMore) {
                            loadData();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        // Empty, error and blocked-network retries all reload with the current keyword and the
        // current anchor.
        uiProgress = new UiProgress(this, new UiProgress.Callback() {
            @Override
            public void todoAfterEmpty() {
                uiProgress.loading();

                loadData();
            }

            @Override
            public void todoAfterError() {
                uiProgress.loading();

                loadData();
            }

            @Override
            public void todoAfterNetworkBlocked() {
                uiProgress.loading();

                loadData();
            }
        });
        uiProgress.attach(listContainer, recyclerView);
        uiProgress.setThemeColor(R.color.bg_white);
        uiProgress.loading();
    }

    /**
     * Requests a page of 20 with the current keyword, anchor and community, setting loadingMore
     * first so a scroll cannot start a parallel load.
     */
    private void loadData() {
        loadingMore = true;
        UserAuthSearchEnterpriseCommand cmd = new UserAuthSearchEnterpriseCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setKeyword(keyword);
        cmd.setPageAnchor(pageAnchor);
        cmd.setPageSize(20);
        cmd.setCommunityId(communityId);
        searchRequest = new SearchEnterprisesRequest(this, cmd);
        searchRequest.setRestCallback(this);
        executeRequest(searchRequest.call());
    }

    public static Intent newIntentForResult(Context context, Long communityId, String organizationType) {
        Intent intent = new Intent(context, AuthChooseEnterpriseActivity.class);

        if (null != communityId) {
            intent.putExtra(KEY_EXTRA_COMMUNITY_ID, communityId);
        }

        if (null != organizationType) {
            intent.putExtra(KEY_EXTRA_ORGANIZATION_TYPE, organizationType);
        }
        intent.putExtra(KEY_EXTRA_RETURN_DATA, true);
        return intent;
    }

    /**
     * Any finger movement on the screen closes the keyboard; the event is then dispatched as
     * usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            hideSoftInputFromWindow();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hides the keyboard and drops focus from the search box before the activity closes.
     */
    @Override
    public void finish() {
        hideSoftInputFromWindow();
        searchEdit.clearFocus();
        super.finish();
    }

    /**
     * Closes this screen when an AuthFinishEvent arrives, unless the screen is already finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthFinishEvent(AuthFinishEvent authFinishEvent) {
        if (authFinishEvent == null) {
            return;
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_auth_choose_address);
        clearFixedOrientation();

        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.bg_white)
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .init();

        initViews();
        loadData();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Responses to any request other than the latest are acknowledged and ignored.
        if (request != searchRequest) {
            return true;
        }

        SearchEnterpriseRestResponse searchEnterpriseRestResponse = (SearchEnterpriseRestResponse) response;
        List<EnterpriseDTO> enterprises = searchEnterpriseRestResponse.getResponse().getEnterprises();

        // A request sent without an anchor is a first-page search, so it replaces the list rather
        // than appending to it.
        if (((UserAuthSearchEnterpriseCommand) request.getCommand()).getPageAnchor() == null) {
            this.enterprises.clear();
        }

        this.pageAnchor = searchEnterpriseRestResponse.getResponse().getNextPageAnchor();
        // A null next anchor tells the adapter to stop offering more pages.
        enterpriseAdapter.setStopLoadingMore(pageAnchor == null);

        if (enterprises != null && enterprises.size() > 0) {
            this.enterprises.addAll(enterprises);
        }

        // Uses the keyword the request was sent with, not the current text of the box, to choose
        // the empty tip.
        updateResultState(searchRequest.getKeyWord());
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        uiProgress.apiError();
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // RUNNING and DONE track the in-flight flag; QUIT also clears it and shows a no-network or
        // blocked state, depending on connectivity.
        switch (restState) {
            case RUNNING:
                loadingMore = true;
                break;
            case DONE:
                loadingMore = false;
                break;
            case QUIT:
                loadingMore = false;
                if (!TaltevoApp.getNetHelper().isConnected()) {
                    uiProgress.networkNo();
                } else {
                    uiProgress.networkblocked();
                }
                break;
        }
    }

    /**
     * Only sets the prompt text above the search box.
     */
    private void redirectToMainIfNeeded() {
        searchTitleView.setText(R.string.auth_please_choose_company);
    }

    /**
     * Reads the launch extras: the community id if present and whether to return the selection.
     */
    private void clearFixedOrientation() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        if (intent.hasExtra(KEY_EXTRA_COMMUNITY_ID)) {
            // The default of 0 is never returned because hasExtra was checked first, so an absent
            // id keeps communityId null.
            communityId = intent.getLongExtra(KEY_EXTRA_COMMUNITY_ID, 0);
        }

        if (intent.hasExtra(KEY_EXTRA_ORGANIZATION_TYPE)) {
            intent.getStringExtra(KEY_EXTRA_ORGANIZATION_TYPE);
        }

        returnData = intent.getBooleanExtra(KEY_EXTRA_RETURN_DATA, false);

        // The stored namespace community type falls back to COMMUNITY_MIX when it is missing or
        // has an unknown code.
        NamespaceCommunityType namespaceCommunityType = NamespaceCommunityType.fromCode(NamespaceMMKV.mmkv.decodeString("community_type", NamespaceCommunityType.COMMUNITY_MIX.getCode()));
        if (namespaceCommunityType == null) {
            namespaceCommunityType = NamespaceCommunityType.COMMUNITY_MIX;
        }

        Byte communityType = null;
        switch (namespaceCommunityType) {
            case COMMUNITY_COMMERCIAL:
                communityType = CommunityType.COMMERCIAL.getCode();
                break;
            case COMMUNITY_RESIDENTIAL:
                communityType = CommunityType.RESIDENTIAL.getCode();
                break;
        }

    }

    /**
     * The overlay shows the list when it has items; otherwise it shows the search tip when the
     * keyword has non-blank text, else the general empty tip. A keyword of only spaces counts as
     * no keyword.
     */
    private void updateResultState(String keyword) {
        if (CollectionUtils.isNotEmpty(enterprises)) {
            uiProgress.loadingSuccess();
        } else {
            if (keyword != null && !TextUtils.isEmpty(keyword.trim())) {
                uiProgress.loadingSuccessButEmpty(getString(R.string.auth_address_search_empty_tip));
            } else {
                uiProgress.loadingSuccessButEmpty(getString(R.string.auth_address_empty_tip));
            }
        }
        // Passes the list to the adapter in every case, so an empty result clears the rows.
        enterpriseAdapter.setDataList(enterprises);
    }
}
