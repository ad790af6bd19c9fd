/*
 * Lets staff confirm that a repair order was paid offline. init reads the arguments, binds the
 * views and listeners, then loads the order details. The details response fills in the fees and
 * product rows and then triggers a request for payment methods; progress shows the content only
 * after that second request succeeds. All three requests share this fragment's callbacks and are
 * told apart by the WHAT_ ids set on them. Picking a method in a half-screen panel enables the
 * confirm button, and a confirm dialog then sends the pay request. Success, or either known pay
 * error, posts a RefreshFlowCaseEvent and finishes the host activity.
 */
package com.taltevo.android.vendor.modual.propertyrepair;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.form.component.editor.switcher.SingleSwitchPanelHalfFragment;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.approval.event.RefreshFlowCaseEvent;
import com.taltevo.android.oa.base.OAMildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.expand.ExpandableLayout;
import com.taltevo.android.sdk.widget.panel.dialog.PanelHalfDialog;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.FormatUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.propertyrepair.rest.GetOfflinePaymentMethodRequest;
import com.taltevo.android.vendor.modual.propertyrepair.rest.GetOrderDetailsRequest;
import com.taltevo.android.vendor.modual.propertyrepair.rest.PayOfflineMethodRequest;
import com.taltevo.android.vendor.modual.propertyrepair.utils.RepairUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.pmtask.GetOfflinePaymentMethodRestResponse;
import com.taltevo.rest.pmtask.GetOrderDetailsCommand;
import com.taltevo.rest.pmtask.GetOrderDetailsRestResponse;
import com.taltevo.rest.pmtask.OfflinePaymentMethod;
import com.taltevo.rest.pmtask.PayOfflineCommand;
import com.taltevo.rest.pmtask.PmTaskOrderDTO;
import com.taltevo.rest.pmtask.PmTaskOrderDetailDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

public class OfflinePayFragment extends BaseFragment implements UiProgress.Callback, RestCallback {

    /**
     * Ids set on each request with setId, so onRestComplete, onRestError and onRestStateChanged
     * can switch on request.getId().
     */
    private static final int WHAT_GET_DETAILS = 10001;
    private static final int WHAT_GET_PAY_METHODS = 10002;
    private static final int WHAT_PAY_OFFLINE = 10003;

    /**
     * Pay-request error codes that get their own dialog; any other pay error code makes
     * onRestError return false.
     */
    private static final int ERROR_USER_IS_PAY = 10031;
    private static final int ERROR_OTHER_PEOPLE_DO = 10032;

    private FrameLayout flContainer;
    private LinearLayout llContainer;
    private TextView serviceFeeTv;
    private LinearLayout itemFeeLayout;
    private TextView itemFeeTv;
    private ExpandableLayout expandableLayout;
    private LinearLayout itemContentLayout;
    private LinearLayout payMethodLayout;
    private TextView payModeTv;
    private TextView totalAmountTv;
    private SubmitMaterialButton confirmButton;

    private UiProgress progress;
    private Long taskId;
    private Long ownerId;
    private String ownerType;
    private Integer namespaceId;
    private Long flowCaseId;
    /**
     * Option labels built from paymentMethods. selectPaymentMethod maps a label's index in this
     * list to the method at the same index in paymentMethods, so the two lists must stay in step.
     */
    private List<String> paymentOptions = new ArrayList<>();
    /**
     * An empty string means no method is chosen. The value is passed to the panel as its current
     * selection.
     */
    private String selectedOption = "";
    private List<OfflinePaymentMethod> paymentMethods = new ArrayList<>();
    private OfflinePaymentMethod selectedPaymentMethod;
    /**
     * Set in bindOrderDetails. It decides whether tapping the item-fee row toggles the product
     * list.
     */
    private boolean hasProducts;
    /**
     * The order amount after conversion in bindOrderDetails, shown in the confirm dialog's
     * message.
     */
    private double totalAmount;
    private TextView numTitleTv;
    private TextView priceTitleTv;
    /**
     * Despite the Dp suffix, this holds pixels: parseArgument converts MIN_WIDTH_DP once so that
     * product columns can start from this width.
     */
    private int minWidthDp;

