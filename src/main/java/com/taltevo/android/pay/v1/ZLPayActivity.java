/*
 * Pay screen that reads an order JSON from its launch intent and loads the allowed pay styles from
 * the pay server into a PayStyleDialog. When the user picks WeChat or Alipay, it asks the server
 * for a payment record and hands the returned data to that SDK. Alipay results come back through
 * payResultHandler, and WeChat results come back through the local wxPayReceiver broadcast. Each
 * outcome that closes the screen is posted on EventBus through notifyPayResult. The payResult
 * field is shared by all these paths and tracks the latest outcome, which exitPay checks to decide
 * whether to report a cancel. Network calls run in WeakAsyncTask and each blocks its worker for at
 * most 30 seconds.
 */
package com.taltevo.android.pay.v1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltevo.android.pay.PayConstant;
import com.taltevo.android.pay.PaymentNotifyEvent;
import com.taltevo.android.pay.ZlPayManager;
import com.taltevo.android.pay.ZlPayOrderInfoDTO;
import com.taltevo.android.pay.ali.AliPayUtils;
import com.taltevo.android.pay.ali.AuthResult;
import com.taltevo.android.pay.ali.PayResult;
import com.taltevo.android.pay.base.BaseFragmentActivity;
import com.taltevo.android.pay.dialog.PayStyleDialog;
import com.taltevo.android.pay.wechat.WeChatPayUtils;
import com.taltevo.android.sdk.pay.R;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.framwork.toolbox.JsonObjectRequest;
import com.taltevo.android.volley.framwork.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PayStyleDialog.OnItemClickListener so taps on the dialog's rows arrive in
 * onItemClick.
 */
@Deprecated
public class ZLPayActivity extends BaseFragmentActivity implements PayStyleDialog.OnItemClickListener {

    private String orderJsonString;
    /**
     * Latest outcome code, written by the handler, the receiver, the async callbacks and
     * notifyPayResult. The codes used here are 0 for success, -1 for failure and -2 for cancel.
     * The starting value -3 is none of these, so leaving before any result makes exitPay report
     * -2.
     */
    private volatile int payResult = -3;
    /**
     * Extra code posted with payResult in PaymentNotifyEvent. It is set to 2 for third-party SDK
     * failures, -1 for an expired order and 0 otherwise, and startOnlinePay resets it to 0 on each
     * attempt.
     */
    private int payResultCode;
    /**
     * Message posted with the event, filled from the server's content field or from string
     * resources on failure.
     */
    private String payMessage;
    private ZlPayOrderInfoDTO orderInfo;
    private PayStyleDialog payStyleDialog;

    /**
     * Stores the order JSON under the key that parseArguments reads. SINGLE_TOP avoids stacking a
     * second instance on top of an existing one, and the zero transitions open the screen without
     * animation, matching closeActivity.
     */
    public static void actionActivity(Activity activity, String orderJsonString) {
        Intent intent = new Intent(activity, ZLPayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("orderJsonString", orderJsonString);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back always goes through exitPay, so the caller hears a cancel unless payment already
        // succeeded.
        exitPay();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so a WeChat result can arrive at any point in the activity's life; it
        // is paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(wxPayReceiver, new IntentFilter(PayConstant.EH_LOCAL_ACTION_WX_PAY));
        parseArguments();
        initViews();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxPayReceiver);
        super.onDestroy();
    }

    private void initViews() {
        if(isOrderInfoValid()){
            // The dialog is shown empty at once so the user sees it while styles load, and
            // loadPayStyles later fills the same instance.
            showPayStyleDialog((JSONArray) null);
            loadPayStyles(ZlPayManager.getInstance().getRealm());
        } else {
            // A missing or unparsable order is reported as failure (-1) with payResultCode 0, and
            // the screen closes without contacting the server.
            payResultCode = 0;
            payMessage = getString(R.string.pay_failure);

            ToastManager.show(this, payMessage);
            notifyPayResult(-1);
            closeActivity();
        }
    }

