/*
 * Lets the user enter a service fee and a list of goods rows for a repair task, keeps a running
 * total, and submits the cost as a new or modified order. On view creation it reads the arguments
 * and asks for the material source type (request 103). Only after that answer does it fetch the
 * existing order (101), and only when editing, because warehouse rows and custom rows are rebuilt
 * differently. Each warehouse product then triggers a stock lookup (104). Warehouse entries sit in
 * warehouseTypes in the same order as the rows, and both row removal and the submit command read
 * that list. Create and modify share request id 100, so one success path finishes the screen with
 * RESULT_OK.
 */
package com.taltevo.android.vendor.modual.propertyrepair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.propertyrepair.model.WarehouseType;
import com.taltevo.android.vendor.modual.propertyrepair.rest.CreateOrderDetailsRequest;
import com.taltevo.android.vendor.modual.propertyrepair.rest.FindMaterialStockByMaterialIdRequest;
import com.taltevo.android.vendor.modual.propertyrepair.rest.GetMaterialSourceTypeRequest;
import com.taltevo.android.vendor.modual.propertyrepair.rest.GetOrderDetailsRequest;
import com.taltevo.android.vendor.modual.propertyrepair.rest.ModifyOrderDetailsRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.pmtask.CreateOrderDetailsCommand;
import com.taltevo.rest.pmtask.GetMaterialSourceTypeCommand;
import com.taltevo.rest.pmtask.GetMaterialSourceTypeRestResponse;
import com.taltevo.rest.pmtask.GetOrderDetailsCommand;
import com.taltevo.rest.pmtask.GetOrderDetailsRestResponse;
import com.taltevo.rest.pmtask.MaterialSourceType;
import com.taltevo.rest.pmtask.PmTaskOrderDTO;
import com.taltevo.rest.pmtask.PmTaskOrderDetailDTO;
import com.taltevo.rest.pmtask.ProductInfo;
import com.taltevo.rest.warehouse.FindMaterialStockByMaterialIdRestResponse;
import com.taltevo.rest.warehouse.FindMeterialStockCommand;
import com.taltevo.rest.warehouse.WarehouseStockDTO;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CostConfirmFragment extends BaseFragment implements RestCallback, UiProgress.Callback {

    private UiProgress uiProgress;
    private EditText serviceFeeEt;
    private LinearLayout goodsContainer;
    private TextView sumTv;
    private SubmitMaterialButton submitButton;

    private Long taskId;
    private Integer namespaceId;
    private Long ownerId;
    private String ownerType;
    /**
     * Bundle.getByte returns 0 when the key is absent, so a missing argument opens the screen in
     * create mode.
     */
    private Byte submitType;//0新建，1修改
    private String title;

    /**
     * Stays 0 until the 103 response replaces it. Clicks, row building and the command all branch
     * on this value, so it must be set before the order details are loaded.
     */
    private Byte materialSourceType = 0;
    /**
     * Holds one entry per warehouse row, in row order. buildCreateOrderCommand reads entry i for
     * row i, so appends and removals must stay in step with itemViews.
     */
    private List<WarehouseType> warehouseTypes = new ArrayList<>();

    /**
     * Parsed from the moduleType argument and sent with the material source type request. It stays
     * null when moduleType is empty.
     */
    private Long appId;
    private String moduleType;

    @Router(value = "property-repair/costconfirm", intParams = "namespaceId",
            longParams = {"taskId", "ownerId"}, stringParams = {"ownerType", "title", "moduleType"}, byteParams = "submitType")
    public static void actionActivity(Context context, Bundle bundle) {
        // The context is cast to Activity, so the route must be opened from an Activity. The
        // launch uses request code 1.
        FragmentLaunch.launchForResult((Activity) context, CostConfirmFragment.class.getName(), bundle, 1);
    }

    /**
     * One listener serves three views, told apart by view id. Delete buttons share the add/delete
     * ids across rows, so removeGoodItem finds the row through the button's tag instead.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.add_good_tv) {
                // Custom sources just get an empty, editable row. Any other source opens the
                // warehouse picker with the current selection serialized as JSON, and the chosen
                // items come back through onActivityResult with request code 4.
                if (materialSourceType == MaterialSourceType.CUSTOM.getCode()) {//自定义的没有下拉选择
                    addGoodItem(null);
                } else {//仓库添加
                    Bundle bundle = new Bundle();
                    bundle.putString("ownerType", ownerType);
                    bundle.putLong("ownerId", ownerId);
                    bundle.putInt("namespaceId", namespaceId);
                    if (warehouseTypes != null && warehouseTypes.size() > 0)
                        bundle.putString("key_chooses_code", GsonHelper.toJson(warehouseTypes));
                    WarehouseAddFragment.actionActivity(getActivity(), CostConfirmFragment.this, bundle);
                }
            } else if (v.getId() == R.id.delete_form_tv) {
                removeGoodItem(v);
            } else if (v.getId() == R.id.submit_tv) {
                submit();
            }
        }
    };

    private void dismissProgressDialog() {
        // Reads the inherited dialog field into a local before the null check. Calling this before
        // any dialog has been created does nothing.
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Asks for the remaining stock of one material. The warehouseType is carried inside the
     * request, so the 104 response can read it back as mType and fill a row with it.
     */
    private void requestMaterialStock(WarehouseType warehouseType) {
        FindMeterialStockCommand cmd = new FindMeterialStockCommand();
        cmd.setMaterialId(warehouseType.getMaterialId());
        FindMaterialStockByMaterialIdRequest request = new FindMaterialStockByMaterialIdRequest(getContext(), cmd, warehouseType);
        request.setRestCallback(this);
        request.setId(104);
        executeRequest(request.call());
    }

    private void bindListeners() {
        // 新增
        findViewByRes(R.id.add_good_tv).setOnClickListener(clickListener);

        // The submit button and the add button both route through clickListener. Delete buttons
        // are wired per row in addGoodItem.
        submitButton.setOnClickListener(clickListener);

        // Editing the service fee re-runs updateTotal, the same as price and count edits.
        serviceFeeEt.addTextChangedListener(amountWatcher);
    }

    private void initViews() {
        setTitle(title);
        serviceFeeEt = (EditText) findViewByRes(R.id.service_fee_tv);
        goodsContainer = (LinearLayout) findViewByRes(R.id.goods_container);
        sumTv = (TextView) findViewByRes(R.id.sum_tv);
        submitButton = (SubmitMaterialButton) findViewByRes(R.id.submit_tv);

        FrameLayout rootView = (FrameLayout) findViewByRes(R.id.root_container);
        View bodyView = findViewByRes(R.id.content_container);
        uiProgress = new UiProgress(getActivity(), this);
        uiProgress.attach(rootView, bodyView);
    }

    /**
     * Sends the order as a new one. It shares id 100 with modifyOrderDetails, so onRestComplete
     * and onRestError treat both the same way.
     */
    private void loadDisplayName() {
        CreateOrderDetailsRequest request = new CreateOrderDetailsRequest(getContext(), buildCreateOrderCommand());
        request.setRestCallback(this);
        request.setId(100);
        executeRequest(request.call());
    }

    private void modifyOrderDetails() {
        ModifyOrderDetailsRequest request = new ModifyOrderDetailsRequest(getContext(), buildCreateOrderCommand());
        request.setRestCallback(this);
        request.setId(100);
        executeRequest(request.call());
    }

    /**
     * Builds the payload used for both create and modify from the current field contents. Prices
     * are scaled to hundredths and truncated by longValue: "12.345" becomes 1234.5 and is sent as
     * 1234.
     */
    private CreateOrderDetailsCommand buildCreateOrderCommand() {
        CreateOrderDetailsCommand cmd = new CreateOrderDetailsCommand();
        cmd.setTaskId(taskId);
        cmd.setNamespaceId(namespaceId);
        cmd.setOwnerId(ownerId);
        cmd.setOwnerType(ownerType);
        cmd.setMaterialSourceType(materialSourceType);
        // amounts are sent in hundredths of the entered unit
        Long serviceFee = new BigDecimal(serviceFeeEt.getText().toString()).movePointRight(2).longValue();
        cmd.setServiceFee(serviceFee);
        List<ProductInfo> orderDetails = new ArrayList<>();

        if (itemViews != null) {
            ItemView itemView;
            for (int i = 0; i < itemViews.size(); i++) {
                itemView = itemViews.get(i);
                String productName = itemView.nameEt.getText().toString();
                String productPrice = itemView.priceEt.getText().toString();
                String productAmount = itemView.countEt.getText().toString();
                ProductInfo productInfo = new ProductInfo();
                if (!Utils.isNullString(productName))
                    productInfo.setProductName(productName);
                // An empty price is sent as 0 and an empty count as 0. The name is left unset when
                // empty.
                if (!Utils.isNullString(productPrice))
                    productInfo.setProductPrice(new BigDecimal(productPrice).movePointRight(2).longValue());
                else productInfo.setProductPrice(0L);
                if (!Utils.isNullString(productAmount))
                    productInfo.setProductAmount(Integer.parseInt(productAmount));
                else productInfo.setProductAmount(0);
                productInfo.setMaterialSourceType(materialSourceType);
                // In warehouse mode, row i takes the warehouse and product ids from warehouseTypes
                // at index i. Deleting or adding a row must keep both lists aligned.
                if (materialSourceType == MaterialSourceType.WAREHOUSE.getCode()
                        && warehouseTypes != null && warehouseTypes.size() > 0) {//仓库存储的需要传仓库id和物品id
                    WarehouseType warehouseType = warehouseTypes.get(i);
                    productInfo.setWarehouseId(warehouseType.getWareHouseId());
                    productInfo.setProductId(warehouseType.getMaterialId());
                }
                orderDetails.add(productInfo);
            }
        }

        cmd.setOrderDetails(orderDetails);

        return cmd;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing intent leaves the rows and warehouseTypes unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (requestCode == 4) {
            String listJson = bundle.getString("key_chooses_code", "");
            // The returned list replaces warehouseTypes as a whole. Only entries flagged as chosen
            // become new rows.
            warehouseTypes = GsonHelper.newGson().fromJson(listJson, new TypeToken<List<WarehouseType>>() {
            }.getType());
            for (WarehouseType warehouseType : warehouseTypes) {
                if (warehouseType.isChoosen()) {
                    addGoodItem(warehouseType);
                }
                // The flag is cleared after each entry is processed, so the next trip to the
                // picker sends no pre-chosen items.
                warehouseType.setChoosen(false);//添加完成然后设置成false
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard open on entry and pans the window rather than resizing it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so root layout parameters from the XML are not
        // applied against the container.
        return inflater.inflate(R.layout.fragment_propertyrepair_costconfirm, null);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 100:
                // State 2 is set on success and state 1 on failure (see onRestError); the button's
                // meaning of these states lives in SubmitMaterialButton.
                submitButton.updateState(2);
                dismissProgressDialog();
                ToastManager.show(ModuleApplication.getContext(), R.string.toast_commit_success);
                if (getActivity() != null) {
                    // The result goes back to whoever launched this screen for result, with
                    // request code 1 from actionActivity.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
                break;
            case 101:
                uiProgress.loadingSuccess();
                if (response != null) {
                    GetOrderDetailsRestResponse restResponse = (GetOrderDetailsRestResponse) response;
                    PmTaskOrderDTO orderDTO = restResponse.getResponse();
                    if (orderDTO != null) {
                        if (orderDTO.getServiceFee() != null) {
                            // Server amounts are in hundredths. For example, 1250 moves two places
                            // left and is shown as "12.50".
                            BigDecimal serviceFee = new BigDecimal(orderDTO.getServiceFee().longValue());
                            serviceFee = serviceFee.movePointLeft(2);
                            serviceFeeEt.setText(serviceFee.toString());
                        }
                        if (orderDTO.getProducts() != null && orderDTO.getProducts().size() > 0) {
                            for (PmTaskOrderDetailDTO detailDTO : orderDTO.getProducts()) {
                                // Warehouse products are not drawn here. Each one starts a 104
                                // stock request, and its row appears when that answer arrives, so
                                // rows may come back in a different order than the products.
                                if (materialSourceType == MaterialSourceType.WAREHOUSE.getCode()) {
                                    WarehouseType warehouseType = toWarehouseType(detailDTO);
                                    requestMaterialStock(warehouseType);
                                } else {
                                    BigDecimal price = null;
                                    if (detailDTO.getProductPrice() != null) {
                                        // The raw hundredths value is passed on. fillGoodItem
                                        // scales it down for display.
                                        price = new BigDecimal(detailDTO.getProductPrice().longValue());
                                    }
                                    fillGoodItem(null, detailDTO.getProductName(), price, detailDTO.getProductAmount());
                                }
                            }
                        }

                        serviceFeeEt.requestFocus();
                    }
                }
                break;
            case 104:
                if (response != null) {
                    FindMaterialStockByMaterialIdRestResponse restResponse = (FindMaterialStockByMaterialIdRestResponse) response;
                    WarehouseStockDTO stockDTO = restResponse.getResponse();
                    if (stockDTO != null) {
                        FindMaterialStockByMaterialIdRequest findMeterialStockRequest = (FindMaterialStockByMaterialIdRequest) request;
                        //设置剩余库存
                        findMeterialStockRequest.mType.setAmount(stockDTO.getAmount());
                        // The type is appended in the same step as its row is added, which keeps
                        // warehouseTypes and itemViews in the same order.
                        warehouseTypes.add(findMeterialStockRequest.mType);
                        fillGoodItem(findMeterialStockRequest.mType, findMeterialStockRequest.mType.getName(), findMeterialStockRequest.mType.getReferencePrice(), findMeterialStockRequest.mType.getProductAmount());
                    }
                }
                break;
            case 103:
                GetMaterialSourceTypeRestResponse materialSourceResponse = (GetMaterialSourceTypeRestResponse) response;
                // The order details depend on the source type, so they are requested only after it
                // is stored.
                materialSourceType = materialSourceResponse.getResponse().getMaterialSourceType();
                requestOrderDetails();
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        // Only submit (100) and order loading (101) react to errors. Failures of 103 and 104 leave
        // the screen as it is.
        switch (request.getId()) {
            case 100:
                submitButton.updateState(1);
                dismissProgressDialog();
                ToastManager.show(ModuleApplication.getContext(), R.string.toast_post_failure);
                break;
            case 101:
                uiProgress.error();
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            // The commit dialog closes on both completion and abort, whether or not the result
            // callbacks ran.
            case DONE:
            case QUIT:
                dismissProgressDialog();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: arguments feed the title and ids, initViews must create uiProgress
        // and the fields before listeners attach, and loadData needs appId and namespaceId.
        parseArguments();
        initViews();
        bindListeners();
        loadData();
    }

    private void parseArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing numeric keys read as 0 through the Bundle defaults.
            taskId = bundle.getLong("taskId");
            namespaceId = bundle.getInt("namespaceId");
            ownerId = bundle.getLong("ownerId");
            ownerType = bundle.getString("ownerType");
            submitType = bundle.getByte("submitType");
            title = bundle.getString("title");
            moduleType = bundle.getString("moduleType");
            if (!Utils.isNullString(moduleType)) {
                // Long.valueOf throws NumberFormatException if moduleType is not a decimal number.
                appId = Long.valueOf(moduleType);
            }
        }
    }

    private void loadData() {
        requestMaterialSourceType();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        loadData();
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            // Created once and reused. It cannot be dismissed by an outside touch, and its key
            // listener consumes the back key, so only a request state change or result closes it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.committing));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
        progressDialog.show();
    }

    /**
     * Recomputes every row total and the grand total from the text fields, with empty fields
     * counting as 0. For example, a fee of 10 plus a row priced 2.5 with count 3 gives a row total
     * of 7.5 and a sum of 17.5.
     */
    private void updateTotal() {
        try {
            String serviceFeeText = serviceFeeEt.getText().toString();
            serviceFeeText = Utils.isNullString(serviceFeeText) ? "0" : serviceFeeText;
            BigDecimal serviceFee = new BigDecimal(serviceFeeText);
            BigDecimal total = serviceFee;
            if (itemViews != null) {
                for (ItemView itemView : itemViews) {
                    String priceStr = itemView.priceEt.getText().toString();
                    priceStr = Utils.isNullString(priceStr) ? "0" : priceStr;
                    BigDecimal price = new BigDecimal(priceStr);
                    String countStr = itemView.countEt.getText().toString();
                    countStr = Utils.isNullString(countStr) ? "0" : countStr;
                    BigDecimal count = new BigDecimal(countStr);
                    itemView.totalCostTv.setText("" + price.multiply(count));
                    total = total.add(price.multiply(count));

                }
            }

            sumTv.setText(ModuleApplication.getContext().getString(R.string.price, total.toString()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void submit() {
        // An empty fee blocks submission with a prompt. Goods rows are not validated here.
        if (Utils.isNullString(serviceFeeEt.getText().toString().trim())) {
            ToastManager.show(getContext(), getString(R.string.input_service_charge));
            return;
        }

        showProgressDialog();
        // Any submitType other than 0 sends a modify request.
        if (submitType == 0) {
            loadDisplayName();
        } else {
            modifyOrderDetails();
        }
    }

    private void requestMaterialSourceType() {
        GetMaterialSourceTypeCommand cmd = new GetMaterialSourceTypeCommand();
        cmd.setAppId(appId);
        cmd.setNamespaceId(namespaceId);
        GetMaterialSourceTypeRequest request = new GetMaterialSourceTypeRequest(getContext(), cmd);
        request.setRestCallback(this);
        request.setId(103);
        executeRequest(request.call());
    }

    private void requestOrderDetails() {
        // In create mode no order is fetched and the form starts empty, with no loading state
        // shown.
        if (submitType == 1) {
            GetOrderDetailsCommand cmd = new GetOrderDetailsCommand();
            cmd.setNamespaceId(namespaceId);
            cmd.setTaskId(taskId);
            cmd.setOwnerId(ownerId);
            cmd.setOwnerType(ownerType);

            GetOrderDetailsRequest request = new GetOrderDetailsRequest(getContext(), cmd);
            request.setRestCallback(this);
            request.setId(101);
            executeRequest(request.call());

            uiProgress.loading();
        }
    }

    /**
     * Created lazily by the first addGoodItem call, so it stays null until a row exists. That is
     * why readers check it for null.
     */
    private List<ItemView> itemViews;

    /**
     * Inflates one goods row and appends it to both itemViews and goodsContainer. The title number
     * is the row's 1-based position, and removeGoodItem renumbers the rows after a deletion.
     */
    private void addGoodItem(WarehouseType warehouseType) {

        if (itemViews == null) {
            itemViews = new ArrayList<>();
        }

        View item = LayoutInflater.from(getContext()).inflate(R.layout.layout_propertyrepair_good_item, null);
        TextView formTitleTv = (TextView) item.findViewById(R.id.form_title_tv);
        formTitleTv.setText(getString(R.string.goods_num_format, itemViews.size() + 1));
        EditText nameEt = (EditText) item.findViewById(R.id.item_name_et);
        // The name field's tag keeps the row's warehouse type, or null for a custom row.
        // removeGoodItem reads it to drop the matching warehouseTypes entry.
        nameEt.setTag(warehouseType);
        EditText priceEt = (EditText) item.findViewById(R.id.item_price_et);
        EditText countEt = (EditText) item.findViewById(R.id.item_count_et);
        TextView deleteTv = (TextView) item.findViewById(R.id.delete_form_tv);
        TextView totalCostTv = (TextView) item.findViewById(R.id.total_cost_tv);

        deleteTv.setVisibility(View.VISIBLE);
        deleteTv.setOnClickListener(clickListener);
        priceEt.addTextChangedListener(amountWatcher);

        if (warehouseType != null) {
            if (!Utils.isNullString(warehouseType.getName())) {
                nameEt.setText(warehouseType.getName());
                // A name that comes from the warehouse cannot be edited.
                nameEt.setEnabled(false);
            }

            if (materialSourceType == MaterialSourceType.CUSTOM.getCode()) {
                nameEt.addTextChangedListener(new NameTextWatcher(nameEt));
            }
            // Warehouse rows get a count watcher that caps the count at the stock amount and then
            // updates the totals. Other rows just refresh the totals.
            countEt.addTextChangedListener(new CountTextWatcher(countEt, warehouseType));
            // This writes the raw reference price. When the row comes through fillGoodItem, that
            // text is then replaced by the value scaled to two decimals.
            if (warehouseType.getReferencePrice() != null && !warehouseType.getReferencePrice().equals(BigDecimal.ZERO))
                priceEt.setText(warehouseType.getReferencePrice().toString());
        } else {
            countEt.addTextChangedListener(amountWatcher);
        }

        ItemView itemView = new ItemView(item, nameEt, priceEt, countEt, totalCostTv, formTitleTv);
        // The delete button carries its row, so the shared click listener can find which row to
        // remove.
        deleteTv.setTag(itemView);
        itemViews.add(itemView);

        goodsContainer.addView(item);
    }


    private void removeGoodItem(View view) {
        if (view != null && itemViews != null) {
            ItemView itemView = (ItemView) view.getTag();
            itemViews.remove(itemView);
            goodsContainer.removeView(itemView.itemView);
            //是否需要删除仓库物品
            WarehouseType wareType = (WarehouseType) itemView.nameEt.getTag();
            // Removes only the first entry whose material id and warehouse id both match. The
            // break ends the for-each right after the removal, so iteration does not continue over
            // the changed list.
            if (materialSourceType == MaterialSourceType.WAREHOUSE.getCode() && warehouseTypes != null && warehouseTypes.size() > 0) {
                for (WarehouseType warehouseType : warehouseTypes) {
                    if (warehouseType.getMaterialId().longValue() == wareType.getMaterialId().longValue() && warehouseType.getWareHouseId() == wareType.getWareHouseId()) {
                        warehouseTypes.remove(warehouseType);
                        break;
                    }
                }
            }

            for (int i = 0; i < itemViews.size(); i++) {
                itemViews.get(i).titleTv.setText(getString(R.string.goods_num_format, i + 1));
            }

            updateTotal();
        }
    }

    /**
     * Adds a row and then overwrites its fields. Prices arrive in hundredths, so 1250 is shown as
     * "12.50". A null price or count leaves that field as addGoodItem set it.
     */
    private void fillGoodItem(WarehouseType warehouseType, String name, BigDecimal price, Integer count) {
        addGoodItem(warehouseType);
        ItemView itemView = itemViews.get(itemViews.size() - 1);
        itemView.nameEt.setText(name);
        if (price != null) {
            itemView.priceEt.setText(price.movePointLeft(2).toString());
        }
        if (count != null) {
            itemView.countEt.setText(count.toString());
        }

    }

    /**
     * productId fills both id and materialId. The type is appended to warehouseTypes, which
     * submit and delete read, only when its row is added.
     */
    private WarehouseType toWarehouseType(PmTaskOrderDetailDTO detailDTO) {
        WarehouseType type = new WarehouseType();
        type.setId(detailDTO.getProductId());
        type.setMaterialId(detailDTO.getProductId());
        type.setChoosen(false);
        type.setName(detailDTO.getProductName());
        type.setWareHouseId(detailDTO.getWarehouseId());
        if (detailDTO.getProductAmount() != null) {
            type.setProductAmount(detailDTO.getProductAmount());
        }
        if (detailDTO.getProductPrice() != null) {
            type.setReferencePrice(new BigDecimal(detailDTO.getProductPrice().longValue()));
        }
        return type;
    }

    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateTotal();
        }
    };

    /**
     * Limits the name to 8 characters. Trimming calls setText, which fires this watcher again, but
     * the text is then 8 long, so it stops.
     */
    private class NameTextWatcher implements TextWatcher {

        private EditText editText;

        public NameTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, typing a ninth character shows a toast, cuts the text back to the first
            // 8 characters and puts the cursor at the end.
            if (s.length() > 8) {
                ToastManager.show(getContext(), getString(R.string.toast_max_input_tip, 8));
                this.editText.setText(s.subSequence(0, 8));
                this.editText.setSelection(8);
            }
        }
    }

    /**
     * Checks each count change against the stock amount stored on the row's warehouse type, then
     * refreshes the totals.
     */
    private class CountTextWatcher implements TextWatcher {

        private EditText editText;
        private WarehouseType warehouseType;

        public CountTextWatcher(EditText editText, WarehouseType warehouseType) {
            this.warehouseType = warehouseType;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!Utils.isNullString(s.toString())) {
                // Long.valueOf accepts only whole numbers, so the count must hold digits.
                Long amount = Long.valueOf(s.toString());
                if (!Utils.isNullString(s) && amount != null && amount > warehouseType.getAmount()) {
                    ToastManager.show(getContext(), getString(R.string.out_of_stock_tip));
                    // With stock 5, typing 7 shows the out-of-stock toast and resets the text to
                    // "5". That setText fires the watcher again, but 5 is not above 5, so there is
                    // no further reset.
                    this.editText.setText(warehouseType.getAmount().toString());
                    this.editText.setSelection((warehouseType.getAmount().toString().length()));
                }
            }
            updateTotal();
        }
    }

    /**
     * Holds the views of one goods row. The root view is kept so the row can be removed from
     * goodsContainer, and the title view so rows can be renumbered.
     */
    private class ItemView {
        private View itemView;
        private EditText nameEt;
        private EditText priceEt;
        private EditText countEt;
        private TextView totalCostTv;
        private TextView titleTv;

        ItemView(View itemView, EditText nameEt, EditText priceEt, EditText countEt, TextView totalCostTv, TextView titleTv) {
            this.itemView = itemView;
            this.nameEt = nameEt;
            this.priceEt = priceEt;
            this.countEt = countEt;
            this.totalCostTv = totalCostTv;
            this.titleTv = titleTv;
        }
    }

    /**
     * The empty and error callbacks from UiProgress take no action. Only the network-blocked
     * callback retries.
     */
    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {

    }
}
