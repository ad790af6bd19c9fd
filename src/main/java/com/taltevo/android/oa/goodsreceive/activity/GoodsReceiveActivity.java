/*
 * Lets a user pick one material and a quantity and submit a receive request, either straight from
 * the app or inside an existing workflow case. Startup reads ids from the intent, binds views,
 * wires listeners, then sends a warehouse check; in workflow mode a successful check chains into
 * loading the case's first material. A picked or loaded material fills the detail rows and the
 * stock, and each quantity edit is clamped to that stock before the commit button state is set.
 * Submission goes to one of two requests, and replies return through onRestComplete, onRestError
 * and onRestStateChanged, told apart by request id or response type.
 */
package com.taltevo.android.oa.goodsreceive.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.base.utils.SoftInputUtils;
import com.taltevo.android.oa.goodsreceive.rest.CheckWarehouseAvailableRequest;
import com.taltevo.android.oa.goodsreceive.rest.ListMaterialsByFlowCaseIdRequest;
import com.taltevo.android.oa.goodsreceive.rest.RequestMaterialForFlowCaseRequest;
import com.taltevo.android.oa.goodsreceive.rest.RequestMaterialFromAppRequest;
import com.taltevo.android.oa.material.MaterialConstants;
import com.taltevo.android.oa.material.activity.MaterialCheckActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.device_management.DeviceManagementRepairTaskMaterialData;
import com.taltevo.rest.device_management.ListMaterialsByFlowCaseIdCommand;
import com.taltevo.rest.device_management.ListMaterialsByFlowCaseIdRestResponse;
import com.taltevo.rest.device_management.MaterialsForFlowCaseDTO;
import com.taltevo.rest.device_management.RequestMaterialsForFlowCaseCommand;
import com.taltevo.rest.flow.FlowUserType;
import com.taltevo.rest.warehouse.CheckWarehouseAvailableRestResponse;
import com.taltevo.rest.warehouse.ListWarehousesByCommunityCommand;
import com.taltevo.rest.warehouse.RequestMaterialFromAppCommand;
import com.taltevo.rest.warehouse.RequestMaterialFromAppResponse;
import com.taltevo.rest.warehouse.RequestMaterialFromAppRestResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Router entry with a display name and app and organization ids; parseArgument reads
 * organizationId back under the same key.
 */
@Router(value = {"warehouse/index"}, stringParams = {"displayName"}, longParams = {"appId", "organizationId"})
public class GoodsReceiveActivity extends BaseFragmentActivity implements RestCallback, UiProgress.Callback {

    private UiProgress uiProgress;

    private FrameLayout containerLayout;
    private LinearLayout contentLayout;

    private RelativeLayout goodsSelectLayout;
    private LinearLayout unselectedLayout;
    private LinearLayout selectedLayout;

    private TextView goodNameText;
    private TextView repertoryText;
    private TextView modelText;
    private TextView warehouseText;
    private TextView classifyText;
    private EditText receiveSumEdit;
    private EditText receiveReasonEdit;
    private TextView textLimitView;

    private SubmitMaterialButton commitButton;

    // The single chosen material; null until picked or loaded from the workflow case. Its stock
    // and request number are overwritten in place by later replies and submissions.
    private MaterialsForFlowCaseDTO material;
    // Set only from the warehouse check reply in non-workflow mode; it decides whether the
    // material check menu item is visible.
    private boolean hasInventoryPrivilege;
    // -1 means no material yet, which turns off clamping in redirectToMainIfNeeded;
    // fillMaterialInfo sets it to 0 or more.
    private long stock = -1;
    // These ids start from global config and helpers and are overridden by intent extras in
    // parseArgument.
    private int namespaceId = TaltevoApp.getBaseConfig().getNamespace();
    private Long organizationId = WorkbenchHelper.getOrgId();
    private Long communityId = CommunityHelper.getCommunityId();
    // Quantity parsed from the sum field after clamping; both submit requests send this value.
    private long receiveNum;

    // Stays 0 when the screen is not opened from a workflow case; parseArgument derives
    // hasFlowCase from it.
    private long flowCaseId;
    private long flowNodeId;

    /**
     * 是否通过工作流进入
     */
    private boolean hasFlowCase;