    private void parseArguments(){
        Bundle bundle = getIntent().getExtras();
        if(null != bundle){//获取支付的订单信息
            this.orderJsonString = bundle.getString("orderJsonString");
            // A parse failure is only logged, so orderInfo stays null and initViews takes its
            // failure path.
            try {
                this.orderInfo = GsonHelper.fromJson(this.orderJsonString, ZlPayOrderInfoDTO.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(JSONObject style) {
        String onlinePayStyleNo = style.optString("onlinePayStyleNo");
        byte status = (byte) style.optInt("status");//是否支持该支付方式
        String description = style.optString("description");

        // A status of 0 marks a style the server lists but does not allow, so its description is
        // shown instead of paying. An empty style number does nothing.
        if(status == 0) {
            ToastManager.show(this, description);
        }else{
            if(!TextUtils.isEmpty(onlinePayStyleNo)){
                if(onlinePayStyleNo.equals(PayConstant.OnLinePayStyleNo.WECHAT.getTypeNo())){
                    startOnlinePay(PayConstant.OnLinePayStyleNo.WECHAT);
                }else if(onlinePayStyleNo.equals(PayConstant.OnLinePayStyleNo.ALIPAY.getTypeNo())){
                    startOnlinePay(PayConstant.OnLinePayStyleNo.ALIPAY);
                }else{
                    // Only WeChat and Alipay are wired to startOnlinePay, and any other style
                    // number gets this dialog.
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.pay_style_unsupport)
                            .setPositiveButton(R.string.button_confirm,null)
                            .create().show();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default handling does not also run, and
        // exitPay runs once.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitPay();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("HandlerLeak")
    private Handler payResultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Object object = msg.obj;

                    // No result map counts as a third-party failure: payResultCode becomes 2, -1
                    // is reported and the screen closes.
                    if(object == null){
                        ToastManager.show(ZLPayActivity.this, R.string.pay_result_failure);
                        payResult = -1;
                        payMessage = getString(R.string.pay_third_part_failure);
                        payResultCode = 2;
                        notifyPayResult(payResult);
                        closeActivity();
                    } else {
                        // This local named payResult hides the field, which is why the field is
                        // written through ZLPayActivity.this below.
                        PayResult payResult = new PayResult((Map<String, String>) object);
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();

                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 支付成功
                            ToastManager.show(ZLPayActivity.this, R.string.pay_result_success);
                            notifyPayResult(0);
                            closeActivity();
                        } else {
                            // A status of 8000 only shows a checking toast. Nothing is posted and
                            // the screen stays open, so a later exit reports -2.
                            if (TextUtils.equals(resultStatus, "8000")) {
                                ToastManager.show(ZLPayActivity.this, R.string.pay_result_checking);
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                // A status of 6001 records a cancel but keeps the dialog open so
                                // the user can pick again, and the cancel is posted only on exit.
                                ZLPayActivity.this.payResult = -2;
                                ToastManager.show(ZLPayActivity.this, R.string.pay_result_canceled);
                            } else {
                                ZLPayActivity.this.payResult = -1;
                                // Any other status is a failure, and the message appends the
                                // PayResult object's string form after the resource text.
                                payMessage = getString(R.string.pay_failed) + payResult;
                                payResultCode = 2;
                                ToastManager.show(ZLPayActivity.this, payMessage);
                                notifyPayResult(ZLPayActivity.this.payResult);
                                closeActivity();
                            }
                        }
                    }
                    break;

                case 2:
                    // Auth results only show a toast; they do not change payResult or post an
                    // event.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastManager.show(ZLPayActivity.this, getString(R.string.auth_success) + authResult);
                    } else {
                        // 其他状态值则为授权失败
                        ToastManager.show(ZLPayActivity.this, getString(R.string.auth_failed) + authResult);
                    }
                    break;

                default:
                    break;
            }
        };
    };

    private BroadcastReceiver wxPayReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the WeChat pay action it was registered for, rebuilding the extras into
            // a PayResp to read errCode and errStr.
            if(intent != null && !TextUtils.isEmpty(intent.getAction()) &&
                    intent.getAction().equals(PayConstant.EH_LOCAL_ACTION_WX_PAY)){
                final BaseResp resp = new PayResp(intent.getExtras());
                switch (resp.errCode) {
                    // The codes match the Alipay path. 0 closes as success, -1 closes as failure
                    // with payResultCode 2, and -2 keeps the dialog open. Any other code is a
                    // failure whose toast prefers the SDK's errStr.
                    case 0:
                        ToastManager.show(context, R.string.pay_result_success);
                        notifyPayResult(0);
                        closeActivity();
                        break;
                    case -1:
                        ToastManager.show(context, R.string.pay_result_failure);
                        payMessage = getString(R.string.pay_third_part_failure);
                        payResultCode = 2;
                        payResult = -1;
                        notifyPayResult(payResult);
                        closeActivity();
                        break;
                    case -2:
                        ToastManager.show(context, R.string.pay_result_canceled);
                        payResult = -2;
                        break;
                    default:
                        ToastManager.show(context, !TextUtils.isEmpty(resp.errStr) ? resp.errStr : getResources().getString(R.string.pay_result_failure));
                        payMessage = getString(R.string.pay_third_part_failure);
                        payResultCode = 2;
                        payResult = -1;
                        notifyPayResult(payResult);
                        closeActivity();
                        break;
                }
            }
        }
    };

