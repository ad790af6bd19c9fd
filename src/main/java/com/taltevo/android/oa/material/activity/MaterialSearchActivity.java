/*
 * Searches materials inside one warehouse and category by name, showing results with load-more
 * paging. Each new search clears the page anchor and sends a SearchMaterialsByCategoryCommand. The
 * RestCallback methods drop any reply that is not from currentRequest, then replace the list for
 * the first page or append to it for later pages. Tapping an unselected item makes it the only
 * selection and posts that MaterialDTO on EventBus. The check action opens MaterialEditFragment in
 * a full-screen panel. An UpdateDataEvent reloads the list from the first page, keeping the
 * keyword.
 */
package com.taltevo.android.oa.material.activity;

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
import com.taltevo.android.oa.material.adapter.MaterialListAdapter;
import com.taltevo.android.oa.material.adapter.holder.MaterialItemHolder;
import com.taltevo.android.oa.material.fragment.MaterialEditFragment;
import com.taltevo.android.oa.material.model.bean.MaterialDTO;
import com.taltevo.android.oa.material.model.bean.MaterialEditParameter;
import com.taltevo.android.oa.material.model.event.UpdateDataEvent;
import com.taltevo.android.oa.material.rest.SearchMaterialsByCategoryIdRequest;
import com.taltevo.android.oa.material.utils.MaterialUtils;
import com.taltevo.android.sdk.widget.NavigatorSearchView;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;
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
import org.greenrobot.eventbus.Subscribe;

/**
 * 仓库物品/物品查询
 */
public class MaterialSearchActivity extends BaseFragmentActivity implements UiProgress.Callback, RestCallback, OnLoadMoreListener {

    private BaseToolbar toolbar;
    private NavigatorSearchView searchView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MaterialListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private UiProgress uiProgress;
    private LinearLayout toolbarContainer;
    private FrameLayout frameContainer;
    private String keyword;

