/*
 * Shows one selectable list, chosen by the selectType argument: warehouses, the categories of one
 * warehouse, or a paged list of materials in one category. Setup runs from loadDisplayName, which
 * reads arguments, builds views and listeners, then calls reload to show the loading state and
 * send one of three REST requests. Their ids 1, 2 and 3 route each reply in onRestComplete, and
 * every reply goes through showMaterials, which converts it to MaterialDTO rows and sets the page
 * state. The pageAnchor field is shared state: null marks a first page, so failures then show a
 * full error page instead of a toast. EventBus events trigger reloads, and a tapped row is posted
 * back on the bus.
 */
package com.taltevo.android.oa.material.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.base.ui.OABaseFragment;
import com.taltevo.android.oa.material.MaterialConstants;
import com.taltevo.android.oa.material.activity.MaterialSearchActivity;
import com.taltevo.android.oa.material.adapter.MaterialListAdapter;
import com.taltevo.android.oa.material.adapter.holder.MaterialItemHolder;
import com.taltevo.android.oa.material.model.bean.MaterialDTO;
import com.taltevo.android.oa.material.model.bean.MaterialEditParameter;
import com.taltevo.android.oa.material.model.event.UpdateDataEvent;
import com.taltevo.android.oa.material.model.event.UpdateSelectMaterialEvent;
import com.taltevo.android.oa.material.rest.ListCategoriesByWarehouseIdRequest;
import com.taltevo.android.oa.material.rest.ListWarehousesByCommunityRequest;
import com.taltevo.android.oa.material.rest.SearchMaterialsByCategoryIdRequest;
import com.taltevo.android.oa.material.utils.MaterialUtils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.warehouse.ListCategoriesByWarehouseIdCommand;
import com.taltevo.rest.warehouse.ListCategoriesByWarehouseIdRestResponse;
import com.taltevo.rest.warehouse.ListWarehousesByCommunityCommand;
import com.taltevo.rest.warehouse.ListWarehousesByCommunityRestResponse;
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
 * 通用选择列表：按选择类型展示库房、分类或物品
 */
public class MaterialFragment extends OABaseFragment implements RestCallback, UiProgress.Callback, OnLoadMoreListener {
    /**
     * 0 lists warehouses, 1 lists categories, and any other value lists materials; only 2 shows
     * the search bar.
     */
    private int selectType;
    /**
     * These initial values are replaced in readArguments by the ones held in MaterialConstants.
     */
    private Long organizationId = WorkbenchHelper.getOrgId();
    private Long communityId = CommunityHelper.getCommunityId();
    private int namespaceId = TaltevoApp.getBaseConfig().getNamespace();

    private Long warehouseId;// 库房id
    private Long categoryId;// 分类id
    /**
     * Null before the first material page arrives; after each material reply it holds the next
     * anchor, and null then means there are no more pages.
     */
    private Long pageAnchor;//下页锚点

    private UiProgress uiProgress;
    private RecyclerView recyclerView;
    private FrameLayout frameContainer;
    private LinearLayoutManager layoutManager;
    private MaterialListAdapter materialAdapter;
    private LinearLayout searchBar;
    private SmartRefreshLayout refreshLayout;