    /**
     * The dialog cannot be cancelled, so the only way out is confirm. Confirm posts whatever
     * payResult holds, which the 10001 path sets to -1 first, and then closes.
     */
    private void showOrderExpiredDialog(){
        new AlertDialog.Builder(this)
        .setMessage(R.string.pay_order_lose_efficacy)
        .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyPayResult(payResult);
                closeActivity();
            }
        })
        .setCancelable(false)
        .create().show();
    }

    private boolean isOrderInfoValid(){
        // Only the order number is required here; the other fields are sent as they are when the
        // pay request is built.
        return orderInfo != null && orderInfo.orderNo != null;
    }

    private void exitPay(){
        // A success (0) has already been posted, so only other exits are reported, always as a
        // cancel (-2) even after a recorded failure.
        if(payResult != 0){
            notifyPayResult(-2);
        }

        if(this.payStyleDialog != null && this.payStyleDialog.isShowing()){
            // The listener is cleared first because the dialog's dismiss listener calls
            // onBackPressed, which would re-enter exitPay and post a second event.
            this.payStyleDialog.setOnDismissListener(null);
            this.payStyleDialog.dismiss();
        }

        closeActivity();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadPayStyles(final String realm){
        // Fetches the pay styles for the realm and the order's orderType off the main thread, then
        // fills the dialog.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(this) {

            @Override
            protected void onPreExecute(Object o) {
                super.onPreExecute(o);
            }

            @Override
            protected Object doInBackground(Object o, Object... params) {
                try {
                    JSONObject paramsObject = new JSONObject();
                    JSONObject bodyOfLoadPayStyles = new JSONObject();
                    bodyOfLoadPayStyles.put("realm", realm);//域名
                    bodyOfLoadPayStyles.put("orderType", orderInfo.orderType);
                    paramsObject.put("body",bodyOfLoadPayStyles);

                    //创建http请求
                    RequestFuture<org.json.JSONObject> future = RequestFuture.newFuture();
                    String payServerBase = ZlPayManager.getInstance().getPayServerBase();
                    JsonObjectRequest request = new JsonObjectRequest(payServerBase+ZlPayManager.getInstance().getZlPayStyle(), paramsObject,future,null);

                    RestRequestManager.addRequest(request, this);
                    // Blocks this worker for at most 30 seconds. A timeout, network error or JSON
                    // error is logged and returns null.
                    return future.get(30, TimeUnit.SECONDS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o, Object result) {
                super.onPostExecute(o, result);

                // Skipped while finishing, so a late response does not update the dialog of a
                // closing screen.
                if(!isFinishing()){
                    if(result != null && result instanceof JSONObject){
                        // Styles are read from the response key, and a missing key gives null,
                        // which shows the empty state.
                        JSONArray array = ((JSONObject)result).optJSONArray("response");
                        showPayStyleDialog(array);
                    }else{
                        // On failure the dialog still shows, in its failed state, and payResult is
                        // set to -1 without posting; the event goes out when the user leaves.
                        showPayStyleDialog((JSONArray)null);
                        payStyleDialog.showFailed();

                        payResult = -1;
                        ToastManager.show(ZLPayActivity.this, R.string.pay_failure);
                    }
                }
            }
        });
    }

    private void showPayStyleDialog(JSONArray array){
        // Created once and reused, so the early empty call and the later loaded call update the
        // same dialog.
        if(this.payStyleDialog == null){
            payStyleDialog = new PayStyleDialog(this);
            payStyleDialog.setCanceledOnTouchOutside(false);
            // Any dismissal not made by exitPay, which clears this listener first, is treated as a
            // back press and ends the pay flow.
            payStyleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onBackPressed();
                }
            });
            payStyleDialog.setOnItemClickListener(this);
        }

        if(!payStyleDialog.isShowing()){
            payStyleDialog.show();
        }

        // Null or empty data shows the empty state, as on the first call from initViews.
        if(array == null || array.length() <= 0){
            payStyleDialog.showEmpty();
        }else{
            payStyleDialog.setPayStyleArray(array);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void startOnlinePay(final PayConstant.OnLinePayStyleNo onLinePayStyleNo){
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(this){

            @Override
            protected void onPreExecute(Object o) {
                super.onPreExecute(o);
                // Resets payResultCode and payMessage so values from an earlier attempt are not
                // posted with this one.
                showProgress();
                payResultCode = 0;
                payMessage = "";
            }

            @Override
            protected JSONObject doInBackground(Object o, Object... params) {
                try {
                    JSONObject paramsObject = new JSONObject();
                    JSONObject bodyOfStartOnline = new JSONObject();
                    // The body carries the parsed order's amount, number, type, subject, body and
                    // signing values as they are, plus the realm from ZlPayManager.
                    bodyOfStartOnline.put("onlinePayStyleNo", onLinePayStyleNo.getTypeNo());
                    bodyOfStartOnline.put("orderAmount", orderInfo.totalFee);
                    bodyOfStartOnline.put("orderNo", orderInfo.orderNo);
                    bodyOfStartOnline.put("orderType", orderInfo.orderType);
                    bodyOfStartOnline.put("subject", orderInfo.subject);
                    bodyOfStartOnline.put("body", orderInfo.body);
                    bodyOfStartOnline.put("realm", ZlPayManager.getInstance().getRealm());
                    bodyOfStartOnline.put("signature", orderInfo.signature);
                    bodyOfStartOnline.put("appKey", orderInfo.appKey);
                    bodyOfStartOnline.put("timestamp", orderInfo.timestamp);
                    bodyOfStartOnline.put("randomNum", orderInfo.randomNum);
                    paramsObject.put("body", bodyOfStartOnline);

                    //创建http请求
                    RequestFuture<org.json.JSONObject> future = RequestFuture.newFuture();
                    String payServerBase = ZlPayManager.getInstance().getPayServerBase();
                    JsonObjectRequest request = new JsonObjectRequest(payServerBase+ZlPayManager.getInstance().getZlPayRecord(), paramsObject,future,null);
                    RestRequestManager.addRequest(request, this);
                    // Blocks at most 30 seconds, and any exception yields null.
                    return future.get(30, TimeUnit.SECONDS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o, Object result) {
                super.onPostExecute(o, result);
                // Progress is hidden before the finishing check so it goes away even when the
                // screen is closing.
                hideProgress();
                if(!isFinishing()){
                    if(result != null && result instanceof JSONObject){
                        handleOnlinePayResponse(onLinePayStyleNo, (JSONObject) result);
                    }else{
                        // A failed request records -1 and keeps the dialog open for another try;
                        // nothing is posted yet.
                        payResult = -1;
                        ToastManager.show(ZLPayActivity.this, R.string.pay_failure);
                    }
                }
            }
        });
    }

    private void handleOnlinePayResponse(PayConstant.OnLinePayStyleNo onLinePayStyleNo, JSONObject jsonObject){
        try {
            // optInt gives 0 when errorCode is missing, which falls to the default branch.
            // payMessage takes the server's content for every code.
            int errorCode = jsonObject.optInt("errorCode");
            payMessage = jsonObject.optString("content");
            switch (errorCode) {
                case 200:
                    if(onLinePayStyleNo == PayConstant.OnLinePayStyleNo.ALIPAY){// 支付宝
                        // The Alipay result comes back later through payResultHandler as message
                        // what 1.
                        AliPayUtils.pay(ZLPayActivity.this, jsonObject.getString("data"), payResultHandler);
                    }else if(onLinePayStyleNo == PayConstant.OnLinePayStyleNo.WECHAT){//微信
                        // Without the WeChat app the method returns early, leaving payResult as it
                        // is and the dialog open.
                        if(!WeChatPayUtils.isWeChatAppInstalled(ZLPayActivity.this)){
                            ToastManager.show(ZLPayActivity.this, R.string.pay_wechat_uninstall);
                            return;
                        }

                        JSONObject prepay_idObj = jsonObject.getJSONObject("data");
                        if(prepay_idObj != null) {
                            // The WeChat result arrives later as the local broadcast that
                            // wxPayReceiver handles.
                            WeChatPayUtils.pay(ZLPayActivity.this, prepay_idObj.getString("prepayid"),
                                    prepay_idObj.getString("partnerid"),
                                    prepay_idObj.getString("package"),
                                    prepay_idObj.getString("appid"),
                                    prepay_idObj.getString("noncestr"),
                                    prepay_idObj.getString("timestamp"),
                                    prepay_idObj.getString("sign"));
                        }
                    }

                    break;
                case 10001:
                    // Code 10001 is handled as an expired order. Both codes are set before the
                    // dialog so its confirm button posts -1.
                    payResultCode = -1;
                    payResult = -1;
                    showOrderExpiredDialog();
                    break;
                default:
                    payResultCode = 0;
                    payResult = -1;
                    // getJSONObject throws JSONException when data is missing or not an object,
                    // which reaches the catch below with the generic failure toast.
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    ToastManager.show(ZLPayActivity.this, dataObject != null && !TextUtils.isEmpty(dataObject.getString("return_msg"))? dataObject.getString("return_msg") : getResources().getString(R.string.pay_failure));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed body is treated as a failure that records -1 but does not close the
            // screen.
            payResultCode = 0;
            payResult = -1;
            ToastManager.show(ZLPayActivity.this, R.string.pay_failure);
        }
    }

    private void notifyPayResult(int code){
        // The code is stored first so a posted success stops exitPay from later reporting a
        // cancel. The order number falls back to an empty string when the order never parsed.
        this.payResult = code;
        EventBus.getDefault().post(new PaymentNotifyEvent(
                this.orderInfo == null ? "" : this.orderInfo.orderNo
                , ""
                , code
                , payResultCode
                , payMessage));
    }

    private void closeActivity(){
        // Finishes with no exit animation, matching the zero transition used on entry.
        finish();
        overridePendingTransition(0, 0);
    }
}