    /**
     * Null means the next request fetches the first page. After a reply it holds the server's next
     * anchor, or null once the last page has loaded. Its value also decides whether an error
     * replaces the whole screen.
     */
    private Long pageAnchor;
    /**
     * The most recent request. Replies from any other request are ignored.
     */
    private RestRequestBase currentRequest;
    /**
     * Both ids come from the intent extras and default to 0 when absent.
     */
    private long warehouseId;
    private long categoryId;
    /**
     * Read once, when the activity object is constructed.
     */
    private int namespaceId = TaltevoApp.getBaseConfig().getNamespace();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_search);
        initView();
    }


    public static void actionActivityForResult(Activity activity, long warehouseId, long categoryId, int requestCode) {
        Intent intent = new Intent(activity, MaterialSearchActivity.class);
        intent.putExtra(MaterialConstants.WAREHOUSE_ID, warehouseId);
        intent.putExtra(MaterialConstants.CATEGORY_ID, categoryId);
        activity.startActivityForResult(intent, requestCode);

    }

    private void initView() {
        parseArgument();
        findViews();
        initListener();
        initData();
    }


    private void findViews() {
        toolbarContainer = (LinearLayout) findViewById(R.id.ll_container);
        frameContainer = (FrameLayout) findViewById(R.id.fl_container);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        // Pull-to-refresh is turned off. Only load-more paging is used, and a full reload goes
        // through initData.
        refreshLayout.setEnableRefresh(false);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        layoutManager = new LinearLayoutManager(ModuleApplication.getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MaterialListAdapter();
        recyclerView.setAdapter(adapter);
        setupToolbar();
        uiProgress = new UiProgress(this, this);
        uiProgress.attach(frameContainer, recyclerView);
    }


    /**
     * The anchor must be cleared before requestData, because the request copies it.
     * resetNoMoreData enables load-more again after a previous search reached its last page.
     */
    private void initData() {
        uiProgress.loading();
        pageAnchor = null;
        refreshLayout.resetNoMoreData();

        requestData();
    }

    private void initListener() {
        refreshLayout.setOnLoadMoreListener(this);
        adapter.setOnItemClickListener(new MaterialItemHolder.OnItemClickListener() {
            @Override
            public void onCheckClick(MaterialDTO mdto, int position) {
                // 检测
                MaterialEditParameter mMaterialEditParameter = new MaterialEditParameter();
                // The edit panel is given the tapped material's id and this screen's warehouse id.
                mMaterialEditParameter.setMaterialId(mdto.getId());
                mMaterialEditParameter.setWareHouseId(warehouseId);
                new PanelFullDialog.Builder(MaterialSearchActivity.this)
                        .setDraggable(false)
                        .setPanelFragmentBuilder(MaterialEditFragment.newBuilder(mMaterialEditParameter))
                        .show();

            }

            @Override
            public void onItemClick(MaterialDTO mdto, int position) {
                //单选
                boolean isCheck = mdto.isSelected();
                List<MaterialDTO> mData = adapter.getList();
                if (!isCheck) {
                    for (MaterialDTO mDto : mData) {
                        mDto.setSelected(false);
                    }
                    mdto.setSelected(true);
                    adapter.setList(mData);
                    EventBus.getDefault().post(mdto);
                }
            }
        });

        searchView.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchView.clearFocus();
                SoftInputUtils.hideSoftInputFromWindow(searchView);
                // Each search action restarts paging from the first page with the trimmed text.
                keyword = searchView.getEditText().getText().toString().trim();
                initData();
                handled = true;
            }
            return handled;
        });
    }


    private void requestData() {
        SearchMaterialsByCategoryCommand mCommand = new SearchMaterialsByCategoryCommand();
        mCommand.setCategoryId(categoryId);
        mCommand.setWarehouseId(warehouseId);
        mCommand.setNamespaceId(namespaceId);
        mCommand.setMaterialName(keyword);
        mCommand.setPageSize(MaterialConstants.PAGE_SIZE);
        mCommand.setPageAnchor(pageAnchor);
        RestRequestBase request = new SearchMaterialsByCategoryIdRequest(ModuleApplication.getContext(), mCommand);
        request.setRestCallback(this);
        // currentRequest is set before execution, so any reply still arriving from an earlier
        // request fails the identity checks and is ignored.
        currentRequest = request;
        executeRequest(request.call());
    }

    private void loadSuccess() {
        uiProgress.loadingSuccess();
    }

    private void loadSuccessButEmpty() {
        uiProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, getString(R.string.empty_hint_text), null);
    }


    private void error(String error) {
        uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, error, getString(R.string.retry));
    }


    /**
     * Runs before initData, because requestData sends these ids.
     */
    private void parseArgument() {
        Intent intent = getIntent();
        warehouseId = intent.getLongExtra(MaterialConstants.WAREHOUSE_ID, 0L);
        categoryId = intent.getLongExtra(MaterialConstants.CATEGORY_ID, 0L);
    }

    /**
     * Both retry paths reload from the first page. An empty result offers no action.
     */
    @Override
    public void todoAfterError() {
        initData();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        initData();
    }

    @Override
    public void todoAfterEmpty() {
    }


    private void setupToolbar() {
        toolbar = new BaseToolbar(this);
        View view = toolbar.initToolbar(toolbarContainer);
        this.toolbarContainer.addView(view, 0);

        searchView = new NavigatorSearchView(this);
        toolbar.setCustomView(searchView);
        EditText editText = searchView.getEditText();
        editText.setTextSize(16);
        editText.setTextColor(super.getResources().getColor(R.color.sdk_color_008));
        editText.setEnabled(true);
        editText.setHint(R.string.search);
        searchView.showButton(false);
        toolbar.setShowDivide(true);
    }


    @Override
    public boolean onRestComplete(RestRequestBase restRequest, RestResponseBase response) {
        // Stale replies are acknowledged but have no effect.
        if (restRequest != currentRequest) {
            return true;
        }
        if (response instanceof SearchMaterialsByCategoryIdRestResponse) {
            SearchMaterialsByCategoryResponse mResponse = ((SearchMaterialsByCategoryIdRestResponse) response).getResponse();
            Long nextAnchor = mResponse.getNextPageAnchor();
            List<SearchMaterialsByCategoryDTO> materials = mResponse.getMaterials();
            // firstPage must be read before pageAnchor is overwritten. For example, the first
            // reply arrives with pageAnchor null and next anchor 20, so the list is replaced and
            // pageAnchor becomes 20. A later reply with a null next anchor is appended and ends
            // paging.
            boolean firstPage = (pageAnchor == null);
            pageAnchor = nextAnchor;
            showResults(materials, firstPage);
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase restRequest, int errorCode, String message) {
        if (restRequest != currentRequest) {
            return true;
        }
        // A first-page failure shows the error page with retry. A later-page failure only shows a
        // toast and stops the spinner, and keeps the anchor so the next load-more asks for the
        // same page.
        if (pageAnchor == null) {
            error(message);
        } else {
            ToastManager.showToastShort(ModuleApplication.getContext(), message);
            refreshLayout.finishLoadMore();
        }
        return true;
    }

    private void showResults(List<?> materials, boolean firstPage) {

        // Rows are built with the goods step type so they match the picker's item type.
        List<MaterialDTO> commonSelectList = MaterialUtils.getCommonSelectListByWarehouses(materials, MaterialConstants.SELECT_GOODS);
        if (firstPage) {
            adapter.setList(commonSelectList);
        } else {
            adapter.addList(commonSelectList);
        }

        // The empty or success state changes only for the first page. Later pages leave it
        // unchanged.
        if (firstPage) {
            if (CollectionUtils.isEmpty(commonSelectList)) {
                loadSuccessButEmpty();
            } else {
                loadSuccess();
            }
        }

        // no next page anchor means the last page was loaded
        if (pageAnchor == null) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        if (request != currentRequest) {
            return;
        }
        switch (state) {
            // QUIT counts as a blocked network on the first page. For a later page it only stops
            // the load-more spinner. Other states are ignored.
            case QUIT:
                if (pageAnchor == null) {
                    uiProgress.networkblocked();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        requestData();
    }

    @Subscribe
    public void UpdateDataEvent(UpdateDataEvent event) {
        initData();
    }
}
