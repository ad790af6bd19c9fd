/*
 * Shows the list for one picker step, chosen by selectType: 0 lists warehouses by community, 1
 * lists categories of a warehouse, and 2 lists materials of a warehouse and category, paged with
 * nextPageAnchor and load-more. Responses become CommonSelectDto rows through GoodsListUtils.
 * Tapping a row makes it the only selected row and posts it on EventBus. An UpdateSelectEvent
 * whose type matches this fragment brings new parent ids and triggers a reload. UiProgress shows
 * the loading, empty and error states, and its retry callbacks reload from the first page.
 */
package com.taltevo.android.oa.goodsreceive.fragment;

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
import com.taltevo.android.oa.goodsreceive.activity.GoodSearchActivity;
import com.taltevo.android.oa.goodsreceive.adapter.GoodsSelectAdapter;
import com.taltevo.android.oa.goodsreceive.model.bean.CommonSelectDto;
import com.taltevo.android.oa.goodsreceive.model.event.UpdateSelectEvent;
import com.taltevo.android.oa.material.rest.ListCategoriesByWarehouseIdRequest;
import com.taltevo.android.oa.material.rest.ListWarehousesByCommunityRequest;
import com.taltevo.android.oa.material.rest.SearchMaterialsByCategoryIdRequest;
import com.taltevo.android.oa.goodsreceive.utils.GoodsListUtils;
import com.taltevo.android.sdk.widget.MildClickListener;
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

public class CommonSelectFragment extends OABaseFragment implements RestCallback, UiProgress.Callback, OnLoadMoreListener {
    private FrameLayout fragmentContainer;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout searchBar;
    private LinearLayoutManager layoutManager;
    private GoodsSelectAdapter adapter;
    /**
     * A categoryId or warehouseId of 0 means no pick, which is what the activity sends before the
     * parent step is chosen.
     */
    private Long categoryId;
    private Long warehouseId;
    private UiProgress uiProgress;
    /**
     * Null means the next response is a first page; it is also null after the last page or after a
     * warehouse or category load.
     */
    private Long nextPageAnchor;

    /**
     * 0 is warehouses, 1 is categories, 2 is materials; any other value is loaded as materials.
     */
    private int selectType;

    /**
     * These initial values are replaced in readArguments by the MaterialConstants values.
     */
    private Long organizationId = WorkbenchHelper.getOrgId();

    private Long communityId = CommunityHelper.getCommunityId();

    /**
     * Comes from the app's base config and is sent with every request.
     */
    private int namespaceId = TaltevoApp.getBaseConfig().getNamespace();

    public CommonSelectFragment() {
    }

    public static CommonSelectFragment getInstance(int type ,  long warehouseId) {
        // Passes 0 as the category id.
        return getInstance(type,warehouseId,0);
    }

