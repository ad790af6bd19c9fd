/*
 * Drives payment of a pre-built order. It reads the order JSON from the launch intent into pay
 * methods and commit fields, sends pay-order requests through RequestManager, and hands the
 * returned pay info to WeChat, Alipay, the CMB SDK or a password screen. Results come back on
 * several routes: restCallback for server responses, aliPayHandler, wxPayReceiver, cmbEventHandler
 * and a status poll run by pollHandler. Every path here that closes the page first calls
 * notifyPayResult, which posts a PaymentNotifyEvent, and then finishPayPage. The shared fields
 * paying, payStatus, resultCode and errorMessage link these paths, and paying decides whether
 * onResume's poll runs.
 */
package com.taltevo.android.pay.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cmbapi.CMBApi;
import cmbapi.CMBApiFactory;
import cmbapi.CMBEventHandler;
import cmbapi.CMBRequest;
import cmbapi.CMBResponse;

import com.taltevo.android.pay.PayByPwdParams;
import com.taltevo.android.pay.PayConstant;
import com.taltevo.android.pay.PaymentNotifyEvent;
import com.taltevo.android.pay.PaymentType;
import com.taltevo.android.pay.RequestManager;
import com.taltevo.android.pay.ZlPayInputPasswordActivity;
import com.taltevo.android.pay.ali.AliPayUtils;
import com.taltevo.android.pay.ali.AuthResult;
import com.taltevo.android.pay.ali.PayResult;
import com.taltevo.android.pay.event.OnBusinessAccountOrderPayCallbackEvent;
import com.taltevo.android.pay.event.OnPayCompleteEvent;
import com.taltevo.android.pay.v2.PayMethod;
import com.taltevo.android.pay.v2.dialog.PayVerificationCodeInputDialog;
import com.taltevo.android.pay.wechat.WeChatPayUtils;
import com.taltevo.android.sdk.pay.R;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.pay.order.ClientOrderCommandResponse;
import com.taltevo.pay.order.PayOrderCommandResponse;
import com.taltevo.pay.order.QueryOrderPaymentStatusCommandResponse;
import com.taltevo.pay.order.WechatPayInfo;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.pay.controller.ClientConfirmOrderRestResponse;
import com.taltevo.rest.pay.controller.PayOrderRestResponse;
import com.taltevo.rest.pay.controller.QueryOrderPaymentStatusRestResponse;
import com.taltevo.rest.promotion.order.BusinessWalletDTO;
import com.taltevo.rest.promotion.order.PayMethodDTO;
import com.taltevo.rest.promotion.order.PreOrderDTO;
import com.taltevo.rest.promotion.order.controller.PayOrderByEnterpriseRestResponse;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ZlPayBaseActivity extends ZlPayBaseFragmentActivity {
    /**
     * Gates the status poll: pollHandler starts polling only when this is non-empty, and
     * queryOrderStatus sends it along with the commit fields.
     */
    protected String orderId;
    protected String orderJson;

    /**
     * The four commit fields are copied from preOrder in parseArguments. All four must be set for
     * isOrderInfoComplete. The pay-order request sends all of them, and the status query sends the
     * token, nonce and timestamp.
     */
    protected String orderCommitUrl;
    protected String orderCommitToken;
    protected String orderCommitNonce;
    protected Long orderCommitTimestamp;
    protected PreOrderDTO preOrder;
    /**
     * Supplies the wallet phone shown in the verification dialog, and is resent when the user asks
     * for a new code.
     */
    protected PayMethod selectedPayMethod;
    /**
     * Reset to empty by payOrderWithParam. notifyPayResult fills in the generic failure string
     * whenever this is empty, so every posted event carries a message, including success events.
     */
    protected String errorMessage;
    /**
     * 正在支付中
     */
    protected boolean paying = false;

    private PayVerificationCodeInputDialog verificationCodeDialog;

    /**
     * Set by payWithValidation from the chosen method and read later by showVerificationDialog,
     * where null or 0 skips the code dialog.
     */
    protected Integer validationType = null;

    /**
     * Reset to 0 for each pay attempt. onPayFailed sets 1, and the third-party failure branches
     * set 2 before notifying.
     */
    protected int resultCode;
    /**
     * Stays -3 until a result is recorded. notifyPayResult overwrites it, while the cancel
     * branches set -2 without notifying. finishPayPage reports -2 for any value other than 0 or
     * -1.
     */
    protected volatile int payStatus = -3;

    /**
     * 支付方式列表
     */
    protected List<PayMethod> payMethods = new ArrayList<>();

    /**
     * Created only when parseArguments found a non-empty appId. While it is null, CMB intents are
     * ignored and payCmb sends nothing.
     */
    private CMBApi cmbApi;
    private String cmbAppId;
    /**
     * Set from the latest pay-order response, and read by onRestError to decide how a failed
     * pay-order request is reported.
     */
    protected PaymentType paymentType;


    /**
     * Status poll driven by three message codes: 1002 starts it, 1000 queries and reschedules
     * itself every second, and 1001 stops it. Example: resuming at t=0 posts 1002 at about 0.3 s,
     * queries run at about 0.3, 1.3, 2.3, 3.3 and 4.3 s, and 1001 stops the loop at about 5.3 s.
     */
    @SuppressLint("HandlerLeak")
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                queryOrderStatus();
                sendEmptyMessageDelayed(1000, 1000);
            } else if (msg.what == 1001) {
                removeMessages(1000);
                RestRequestManager.cancelAll(ZlPayBaseActivity.this);
                // 隐藏加载进度条
                hideProgress();
            } else if (msg.what == 1002) {
                // Polling needs the commit fields and orderId, and only runs while an external
                // payment is marked as paying.
                if (isOrderInfoComplete() && !TextUtils.isEmpty(orderId)) {
                    if (paying) {
                        pollHandler.sendEmptyMessage(1000);
                        // 5秒后停止查询
                        pollHandler.sendEmptyMessageDelayed(1001, 5 * 1000);
                    }
                }
            }
        }
    };

    /**
     * Argument of the onPayStatusChanged hook. PROCESSING is sent when payOrderWithParam starts
     * with changePayStatus set; IDLE is sent when the pay-order request completes, fails or ends.
     */
    public enum PayStatus {
        /**
         * 处理中
         */
        PROCESSING,
        /**
         * 非正在处理中
         */
        IDLE
    }

    /**
     * Main-thread EventBus handler that reports success and closes the page. Unlike onPaySuccess,
     * it does not clear paying or the poll messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnPayCompleteEvent(final OnPayCompleteEvent event) {
        ToastManager.show(this, R.string.pay_success);
        notifyPayResult(0);
        finishPayPage();
    }


    /**
     * Returns at once if the page is already finishing, so a query already in flight cannot report
     * success twice. Otherwise clears paying and all three poll messages first.
     */
    protected void onPaySuccess() {
        if (isFinishing()) {
            return;
        }
        paying = false;
        hideProgress();
        pollHandler.removeMessages(1002);
        pollHandler.removeMessages(1000);
        pollHandler.removeMessages(1001);
        ToastManager.show(this, R.string.pay_result_success);
        // Sets payStatus to 0, so finishPayPage does not add a cancel report.
        notifyPayResult(0);
        finishPayPage();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the CMB SDK read a result returned through onActivityResult. Does nothing when no
        // CMB appId was configured.
        if (cmbApi != null) {
            cmbApi.handleIntent(data, cmbEventHandler);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens for the local WeChat pay-result broadcast for the whole lifetime of the
        // activity; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(wxPayReceiver,
                new IntentFilter(PayConstant.EH_LOCAL_ACTION_WX_PAY));
        parseArguments();
        // Must follow parseArguments, because that method is what sets cmbAppId.
        initCmbApi();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, whose parent class cancels this activity's REST requests.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxPayReceiver);
        RequestManager.onDestory(this);
        CMBApiFactory.destroyCMBAPI();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a CMB result delivered to this existing instance as a new intent.
        if (cmbApi != null) {
            cmbApi.handleIntent(intent, cmbEventHandler);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any earlier poll cycle, then starts a new one 300 ms after the page resumes, so
        // only one loop runs at a time.
        pollHandler.removeMessages(1001);
        pollHandler.removeMessages(1000);
        pollHandler.removeMessages(1002);
        pollHandler.sendEmptyMessageDelayed(1002, 300);
    }

    /**
     * 支付宝的回调
     */
    @SuppressLint("HandlerLeak")
    protected Handler aliPayHandler = new Handler() {
        // what 1 carries a pay result and what 2 an auth result; both are read from msg.obj as a
        // String map.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastManager.show(ZlPayBaseActivity.this, R.string.pay_result_success);
                        notifyPayResult(0);
                        finishPayPage();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 支付结果确认中
                        ToastManager.show(ZlPayBaseActivity.this, R.string.pay_result_checking);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 6001 only records -2. Like the confirming case, it leaves the page open
                        // and does not touch paying.
                        payStatus = -2;
                        ToastManager.show(ZlPayBaseActivity.this, R.string.pay_result_canceled);
                    } else {
                        // 其他值判断为支付失败
                        payStatus = -1;
                        // Appends the PayResult's string form to the failure text. resultCode 2 is
                        // the same code the WeChat and CMB failure branches use.
                        errorMessage = getString(R.string.pay_failed) + payResult;
                        resultCode = 2;
                        ToastManager.show(ZlPayBaseActivity.this, errorMessage);
                        notifyPayResult(payStatus);
                        finishPayPage();
                    }
                    break;
                }
                case 2: {
                    // The auth result only shows a toast and never changes payment state.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000")
                            && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastManager.show(ZlPayBaseActivity.this, getString(R.string.auth_success) + authResult);
                    } else {
                        // 其他状态值则为授权失败
                        ToastManager.show(ZlPayBaseActivity.this, getString(R.string.auth_failed) + authResult);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Rebuilds a PayResp from the broadcast extras. Success and failure both report and close the
     * page, while a cancel records -2 and keeps the page open.
     */
    protected BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {

            if (data != null && !TextUtils.isEmpty(data.getAction())) {
                if (data.getAction().equals(PayConstant.EH_LOCAL_ACTION_WX_PAY)) {
                    // Cleared first, so a later resume does not start the status poll for this
                    // attempt.
                    paying = false;

                    BaseResp resp = new PayResp(data.getExtras());


                    switch (resp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            ToastManager.show(context, R.string.pay_result_success);
                            notifyPayResult(0);
                            finishPayPage();

                            break;

                        case BaseResp.ErrCode.ERR_COMM:
                            ToastManager.show(context, R.string.pay_result_failure);
                            errorMessage = getString(R.string.pay_third_part_failure);
                            resultCode = 2;
                            payStatus = -1;
                            notifyPayResult(payStatus);
                            finishPayPage();
                            break;

                        case BaseResp.ErrCode.ERR_USER_CANCEL:         // 用户取消
                            ToastManager.show(context, R.string.pay_result_canceled);
                            payStatus = -2;
                            break;

                        default:
                            // The toast shows the SDK's error text when there is one, otherwise
                            // the generic failure string. The reported errorMessage is always the
                            // generic third-party text.
                            ToastManager.show(context, !TextUtils.isEmpty(resp.errStr)? resp.errStr : getResources().getString(R.string.pay_result_failure));
                            errorMessage = getString(R.string.pay_third_part_failure);
                            resultCode = 2;
                            payStatus = -1;
                            notifyPayResult(payStatus);
                            finishPayPage();
                            break;
                    }
                }
            }
        }
    };

    /**
     * 结束支付页面
     */
    protected void finishPayPage() {
        // Stops a second finish when more than one result path reaches this method.
        if (isFinishing()) {
            return;
        }
        // Any status other than 0 or -1 is reported as a cancel. Example: if the user leaves while
        // payStatus is still -3, -2 is posted; after notifyPayResult(0), payStatus is 0 and
        // nothing more is posted.
        if (payStatus != 0 && payStatus != -1) {
            notifyPayResult(-2);
        }
        if (verificationCodeDialog != null && verificationCodeDialog.isShowing()) {
            // Clears the dismiss listener first, so dismissing the dialog during finish does not
            // run its callback.
            verificationCodeDialog.setOnDismissListener(null);
            verificationCodeDialog.dismiss();
        }
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 初始化参数
     */
    private void parseArguments() {
        // If there are no extras or the JSON parse throws, preOrder stays null. In that case
        // isOrderInfoComplete stays false and payMethods stays empty.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            orderJson = args.getString("orderJsonString");
            String log = "orderJson:" + orderJson;

            try {
                preOrder = GsonHelper.fromJson(orderJson, PreOrderDTO.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != preOrder) {
                orderCommitUrl = preOrder.getOrderCommitUrl();
                orderCommitToken = preOrder.getOrderCommitToken();
                orderCommitNonce = preOrder.getOrderCommitNonce();
                orderCommitTimestamp = preOrder.getOrderCommitTimestamp();

                List<PayMethodDTO> payMethodDTOs = preOrder.getPayMethod();
                if (CollectionUtils.isNotEmpty(payMethodDTOs)) {
                    for (PayMethodDTO payMethodDTO : payMethodDTOs) {
                        if (null != payMethodDTO) {
                            String json = null;
                            // Only methods whose payment params carry extend-info JSON are checked
                            // for wallets or an appId.
                            if (payMethodDTO.getPaymentParams() != null)
                                json = payMethodDTO.getPaymentParams().getPaymentExtendInfoParamsJson();
                            if (null != json) {
                                try {
                                    JSONObject jsonObj = new JSONObject(json);
                                    // A non-empty walletInfos list expands the method into one
                                    // PayMethod per wallet, and the continue skips both the appId
                                    // check and the plain entry. An empty or unparsable list falls
                                    // through. Example: a method with two wallets adds two
                                    // entries, and a method without walletInfos adds one.
                                    if (jsonObj.has("walletInfos")) {
                                        String walletInfosJson = jsonObj.getString("walletInfos");
                                        Type walletType = new TypeToken<java.util.ArrayList<BusinessWalletDTO>>() {}.getType();
                                        ArrayList<BusinessWalletDTO> walletInfos = null;
                                        try {
                                            walletInfos = GsonHelper.fromJson(walletInfosJson, walletType);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (CollectionUtils.isNotEmpty(walletInfos)) {
                                            for (BusinessWalletDTO walletInfo : walletInfos) {
                                                PayMethod payMethod = new PayMethod();
                                                payMethod.payMethodDTO = payMethodDTO;
                                                payMethod.walletDTO = walletInfo;
                                                payMethods.add(payMethod);
                                            }
                                            continue;
                                        }
                                    }
                                    // Any method's extend info may supply the CMB appId; the last
                                    // non-empty one wins.
                                    if (jsonObj.has("appId")) {
                                        String appId = jsonObj.getString("appId");
                                        if (!Utils.isNullString(appId)) {
                                            cmbAppId = appId;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            PayMethod payMethod = new PayMethod();
                            payMethod.payMethodDTO = payMethodDTO;
                            payMethods.add(payMethod);
                        }
                    }
                }
            }
        }
    }

    /**
     * 订单信息已经完整
     */
    protected boolean isOrderInfoComplete() {
        return null != preOrder
                && !TextUtils.isEmpty(orderCommitUrl)
                && !TextUtils.isEmpty(orderCommitToken)
                && !TextUtils.isEmpty(orderCommitNonce)
                && orderCommitTimestamp != null;
    }

    /**
     * Dispatches on the chosen method's validationType. Null shows a dialog and stops. 0 or 1
     * sends the enterprise pay request, whose response restCallback handles under id 1000 by
     * calling showVerificationDialog. 2 opens the password screen with the given tokens. Any other
     * value does nothing.
     */
    protected void payWithValidation(PayMethod payMethod, String orderCommitToken, String userCommitToken) {
        validationType = null;
        if (null != payMethod.payMethodDTO) {
            validationType = payMethod.payMethodDTO.getValidationType();
        }
        if (null == validationType) {
            new AlertDialog.Builder(ZlPayBaseActivity.this).setMessage(R.string.pay_verify_type_require)
                    .setPositiveButton(R.string.button_confirm, null)
                    .create().show();
            return;
        }
        switch (validationType) {
            case 0:
            case 1:
                RequestManager.payOrderByEnterpriseRequest(this, preOrder, payMethod, restCallback);
                break;
            case 2:
                // 密码验证
                PayByPwdParams payByPwdParams = new PayByPwdParams();
                payByPwdParams.setOrderCommitToken(orderCommitToken);
                payByPwdParams.setUserCommitToken(userCommitToken);
                payByPwdParams.setPayType(PayByPwdParams.Type.PAY.getCode());
                // The password screen receives its parameters as a JSON string.
                ZlPayInputPasswordActivity.actionActivity(this, GsonHelper.toJson(payByPwdParams));
                break;
        }
    }

    protected void payWeChat(String payInfo) {
        // An unparsable payInfo returns silently, with no toast and no change to paying.
        WechatPayInfo wxPayInfo = null;
        try {
            wxPayInfo = GsonHelper.fromJson(payInfo, WechatPayInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == wxPayInfo) {
            return;
        }

        if (!WeChatPayUtils.isWeChatAppInstalled(this)) {
            ToastManager.show(ZlPayBaseActivity.this, R.string.pay_wechat_uninstall);
            return;
        }

        // Set only after the WeChat app is found installed, so the resume poll runs only for a
        // payment that was actually launched.
        paying = true;
        WeChatPayUtils.pay(this, wxPayInfo.getPrepayId(), wxPayInfo.getPartnerId(), wxPayInfo.getExtend(),
                wxPayInfo.getAppId(), wxPayInfo.getNonce(),
                wxPayInfo.getTimestamp(), wxPayInfo.getSign());
    }

    protected void payCmb(String payInfo) {
        // A null or invalid payInfo falls back to an empty object, so each optString below returns
        // an empty string instead of failing.
        CMBRequest payReq = new CMBRequest();
        JSONObject jsonObj = null;
        if (payInfo != null) {
            try {
                jsonObj = new JSONObject(payInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObj == null) {
            jsonObj = new JSONObject();
        }
        try {
            // Builds a form-style string: a fixed charset pair, followed by the jsonRequestData
            // value URL-encoded as UTF-8.
            payReq.requestData = ("charset=utf-8&jsonRequestData=" + URLEncoder.encode(jsonObj.optString("jsonRequestData"), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        payReq.CMBJumpAppUrl = jsonObj.optString("CMBJumpAppUrl");
        payReq.CMBH5Url = jsonObj.optString("CMBH5Url");
        payReq.method = "psy";
        // Without a cmbApi nothing is sent and paying stays unchanged.
        if (cmbApi != null) {
            paying = true;
            cmbApi.sendReq(payReq);
        }
    }

    protected void notifyPayResult(int payStatus) {
        // Stores the status so finishPayPage can see it, then posts the commit token, order JSON,
        // status, resultCode and message.
        this.payStatus = payStatus;
        errorMessage = TextUtils.isEmpty(errorMessage) ? getResources().getString(R.string.pay_failure) : errorMessage;
        EventBus.getDefault().post(new PaymentNotifyEvent(orderCommitToken, orderJson, payStatus, resultCode, errorMessage));
    }

    private void queryOrderStatus() {
        RequestManager.queryOrderStatus(this, orderId, orderCommitToken,
                orderCommitNonce, orderCommitTimestamp, restCallback);
    }

    protected void onPayFailed() {
        // resultCode 1 is used for a null pay-order response or a failed pay-order request, unlike
        // the 2 set by the third-party SDK failure branches.
        resultCode = 1;
        payStatus = -1;
        notifyPayResult(payStatus);
        finishPayPage();
    }

    private void handleQueryStatus(QueryOrderPaymentStatusCommandResponse payOrder) {
        if (payOrder == null) {
            return;
        }
        // Only status 1 counts as paid; any other value lets the poll continue.
        if (payOrder.getPayStatus() != null && payOrder.getPayStatus() == 1) {
            onPaySuccess();
        }
    }

    /**
     * Routes REST results by request id, matching the response type each case casts to: 1003 is
     * the status query, 1000 enterprise pay, 1002 pay order and 1001 client confirm.
     */
    private RestCallback restCallback = new RestCallback() {
        @Override
        public boolean onRestComplete(RestRequestBase restRequest, RestResponseBase response) {
            switch (restRequest.getId()) {
                case 1003:
                    handleQueryStatus(((QueryOrderPaymentStatusRestResponse) response).getResponse());
                    break;
                case 1000:
                    PreOrderDTO preOrderDTO = ((PayOrderByEnterpriseRestResponse) response).getResponse();
                    showVerificationDialog(preOrderDTO);
                    break;
                case 1002:
                    // Takes the request's error description even on success, and sends IDLE before
                    // dispatching the pay info.
                    errorMessage = restRequest.getErrDesc();
                    onPayStatusChanged(PayStatus.IDLE);
                    handlePayOrderResponse(((PayOrderRestResponse) response).getResponse());
                    break;
                case 1001:
                    handleClientConfirmResponse(((ClientConfirmOrderRestResponse) response).getResponse());
                    break;
            }
            return true;
        }

        @Override
        public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
            switch (request.getId()) {
                case 1002:
                    onPayStatusChanged(PayStatus.IDLE);
                    errorMessage = request.getErrDesc();

                    switch (paymentType) {
                        case BUSINESS_BALANCE_PAY:
                            EventBus.getDefault().post(new OnBusinessAccountOrderPayCallbackEvent(errorMessage));
                            break;
                        default:
                            onPayFailed();
                            return true;
                    }
                    break;
            }
            return false;
        }

        @Override
        public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            switch (request.getId()) {
                case 1002:
                    // DONE and QUIT both end the pay-order request, so the hook gets IDLE here as
                    // well as from the completion handler.
                    if (state == RestRequestBase.RestState.DONE ||
                            state == RestRequestBase.RestState.QUIT) {
                        onPayStatusChanged(PayStatus.IDLE);
                    }
                    break;
                case 1000:
                case 1001:
                    // Shows the progress indicator while enterprise pay or client confirm is
                    // running.
                    switch (state) {
                        case RUNNING:
                            showProgress();
                            break;
                        case QUIT:
                        case DONE:
                            hideProgress();
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Empty hook for subclasses. It can receive IDLE more than once for one pay-order request, so
     * overrides should tolerate repeats.
     */
    protected void onPayStatusChanged(PayStatus payStatus) {

    }

    private void handlePayOrderResponse(PayOrderCommandResponse response) {
        // A null response fails the page, but a missing or unknown payment type returns without
        // reporting anything.
        if (response == null) {
            onPayFailed();
            return;
        }
        if (response.getPaymentType() == null) {
            return;
        }
        paymentType = PaymentType.fromCode(response.getPaymentType());
        if (paymentType == null) {
            return;
        }
        switch (paymentType) {
            case WECHAT:
                payWeChat(response.getPayInfo());
                break;
            case ALIPAYQrLink:
                payAliPay(response.getPayInfo());
                break;
            case CMBCHINA_PAY:
                payCmb(response.getPayInfo());
                break;
            case PERSON_BALANCE_PAY:
            case MEAL_CARD:
            case PINGAN_ELECTRONIC_WALLET:
                // These types go to the password screen with the tokens from this response. Types
                // without a case, such as BUSINESS_BALANCE_PAY, do nothing here.
                PayByPwdParams payByPwdParams = new PayByPwdParams();
                payByPwdParams.setOrderCommitToken(response.getOrderCommitToken());
                payByPwdParams.setUserCommitToken(response.getUserCommitToken());
                payByPwdParams.setPayType(PayByPwdParams.Type.PAY.getCode());
                ZlPayInputPasswordActivity.actionActivity(this, GsonHelper.toJson(payByPwdParams));
                break;
        }
    }

    private void showVerificationDialog(final PreOrderDTO preOrderDTO) {
        // Reads the validationType saved by payWithValidation. Null or 0 means the enterprise
        // request alone completes the payment. Otherwise a code dialog opens with the wallet
        // phone, or an empty string when there is no wallet.
        if (validationType == null || validationType == 0) {
            onPaySuccess();
        } else {
            String phone = "";
            if (null != selectedPayMethod && selectedPayMethod.walletDTO != null) {
                phone = selectedPayMethod.walletDTO.getPhone();
            }
            verificationCodeDialog = new PayVerificationCodeInputDialog(this, phone);
            verificationCodeDialog.setOnConfirmListener(new PayVerificationCodeInputDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String verificationCodeText) {
                    // Sends the code with the order from the enterprise response; restCallback
                    // handles the reply under id 1001 in handleClientConfirmResponse.
                    RequestManager.clientConfirmOrderRequest(ZlPayBaseActivity.this,
                            preOrderDTO, verificationCodeText, restCallback);
                }

                @Override
                public void onRequestGetVerificationCode() {
                    // A new code is requested by resending the enterprise pay request with the
                    // field preOrder and selectedPayMethod.
                    RequestManager.payOrderByEnterpriseRequest(ZlPayBaseActivity.this,
                            preOrder, selectedPayMethod, restCallback);
                }
            });
            verificationCodeDialog.show();
            verificationCodeDialog.startCountDownTimer();
        }
    }

    private void handleClientConfirmResponse(ClientOrderCommandResponse response) {
        // Only status 1 ends the flow. 0, 2 and unknown values just show a toast.
        Integer payStatus = response == null ? null : response.getPayStatus();
        if (payStatus == null) {
            ToastManager.show(this, R.string.pay_failed);
            return;
        }
        switch (payStatus) {
            case 0:
                ToastManager.show(this, R.string.unpay);
                break;
            case 1:
                onPaySuccess();
                break;
            case 2:
                ToastManager.show(this, R.string.pay_hang_up);
                break;
            default:
                ToastManager.show(this, R.string.verify_code_error);
        }
    }

    protected void payOrder(PayMethod payMethod, boolean changePayStatus) {
        payOrderWithParam(payMethod, changePayStatus, null);
    }

    protected void payOrderWithParam(PayMethod payMethod, boolean changePayStatus, String param) {
        // Resets the result fields so a previous attempt's error is not reported for this one.
        // restCallback handles the reply under id 1002.
        resultCode = 0;
        errorMessage = "";
        if (changePayStatus) {
            onPayStatusChanged(PayStatus.PROCESSING);
        }
        RequestManager.payOrderRequest(ZlPayBaseActivity.this, payMethod,
                orderCommitToken, orderCommitNonce, orderCommitTimestamp, orderCommitUrl,
                param, restCallback);
    }

    protected void payAliPay(String payParam) {
        if (payParam == null) {
            ToastManager.show(ZlPayBaseActivity.this, R.string.pay_param_empty);
            return;
        }

        paying = true;
        if (payParam.startsWith("https://")) {
            try {
                Uri alipayUri = Uri.parse("alipays://platformapi/startapp?saId=10000007&qrcode=" + URLEncoder.encode(payParam, "UTF-8"));
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(alipayUri);
                startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(payParam));
                startActivity(intent);
                e.printStackTrace();
            }

        } else {
            AliPayUtils.pay(this, payParam, aliPayHandler);
        }
    }

    /**
     * Clears paying first. respCode 0 reports success, 8 records a cancel and keeps the page open,
     * and any other code fails with the code and message appended. Example: respCode 5 with
     * message m gives an errorMessage ending in (5:m).
     */
    private CMBEventHandler cmbEventHandler = new CMBEventHandler() {
        @Override
        public void onResp(CMBResponse cmbResponse) {
            paying = false;
            switch (cmbResponse.respCode) {
                case 0://支付成功
                    ToastManager.show(ZlPayBaseActivity.this, R.string.pay_result_success);
                    notifyPayResult(0);
                    finishPayPage();
                    break;
                case 8://取消支付
                    ToastManager.show(ZlPayBaseActivity.this, R.string.pay_result_canceled);
                    payStatus = -2;
                    break;
                default://支付失败
                    ToastManager.show(ZlPayBaseActivity.this, R.string.pay_result_failure);
                    errorMessage = getString(R.string.pay_third_part_failure) + "(" + cmbResponse.respCode + ":" + cmbResponse.respMsg + ")";
                    resultCode = 2;
                    payStatus = -1;
                    notifyPayResult(payStatus);
                    finishPayPage();
            }
        }
    };

    private void initCmbApi() {
        if (!Utils.isNullString(cmbAppId)) {
            cmbApi = CMBApiFactory.createCMBAPI(this, cmbAppId);
            // Passes the launch intent too, so a CMB result carried by it is handled.
            cmbApi.handleIntent(getIntent(), cmbEventHandler);
        }
    }
}
