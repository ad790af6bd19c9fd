/*
 * Handles workflow buttons on rental bill cases. It reads the button's JSON param and the case's
 * custom object, then does one of three things: starts an online payment, shows offline payment
 * info, or lets the user edit the bill amount. Reminder and supervise buttons are handled by the
 * same checks, keyed on the node params string. Online payment and amount changes go out as REST
 * requests with this object as callback, each tagged with an id so onRestComplete can tell the
 * replies apart. The activity from the latest click is kept in a field because those callbacks and
 * the amount dialog's confirm handler run later and need it.
 */
package com.taltevo.android.vendor.modual.workflow.independent.listener;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.pay.ZlPayManager;
import com.taltevo.android.pay.ZlPayOrderInfoDTO;
import com.taltevo.android.sdk.widget.dialog.ZlInputDialog;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.resourcereservation.rest.ChangeRentalBillPayInfoRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.GetRentalBillPayInfoRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.GetRentalBillPayInfoV3Request;
import com.taltevo.android.vendor.modual.workflow.FlowCaseDetailActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.flow.FlowButtonDTO;
import com.taltevo.rest.flow.FlowCaseBriefDTO;
import com.taltevo.rest.flow.FlowCaseDetailDTOV2;
import com.taltevo.rest.flow.FlowStepType;
import com.taltevo.rest.order.CommonOrderDTO;
import com.taltevo.rest.rentalv2.AddRentalBillItemV3Response;
import com.taltevo.rest.rentalv2.ChangeRentalBillPayInfoCommand;
import com.taltevo.rest.rentalv2.GetRentalBillPayInfoCommand;
import com.taltevo.rest.rentalv2.GetRentalBillPayInfoRestResponse;
import com.taltevo.rest.rentalv2.GetRentalBillPayInfoV3RestResponse;

public class OnReservationWorkflowButtonListener implements BaseOnWorkflowButtonListener, RestCallback {


    /**
     * Request ids are set on outgoing requests and switched on in onRestComplete. Each must stay
     * distinct, because the id alone decides which response class the reply is cast to.
     */
    private static final int PAY_INFO_V3_REQUEST_ID = 1;// 在线支付（新）
    private static final int UPDATE_AMOUNT_REQUEST_ID = 2;// 修改订单
    private static final int PAY_INFO_REQUEST_ID = 3;// 在线支付（老）

    /**
     * Built on the first offline-pay click and reused afterwards, so later clicks show the message
     * it was first built with.
     */
    private AlertDialog offlinePayDialog; //线下支付信息Dialog
    /**
     * Set on each click that reaches the action checks, before any request or dialog is created.
     * REST callbacks and the amount dialog use it, so results go to the activity of the latest
     * such click.
     */
    private Activity activity;
    /**
     * Filled only from the legacy pay-info reply, and null until one arrives.
     */
    private String orderNo;

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The cast in each case relies on the response class matching the request that carried
        // that id. An id with no case is ignored but still returns true.
        switch (request.getId()) {
            case PAY_INFO_V3_REQUEST_ID:
                // 跳转支付页面
                AddRentalBillItemV3Response payInfoV3Response = ((GetRentalBillPayInfoV3RestResponse) response).getResponse();
                // With no response or an empty pay URL there is nothing to open. The case page is
                // reloaded with refresh(1500) instead, and only when the activity is a
                // FlowCaseDetailActivity.
                if (payInfoV3Response == null || Utils.isNullString(payInfoV3Response.getPayUrl())) {
                    // refresh
                    if (activity instanceof FlowCaseDetailActivity) {
                        ((FlowCaseDetailActivity) activity).refresh(1500);
                    }
                } else {
                    UrlHandler.redirect(activity, payInfoV3Response.getPayUrl());
                }
                break;
            case PAY_INFO_REQUEST_ID:
                //获取支付信息
                CommonOrderDTO payInfo = ((GetRentalBillPayInfoRestResponse) response).getResponse();
                if (payInfo != null) {
                    // Kept so getOrderNo can report the order being paid after this callback
                    // returns.
                    orderNo = payInfo.getOrderNo();
                    // Copies the server order's fields one for one into the payment manager's DTO.
                    // The only conversion is totalFee, which is turned into text with
                    // String.valueOf.
                    ZlPayOrderInfoDTO orderInfo = new ZlPayOrderInfoDTO();
                    orderInfo.orderType = payInfo.getOrderType();
                    orderInfo.subject = payInfo.getSubject();
                    orderInfo.body = payInfo.getBody();
                    orderInfo.totalFee = String.valueOf(payInfo.getTotalFee());
                    orderInfo.orderNo = payInfo.getOrderNo();
                    orderInfo.signature = payInfo.getSignature();
                    orderInfo.appKey = payInfo.getAppKey();
                    orderInfo.timestamp = payInfo.getTimestamp();
                    orderInfo.randomNum = payInfo.getRandomNum();
                    ZlPayManager.getInstance().pay(activity, orderInfo);
                }
                break;
            case UPDATE_AMOUNT_REQUEST_ID:
                //修改帐单成功，刷新当前页.如果出现错误，会提示。
                if (activity instanceof FlowCaseDetailActivity) {
                    ((FlowCaseDetailActivity) activity).refresh();
                }
                break;
        }