    public static CommonSelectFragment getInstance(int type , long warehouseId , long categoryId) {


        Bundle bundle = new Bundle();
        // These keys must match the ones readArguments reads back.
        bundle.putInt("SELECTE_TYPE", type);
        bundle.putLong("warehouseId", warehouseId);
        bundle.putLong("categoryId", categoryId);
        CommonSelectFragment commonSelectFragment = new CommonSelectFragment();
        commonSelectFragment.setArguments(bundle);
        return commonSelectFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_select, null);
    }


    private void initViews() {

        this.fragmentContainer = (FrameLayout) findViewById(R.id.fl_container);
        final LinearLayout containerLayout = (LinearLayout) findViewById(R.id.ll_container);
        this.searchBar = (LinearLayout) findViewById(R.id.ll_search_bar);
        this.refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        // Pull-to-refresh is off; only load-more is used, and only for materials.
        this.refreshLayout.setEnableRefresh(false);
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        this.layoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(layoutManager);
        this.adapter = new GoodsSelectAdapter();
        this.recyclerView.setAdapter(adapter);

        // the search bar is only shown on the materials step
        this.searchBar.setVisibility(selectType == 2 ? View.VISIBLE : View.GONE);


        this.uiProgress = new UiProgress(getContext(), this);
        // UiProgress covers the list area, and its retry callbacks come back to this fragment.
        this.uiProgress.attach(fragmentContainer, refreshLayout);

    }

    private void initAndLoad() {
        // Order matters: initViews needs selectType from the arguments, and loadWithDelay needs
        // uiProgress and fragmentContainer from initViews.
        this.readArguments();
        this.initViews();
        this.setListeners();
        this.loadWithDelay(500);
    }

    private MildClickListener searchClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.ll_search_bar) {
                // Opens search with the current warehouse and category ids and request code 1002.
                GoodSearchActivity.actionActivityForResult(getActivity(), warehouseId,categoryId,1002);
            }
        }
    };

    private void setListeners() {
        this.searchBar.setOnClickListener(searchClickListener);
        this.refreshLayout.setOnLoadMoreListener(this);
        this.adapter.setOnItemClickListener((data, position) -> {
            // Every row is cleared and only the tapped one is flagged, so the tick moves. The
            // tapped dto is then posted, and the activity's subscriber receives it.
            List<CommonSelectDto> commonSelectDtos = adapter.getList();
            for (CommonSelectDto dto : commonSelectDtos) {
                dto.setSelected(false);
            }
            data.setSelected(true);
            adapter.setList(commonSelectDtos);
            EventBus.getDefault().post(data);

        });
    }

    private void requestMaterials() {
        SearchMaterialsByCategoryCommand searchCommand = new SearchMaterialsByCategoryCommand();
        searchCommand.setWarehouseId(warehouseId);
        searchCommand.setCategoryId(categoryId);
        searchCommand.setNamespaceId(namespaceId);
        searchCommand.setPageSize(MaterialConstants.PAGE_SIZE);
        // Null on the first page; afterwards it holds the anchor returned by the previous page.
        searchCommand.setPageAnchor(nextPageAnchor);
        SearchMaterialsByCategoryIdRequest listCategoriesByOrganizationIdRequest = new SearchMaterialsByCategoryIdRequest(getContext(), searchCommand);
        // Request ids 1, 2 and 3 let onRestComplete tell the three response types apart.
        listCategoriesByOrganizationIdRequest.setId(3);
        listCategoriesByOrganizationIdRequest.setRestCallback(this);
        executeRequest(listCategoriesByOrganizationIdRequest.call());
    }

    private void requestCategories() {

        ListCategoriesByWarehouseIdCommand listWarehousesByCommunityCommand = new ListCategoriesByWarehouseIdCommand();
        listWarehousesByCommunityCommand.setNamespaceId(namespaceId);
        listWarehousesByCommunityCommand.setWarehouseId(warehouseId);
        ListCategoriesByWarehouseIdRequest listCategoriesByOrganizationIdRequest = new ListCategoriesByWarehouseIdRequest(getContext(), listWarehousesByCommunityCommand);
        listCategoriesByOrganizationIdRequest.setId(2);
        listCategoriesByOrganizationIdRequest.setRestCallback(this);
        executeRequest(listCategoriesByOrganizationIdRequest.call());

    }


    private void requestWarehouses() {
        ListWarehousesByCommunityCommand listWarehousesByCommunityCommand = new ListWarehousesByCommunityCommand();
        listWarehousesByCommunityCommand.setOrganizationId(organizationId);
        listWarehousesByCommunityCommand.setCommunityId(communityId);
        listWarehousesByCommunityCommand.setNamespaceId(namespaceId);
        ListWarehousesByCommunityRequest listCategoriesByOrganizationIdRequest = new ListWarehousesByCommunityRequest(getContext(), listWarehousesByCommunityCommand);
        listCategoriesByOrganizationIdRequest.setId(1);
        listCategoriesByOrganizationIdRequest.setRestCallback(this);
        executeRequest(listCategoriesByOrganizationIdRequest.call());
    }

    private void readArguments() {
        Bundle arguments = this.getArguments();

        if (arguments != null) {
            selectType = arguments.getInt("SELECTE_TYPE", 0);
            categoryId = arguments.getLong("categoryId", 0);
            warehouseId = arguments.getLong("warehouseId", 0);
        }

        // Replaces the initial organization and community values with the MaterialConstants values
        // before any request uses them.
        organizationId = MaterialConstants.organizationId;
        communityId = MaterialConstants.communityId;
    }

    @Override
    protected void loadDisplayName() {
        this.initAndLoad();
        // The guard prevents a second registration when this method runs again, because EventBus
        // rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {
        // Retry starts again from the first page with no delay.
        this.loadWithDelay(0);
    }

    @Override
    public void todoAfterNetworkBlocked() {
        this.loadWithDelay(0);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1:
                if (response instanceof ListWarehousesByCommunityRestResponse) {
                    ListWarehousesByCommunityRestResponse result = (ListWarehousesByCommunityRestResponse) response;
                    List<?> list = result.getResponse();
                    updateList(list, true);
                }
            case 2:
                if (response instanceof ListCategoriesByWarehouseIdRestResponse) {
                    ListCategoriesByWarehouseIdRestResponse result = (ListCategoriesByWarehouseIdRestResponse) response;
                    List<?> list = result.getResponse();
                    updateList(list, true);
                }
                break;
            case 3:
                if (response instanceof SearchMaterialsByCategoryIdRestResponse) {
                    SearchMaterialsByCategoryIdRestResponse result = (SearchMaterialsByCategoryIdRestResponse) response;
                    SearchMaterialsByCategoryResponse materialsPayList = result.getResponse();
                    Long nextPageAnchor = materialsPayList.getNextPageAnchor();
                    List<SearchMaterialsByCategoryDTO> items = materialsPayList.getMaterials();
                    // Decided before the anchor is overwritten. A first page (anchor was null)
                    // replaces the list; if the server then returns anchor 20, the next load-more
                    // sends 20 and its response is appended.
                    boolean refreshing = this.nextPageAnchor == null;
                    this.nextPageAnchor = nextPageAnchor;
                    updateList(items, refreshing);
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String restErrorMessage) {
        refreshLayout.finishLoadMore();
        // A first-page failure shows the full error view with retry, while a later-page failure
        // only shows a toast so already loaded rows stay.
        if (nextPageAnchor == null) {
            showError(restErrorMessage);
        } else {
            ToastManager.showToastShort(ModuleApplication.getContext(), restErrorMessage);
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case QUIT:
                this.refreshLayout.finishLoadMore();
                if (nextPageAnchor == null)
                    this.uiProgress.networkblocked();
                break;
            default:
                break;
        }
    }

    private void loadWithDelay(long delay) {
        this.uiProgress.loading();
        // Resetting the anchor makes the next response count as a first page.
        this.nextPageAnchor = null;
        this.fragmentContainer.postDelayed(() -> {
            // The delayed callback can run after the view is gone, so it returns without
            // requesting in that case.
            if (getView() == null) {
                return;
            }
            switch (this.selectType) {
                case 0:
                    requestWarehouses();
                    break;
                case 1:
                    requestCategories();
                    break;
                case 2:
                    requestMaterials();
                    break;
                default:
                    requestMaterials();
            }
        }, delay);
    }


    private void updateList(List<?> list, boolean refresh) {

        // Raw warehouse, category or material DTOs are turned into rows according to selectType.
        List<CommonSelectDto> items = GoodsListUtils.getCommonSelectListByWarehouses(list, selectType);
        if (refresh)
            adapter.setList(items);
        else
            adapter.addList(items);
        // Empty versus success is judged only on a first page, so an empty appended page leaves
        // the current state.
        if (refresh) {
            if (CollectionUtils.isEmpty(items)) {

                this.loadSuccessButEmpty();
            } else {
                this.loadSuccess();
            }
        }
        // Warehouse and category loads never set an anchor, so they always end with no more data
        // and load in one request.
        if (nextPageAnchor == null) {

            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {

            refreshLayout.finishLoadMore();
        }
    }

    private void loadSuccess() {
        this.uiProgress.loadingSuccess();
    }

    private void loadSuccessButEmpty() {
        this.uiProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon,getString(R.string.empty_hint_text), null);
    }

    private void showError(String errorText) {
        this.uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon,errorText, getString(R.string.retry));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            // Paired with the registration in loadDisplayName.
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Continues materials from the stored anchor.
        requestMaterials();
    }

    @Subscribe
    public void UpdateSelectEvent(UpdateSelectEvent event) {
        int type = event.getType();
        // The ids are updated before the type check, so any fragment that receives the event takes
        // the new ids; a null id becomes 0.
        this.categoryId = event.getCategoryId() == null ? 0 : event.getCategoryId();
        this.warehouseId = event.getWarehouseId() == null ? 0 : event.getWarehouseId();
        // Only the fragment for the matching step reloads, and it stops the event from going
        // further.
        if (selectType==type) {
            EventBus.getDefault().cancelEventDelivery(event);
            loadWithDelay(500);
        }

    }
}