    // Opens the screen in workflow mode when flowCaseId is non-zero; the extra keys written here
    // are the ones parseArgument reads.
    public static void actionActivity(Context context, Long communityId, Long organizationId, Long flowCaseId, Long flowNodeId) {
        Intent intent = new Intent(context, GoodsReceiveActivity.class);
        intent.putExtra(MaterialConstants.FLOW_CASE_ID, flowCaseId);
        intent.putExtra(MaterialConstants.FLOW_NODE_ID, flowNodeId);
        intent.putExtra("key_community_id", communityId);
        intent.putExtra("organizationId", organizationId);
        context.startActivity(intent);
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            if (view.getId() == R.id.rl_goods_select) {
                // The picked material comes back in onActivityResult under this same request code.
                GoodsSelectActivity.actionActivityForResult(GoodsReceiveActivity.this, REQUEST_CODE_SELECT_GOODS);
            } else if (view.getId() == R.id.smb_commit) {
                // 移走输入焦点并收起键盘
                goodNameText.requestFocus();
                SoftInputUtils.hideSoftInputFromWindow(GoodsReceiveActivity.this);
                // isWindowTranslucent shows the progress dialog and sends the submit request,
                // whose reply is routed by id 1002 or 1004.
                isWindowTranslucent();
            }
        }
    };

    // Used both as the activity request code for picking goods and as the id of the warehouse
    // check request, so REST callbacks with id 1001 belong to the warehouse check.
    private final static int REQUEST_CODE_SELECT_GOODS = 1001;

    // Sends the submission; the progress dialog shown here is hidden in the reply, error or quit
    // callbacks, or left open until finish on success.
    private void isWindowTranslucent() {
        showProgress(getString(R.string.good_data_being_submitted));
        // 通过工作流进入时按工作流提交
        if (hasFlowCase) {
            requestMaterialsForFlow();
        } else { // 否则直接从应用提交
            requestMaterialFromApp();
        }

    }

    // Binds every view and creates uiProgress; must run before initListener and initData, which
    // use them.
    private void fixLocaleOnNougat() {
        containerLayout = (FrameLayout) findViewById(R.id.fl_container);
        contentLayout = (LinearLayout) findViewById(R.id.ll_container);

        goodsSelectLayout = (RelativeLayout) findViewById(R.id.rl_goods_select);
        unselectedLayout = (LinearLayout) findViewById(R.id.ll_goods_unselected);
        selectedLayout = (LinearLayout) findViewById(R.id.ll_goods_selected);

        goodNameText = (TextView) findViewById(R.id.tv_good_name);
        repertoryText = (TextView) findViewById(R.id.tv_repertory);
        modelText = (TextView) findViewById(R.id.tv_good_model);
        warehouseText = (TextView) findViewById(R.id.tv_good_warehouse);
        classifyText = (TextView) findViewById(R.id.tv_good_classify);

        receiveSumEdit = (EditText) findViewById(R.id.edit_receive_sum);
        receiveReasonEdit = (EditText) findViewById(R.id.edit_receive_reason);
        textLimitView = (TextView) findViewById(R.id.tv_text_limit);
        commitButton = (SubmitMaterialButton) findViewById(R.id.smb_commit);
        // Button starts in state 0; clearFixedOrientation moves it to 1 once a material and a
        // positive quantity exist.
        commitButton.updateState(0);
        setSupportHomeButtonFinish(false);

        // Fills the counter with the current reason length and the 500 limit, e.g. 0 and 500 for
        // an empty field.
        textLimitView.setText(getString(R.string.form_count_limit, receiveReasonEdit.getText().toString().length(), 500));

        // 限制理由长度为 500
        ValidatorUtil.lengthFilterIgnoreChineseOrEnglish(this, receiveReasonEdit, 500, "");

        // uiProgress is attached to both layouts and drives the loading, error and blocked states
        // used by the REST callbacks.
        uiProgress = new UiProgress(this, this);
        uiProgress.attach(containerLayout, contentLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_receive);
        initAll();
    }

    private void initAll() {
        // Order matters: ids must be parsed before setupActionBar sends them, views bound before
        // listeners attach, and uiProgress created before initData marks it loading.
        parseArgument();
        fixLocaleOnNougat();
        initListener();
        initData();
    }

    // Loads the materials already on the workflow case; sent as id 1003 only after the warehouse
    // check succeeds in workflow mode.
    private void requestListMaterials() {
        ListMaterialsByFlowCaseIdCommand cmd = new ListMaterialsByFlowCaseIdCommand();
        cmd.setFlowCaseId(flowCaseId);
        cmd.setFlowNodeId(flowNodeId);
        ListMaterialsByFlowCaseIdRequest listMaterialsByFlowCaseIdRequest = new ListMaterialsByFlowCaseIdRequest(this, cmd);
        listMaterialsByFlowCaseIdRequest.setRestCallback(this);
        listMaterialsByFlowCaseIdRequest.setId(1003);
        executeRequest(listMaterialsByFlowCaseIdRequest.call());
    }

    // Writes receiveNum into the chosen material itself and sends it as a one-item list with the
    // trimmed reason as id 1004. Expects material to be set.
    private void requestMaterialsForFlow() {
        RequestMaterialsForFlowCaseCommand cmd = new RequestMaterialsForFlowCaseCommand();
        cmd.setFlowCaseId(flowCaseId);
        cmd.setFlowNodeId(flowNodeId);
        material.setRequestNum(receiveNum);
        List<MaterialsForFlowCaseDTO> list = new ArrayList<>();
        list.add(material);
        cmd.setMaterials(list);

        // 理由
        String context = receiveReasonEdit.getText().toString().trim();
        cmd.setContext(context);

        RequestMaterialForFlowCaseRequest request = new RequestMaterialForFlowCaseRequest(this, cmd);
        request.setId(1004);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Starts the first load through setupActionBar, which sends the warehouse check.
        setupActionBar();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        goodsSelectLayout.setOnClickListener(clickListener);
        commitButton.setOnClickListener(clickListener);
        receiveSumEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit, including setText calls made by this screen, re-reads and clamps the
                // quantity.
                redirectToMainIfNeeded();
            }
        });
        receiveReasonEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counter and colour follow the reason length: red from 500 characters on, grey
                // below, e.g. 499 grey and 500 red.
                textLimitView.setText(getString(R.string.form_count_limit, editable.length(), 500));
                int color = editable.length() >= 500 ? ContextCompat.getColor(GoodsReceiveActivity.this, R.color.sdk_color_red)
                        : Color.parseColor("#B2B2B2");
                textLimitView.setTextColor(color);
            }
        });
    }

    // Non-workflow submission: sends the material's category, material and warehouse ids with the
    // parsed ids, namespace and clamped quantity, as id 1002.
    private void requestMaterialFromApp() {
        RequestMaterialFromAppCommand cmd = new RequestMaterialFromAppCommand();
        cmd.setCommunityId(communityId);
        cmd.setOrganizationId(organizationId);
        cmd.setCategoryId(material.getCategoryId());
        cmd.setMaterialId(material.getMaterialId());
        cmd.setWarehouseId(material.getWarehouseId());
        cmd.setNamespaceId(namespaceId);
        cmd.setRequestNum(receiveNum);
        String context = receiveReasonEdit.getText().toString().trim();
        cmd.setContext(context);

        RequestMaterialFromAppRequest request = new RequestMaterialFromAppRequest(this, cmd);
        request.setId(1002);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void fillMaterialInfo() {
        // A null stock counts as 0 and null text fields as empty, so the format strings never
        // receive null; the material name is set as is.
        stock = material.getStock() == null ? 0 : material.getStock();
        String typeNo = material.getTypeNo() == null ? "" : material.getTypeNo();
        String warehouseName = material.getWarehouseName() == null ? "" : material.getWarehouseName();
        String categoryName = material.getCategoryName() == null ? "" : material.getCategoryName();

        goodNameText.setText(material.getMaterialName());
        repertoryText.setText(getString(R.string.good_repertory_num_format, stock));
        modelText.setText(getString(R.string.good_model_num_format, typeNo));
        warehouseText.setText(getString(R.string.good_warehouse_name_format, warehouseName));
        classifyText.setText(getString(R.string.good_classification_format, categoryName));

        // Swaps the placeholder for the detail rows once a material exists.
        unselectedLayout.setVisibility(View.GONE);
        selectedLayout.setVisibility(View.VISIBLE);

        // Re-clamps the quantity, since the new stock may be below what is already typed.
        redirectToMainIfNeeded();
    }

    private void parseArgument(){
        // Intent values override the field defaults only when extras exist.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            organizationId = extras.getLong("organizationId", this.organizationId);
            communityId = extras.getLong("key_community_id", this.communityId);

            extras.getLong("appId", 0);

            flowCaseId = extras.getLong(MaterialConstants.FLOW_CASE_ID, 0);
            flowNodeId = extras.getLong(MaterialConstants.FLOW_NODE_ID, 0);
        }

        // The resolved ids are also copied into shared static fields on MaterialConstants.
        MaterialConstants.communityId = this.communityId;
        MaterialConstants.organizationId = this.organizationId;

        // Any non-zero flowCaseId selects workflow mode for both loading and submission.
        this.hasFlowCase = flowCaseId != 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled pick leaves the current material
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_GOODS:
                    if (data != null) {
                        String jsonStr = data.getStringExtra("materialsDTO");
                        // A missing or empty JSON extra is ignored; otherwise the selection
                        // replaces material and refreshes the form.
                        if (!TextUtils.isEmpty(jsonStr)) {
                            material = GsonHelper.fromJson(jsonStr, MaterialsForFlowCaseDTO.class);
                            fillMaterialInfo();
                        }
                    }
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back always asks before leaving; confirming finishes, cancelling only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.goods_exit_tip);
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> finish());
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_goods_receive, menu);		//加载菜单
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        // The toolbar home button goes through the same exit prompt.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.menu_material_check) {
            // Refreshes the shared static ids before opening the check screen, as parseArgument
            // did at start.
            MaterialConstants.communityId = communityId;
            MaterialConstants.organizationId = organizationId;
            MaterialCheckActivity.actionActivity(this);
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Re-evaluated after invalidateOptionsMenu in the warehouse check reply; in workflow mode
        // the flag is never set, so the item stays hidden.
        menu.findItem(R.id.menu_material_check).setVisible(hasInventoryPrivilege);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // 仓库可用检查
        if (request.getId() == REQUEST_CODE_SELECT_GOODS) {
            // In workflow mode the warehouse check reply is not read; it only chains to the
            // material list, whose reply ends loading instead.
            if (hasFlowCase) { // 获取工作流的物品
                requestListMaterials();
            } else {
                if (response instanceof CheckWarehouseAvailableRestResponse) {
                    CheckWarehouseAvailableRestResponse warehouseResponse = (CheckWarehouseAvailableRestResponse) response;
                    Byte flag = warehouseResponse.getResponse().getMaterialInventoryPrivilegeFlag();

                    // Privilege holds only when the flag is present and equals the TRUE code; a
                    // null flag hides the menu item.
                    hasInventoryPrivilege = flag != null && flag.equals(TrueOrFalseFlag.TRUE.getCode());
                    invalidateOptionsMenu();
                }
                uiProgress.loadingSuccess();
            }
        } else if (response instanceof RequestMaterialFromAppRestResponse) {
            RequestMaterialFromAppRestResponse materialfromAppResponse = (RequestMaterialFromAppRestResponse) response;
            RequestMaterialFromAppResponse resp = materialfromAppResponse.getResponse();
            // A missing error code counts as 0 and falls through to the failure toast.
            int errorCode = resp.getErrorCode() == null ? 0 : resp.getErrorCode();
            // On 200 opens the workflow detail route for the returned flow id (0 if absent) as
            // applicant, then closes this screen.
            if (errorCode == 200) {
                com.taltevo.android.router.Router.open(this, "zl://workflow/detail?flowCaseId=" +
                        (resp.getFlowId() != null ? resp.getFlowId() : 0) + "&moduleId=" + 0
                        + "&flowUserType=" + FlowUserType.APPLIER.getCode());
                finish();
            } else if (errorCode == 10010) {
                // Replaces the stock with the server's new value and re-renders, which clamps the
                // quantity; e.g. 8 requested with new stock 3 becomes 3 and shows the quantity
                // tip, while a null value becomes 0 and shows the no-stock tip.
                hideProgress();

                // 更新库存
                long newStock = resp.getNewStocks() == null ? 0 : resp.getNewStocks();
                material.setStock(newStock);
                fillMaterialInfo();
            } else {
                hideProgress();
                ToastManager.showToastShort(this, R.string.toast_post_failure);
            }
        } else if (response instanceof ListMaterialsByFlowCaseIdRestResponse) {
            ListMaterialsByFlowCaseIdRestResponse restResponse = (ListMaterialsByFlowCaseIdRestResponse) response;
            DeviceManagementRepairTaskMaterialData data = restResponse.getResponse();
            // An empty or missing list leaves the form untouched but still ends loading.
            if (data != null && CollectionUtils.isNotEmpty(data.getMaterials())) {
                List<MaterialsForFlowCaseDTO> materials = data.getMaterials();
                String receiveReason = data.getContext();
                // 只取第一条
                material = materials.get(0);
                long requestNum = material.getRequestNum() != null ? material.getRequestNum() : 0;
                // This setText fires the quantity watcher while stock may still be -1, so nothing
                // is clamped yet; fillMaterialInfo below sets the stock and clamps.
                receiveSumEdit.setText(String.valueOf(requestNum));
                receiveReasonEdit.setText(receiveReason);
                fillMaterialInfo();
            }
            uiProgress.loadingSuccess();
        } else if (request.getId() == 1004) {
            hideProgress();
            finish();
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Warehouse check errors: 10036 shows a dialog that finishes the screen when dismissed,
        // while any other code shows the retry error page.
        if (request.getId() == REQUEST_CODE_SELECT_GOODS) {
            if (errorCode == 10036) {
                showErrorDialog(getString(R.string.goods_warehouse_not_purchase), true);
                uiProgress.loadingSuccess();
            } else {
                uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, message, getString(R.string.retry));
            }
        } else if (request.getId() == 1002) {
            // Submission errors close the progress dialog first; 10038 and 10011 show dialogs that
            // keep the screen open, and others toast the server message.
            hideProgress();

            if (10038 == errorCode) {
                showErrorDialog(getString(R.string.goods_currently_not_stock), false);
            } else if (10011 == errorCode) {
                showErrorDialog(getString(R.string.goods_workflow_not_open), false);
            } else {
                ToastManager.show(this, message);
            }
        }else if (request.getId() == 1003) {
            // A failed material list shows the same retry error page as a failed warehouse check.
            uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, message, getString(R.string.retry));
        }else if (request.getId() == 1004){
            hideProgress();
            ToastManager.show(this, message);
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Only the QUIT state is handled; load requests switch to the blocked page, while submit
        // requests close the progress dialog and toast a retry hint.
        switch (state) {
            case QUIT:
                if (request.getId() == REQUEST_CODE_SELECT_GOODS) {
                    uiProgress.networkblocked();
                } else if (request.getId() == 1002) {
                    hideProgress();
                    ToastManager.show(this, getString(R.string.good_commit_failure_and_retry));
                }else if (request.getId() == 1003) {
                    uiProgress.networkblocked();
                }else if (request.getId() == 1004){
                    hideProgress();
                    ToastManager.show(this, R.string.net_error_wait_retry);
                }
                break;
        }
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {
        // Both the error and blocked callbacks restart from the warehouse check, so in workflow
        // mode the material list is fetched again only after that check passes.
        setupActionBar();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        setupActionBar();
    }

    /**
     * @param message 提示内容
     * @param finishOnDismiss true指dialog dismiss 时 finish当前页
     */
    private void showErrorDialog(@NonNull String message, boolean finishOnDismiss) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        // Cancelable, so a back press also dismisses it and, with finishOnDismiss, closes the
        // screen.
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.know_the, null);
        builder.setOnDismissListener(dialog -> {
            if (finishOnDismiss) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * 读取领用数量并按库存修正
     */
    private void redirectToMainIfNeeded() {
        // Empty text counts as 0. With stock -1 nothing is clamped; otherwise a larger quantity is
        // cut to the stock, e.g. stock 5 and input 8 give 5. The setText re-enters this method
        // through the watcher, where 5 is no longer above 5, so it stops after one extra pass.
        String numText = receiveSumEdit.getText().toString().trim();
        receiveNum = TextUtils.isEmpty(numText) ? 0 : Long.parseLong(numText);

        // 如果数量大于库存数量，则自动更改
        if (stock >= 0 && receiveNum > stock) {
            receiveNum = stock;
            receiveSumEdit.setText(String.valueOf(receiveNum));
            // The tip differs for zero stock and for a quantity merely above the stock.
            showTopTip(getString(stock == 0 ? R.string.goods_currently_not_stock : R.string.goods_quantity_out_of_stock));
        }

        clearFixedOrientation();
    }

    /**
     * 检查数量是否大于零
     */
    private void clearFixedOrientation() {
        // State resets to 0 on every call and becomes 1 only with a material and a positive
        // quantity.
        commitButton.updateState(0);
        if (material != null && receiveNum > 0) {
            commitButton.updateState(1);
        }
    }

    private void setupActionBar() {
        // Marks uiProgress as loading and sends the warehouse check for the community, namespace
        // and organization as id 1001; its reply picks the next step in onRestComplete.
        uiProgress.loading();
        ListWarehousesByCommunityCommand cmd = new ListWarehousesByCommunityCommand();
        cmd.setCommunityId(communityId);
        cmd.setNamespaceId(namespaceId);
        cmd.setOrganizationId(organizationId);

        CheckWarehouseAvailableRequest request = new CheckWarehouseAvailableRequest(this, cmd);
        request.setId(REQUEST_CODE_SELECT_GOODS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
}
