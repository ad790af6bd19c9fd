/*
 * Lets the user pick materials from warehouse stock and returns the picks to the caller as JSON.
 * On view creation it binds views and reads the owner, namespace and earlier picks from the
 * arguments. It then requests the warehouse list (request id 2). The reply selects the first
 * warehouse and requests its stock (id 3). Typing in the search box or choosing another warehouse
 * from the bottom dialog sends a new stock request, and only the reply to the most recent one is
 * shown. A single chosenTypes list is shared with each adapter, so picks survive searches and
 * warehouse changes until OK serializes it into the result intent.
 */
package com.taltevo.android.vendor.modual.propertyrepair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.core.log.Utils;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.dialog.BottomUiDialog;
import com.taltevo.android.vendor.modual.propertyrepair.adapter.WarehousesAdapter;
import com.taltevo.android.vendor.modual.propertyrepair.model.WarehouseType;
import com.taltevo.android.vendor.modual.propertyrepair.rest.SearchWarehouseStocksRequest;
import com.taltevo.android.vendor.modual.propertyrepair.rest.SearchWarehousesRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.warehouse.SearchWarehouseStocksCommand;
import com.taltevo.rest.warehouse.SearchWarehouseStocksRestResponse;
import com.taltevo.rest.warehouse.SearchWarehousesCommand;
import com.taltevo.rest.warehouse.SearchWarehousesRestResponse;
import com.taltevo.rest.warehouse.WarehouseDTO;
import com.taltevo.rest.warehouse.WarehouseStockDTO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WarehouseAddFragment extends BaseFragment implements RestCallback, UiProgress.Callback, WarehousesAdapter.OnItemClickListener {
    private TextView cancelButton;
    private TextView okButton;
    private TextView warehouseNameView;
    private RecyclerView recyclerView;
    private UiProgress uiProgress;
    private WarehousesAdapter adapter;
    /**
     * Passed to every adapter built in onRestComplete. readArguments may replace it with the
     * deserialized incoming picks, which is safe because that happens before any adapter exists.
     */
    private List<WarehouseType> chosenTypes = new ArrayList<>();
    /**
     * Stays null until the warehouse list arrives; the search watcher ignores typing while it is
     * null.
     */
    private WarehouseDTO selectedWarehouse;
    private BottomUiDialog warehouseDialog;
    private List<WarehouseDTO> warehouses;
    private EditText searchEdit;
    /**
     * Set just before each stock request is sent, so onRestComplete can drop replies to older
     * requests, such as a slow reply for text the user has since changed.
     */
    private RestRequestBase lastStockRequest;
    /**
     * True when the current stock request came from typing. An empty result then keeps the search
     * box visible so the user can edit the text. An empty result from an initial or
     * warehouse-switch load hides the box instead.
     */
    private Boolean isSearching = false;
    private Long ownerId;
    private Integer namespaceId;
    private String ownerType;
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.tv_warehouse_name) {
                loadDisplayName();
            } else if (v.getId() == R.id.llt_classification_select) {
                // The classification selector has no action here
            } else if (v.getId() == R.id.tv_warehouse_cancel) {
                getActivity().finish();
            } else if (v.getId() == R.id.tv_warehouse_ok) {
                // Serializes every chosen item, including those picked under other warehouses,
                // because all of them stay in chosenTypes.
                String json = GsonHelper.toJson(chosenTypes);
                Intent intent = new Intent();
                intent.putExtra(KEY_CHOOSES_CODE, json);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    };
    public static final int REQUEST_WAREHOUSE_RESULT = 4;
    /**
     * Used both for the incoming argument holding earlier picks and for the outgoing result extra,
     * so a caller can pass back a previous result unchanged.
     */
    public static final String KEY_CHOOSES_CODE = "key_chooses_code";

    /**
     * The context must be a BaseFragmentActivity. The result is routed back to the given fragment
     * under REQUEST_WAREHOUSE_RESULT (4), and any extra bundle is merged into the launch intent so
     * readArguments can see it.
     */
    public static void actionActivity(Context context, BaseFragment fragment, Bundle bundle) {
        BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) context;
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", WarehouseAddFragment.class.getName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        baseFragmentActivity.startActivityFromFragment(fragment, intent, REQUEST_WAREHOUSE_RESULT);
    }

    /**
     * Called once, from onViewCreated. A second call would add another divider and another text
     * watcher, and the extra watcher would send duplicate stock requests.
     */
    private void loadData() {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, ContextCompat.getDrawable(getContext(), R.drawable.layer_list_divider_with_margin_xl));
        itemDecoration.setLastDividerEnable(true);
        recyclerView.addItemDecoration(itemDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        uiProgress.loading();
        requestWarehouses(ownerType, ownerId);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing before the warehouse list has loaded sends nothing.
                if (selectedWarehouse == null) {
                    return;
                }
                // Each text change sends a fresh request. Only the last one's reply is applied,
                // because of the lastStockRequest check.
                isSearching = true;
                requestWarehouseStocks(selectedWarehouse.getOwnerType(), selectedWarehouse.getOwnerId(), selectedWarehouse.getId(), s.toString());
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_warehouse_add, null);
    }

    @Override
    public void onItemClick(boolean isChoosen, int position, WarehouseStockDTO warehouseStockDTO) {
        if (isChoosen) {
            WarehouseType warehouseType = new WarehouseType();
            warehouseType.setId(warehouseStockDTO.getId());
            warehouseType.setMaterialId(warehouseStockDTO.getMaterialId());
            warehouseType.setChoosen(isChoosen);
            warehouseType.setName(warehouseStockDTO.getMaterialName());
            // The entry records the warehouse currently shown, so the same material picked in two
            // warehouses gives two distinct entries.
            warehouseType.setWareHouseId(selectedWarehouse.getId());
            warehouseType.setAmount(warehouseStockDTO.getAmount());
            warehouseType.setReferencePrice(warehouseStockDTO.getReferencePrice());
            chosenTypes.add(warehouseType);
            okButton.setAlpha(1f);
            okButton.setEnabled(true);
        } else {
            Boolean hasOther = false;
            for (int i = 0; i < chosenTypes.size(); i++) {
                WarehouseType warehouseType = chosenTypes.get(i);
                if (warehouseType.getMaterialId().longValue() == warehouseStockDTO.getMaterialId().longValue() && warehouseType.getWareHouseId() == warehouseStockDTO.getWarehouseId().longValue()) {
                    chosenTypes.remove(i);
                    // Steps back so the element that shifted into slot i after the removal is
                    // still examined.
                    i--;
                    // Clearing the flag makes the check below skip the removed entry. Example:
                    // with [A, B] and A deselected, A is removed at i=0 and not counted. B is then
                    // checked at i=0 and sets hasOther, so OK stays enabled.
                    warehouseType.setChoosen(false);
                }
                if (warehouseType.isChoosen()) {
                    hasOther = true;
                }
            }
            if (!hasOther) {
                // With nothing left chosen, OK is dimmed to 30% alpha and disabled so an empty
                // list cannot be confirmed.
                okButton.setAlpha(0.3f);
                okButton.setEnabled(false);
            }
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The ids are the ones set in requestWarehouses (2) and requestWarehouseStocks (3).
        switch (request.getId()) {
            case 2:
                SearchWarehousesRestResponse searchWarehousesRestResponse = (SearchWarehousesRestResponse) response;
                warehouses = searchWarehousesRestResponse.getResponse().getWarehouseDTOs();
                if (warehouses != null && warehouses.size() > 0) {
                    // With only one warehouse, the selector arrow and click handler are removed,
                    // because the dialog would offer no choice.
                    if (warehouses.size() == 1) {
                        warehouseNameView.setCompoundDrawables(null, null, null, null);
                        warehouseNameView.setOnClickListener(null);
                    }
                    // The first warehouse is the default, which matches the dialog marking its
                    // index 0 as selected.
                    selectedWarehouse = warehouses.get(0);
                    warehouseNameView.setText(selectedWarehouse.getName());
                    // This stock load is not a search, so an empty result will hide the search
                    // box.
                    isSearching = false;
                    requestWarehouseStocks(selectedWarehouse.getOwnerType(), selectedWarehouse.getOwnerId(), selectedWarehouse.getId(), "");
                    warehouseNameView.setVisibility(View.VISIBLE);
                    searchEdit.setVisibility(View.VISIBLE);
                } else {
                    warehouseNameView.setVisibility(View.GONE);
                    searchEdit.setVisibility(View.GONE);
                    uiProgress.loadingSuccessButEmpty(getString(R.string.no_items_available_tip));
                }
                return false;
            case 3:
                // Replies to superseded stock requests are ignored so they cannot overwrite newer
                // results.
                if (request != lastStockRequest) {
                    return false;
                }
                SearchWarehouseStocksRestResponse searchWarehouseStocksRestResponse = (SearchWarehouseStocksRestResponse) response;
                List<WarehouseStockDTO> warehouseStockDTOS = searchWarehouseStocksRestResponse.getResponse().getStockDTOs();
                if (warehouseStockDTOS != null && warehouseStockDTOS.size() > 0) {
                    uiProgress.loadingSuccess();
                    // A new adapter is built for each reply, passing the shared chosenTypes, so
                    // items picked earlier keep their state in the new list.
                    adapter = new WarehousesAdapter(warehouseStockDTOS, chosenTypes);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(this);
                    // Brings back a search box that an earlier empty, non-search load had hidden.
                    if (searchEdit.getVisibility() != View.VISIBLE) {
                        searchEdit.setVisibility(View.VISIBLE);
                        searchEdit.clearFocus();
                    }
                } else {
                    uiProgress.loadingSuccessButEmpty(getString(R.string.no_items_available_tip));
                    if (!isSearching) {
                        searchEdit.setVisibility(View.GONE);
                    }
                }
                return false;
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
        // Both request types end up here, so any failure shows the network-blocked state
        // regardless of which load failed.
        uiProgress.networkblocked();
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getSupportActionBar() != null) {
            // The fragment's own layout supplies the cancel and OK controls, so the action bar is
            // hidden.
            getSupportActionBar().hide();
        }
        initViews(view);
        // Must run before loadData, because the requests read namespaceId, ownerId and ownerType.
        readArguments();
        loadData();
    }

    private void loadDisplayName() {
        // The dialog is built once, from the warehouses list as it stands at the first tap. Its
        // item ids are index + 1, so the second warehouse gets id 2.
        if (warehouseDialog == null) {
            ArrayList<BottomDialogItem> entries = new ArrayList<>();
            for (int i = 0; i < warehouses.size(); i++) {
                WarehouseDTO warehouseDTO = warehouses.get(i);
                BottomDialogItem bottomDialogItem = new BottomDialogItem(i + 1, warehouseDTO.getName());
                bottomDialogItem.setSelect(i == 0);
                entries.add(bottomDialogItem);
            }
            warehouseDialog = new BottomUiDialog(getContext(), entries);
            warehouseDialog.setMessage(R.string.goods_choose_warehouse);
            warehouseDialog.setOnBottomDialogClickListener(new BottomUiDialog.OnBottomDialogClickListener() {
                @Override
                public void onClick(BottomDialogItem dialogItem) {
                    int filter = dialogItem.getId();
                    // Reverses the index + 1 mapping. For example, item id 2 maps to
                    // warehouses.get(1).
                    selectedWarehouse = warehouses.get(filter - 1);
                    warehouseNameView.setText(selectedWarehouse.getName());
                    // Clearing the text fires the watcher, which sends a stock request while
                    // isSearching is still true. The explicit request below is sent later and
                    // becomes lastStockRequest, so only its reply is applied.
                    searchEdit.setText("");
                    isSearching = false;
                    requestWarehouseStocks(selectedWarehouse.getOwnerType(), selectedWarehouse.getOwnerId(), selectedWarehouse.getId(), "");
                }

                @Override
                public void onCancel() {

                }
            });
        }

        warehouseDialog.show();
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {

    }

    @Override
    public void todoAfterNetworkBlocked() {

    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            // Bundle.getInt and getLong return 0 for missing keys, and getString returns null.
            // Those values go into the warehouse request unchanged.
            namespaceId = bundle.getInt("namespaceId");
            ownerId = bundle.getLong("ownerId");
            ownerType = bundle.getString("ownerType");
            String json = bundle.getString(KEY_CHOOSES_CODE, "");
            if (!Utils.isEmpty(json)) {
                Gson gson = GsonHelper.newGson();
                Type type = new TypeToken<List<WarehouseType>>() {
                }.getType();
                // The incoming picks replace the initial empty list entirely.
                chosenTypes = gson.fromJson(json, type);
            }
        }
    }

    private void initViews(View view) {
        cancelButton = view.findViewById(R.id.tv_warehouse_cancel);
        okButton = view.findViewById(R.id.tv_warehouse_ok);
        warehouseNameView = view.findViewById(R.id.tv_warehouse_name);
        recyclerView = view.findViewById(R.id.recycler_warehouse);
        warehouseNameView.setOnClickListener(clickListener);
        RelativeLayout selectWarehouseLayout = view.findViewById(R.id.rlt_warehouse_container);
        searchEdit = view.findViewById(R.id.et_warehouse_search);
        FrameLayout rootView = view.findViewById(R.id.root_container);
        View contentView = view.findViewById(R.id.content_container);
        uiProgress = new UiProgress(getContext(), this);
        uiProgress.attach(rootView, contentView, View.GONE);
        // OK and cancel share the id-dispatching clickListener with the warehouse name view.
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        searchEdit.clearFocus();
    }

    private void requestWarehouses(String ownerType, long ownerId) {
        SearchWarehousesCommand command = new SearchWarehousesCommand();
        command.setNamespaceId(namespaceId);
        command.setOwnerType(ownerType);
        command.setOwnerId(ownerId);
        command.setCommunityId(CommunityHelper.getCommunityId());
        // Always sends page anchor 0; this fragment never sends any other anchor.
        command.setPageAnchor(0L);
        SearchWarehousesRequest request = new SearchWarehousesRequest(getContext(), command);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void requestWarehouseStocks(String ownerType, long ownerId, long warehouseId, String materialName) {
        SearchWarehouseStocksCommand command = new SearchWarehouseStocksCommand();
        command.setNamespaceId(namespaceId);
        command.setOwnerType(ownerType);
        command.setOwnerId(ownerId);
        command.setWarehouseId(warehouseId);
        // The name filter is set only for non-empty text, so clearing the search box requests the
        // unfiltered stock list.
        if (!Utils.isEmpty(materialName)) {
            command.setName(materialName);
        }
        command.setPageAnchor(0l);
        command.setCommunityId(CommunityHelper.getCommunityId());
        SearchWarehouseStocksRequest request = new SearchWarehouseStocksRequest(getContext(), command);
        request.setId(3);
        request.setRestCallback(this);
        // Recorded before execution, so the reply check in onRestComplete compares against this
        // request even if it completes quickly.
        lastStockRequest = request;
        executeRequest(request.call());
    }
}
