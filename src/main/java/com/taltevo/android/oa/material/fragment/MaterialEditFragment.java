/*
 * Shows a full-screen panel for editing one material's stock record: its warehouse, supplier,
 * stock amount and unit price. On creation it reads the material and warehouse ids from its
 * arguments, builds the views and loads the material together with the selectable warehouses under
 * request id 10001. The save action validates the form into fields and sends them under request id
 * 10002. Both requests report back through the RestCallback methods, which branch on those ids. A
 * successful save posts an UpdateDataEvent on the default EventBus and closes the panel.
 */
package com.taltevo.android.oa.material.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.form.component.editor.switcher.SingleSwitchPanelHalfFragment;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.base.utils.SoftInputUtils;
import com.taltevo.android.oa.material.MaterialConstants;
import com.taltevo.android.oa.material.model.bean.MaterialEditParameter;
import com.taltevo.android.oa.material.model.event.UpdateDataEvent;
import com.taltevo.android.oa.material.rest.FindWarehouseAndMaterialRequest;
import com.taltevo.android.oa.material.rest.MaterialInventoryRequest;
import com.taltevo.android.oa.material.utils.MaterialUtils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.TopTip;
import com.taltevo.android.sdk.widget.panel.base.BasePanelFullFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.sdk.widget.panel.dialog.PanelHalfDialog;
import com.taltevo.android.utils.FormatUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.warehouse.FindWarehouseAndMaterialCommand;
import com.taltevo.rest.warehouse.FindWarehouseAndMaterialResponse;
import com.taltevo.rest.warehouse.FindWarehouseAndMaterialRestResponse;
import com.taltevo.rest.warehouse.MaterialInventoryCommand;
import com.taltevo.rest.warehouse.WarehouseDTO;
import com.taltevo.rest.warehouse.WarehouseMaterialDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MaterialEditFragment extends BasePanelFullFragment implements UiProgress.Callback, RestCallback {
    private UiProgress uiProgress;
    private FrameLayout containerFrame;
    private LinearLayout containerLayout;
    private TextView nameView;
    private TextView warehouseView;
    private LinearLayout belongWarehouseLayout;
    private EditText supplierEdit;
    private EditText repertoryEdit ;
    private EditText priceEdit ;
    private int namespaceId = TaltevoApp.getBaseConfig().getNamespace();
    /**
     * parseArgument overwrites this value and orgId from MaterialConstants before any request is
     * sent; namespaceId keeps its initializer value.
     */
    private Long communityId = CommunityHelper.getCommunityId();
    private Long orgId = WorkbenchHelper.getOrgId();
    private Long materialId;
    private Long warehouseId;
    /**
     * setSelectedWarehouse treats these as parallel lists, taking the warehouse at the same index
     * as the picked name.
     */
    private List<WarehouseDTO> warehouses = new ArrayList<>();
    private List<String> warehouseNames = new ArrayList<>();
    private String selectedWarehouseName = "";
    /**
     * This stays null until a name matching a listed warehouse is chosen, and submit refuses to
     * save while it is null.
     */
    private WarehouseDTO selectedWarehouse;
    private SubmitMaterialButton submitButton;
    /**
     * These three are set by submit from the form and read by requestSaveInventory.
     */
    private String supplierName;
    private Long stockAmount;
    private BigDecimal inStockPrice;

    /**
     * Loads the material and the warehouse list in one call. The id 10001 is how the callbacks
     * tell this load apart from the save. orgId is sent as both the org id and the owner id, with
     * the owner type set to organizations.
     */
    private void requestWarehouseAndMaterial() {
        uiProgress.loading();
        FindWarehouseAndMaterialCommand command = new FindWarehouseAndMaterialCommand();
        command.setCommunityId(communityId);
        command.setMaterialId(materialId);
        command.setWarehouseId(warehouseId);
        command.setNamespaceId(namespaceId);
        command.setOrgId(orgId);
        command.setOwnerId(orgId);
        command.setOwnerType("EhOrganizations");

        FindWarehouseAndMaterialRequest request = new FindWarehouseAndMaterialRequest(getContext(), command);
        request.setId(10001);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void loadData() {
        requestWarehouseAndMaterial();
    }

    /**
     * The parameter travels as JSON under the same key parseArgument reads, so the two must stay
     * in step. A null parameter leaves the arguments empty, and both ids then stay null.
     */
    public static BasePanelFullFragment.Builder newBuilder(MaterialEditParameter parameter) {
        Bundle arguments = new Bundle();
        if (parameter != null) {
            arguments.putString("materialEditParameter", GsonHelper.toJson(parameter));
        }
        return new BasePanelFullFragment.Builder()
                .setPanelArguments(arguments)
                .setPanelClassName(MaterialEditFragment.class.getName());
    }

    private void bindClickListeners() {
        belongWarehouseLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                showWarehousePicker();
            }
        });
    }

    private void initView() {
        containerFrame = (FrameLayout) findViewById(R.id.fl_container);
        containerLayout = (LinearLayout) findViewById(R.id.ll_container);
        nameView = (TextView) findViewById(R.id.tv_material_name);
        warehouseView = (TextView) findViewById(R.id.tv_belong_warehouse);
        belongWarehouseLayout = (LinearLayout) findViewById(R.id.ll_belong_warehouse);
        supplierEdit = (EditText) findViewById(R.id.edit_supplier);
        repertoryEdit = (EditText) findViewById(R.id.edit_repertory);
        priceEdit = (EditText) findViewById(R.id.edit_price);
        uiProgress = new UiProgress(getContext(), this);
        uiProgress.attach(containerFrame, containerLayout);
        uiProgress.loading();
    }

    private void parseArgument() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String json = arguments.getString("materialEditParameter");
            if (!TextUtils.isEmpty(json)) {
                MaterialEditParameter materialEditParameter = GsonHelper.fromJson(json, MaterialEditParameter.class);
                // Only the warehouse and material ids come from the arguments. Without JSON they
                // stay null and the load is sent with null ids.
                warehouseId = materialEditParameter.getWareHouseId();
                materialId = materialEditParameter.getMaterialId();
            }
        }

        // Community and organization always come from MaterialConstants here, replacing the values
        // the field initializers took.
        communityId = MaterialConstants.communityId;
        orgId = MaterialConstants.organizationId;

    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Only a failed load is handled here, by showing the error with a retry action. Any other
        // request returns false, marking it as not handled by this callback.
        if (request.getId() == 10001) {
            uiProgress.error(errorDescription, getStaticString(R.string.retry));
            return true;
        }

        return false;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (request.getId() == 10001) {
            FindWarehouseAndMaterialRestResponse findWarehouseAndMaterialRestResponse = (FindWarehouseAndMaterialRestResponse) response;
            // The form is filled before the loading state is cleared, so the content appears
            // already populated.
            showMaterial(findWarehouseAndMaterialRestResponse.getResponse());
            uiProgress.loadingSuccess();
        } else if (request.getId() == 10002) {
            ToastManager.showToastShort(getContext(), R.string.toast_save_success);
            // Subscribers to UpdateDataEvent are notified before this panel closes.
            EventBus.getDefault().post(new UpdateDataEvent());
            closeDialog();
        }
        return true;
    }

    /**
     * Sends the edited record with the warehouse id from the arguments as the old warehouse and
     * the picked one as the new, so the same call can move the material. submit checks that
     * selectedWarehouse is non-null before reaching here.
     */
    private void requestSaveInventory() {
        MaterialInventoryCommand material = new MaterialInventoryCommand();
        material.setCommunityId(communityId);
        material.setInStockPrice(inStockPrice);

        material.setMaterialId(materialId);
        material.setOldWarehouseId(warehouseId);
        material.setWarehouseId(selectedWarehouse.getId());

        material.setNamespaceId(namespaceId);
        material.setOrgId(orgId);
        material.setOwnerId(orgId);
        material.setOwnerType("EhOrganizations");

        material.setStockAmount(stockAmount);
        material.setSupplierName(supplierName);
        MaterialInventoryRequest con = new MaterialInventoryRequest(getContext(), material);
        con.setId(10002);
        con.setRestCallback(this);
        executeRequest(con.call());
    }

    /**
     * Both retry paths from the UiProgress views repeat the load request.
     */
    @Override
    public void todoAfterError() {
        requestWarehouseAndMaterial();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        requestWarehouseAndMaterial();
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                if (request.getId() == 10002) {
                    showProgress(getStaticString(R.string.in_the_save));
                }
                break;
            case DONE:
                if (request.getId() == 10002) {
                    hideProgress();
                }
                break;
            case QUIT:
                if (request.getId() == 10001){
                    uiProgress.networkblocked();
                }
                break;
        }
    }

    @Override
    public void todoAfterEmpty() {

    }

    /**
     * Opens a half-height single-choice panel over the warehouse names, with the current name
     * preselected and the clear button hidden. The callback is attached when the panel fragment is
     * shown, and both a pick and a clear go through setSelectedWarehouse.
     */
    private void showWarehousePicker() {

        Bundle bundle = new Bundle();
        bundle.putString("displayName", getStaticString(R.string.belong_warehouse));
        bundle.putString("options", GsonHelper.toJson(warehouseNames));
        bundle.putString("selectedOption", selectedWarehouseName);
        bundle.putBoolean("hideClearBtn", true);

        new PanelHalfDialog.Builder(getActivity())
                .setDraggable(false)
                .setOutsideTouchable(true)
                .setOnShowPanelFragmentListener(baseFragment -> {
                    if (baseFragment instanceof SingleSwitchPanelHalfFragment) {
                        SingleSwitchPanelHalfFragment fragment = (SingleSwitchPanelHalfFragment) baseFragment;
                        fragment.setCallback(new SingleSwitchPanelHalfFragment.Callback() {
                            @Override
                            public void onClear() {
                                setSelectedWarehouse("");
                            }

                            @Override
                            public void onClick(String result) {
                                setSelectedWarehouse(result);
                            }
                        });
                    }
                })
                .setPanelFragmentBuilder(SingleSwitchPanelHalfFragment.newBuilder(bundle))
                .show();
    }

    /**
     * Maps a name back to its warehouse by the name's first index in warehouseNames, so with
     * duplicate names the first warehouse wins. A name not in the list clears the selection, while
     * the label still shows that name.
     */
    private void setSelectedWarehouse(String selectedWarehouseName) {
        this.selectedWarehouseName = selectedWarehouseName;
        int index = warehouseNames.indexOf(this.selectedWarehouseName);
        if (index > -1) {
            this.selectedWarehouse = warehouses.get(index);
        }else {
            this.selectedWarehouse = null;
        }
        warehouseView.setText(this.selectedWarehouseName);
    }

    /**
     * Validates in order: a warehouse is selected, a stock amount is present, and the price is
     * either blank or positive. Each failure shows a top tip and returns without sending. The
     * supplier may be blank.
     */
    private void submit() {

        if ( selectedWarehouse == null ){
            TopTip.showTopTip(getActivity(), getStaticString(R.string.material_select_belong_warehouse_hint));
            return;
        }

        String supplierName = supplierEdit.getText().toString().trim();
        this.supplierName = supplierName;

        String repertory = repertoryEdit.getText().toString().trim();
        if (TextUtils.isEmpty(repertory)){
            TopTip.showTopTip(getActivity(), getStaticString(R.string.material_repertory_input_hint));
            return;
        }
        this.stockAmount = Long.valueOf(repertory);

        String price = priceEdit.getText().toString().trim();
        if (TextUtils.isEmpty(price)){
            // A blank price is allowed and sent as null, while "0" parses to 0.0 and is rejected
            // below.
            inStockPrice = null;
        } else {
            Double priceD = Double.parseDouble(price);
            if (priceD <= 0){
                TopTip.showTopTip(getActivity(), getString(R.string.material_price_illegal_hint));
                return;
            }

            // The BigDecimal is built from the typed text, not from the double, so "12.50" stays
            // exactly 12.50 with scale 2.
            inStockPrice = new BigDecimal(price);
        }

        requestSaveInventory();

    }

    @Override
    protected PanelTitleView createTitleView() {
        // The save button lives in the title bar menu. Tapping it closes the soft keyboard and
        // then runs submit.
        View menuView = LayoutInflater.from(getContext()).inflate(R.layout.menu_task_create_done, null);
        submitButton = menuView.findViewById(R.id.btn_done);
        submitButton.setIdleText(getStaticString(R.string.button_save));
        submitButton.updateState(1);
        return new PanelTitleView.Builder(getActivity())
                .setTitle(getString(R.string.material_check_title))
                .setNavigatorType(1)
                .addMenuItem(menuView, new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        SoftInputUtils.hideSoftInputFromWindow(submitButton);
                        submit();
                    }
                })
                .createTitleView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_material_edit;
    }

    @Override
    protected void onPanelShown() {
    }

    /**
     * Order matters here. The ids must be parsed before loadData builds the request, and initView
     * must run before loadData because the load drives uiProgress.
     */
    @Override
    protected void onPanelCreated() {
        parseArgument();
        initView();
        bindClickListeners();
        loadData();
    }

    @Override
    protected void onPanelHidden() {

    }

    /**
     * Replaces both warehouse lists from the response, then fills the form only when a material
     * came back. Without a material the form stays blank, but the picker still lists the
     * warehouses.
     */
    private void showMaterial(FindWarehouseAndMaterialResponse response) {
        WarehouseMaterialDTO materialDTO = response.getMaterial();
        warehouses = response.getWarehouseList();
        warehouseNames = MaterialUtils.getWarehouseNames(warehouses);
        if (materialDTO != null) {
            String name = materialDTO.getName();
            String supplierName = materialDTO.getSupplierName();
            String warehouseName = materialDTO.getWarehouseName() == null? "" : materialDTO.getWarehouseName();
            // A null stock or price shows as an empty field. The price is formatted from its
            // double value by getFormatNum4.
            String repertory = materialDTO.getStockAmount() == null? "" : String.valueOf(materialDTO.getStockAmount());
            String price = "";
            if ( materialDTO.getInStockPrice() != null) {
                price = FormatUtils.getFormatNum4(materialDTO.getInStockPrice().doubleValue());
            }

            nameView.setText(name);
            warehouseView.setText(warehouseName);
            // Selecting by the returned warehouse name preselects the matching warehouse, so
            // saving without a change keeps the same warehouse.
            setSelectedWarehouse(warehouseName);

            supplierEdit.setText(supplierName);
            repertoryEdit.setText(repertory);

            priceEdit.setText(price);
        }
    }
}
