/*
 * Bridges payment requests from the page to the payment manager and reports each outcome back.
 * Each pay-type call stores its JsContext in pendingContexts under a key and then starts payment.
 * onPaymentNotify runs on the main thread for each PaymentNotifyEvent: it finds the context by the
 * event's order JSON, or by its order number when that is empty, removes it, and fails, succeeds
 * or cancels it from the status. Keys must therefore match what the event carries: the order
 * number for pay and zlPay, the commit token for paymentPasswordConfirm, and the re-serialized
 * order for zlpay.
 */
package com.taltevo.android.browser.jssdk;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.pay.PayByPwdParams;
import com.taltevo.android.pay.PayConstant;
import com.taltevo.android.pay.PaymentNotifyEvent;
import com.taltevo.android.pay.ZlPayInputPasswordActivity;
import com.taltevo.android.pay.ZlPayManager;
import com.taltevo.android.pay.ZlPayOrderInfoDTO;
import com.taltevo.android.sdk.pay.R;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.promotion.order.PreOrderDTO;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaymentApi extends ApiWrapper {

    private static final String TAG = "PaymentApi";
    /**
     * One waiting call per key; a second call with the same key replaces the first before it is
     * answered.
     */
    private HashMap<String, JsContext> pendingContexts = new HashMap<>();

    public PaymentApi(FeatureProxy proxy) {
        super(proxy);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onRecycle() {
        // Waiting calls are answered with an error before the map is cleared, so the page gets a
        // reply for every call still in flight when this object is recycled.
        if (pendingContexts.size() > 0) {
            for (Map.Entry<String, JsContext> entry : pendingContexts.entrySet()) {
                entry.getValue().error(null, null, true);
            }
            pendingContexts.clear();
        }
        EventBus.getDefault().unregister(this);
        super.onRecycle();
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void checkPaymentPlatform(final JsContext context) {
        JSONObject result = new JSONObject();
        result.put("paymentPlatform", StaticUtils.currentPaymentPlatform());
        context.success(result);

        ELog.e(TAG, "checkPaymentPlatform() -> paymentPlatform = " + StaticUtils.currentPaymentPlatform());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentNotify(PaymentNotifyEvent event) {

        if (event == null) {
            return;
        }

        String orderNo = event.getOrderNo();
        int orderStatus = event.getStatus();
        int errorCode = event.getErrorCode();
        String errorDesc = event.getErrorDesc();
        String orderJson = event.getOrderJson();
        ELog.d(TAG, "orderNo = " + orderNo + ", orderStatus = " + orderStatus + ", errorCode = " + errorCode + ", errorDesc = " + errorDesc + ", orderJson = " + orderJson);

        // Falls back to the order number when the event has no order JSON. If both are empty, no
        // context can match and the event is ignored.
        if(Utils.isNullString(orderJson)) {
            orderJson = orderNo;
        }

        // 从 pendingContexts 中取出 context
        if(Utils.isNullString(orderJson)) {
            return;
        }

        JsContext context = pendingContexts.get(orderJson);
        if (context == null) {
            return;
        }
        // Removed before resolving, so each context is answered at most once even if another event
        // with the same key arrives.
        pendingContexts.remove(orderJson);

        // Status -1 fails with errorCode and errorDesc, 0 succeeds with an empty object, and -2
        // cancels. Any other status leaves the removed context unanswered.
        switch (orderStatus) {
            case -1: {
                JSONObject json = return4PayFailed(errorCode, errorDesc);
                context.fail(json);
                break;
            }
            case 0: {
                JSONObject json = new JSONObject();
                context.success(json);
                break;
            }
            case -2: {
                context.cancel();
                break;
            }
            default:
                break;
        }

    }

    /**
     * 支付入口
     *
     * @param context subject,body, total_fee, out_trade_no ,order_type,signature,app_key,timestamp,random_num
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void pay(final JsContext context) {
        ZlPayOrderInfoDTO orderInfo = new ZlPayOrderInfoDTO();
        JSONObject param = context.getArg();
        // Every field is required. A field whose getter throws JSONException fails the call with
        // errorCode 0 and an empty errorDesc, before anything is stored or started.
        try {
            orderInfo.subject = param.getString("subject");
            orderInfo.body = param.getString("body");
            orderInfo.totalFee = param.getString("total_fee");
            orderInfo.orderNo = param.getString("out_trade_no");
            orderInfo.orderType = param.getString("order_type");
            orderInfo.signature = param.getString("signature");
            orderInfo.appKey = param.getString("app_key");
            orderInfo.timestamp = param.getLong("timestamp");
            orderInfo.randomNum = param.getInt("random_num");
        } catch (JSONException e) {
            e.printStackTrace();
            context.fail(this.return4PayFailed(0, ""));
            return;
        }
        // Keyed by out_trade_no so that onPaymentNotify finds it when the event's order number
        // matches.
        pendingContexts.put(orderInfo.orderNo, context);
        ZlPayManager.getInstance().pay(getContext(), orderInfo);

    }

    /*
     * 一键支付规范化
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void paymentPasswordConfirm(final JsContext context) {
        PayByPwdParams params = new PayByPwdParams();
        JSONObject jsonObject = context.getArg();
        // Fields are read with optString, so a missing field does not abort the call.
        params.setOrderCommitToken(jsonObject.optString("orderCommitToken"));
        params.setOrderCommitUrl(jsonObject.optString("orderCommitUrl"));
        params.setUserCommitToken(jsonObject.optString("userCommitToken"));
        params.setPayAccount(jsonObject.optString("amount")); // 金额
        params.setPayTitle(getContext().getString(com.taltevo.android.sdk.pay.R.string.please_input_pay_password));
        params.setPaySubTitle(jsonObject.optString("subject"));
        params.setPayTip(jsonObject.optString("body"));
        params.setPayType(PayByPwdParams.Type.PASSWORD_CONFIRM.getCode());
        // Keyed by orderCommitToken, so the notify event for this confirmation must carry that
        // token as its order JSON or order number.
        pendingContexts.put(params.getOrderCommitToken(), context);
        // The parameters reach the password screen as one JSON string built by GsonHelper.
        ZlPayInputPasswordActivity.actionActivity(getContext(), GsonHelper.toJson(params));
    }

    /**
     * Failure payload; e.g. a bad argument gives {"errorCode": 0, "errorDesc": ""}.
     */
    public JSONObject return4PayFailed(int errorCode, String errorDesc) {
        JSONObject json = new JSONObject();
        json.put("errorCode", errorCode);
        json.put("errorDesc", errorDesc);
        return json;
    }

    @JsInterface(RunOnType.UI_THREAD)
    @Deprecated
    public void zlPay(final JsContext context) {
        ZlPayOrderInfoDTO orderInfo = new ZlPayOrderInfoDTO();
        try {
            JSONObject param = context.getArg();
            orderInfo.subject = param.getString("subject");
            orderInfo.body = param.getString("body");
            orderInfo.totalFee = param.getString("total_fee");
            orderInfo.orderNo = param.getString("out_trade_no");

            // Unlike pay, order_type arrives as an integer and is converted to its code through
            // PayConstant.OrderType.getCode.
            orderInfo.orderType = PayConstant.OrderType.getCode(param.getInt("order_type"));
            orderInfo.signature = param.getString("signature");
            orderInfo.appKey = param.getString("app_key");
            orderInfo.timestamp = param.getLong("timestamp");
            orderInfo.randomNum = param.getInt("random_num");
        } catch (JSONException e) {
            ELog.e(TAG, "param error");
            context.fail(this.return4PayFailed(0, ""));
            return;
        }
        pendingContexts.put(orderInfo.orderNo, context);
        ZlPayManager.getInstance().pay(getActivity(), orderInfo);
    }

    /**
     * 支付入口
     *
     * @param context 聚合支付
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void zlpay(final JsContext context) {
        PreOrderDTO orderInfo = null;
        JSONObject jsonObject = context.getArg();
        String style = jsonObject.optString("style");
        // Full screen only when style is exactly "fullScreen" (the match is case-sensitive); an
        // empty or any other value gives the default layout.
        boolean fullscreen = Utils.isNullString(style) ? false : "fullScreen".equals(style);
        String orderJsonString = jsonObject.optString("orderJsonString");
        // The key is the parsed order serialized again rather than the raw string, so it matches
        // only an event whose order JSON is produced the same way. An exception from parsing,
        // storing or starting payment fails the call with errorCode 0.
        try {
            orderInfo = GsonHelper.fromJson(orderJsonString, PreOrderDTO.class);
            pendingContexts.put(GsonHelper.toJson(orderInfo), context);
            ZlPayManager.getInstance().pay(getContext(), orderInfo, fullscreen);
        } catch (Exception e) {
            e.printStackTrace();
            context.fail(this.return4PayFailed(0, ""));
        }
    }
}
