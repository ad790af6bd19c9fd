/*
 * A single-choice search screen for materials in one warehouse category. The caller supplies
 * warehouse and category IDs, and each search-key press starts a new paged query from the first
 * page. The path runs from requestMaterials through onRestComplete into showMaterials, which turns
 * the returned DTOs into CommonSelectDto rows for the adapter. pageAnchor is shared state: null
 * marks the pending request as a first-page load, and otherwise it holds the anchor for the next
 * page. Tapping an unselected row posts that row on the default EventBus and finishes the
 * activity.
 */
package com.taltevo.android.oa.goodsreceive.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.common.navigationbar.BaseToolbar;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.base.utils.SoftInputUtils;
import com.taltevo.android.oa.material.MaterialConstants;
import com.taltevo.android.oa.goodsreceive.adapter.GoodsSelectAdapter;
import com.taltevo.android.oa.goodsreceive.model.bean.CommonSelectDto;
import com.taltevo.android.oa.material.rest.SearchMaterialsByCategoryIdRequest;
import com.taltevo.android.oa.goodsreceive.utils.GoodsListUtils;
import com.taltevo.android.sdk.widget.NavigatorSearchView;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.warehouse.SearchMaterialsByCategoryCommand;
import com.taltevo.rest.warehouse.SearchMaterialsByCategoryDTO;
import com.taltevo.rest.warehouse.SearchMaterialsByCategoryIdRestResponse;
import com.taltevo.rest.warehouse.SearchMaterialsByCategoryResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