        return true;
    }

    /**
     * Returns 0 when the button, case or custom object is missing, when no branch applies or when
     * parsing fails. Online payment paths return 1, even when no order id is found. The offline
     * dialog returns -1 from the OFFLINE_PAY branch but 1 from the "paid" branch, and showing the
     * amount dialog returns -1.
     */
    @Override
    public int onWorkflowButtonClick(BaseFragmentActivity activity, FlowButtonDTO button, Object object) {
        if (button == null) {
            return 0;
        }

        if (object == null) {
            return 0;
        }

        // Only buttons whose step type code maps to NO_STEP continue. Every other step type
        // returns 0 here.
        if (FlowStepType.fromCode(button.getFlowStepType()) != FlowStepType.NO_STEP) {
            return 0;
        }

        Long moduleId = null;
        String customObject = null;
        String nodeParams = null;

        // Both case types expose the same three values. Any object that is not the brief type is
        // cast to the detail type, so only these two types may be passed.
        if (object instanceof FlowCaseBriefDTO) {
            moduleId = ((FlowCaseBriefDTO) object).getModuleId();
            customObject = ((FlowCaseBriefDTO) object).getCustomObject();
            nodeParams = ((FlowCaseBriefDTO) object).getCurrNodeParams();
        } else {
            moduleId = ((FlowCaseDetailDTOV2) object).getModuleId();
            customObject = ((FlowCaseDetailDTOV2) object).getCustomObject();
            nodeParams = ((FlowCaseDetailDTOV2) object).getCurrNodeParams();
        }

        if (Utils.isNullString(customObject)) {
            return 0;
        }

        // Stored before any dialog or request below, so the callbacks that run later can find it.
        this.activity = activity;

        String param = button.getParam();
        String nodeType = null;
        // param is expected to be JSON such as {"nodeType":"ONLINE_PAY"}. If it is empty or
        // parsing throws, nodeType stays null and the node-params checks further down decide
        // instead.
        if (!Utils.isNullString(param)) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                nodeType = jsonObject.getString("nodeType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 1.流程按钮类型，为无流程！！！
        // 按钮节点类型ONLINE_PAY，为在线支付按钮。
        // 按钮节点类型是OFFLINE_PAY,为线下支付按钮。
        if (!Utils.isNullString(nodeType)) {

            // Names are matched ignoring case. A nodeType that matches none of the three names
            // falls through to the module and node-params checks.
            if ("ONLINE_PAY".equalsIgnoreCase(nodeType)) {
                //在线支付
                try {
                    org.json.JSONObject customObjectJson = new org.json.JSONObject(customObject);
                    // orderId is read as text and parsed with Long.parseLong, so {"orderId":"42"}
                    // requests pay info for order 42. A missing or empty orderId, or invalid JSON,
                    // sends nothing but still returns 1.
                    if (customObjectJson.has("orderId")) {
                        String orderId = customObjectJson.optString("orderId");
                        if (!Utils.isNullString(orderId)) {
                            requestPayInfo(activity, Long.parseLong(orderId));
                            return 1;
                        }
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                return 1;
            } else if ("OFFLINE_PAY".equalsIgnoreCase(nodeType)) {
                //离线支付
                try {
                    org.json.JSONObject customObjectJson = new org.json.JSONObject(customObject);
                    if (customObjectJson.has("offlinePayInfo")) {
                        String offlinePayInfo = customObjectJson.optString("offlinePayInfo");
                        if (offlinePayDialog == null) {
                            offlinePayDialog = new AlertDialog.Builder(activity)
                                    .setMessage(offlinePayInfo)
                                    .setPositiveButton(R.string.confirm, null)
                                    .create();
                        }
                        offlinePayDialog.show();
                        return -1;
                    }

                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                // Reached when the custom object has no offlinePayInfo key or is not valid JSON.
                return 0;
            } else if ("CHANGE_AMOUNT".equalsIgnoreCase(nodeType)) {
                try {
                    org.json.JSONObject customObjectJson = new org.json.JSONObject(customObject);
                    // optLong yields 0 when orderId is absent, and that 0 becomes the id sent with
                    // the amount change.
                    long orderId = customObjectJson.optLong("orderId");
                    ZlInputDialog inputDialog = new ZlInputDialog(this.activity
                            , this.activity.getString(R.string.order_amount)
                            , this.activity.getString(R.string.please_input_order_amount)
                            , null, true, 8, true);
                    inputDialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    inputDialog.setDecimalPoint(true);
                    inputDialog.setNegativeButton(R.string.cancel, null);
                    // The confirm handler trims the text, appends a zero to a trailing point and
                    // scales by 100 before rounding. For example, "12." becomes "12.0" and then
                    // 1200.0, sent as 1200, while "3.456" gives about 345.6, rounded to 346. An
                    // empty entry sends nothing.
                    inputDialog.setPositiveButton(R.string.confirm, new ZlInputDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(ZlInputDialog dialog, int which) {
                            String amount = dialog.getContent();
                            if (!Utils.isNullString(amount)) {
                                amount = amount.trim();
                                if (amount.endsWith(".")) {
                                    amount += "0";
                                }
                                // The float literal 100f is widened to double, so the product is
                                // computed in double precision.
                                double amountDouble = Double.parseDouble(amount) * 100f;

                                // The stored activity field, not the click parameter, is the
                                // request context here. Math.round of a double yields a long,
                                // which is boxed for changeBillAmount.
                                changeBillAmount(OnReservationWorkflowButtonListener.this.activity, orderId, Math.round(amountDouble));
                            }
                        }
                    });
                    inputDialog.show();
                    // -1 is returned as soon as the dialog shows; the request itself goes out only
                    // from the confirm handler.
                    return -1;
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }

                return 0;
            }
        }


        // The nodeType branches above run without a module id; only the node-params handling below
        // needs one.
        if (moduleId == null) {
            return 0;
        }

        // Reached when nodeType is absent or unrecognised. From here the node params string
        // selects the action.
        if (button.getFlowStepType() != null) {
            //当流程节点参数为空时，直接退出，不做处理，为处理条件做保护判断。
            if (nodeParams == null) {
                return 0;
            }

            // An empty node params string or an empty custom object also ends the click with 0.
            if (Utils.isNullString(nodeParams)) {
                return 0;
            }

            if (Utils.isNullString(customObject)) {
                return 0;
            }

            //3.处理“催办”，“提醒”
            if (button.getFlowStepType().equalsIgnoreCase(FlowStepType.REMINDER_STEP.getCode())
                    || button.getFlowStepType().equalsIgnoreCase(FlowStepType.SUPERVISE.getCode())) {

                // For reminder and supervise buttons, node params "paid" (any case) shows the
                // offline payment info and "unpaid" starts an online payment lookup. Any other
                // value leaves flag at -1 and ends with 0.
                int flag = -1;
                switch (nodeParams.toLowerCase()) {
                    case "paid":
                        flag = 0;
                        break;
                    case "unpaid":
                        flag = 1;
                        break;
                }

                // Showing the dialog here returns 1. A custom object without offlinePayInfo
                // returns 0, and a JSON error drops through to the final return 0.
                if (flag == 0) {//线下支付
                    try {
                        org.json.JSONObject customObjectJson = new org.json.JSONObject(customObject);
                        if (customObjectJson.has("offlinePayInfo")) {
                            String offlinePayInfo = customObjectJson.optString("offlinePayInfo");
                            if (offlinePayDialog == null) {
                                offlinePayDialog = new AlertDialog.Builder(activity)
                                        .setMessage(offlinePayInfo)
                                        .setPositiveButton(R.string.confirm, null)
                                        .create();
                            }
                            offlinePayDialog.show();
                            return 1;
                        }
                        return 0;

                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                } else if (flag == 1) {//在线支付
                    try {
                        org.json.JSONObject customObjectJson = new org.json.JSONObject(customObject);
                        if (customObjectJson.has("orderId")) {
                            String orderId = customObjectJson.optString("orderId");
                            if (!Utils.isNullString(orderId)) {
                                // As in the ONLINE_PAY branch, 1 is returned whether or not a
                                // request was sent.
                                requestPayInfo(activity, Long.parseLong(orderId));
                                return 1;
                            }
                        }
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                    return 1;
                }
            } else if (button.getFlowStepType().equalsIgnoreCase(FlowStepType.NO_STEP.getCode())) {

                // For NO_STEP buttons, only node params "unpaid" (any case) opens the amount
                // dialog; other values end with 0.
                int flag = -1;

                switch (nodeParams.toLowerCase()) {
                    case "unpaid":
                        flag = 0;
                        break;
                }

                // Uses the same amount dialog, scaling and rounding as the CHANGE_AMOUNT branch
                // above.
                if (flag == 0) {
                    try {
                        org.json.JSONObject customObjectJson = new org.json.JSONObject(customObject);
                        long orderId = customObjectJson.optLong("orderId");
                        ZlInputDialog inputDialog = new ZlInputDialog(this.activity
                                , this.activity.getString(R.string.order_amount)
                                , this.activity.getString(R.string.please_input_order_amount)
                                , null, true, 8, true);
                        inputDialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        inputDialog.setDecimalPoint(true);
                        inputDialog.setNegativeButton(R.string.cancel, null);
                        inputDialog.setPositiveButton(R.string.confirm, new ZlInputDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(ZlInputDialog dialog, int which) {
                                String amount = dialog.getContent();
                                if (!Utils.isNullString(amount)) {
                                    amount = amount.trim();
                                    if (amount.endsWith(".")) {
                                        amount += "0";
                                    }
                                    double amountDouble = Double.parseDouble(amount) * 100f;

                                    changeBillAmount(OnReservationWorkflowButtonListener.this.activity, orderId, Math.round(amountDouble));
                                }
                            }
                        });
                        inputDialog.show();
                        return -1;
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }

                    return 0;
                }
            }
        }
        return 0;
    }


    /**
     * 获取支付信息
     *
     * @param context
     * @param id
     */
    private void requestPayInfo(Context context, Long id) {
        GetRentalBillPayInfoCommand cmd = new GetRentalBillPayInfoCommand();
        cmd.setId(id);

        // Platform value 1 selects the V3 lookup, which also sends the app realm as the client app
        // name and is answered with a pay URL. Any other value uses the legacy lookup, whose reply
        // fields are passed to ZlPayManager. Both register this listener as callback under their
        // own ids.
        if (StaticUtils.currentPaymentPlatform() == 1L) {
            cmd.setClientAppName(TaltevoApp.getBaseConfig().getRealm());

            GetRentalBillPayInfoV3Request request = new GetRentalBillPayInfoV3Request(context, cmd);
            request.setRestCallback(this);
            request.setId(PAY_INFO_V3_REQUEST_ID);
            RestRequestManager.addRequest(request.call(), this);
        } else {
            GetRentalBillPayInfoRequest request = new GetRentalBillPayInfoRequest(context, cmd);
            request.setRestCallback(this);
            request.setId(PAY_INFO_REQUEST_ID);
            RestRequestManager.addRequest(request.call(), this);
        }

    }


    /**
     * 修改账单金额
     *
     * @param context
     * @param id
     */
    private void changeBillAmount(Context context, Long id, Long amount) {
        // The amount arrives already scaled by 100 and rounded by the confirm handler. A
        // successful reply is routed through UPDATE_AMOUNT_REQUEST_ID and refreshes the detail
        // page.
        ChangeRentalBillPayInfoCommand cmd = new ChangeRentalBillPayInfoCommand();
        cmd.setId(id);
        cmd.setAmount(amount);

        ChangeRentalBillPayInfoRequest request = new ChangeRentalBillPayInfoRequest(context, cmd);
        request.setRestCallback(OnReservationWorkflowButtonListener.this);
        request.setId(UPDATE_AMOUNT_REQUEST_ID);
        RestRequestManager.addRequest(request.call(), this);
    }

    /**
     * Returns the order number from the latest legacy pay-info reply, or null if none has arrived;
     * V3 replies never set it.
     */
    public String getOrderNo() {
        return orderNo;
    }
}