    // 数字/单价 最小宽度
    private static final int MIN_WIDTH_DP = 22;

    /**
     * Shared by the payment-method row and the confirm button; each click is dispatched by view
     * id.
     */
    private OAMildClickListener clickListener = new OAMildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.ll_pay_method) {
                showPaymentMethodPanel();
            } else if (v.getId() == R.id.btn_confirm) {
                showConfirmDialog();
            }
        }
    };

    private View.OnClickListener itemFeeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_item_fee) {
                // With no products there is nothing to expand, so the tap is ignored.
                if (hasProducts) {
                    expandableLayout.toggle();
                }
            }
        }
    };

    /**
     * Null ids are left out of the bundle, so parseArgument reads 0 for them. ownerType is always
     * put, even when it is null.
     */
    public static void actionActivity(Context context, Long taskId,
                                      Long ownerId, String ownerType,
                                      Integer namespaceId, Long flowCaseId) {
        Bundle bundle = new Bundle();
        if (taskId != null) {
            bundle.putLong("taskId", taskId);
        }
        if (ownerId != null) {
            bundle.putLong("ownerId", ownerId);
        }
        if (namespaceId != null) {
            bundle.putInt("namespaceId", namespaceId);
        }
        if (flowCaseId != null) {
            bundle.putLong("flowCaseId", flowCaseId);
        }
        bundle.putString("ownerType", ownerType);
        FragmentLaunch.launch(context, OfflinePayFragment.class.getName(), bundle);
    }

    private void loadOrderDetails() {
        // Loading is shown on every call, including retries from the network-blocked and error
        // views.
        progress.loading();
        GetOrderDetailsCommand cmd = new GetOrderDetailsCommand();
        cmd.setNamespaceId(namespaceId);
        cmd.setTaskId(taskId);
        cmd.setOwnerId(ownerId);
        cmd.setOwnerType(ownerType);
        GetOrderDetailsRequest request = new GetOrderDetailsRequest(getContext(), cmd);
        request.setRestCallback(this);
        request.setId(WHAT_GET_DETAILS);
        executeRequest(request.call());
    }

    private void initData() {
        setTitle(R.string.repair_confirm_receipt);
        loadOrderDetails();
    }

    private void bindListeners() {
        itemFeeLayout.setOnClickListener(itemFeeClickListener);
        payMethodLayout.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        // Swaps the arrow on the item-fee label: up while expanding or expanded, down while
        // collapsing or collapsed.
        expandableLayout.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            @Override
            public void onExpansionUpdate(float expansionFraction, int state) {
                switch (state) {
                    case ExpandableLayout.EXPANDING:
                    case ExpandableLayout.EXPANDED:
                        Drawable drawable = ContextCompat.getDrawable(ModuleApplication.getContext(), R.drawable.repair_up_btn);
                        // setCompoundDrawables draws using the drawable's bounds, so the bounds
                        // are set to its intrinsic size first.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        itemFeeTv.setCompoundDrawables(null, null, drawable, null);
                        break;
                    case ExpandableLayout.COLLAPSED:
                    case ExpandableLayout.COLLAPSING:
                        drawable = ContextCompat.getDrawable(ModuleApplication.getContext(), R.drawable.repair_down_btn);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        itemFeeTv.setCompoundDrawables(null, null, drawable, null);
                        break;
                }
            }
        });
    }

    private void initViews() {
        flContainer = (FrameLayout) findViewByRes(R.id.fl_container);
        llContainer = (LinearLayout) findViewByRes(R.id.ll_container);
        serviceFeeTv = (TextView) findViewByRes(R.id.tv_service_fee);
        itemFeeLayout = (LinearLayout) findViewByRes(R.id.ll_item_fee);
        itemFeeTv = (TextView) findViewByRes(R.id.tv_item_fee);
        expandableLayout = (ExpandableLayout) findViewByRes(R.id.layout_expandable);
        itemContentLayout = (LinearLayout) findViewByRes(R.id.ll_item_content);
        payMethodLayout = (LinearLayout) findViewByRes(R.id.ll_pay_method);
        payModeTv = (TextView) findViewByRes(R.id.tv_pay_mode);
        totalAmountTv = (TextView) findViewByRes(R.id.tv_total_amount);
        confirmButton = (SubmitMaterialButton) findViewByRes(R.id.btn_confirm);
        numTitleTv = (TextView) findViewByRes(R.id.tv_num_title);
        priceTitleTv = (TextView) findViewByRes(R.id.tv_price_title);
        // The button uses three states: 0 whenever no method is chosen, 1 once one is or after a
        // failed payment, and 2 while the pay request is in flight. It starts at 0.
        confirmButton.updateState(0);
        progress = new UiProgress(getContext(), this);
        progress.attach(flContainer, llContainer);
        progress.loading();
    }

    /**
     * The order matters. parseArgument computes minWidthDp, which bindOrderDetails needs.
     * initViews creates progress, which loadOrderDetails uses. Listeners need the views to be
     * found first.
     */
    private void init() {
        parseArgument();
        initViews();
        bindListeners();
        initData();
    }

    private void payOffline() {
        // State 2 lasts until onRestError, or a QUIT state in onRestStateChanged, puts the button
        // back to 1, or until success closes the screen.
        confirmButton.updateState(2);
        // Sends a null method id when no method is selected.
        Integer methodId = selectedPaymentMethod == null ? null : selectedPaymentMethod.getId();
        PayOfflineCommand cmd = new PayOfflineCommand();
        cmd.setOwnerId(ownerId);
        cmd.setNamespaceId(namespaceId);
        cmd.setOwnerType(ownerType);
        cmd.setPaymentMethod(methodId);
        cmd.setTaskId(taskId);
        PayOfflineMethodRequest request = new PayOfflineMethodRequest(getContext(), cmd);
        request.setId(WHAT_PAY_OFFLINE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void showConfirmDialog() {
        // 确认收款
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.repair_confirm_receipt);
        // The message shows totalAmount, which was set by the last bindOrderDetails.
        String message = getString(R.string.repair_confirm_message, FormatUtils.getFormatNum7(totalAmount));
        builder.setMessage(message);
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
            payOffline();
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void showPaymentMethodPanel() {
        Bundle data = new Bundle();
        data.putString("displayName", getString(R.string.choice_of_payment_method));
        // The panel takes its options as one JSON string in the bundle, along with the current
        // selection so it can mark it.
        data.putString("options", GsonHelper.toJson(paymentOptions));
        data.putString("selectedOption", selectedOption);
        new PanelHalfDialog.Builder(getActivity())
                .setDraggable(false)
                .setOutsideTouchable(true)
                .setOnShowPanelFragmentListener(target -> {
                    if (target instanceof SingleSwitchPanelHalfFragment) {
                        SingleSwitchPanelHalfFragment fragment = (SingleSwitchPanelHalfFragment) target;
                        fragment.setCallback(new SingleSwitchPanelHalfFragment.Callback() {
                            @Override
                            public void onClear() {
                                selectPaymentMethod("");
                            }

                            @Override
                            public void onClick(String option) {
                                selectPaymentMethod(option);
                            }
                        });
                    }
                })
                .setPanelFragmentBuilder(SingleSwitchPanelHalfFragment.newBuilder(data))
                .show();
    }

    private void parseArgument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            taskId = bundle.getLong("taskId");
            ownerId = bundle.getLong("ownerId");
            ownerType = bundle.getString("ownerType");
            namespaceId = bundle.getInt("namespaceId");
            // flowCaseId is 0 when the launcher had no id, and RefreshFlowCaseEvent is then posted
            // with 0.
            flowCaseId = bundle.getLong("flowCaseId");
        }
        // Needs a context, so it runs during onViewCreated rather than in a field initializer.
        minWidthDp = DensityUtils.dp2px(getContext(), MIN_WIDTH_DP);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_repair_offline_pay, container, false);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case WHAT_GET_DETAILS:
                // The payment methods are requested even when the order body is null; the screen
                // stays in loading until they arrive.
                PmTaskOrderDTO orderDetails = ((GetOrderDetailsRestResponse) response).getResponse();
                if (orderDetails != null) {
                    bindOrderDetails(orderDetails);
                }
                requestPaymentMethods();
                break;
            case WHAT_GET_PAY_METHODS:
                // Replaces both lists together so that indexes in selectPaymentMethod still line
                // up. This is the only place loading is marked as successful.
                paymentMethods = ((GetOfflinePaymentMethodRestResponse) response).getResponse();
                paymentOptions = RepairUtils.getMethodStr(paymentMethods);
                progress.loadingSuccess();
                break;
            case WHAT_PAY_OFFLINE:
                ToastManager.showToastShort(getContext(), R.string.toast_do_success);
                // Despite its name, loadDisplayName posts the refresh event and finishes the
                // activity.
                loadDisplayName();
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        switch (request.getId()) {
            case WHAT_GET_DETAILS:
            case WHAT_GET_PAY_METHODS:
                progress.error(errorMessage, getStaticString(R.string.retry));
                break;
            case WHAT_PAY_OFFLINE:
                confirmButton.updateState(1);
                // Both known codes show a dialog whose only button closes the screen through
                // loadDisplayName.
                if (errorCode == ERROR_USER_IS_PAY) {
                    showResultDialog(R.string.repair_user_is_pay_title,
                            R.string.repair_user_is_pay_message);
                } else if (errorCode == ERROR_OTHER_PEOPLE_DO) {
                    showResultDialog(R.string.dialog_title_hint,
                            R.string.repair_other_people_is_deal_with);
                } else {
                    return false;
                }
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        if (state == RestRequestBase.RestState.QUIT) {
            switch (request.getId()) {
                case WHAT_GET_DETAILS:
                case WHAT_GET_PAY_METHODS:
                    progress.networkblocked();
                    break;
                case WHAT_PAY_OFFLINE:
                    confirmButton.updateState(1);
                    break;
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        loadOrderDetails();
    }

    @Override
    public void todoAfterEmpty() {
    }

    @Override
    public void todoAfterError() {
        loadOrderDetails();
    }

    private void loadDisplayName() {
        // Lets listeners refresh the flow case identified by flowCaseId before this screen goes
        // away. requireNonNull throws if the fragment is no longer attached.
        EventBus.getDefault().post(new RefreshFlowCaseEvent(flowCaseId));
        Objects.requireNonNull(getActivity()).finish();
    }

    /**
     * 请求支付方式列表
     */
    private void requestPaymentMethods() {
        GetOfflinePaymentMethodRequest paymentMethodRequest = new GetOfflinePaymentMethodRequest(getContext());
        paymentMethodRequest.setId(WHAT_GET_PAY_METHODS);
        paymentMethodRequest.setRestCallback(this);
        executeRequest(paymentMethodRequest.call());
    }

    /**
     * Looks up the option's position among the labels. With options [A, B], picking B gives index
     * 1, selects paymentMethods.get(1) and sets the button to 1. An empty or unknown option gives
     * -1, clears the method and sets the button to 0. The label is shown either way, so clearing
     * blanks it.
     */
    private void selectPaymentMethod(String option) {
        selectedOption = option;
        int index = paymentOptions.indexOf(selectedOption);
        if (index > -1) {
            selectedPaymentMethod = paymentMethods.get(index);
            confirmButton.updateState(1);
        } else {
            confirmButton.updateState(0);
            selectedPaymentMethod = null;
        }
        payModeTv.setText(selectedOption);
    }

    private void bindOrderDetails(PmTaskOrderDTO order) {
        // Missing fees count as 0. The total comes from the order's amount field, not from adding
        // the service fee and item fee.
        double serviceFee = order.getServiceFee() == null ? 0 : FormatUtils.moveLeftPointTwo(order.getServiceFee());
        double itemFee = order.getProductFee() == null ? 0 : FormatUtils.moveLeftPointTwo(order.getProductFee());
        totalAmount = order.getAmount() == null ? 0 : FormatUtils.moveLeftPointTwo(order.getAmount());
        List<PmTaskOrderDetailDTO> products = order.getProducts();
        serviceFeeTv.setText(String.format("￥%s", FormatUtils.getFormatNum7(serviceFee)));
        itemFeeTv.setText(String.format("￥%s", FormatUtils.getFormatNum7(itemFee)));
        totalAmountTv.setText(FormatUtils.getFormatNum7(totalAmount));

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Clears earlier rows so that binding again after a retry does not duplicate the product
        // list.
        itemContentLayout.removeAllViews();
        hasProducts = CollectionUtils.isNotEmpty(products);
        if (hasProducts) {
            List<TextView> countLabels = new ArrayList<>();
            List<TextView> priceLabels = new ArrayList<>();
            // 最小宽度
            //noinspection SuspiciousNameCombination
            int countMinWidthPx = minWidthDp;
            //noinspection SuspiciousNameCombination
            int priceMinWidthPx = minWidthDp;

            for (int i = 0; i < products.size(); i++) {
                PmTaskOrderDetailDTO item = products.get(i);
                View itemView = inflater.inflate(R.layout.layout_repari_item, itemContentLayout, false);
                TextView itemTitle = itemView.findViewById(R.id.tv_repair_items);
                TextView itemCount = itemView.findViewById(R.id.tv_repair_num);
                TextView itemPrice = itemView.findViewById(R.id.tv_repair_price);
                double price = FormatUtils.moveLeftPointTwo(item.getProductPrice());
                itemTitle.setText(item.getProductName());
                itemCount.setText(String.valueOf(item.getProductAmount()));
                itemPrice.setText(String.format("￥%s", FormatUtils.getFormatNum4(price)));
                countLabels.add(itemCount);
                priceLabels.add(itemPrice);
                itemContentLayout.addView(itemView);

                // Dividers go only between rows: 3 products give 3 rows and 2 dividers.
                if (i < products.size() - 1) {
                    View divider = inflater.inflate(R.layout.divider, itemContentLayout, false);
                    itemContentLayout.addView(divider);
                }
                // Keeps the widest measured text in each column, starting from the minimum width.
                // For example, with a 66 px minimum, a price text measuring 80.6 px raises the
                // price column to 80, because the cast truncates.
                countMinWidthPx = (int) Math.max(countMinWidthPx, itemCount.getPaint().measureText(itemCount.getText().toString()));
                priceMinWidthPx = (int) Math.max(priceMinWidthPx, itemPrice.getPaint().measureText(itemPrice.getText().toString()));
            }

            // 给整列设置统一的最小宽度
            numTitleTv.setMinWidth(countMinWidthPx);
            priceTitleTv.setMinWidth(priceMinWidthPx);
            for (TextView countLabel : countLabels) {
                countLabel.setMinWidth(countMinWidthPx);
            }
            for (TextView priceLabel : priceLabels) {
                priceLabel.setMinWidth(priceMinWidthPx);
            }
        } else {
            // With no products, the arrow icon is removed, and hasProducts keeps the list from
            // being expanded.
            itemFeeTv.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 显示结果对话框
     *
     * @param titleId   标题
     * @param messageId 信息
     */
    private void showResultDialog(@StringRes int titleId, @StringRes int messageId) {
        // The dialog has a single button, and dismissing it through that button closes the screen
        // after posting the refresh event.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.repairs_know, (dialog, which) -> {
            loadDisplayName();
        });
        builder.show();
    }
}