    /**
     * Opens the search screen scoped to the current warehouse and category, passing a request code
     * for the activity result.
     */
    private MildClickListener searchBarClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.ll_search_bar://跳转搜索页面
                    MaterialSearchActivity.actionActivityForResult(getActivity(), warehouseId, categoryId, 1002);
                    break;
            }
        }
    };

    public MaterialFragment() {
    }

    /**
     * Builds the screen and starts the first load; the isRegistered check matters because EventBus
     * throws when one subscriber registers twice, and onDestroyView undoes this registration.
     */
    @Override
    protected void loadDisplayName() {
        setup();
        //注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void setup() {
        readArguments();
        initViews();
        bindListeners();
        // The first request waits half a second after the loading state appears.
        reload(500L);
    }

    /**
     * Missing keys read as 0, so a fragment built with the two-argument getInstance has categoryId
     * 0.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            selectType = args.getInt("SELECTE_TYPE", 0);
            categoryId = args.getLong("categoryId", 0L);
            warehouseId = args.getLong("warehouseId", 0L);
        }
        // Organization and community always come from MaterialConstants, whether or not arguments
        // exist.
        organizationId = MaterialConstants.organizationId;
        communityId = MaterialConstants.communityId;
    }

    private void initViews() {
        frameContainer = (FrameLayout) findViewByRes(R.id.fl_container);
        LinearLayout linearLayout = (LinearLayout) findViewByRes(R.id.ll_container);
        searchBar = (LinearLayout) findViewByRes(R.id.ll_search_bar);
        refreshLayout = (SmartRefreshLayout) findViewByRes(R.id.smart_refresh_layout);
        refreshLayout.setEnableRefresh(false);
        recyclerView = (RecyclerView) findViewByRes(R.id.rv_list);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        materialAdapter = new MaterialListAdapter();
        recyclerView.setAdapter(materialAdapter);

        // The search bar is shown only when selectType is 2.
        searchBar.setVisibility(selectType == 2 ? View.VISIBLE : View.GONE);
        uiProgress = new UiProgress(getContext(), this);
        uiProgress.attach(frameContainer, refreshLayout);
    }

    /**
     * Builds a fragment with no category filter by passing 0 as categoryId.
     */
    public static MaterialFragment getInstance(int tabType, long warehouseId) {
        return getInstance(tabType, warehouseId, 0L);
    }

    public static MaterialFragment getInstance(int tabType, long warehouseId, long categoryId) {
        Bundle args = new Bundle();
        args.putInt("SELECTE_TYPE", tabType);
        args.putLong("warehouseId", warehouseId);
        args.putLong("categoryId", categoryId);
        MaterialFragment fragment = new MaterialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the loading state at once, clears paging, then after delayMillis sends the request
     * matching selectType; the getView check drops the request if the view was destroyed during
     * the delay.
     */
    private void reload(long delayMillis) {
        uiProgress.loading();
        // Clearing the anchor makes the next material reply replace the list rather than append to
        // it.
        pageAnchor = null;
        frameContainer.postDelayed(() -> {
            if (getView() == null) {
                return;
            }
            switch (selectType) {
                case 0://仓库
                    loadWarehouses();
                    break;
                case 1://分类
                    loadCategories();
                    break;
                default://物品
                    loadMaterials();
                    break;
            }
        }, delayMillis);
    }


    private void loadWarehouses() {
        ListWarehousesByCommunityCommand request = new ListWarehousesByCommunityCommand();
        request.setOrganizationId(organizationId);
        request.setCommunityId(communityId);
        request.setNamespaceId(namespaceId);

        ListWarehousesByCommunityRequest request1 = new ListWarehousesByCommunityRequest(getContext(), request);
        // All three requests share this fragment as callback, so the id is what lets
        // onRestComplete tell their replies apart.
        request1.setId(1);
        request1.setRestCallback(this);
        executeRequest(request1.call());
    }

    private void loadCategories() {
        ListCategoriesByWarehouseIdCommand request = new ListCategoriesByWarehouseIdCommand();
        request.setNamespaceId(namespaceId);
        request.setWarehouseId(warehouseId);
        ListCategoriesByWarehouseIdRequest request1 = new ListCategoriesByWarehouseIdRequest(getContext(), request);
        request1.setId(2);
        request1.setRestCallback(this);
        executeRequest(request1.call());
    }

    /**
     * Sends the stored pageAnchor, so one method serves the first page (anchor null after reload)
     * and each later page requested from onLoadMore.
     */
    private void loadMaterials() {
        SearchMaterialsByCategoryCommand request = new SearchMaterialsByCategoryCommand();
        request.setWarehouseId(warehouseId);
        request.setCategoryId(categoryId);
        request.setNamespaceId(namespaceId);
        request.setPageSize(MaterialConstants.PAGE_SIZE);
        request.setPageAnchor(pageAnchor);
        SearchMaterialsByCategoryIdRequest request1 = new SearchMaterialsByCategoryIdRequest(getContext(), request);
        request1.setId(3);
        request1.setRestCallback(this);
        executeRequest(request1.call());
    }

    /**
     * 更新物品事件
     */
    @Subscribe
    public void UpdateDataEvent(UpdateDataEvent event) {
        reload(0);
    }

    /**
     * 更新改选事件
     */
    @Subscribe
    public void UpdateSelectEvent(UpdateSelectMaterialEvent event) {
        int type = event.getType();
        categoryId = event.getCategoryId() == null ? 0 : event.getCategoryId();
        warehouseId = event.getWarehouseId() == null ? 0 : event.getWarehouseId();
        if (selectType == type) {
            EventBus.getDefault().cancelEventDelivery(event);
            reload(500L);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_select, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMaterials();
    }

    @Override
    public void todoAfterError() {
        reload(0);
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterNetworkBlocked() {
        reload(0);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        int id = request.getId();
        switch (id) {
            case 3://加载物品
                if (response instanceof SearchMaterialsByCategoryIdRestResponse) {
                    SearchMaterialsByCategoryIdRestResponse response1 = (SearchMaterialsByCategoryIdRestResponse) response;
                    SearchMaterialsByCategoryResponse searchMaterialsByCategoryResponse = response1.getResponse();
                    Long nextPageAnchor = searchMaterialsByCategoryResponse.getNextPageAnchor();
                    List<SearchMaterialsByCategoryDTO> materials = searchMaterialsByCategoryResponse.getMaterials();

                    // Worked example: after reload the anchor is null, so a first reply with next
                    // anchor 20 counts as a refresh, replaces the list and leaves loading more
                    // open; onLoadMore then sends 20, and a reply whose next anchor is null
                    // appends its rows and ends paging.
                    boolean isRefresh = pageAnchor == null;
                    // The anchor must be updated before showMaterials, which reads it to choose
                    // the load-more footer state.
                    pageAnchor = nextPageAnchor;
                    showMaterials(materials, isRefresh);
                }
                break;
            default:
                break;
        }
        // Case 1 has no break, so a warehouse reply also enters case 2, where the instanceof test
        // fails and nothing is shown a second time.
        switch (id) {
            case 1://加载库房
                if (response instanceof ListWarehousesByCommunityRestResponse) {
                    ListWarehousesByCommunityRestResponse warehousesResponse = (ListWarehousesByCommunityRestResponse) response;
                    showMaterials(warehousesResponse.getResponse(), true);
                }
            case 2://加载分类
                if (response instanceof ListCategoriesByWarehouseIdRestResponse) {
                    ListCategoriesByWarehouseIdRestResponse categoriesResponse = (ListCategoriesByWarehouseIdRestResponse) response;
                    showMaterials(categoriesResponse.getResponse(), true);
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String msg) {
        // Stops the load-more spinner in both cases.
        refreshLayout.finishLoadMore();
        if (pageAnchor == null) {
            showError(msg);
        } else {
            ToastManager.showToastShort(ModuleApplication.getContext(), msg);
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case QUIT:
                refreshLayout.finishLoadMore();
                if (pageAnchor == null) {
                    uiProgress.networkblocked();
                }
                break;
        }
    }

    /**
     * Converts the raw reply for the current selectType, then replaces or appends rows; the empty
     * or success state is set only on a refresh, so an empty later page does not hide rows already
     * shown.
     */
    private void showMaterials(List<?> response, boolean isRefresh) {
        List<MaterialDTO> list = MaterialUtils.getCommonSelectListByWarehouses(response, selectType);
        if (isRefresh) {
            materialAdapter.setList(list);
        } else {
            materialAdapter.addList(list);
        }

        if (isRefresh) {
            if (CollectionUtils.isEmpty(list)) {
                loadSuccessButEmpty();
            } else {
                loadSuccess();
            }
        }

        // A null anchor ends paging; warehouse and category lists land here too, because reload
        // cleared the anchor and their replies never set it.
        if (pageAnchor == null) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    private void showError(String msg) {
        uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, msg, getString(R.string.retry));
    }

    private void loadSuccess() {
        uiProgress.loadingSuccess();
    }

    private void loadSuccessButEmpty() {
        uiProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, getString(R.string.empty_hint_text), null);
    }

    /**
     * Wires the search bar, the load-more trigger and the two row actions.
     */
    private void bindListeners() {
        searchBar.setOnClickListener(searchBarClickListener);
        refreshLayout.setOnLoadMoreListener(this);
        materialAdapter.setOnItemClickListener(new MaterialItemHolder.OnItemClickListener() {
            @Override
            public void onCheckClick(MaterialDTO materialDTO, int layoutPosition) {
                MaterialEditParameter materialEditParameter = new MaterialEditParameter();
                materialEditParameter.setMaterialId(materialDTO.getId());
                materialEditParameter.setWareHouseId(warehouseId);
                PanelFullDialog.Builder builder = new PanelFullDialog.Builder(getActivity());
                builder.setDraggable(false);
                builder.setPanelFragmentBuilder(MaterialEditFragment.newBuilder(materialEditParameter)).show();
            }

            @Override
            public void onItemClick(MaterialDTO materialDTO, int layoutPosition) {
                List<MaterialDTO> list = materialAdapter.getList();
                for (MaterialDTO mData : list) {
                    mData.setSelected(false);
                }
                materialDTO.setSelected(true);
                materialAdapter.setList(list);
                EventBus.getDefault().post(materialDTO);
            }
        });
    }
}