public class GoodSearchActivity extends BaseFragmentActivity implements UiProgress.Callback, RestCallback,
        OnLoadMoreListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private GoodsSelectAdapter adapter;
    private UiProgress uiProgress;
    private LinearLayout container;
    private FrameLayout frameContainer;
    /**
     * Null before a first-page request; after each reply it holds the server's next-page anchor,
     * and null again there means no pages remain.
     */
    private Long pageAnchor;
    /**
     * The most recent request. Replies from any other request are ignored.
     */
    private RestRequestBase currentRequest;
    private BaseToolbar toolbar;
    private NavigatorSearchView searchView;
    /**
     * Stays null until the first search-key press, so the initial load passes a null material
     * name.
     */
    private String keyword;
    private long warehouseId;
    private long categoryId;
    /**
     * Read once, when the activity is constructed, from the app's base config.
     */
    private int namespaceId = TaltevoApp.getBaseConfig().getNamespace();

    /**
     * 进入页面操作
     */
    public static void actionActivityForResult(Activity activity, long warehouseId, long categoryId,
                                               int requestCode) {
        // These extra keys must match the ones read in parseArgument.
        Intent intent = new Intent(activity, GoodSearchActivity.class);
        intent.putExtra("warehouseId", warehouseId);
        intent.putExtra("categoryId", categoryId);
        activity.startActivityForResult(intent, requestCode);
    }

    private void setupToolbar() {
        toolbar = new BaseToolbar(this);
        View content = toolbar.initToolbar(container);
        // Inserting at index 0 places the toolbar above the list in the container.
        container.addView(content, 0);
        searchView = new NavigatorSearchView(this);
        toolbar.setCustomView(searchView);
        EditText editText = searchView.getEditText();
        editText.setTextSize(16);
        editText.setTextColor(getResources().getColor(R.color.sdk_color_008));
        editText.setEnabled(true);
        editText.setHint(R.string.search);
        searchView.showButton(false);
        toolbar.setShowDivide(true);
    }

    private void bindViews() {
        container = findViewById(R.id.ll_container);
        frameContainer = findViewById(R.id.fl_container);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        // Pull-to-refresh is off; only bottom load-more is used, and a new search restarts the
        // list through initData.
        refreshLayout.setEnableRefresh(false);
        recyclerView = findViewById(R.id.rv_list);
        layoutManager = new LinearLayoutManager(ModuleApplication.getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GoodsSelectAdapter();
        recyclerView.setAdapter(adapter);
        setupToolbar();
        uiProgress = new UiProgress(this, this);
        // uiProgress swaps recyclerView for loading, empty, error or network-blocked views inside
        // frameContainer.
        uiProgress.attach(frameContainer, recyclerView);
    }

    /**
     * Order matters: the IDs must be parsed before initData sends a request, and the views must
     * exist before initListener attaches to the adapter and search view.
     */
    private void init() {
        parseArgument();
        bindViews();
        initListener();
        initData();
    }

    private void requestMaterials() {
        SearchMaterialsByCategoryCommand cmd = new SearchMaterialsByCategoryCommand();
        cmd.setCategoryId(categoryId);
        cmd.setWarehouseId(warehouseId);
        cmd.setNamespaceId(namespaceId);
        cmd.setMaterialName(keyword);
        cmd.setPageSize(MaterialConstants.PAGE_SIZE);
        cmd.setPageAnchor(pageAnchor);
        RestRequestBase request = new SearchMaterialsByCategoryIdRequest(ModuleApplication.getContext(), cmd);
        request.setRestCallback(this);
        // Set before the call so this request's callbacks pass the currentRequest check, and any
        // older request in flight is ignored from then on.
        currentRequest = request;
        executeRequest(request.call());
    }

    /**
     * 请求出错
     */
    private void error(String hint) {
        uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, hint, getString(R.string.retry));
    }

    private void initData() {
        uiProgress.loading();
        // Clearing the anchor makes the next reply replace the list. resetNoMoreData re-enables
        // load-more if the previous search ran out of pages.
        pageAnchor = null;
        refreshLayout.resetNoMoreData();
        requestMaterials();
    }

    private void initListener() {
        refreshLayout.setOnLoadMoreListener(this);
        // Only an unselected row acts, and tapping the already selected row does nothing. Clearing
        // every row before marking this one keeps at most one row selected.
        adapter.setOnItemClickListener((item, position) -> {
            boolean selected = item.isSelected();
            List<CommonSelectDto> list = adapter.getList();
            if (!selected) {
                for (CommonSelectDto selectDto : list) {
                    //单选
                    selectDto.setSelected(false);
                }
                item.setSelected(true);
                adapter.setList(list);
                EventBus.getDefault().post(item);
                finish();
            }

        });
        searchView.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //点击搜索的时候隐藏软键盘
                searchView.clearFocus();
                SoftInputUtils.hideSoftInputFromWindow(searchView);
                // Trimmed, so surrounding spaces are not sent. An empty box searches with an empty
                // name.
                keyword = searchView.getEditText().getText().toString().trim();
                //点击搜索键时进行搜索操作
                initData();
                return true;
            }
            return false;
        });
    }

    private void loadSuccess() {
        uiProgress.loadingSuccess();
    }

    private void loadSuccessButEmpty() {
        uiProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, getString(R.string.empty_hint_text), null);
    }

    private void parseArgument() {
        Intent intent = getIntent();
        warehouseId = intent.getLongExtra("warehouseId", 0);
        categoryId = intent.getLongExtra("categoryId", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_search);
        init();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Reuses the current keyword and the anchor from the last reply, so the reply is appended
        // to the list.
        requestMaterials();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (request != currentRequest) {
            return true;
        }
        // A reply of any other response type changes nothing, but it is still reported as handled.
        if (response instanceof SearchMaterialsByCategoryIdRestResponse) {
            SearchMaterialsByCategoryResponse response1 =
                    ((SearchMaterialsByCategoryIdRestResponse) response).getResponse();
            Long respPageAnchor = response1.getNextPageAnchor();
            List<SearchMaterialsByCategoryDTO> list = response1.getMaterials();
            // Must be read before pageAnchor is overwritten. For example, the first request has
            // anchor null, so empty is true and the list is replaced; if the reply's anchor is 20,
            // the next load-more sends 20 and appends.
            boolean empty = pageAnchor == null;
            pageAnchor = respPageAnchor;
            showMaterials(list, empty);
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        if (request != currentRequest) {
            return true;
        }
        // A first-page failure shows the full error page, whose retry calls initData. A later-page
        // failure keeps the rows already shown, toasts the message and stops the load-more
        // spinner.
        if (pageAnchor == null) {
            error(errorDescription);
        } else {
            ToastManager.showToastShort(ModuleApplication.getContext(), errorDescription);
            refreshLayout.finishLoadMore();
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        if (request != currentRequest) {
            return;
        }
        switch (state) {
            case QUIT:
                // Handled like an error: a first-page QUIT shows the network-blocked page, and on
                // a later page only the spinner stops.
                if (pageAnchor == null) {
                    uiProgress.networkblocked();
                } else {
                    refreshLayout.finishLoadMore();
                }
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
        // Retry restarts from the first page with the same keyword.
        initData();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        // Same restart as error retry.
        initData();
    }

    private void showMaterials(List<?> list, boolean empty) {

        List<CommonSelectDto> commonSelectListByWarehouses =
                GoodsListUtils.getCommonSelectListByWarehouses(list, 2);

        // The first page replaces the adapter contents; later pages are appended.
        if (empty) {
            adapter.setList(commonSelectListByWarehouses);
        } else {
            adapter.addList(commonSelectListByWarehouses);
        }
        // The empty or success state is switched only on the first page, so an empty later page
        // leaves the existing list visible.
        if (empty) {
            // check data
            if (CollectionUtils.isEmpty(commonSelectListByWarehouses)) {
                loadSuccessButEmpty();
            } else {
                loadSuccess();
            }
        }
        // pageAnchor already holds the reply's anchor here. Null ends paging, and load-more stays
        // off until initData resets it.
        if (pageAnchor == null) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

}
