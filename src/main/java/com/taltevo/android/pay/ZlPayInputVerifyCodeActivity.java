/*
 * Collects a numeric verification code for an order payment and confirms the order with it. The
 * order response and the business account arrive as two JSON extras. refreshCodeView fills the
 * dialog's tip and amount from them and starts a 60-second retry countdown. Retry posts
 * OnSelectedBusinessAccountEvent; when the answering OnBusinessAccountOrderPayCallbackEvent
 * arrives, its order response replaces the stored one and the countdown restarts. A completed code
 * is signed and sent as a confirm-order request, and pay status 1 posts OnPayCompleteEvent and
 * closes. Every close goes through finish(), which stops the timer and dismisses the dialog.
 */
package com.taltevo.android.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.pay.base.ZlPayBaseFragmentActivity;
import com.taltevo.android.pay.dialog.PayInputNumberCodeDialog;
import com.taltevo.android.pay.event.OnBusinessAccountOrderPayCallbackEvent;
import com.taltevo.android.pay.event.OnPayCompleteEvent;
import com.taltevo.android.pay.event.OnSelectedBusinessAccountEvent;
import com.taltevo.android.pay.request.VerifyCodeConfirmOrderRequest;
import com.taltevo.android.sdk.pay.R;
import com.taltevo.android.sdk.widget.countdownview.CustomCountDownTimer;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.signature.SignatureHelper;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.pay.order.ClientConfirmOrderCommand;
import com.taltevo.pay.order.ClientOrderCommandResponse;
import com.taltevo.pay.order.PayOrderCommandResponse;
import com.taltevo.pay.user.BusinessNameDTO;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.pay.controller.ClientConfirmOrderRestResponse;
import com.taltevo.util.StringHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ZlPayInputVerifyCodeActivity extends ZlPayBaseFragmentActivity implements RestCallback {

    private PayInputNumberCodeDialog codeDialog;
    private BusinessNameDTO businessInfo;
    /**
     * Replaced on each successful retry callback, so confirmOrder always sends the tokens of the
     * latest order response.
     */
    private PayOrderCommandResponse orderResponse;

    /**
     * At most one timer is live: refreshCodeView and finish() both stop the old one before
     * dropping it.
     */
    private CustomCountDownTimer countDownTimer;

    /**
     * Both payloads travel as JSON string extras, which loadIntentData parses back into objects.
     * SINGLE_TOP and the zero transition match the animation-free close in finish().
     */
    public static void actionActivity(Activity activity, String orderPayJson, String orderBusinessJson) {
        Intent intent = new Intent(activity, ZlPayInputVerifyCodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("key_order_pay_json",orderPayJson);
        intent.putExtra("key_business_json",orderBusinessJson);
        activity.startActivity(intent);

        activity.overridePendingTransition(0, 0);
    }


    /**
     * Delivered on the main thread because it touches the dialog; events that arrive while the
     * activity is finishing are ignored. The progress shown by retry is hidden in either case. A
     * new order response refreshes the view; otherwise any error text is shown as a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnBusinessAccountOrderPayeCallbackEvent(OnBusinessAccountOrderPayCallbackEvent event){
        if(isFinishing()){
            return;
        }
        hideProgress();
        if(event.getPayOrderCommandResponse() != null){
            orderResponse = event.getPayOrderCommandResponse();
            refreshCodeView();
        }else if(event.getErrorDes() != null){
            ToastManager.show(this,event.getErrorDes());
        }
    }

    @Override
    public void finish() {
        // The guard makes repeated calls no-ops. The timer is stopped so its ticks stop writing to
        // the dialog, and the dismiss listener is removed so the dismiss() here does not call
        // finish() again.
        if (isFinishing()) {
            return;
        }

        if (countDownTimer != null) {
            countDownTimer.stop();
            countDownTimer = null;
        }
        if (codeDialog != null) {
            codeDialog.setOnDismissListener(null);
            if (codeDialog.isShowing()) {
                codeDialog.dismiss();
            }
            codeDialog = null;
        }
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        loadIntentData();
        // The dialog is built once here and reused, and onResume relies on it being non-null.
        codeDialog = new PayInputNumberCodeDialog(this);
        codeDialog.setTitle(getString(R.string.please_input_pay_verify_code));
        codeDialog.setSubTitle(getString(R.string.pay));
        codeDialog.showRetryBtn(true);
        codeDialog.showTip(true);
        codeDialog.setPlaintext(true);
        codeDialog.setOnClickRetryListener(new PayInputNumberCodeDialog.OnClickRetryListener() {
            @Override
            public void onClickRetry() {
                // The progress stays up until the callback event hides it.
                showProgress();
                if(businessInfo !=null){
                    EventBus.getDefault().post(new OnSelectedBusinessAccountEvent(businessInfo.getUserCommitToken()));
                }
            }

            @Override
            public void onUnreceiveCode() {

            }
        });
        codeDialog.setOnPasswordCompleteListener(new OnPasswordCompleteListener() {

            @Override
            public void onPasswordComplete(String password) {
                confirmOrder(password);
            }
        });
        // If either extra failed to parse, the screen finishes here, before the dialog is ever
        // shown.
        refreshCodeView();
    }



    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        //结果回调
        ClientConfirmOrderRestResponse confirmOrderRest = (ClientConfirmOrderRestResponse) response;
        // Every reply is read as a confirm-order response, because confirmOrder sends the only
        // request that uses this callback. Pay status 1 means paid. Any other status shows the
        // server's failure message and leaves the dialog open for another code.
        ClientOrderCommandResponse confirmOrder = confirmOrderRest.getResponse();
        if(confirmOrder != null){
            if(confirmOrder.getPayStatus() != null && confirmOrder.getPayStatus().intValue() == 1){
                EventBus.getDefault().post(new OnPayCompleteEvent());
                finish();
            }else{
                ToastManager.show(this,confirmOrder.getPayFailMessage());
            }
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int i, String s) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        //加载弹框状态
        switch (restState) {
            // The progress dialog follows the request state: it is shown while RUNNING and hidden
            // on DONE or QUIT.
            case RUNNING:
                showProgress(getString(R.string.pay_loading));
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is attached here, and the dialog is shown again on each resume if it is not
        // up, so a user dismissal closes the screen.
        codeDialog.setOnDismissListener(dismissListener);
        if(!codeDialog.isShowing()){
            codeDialog.show();
        }
    }

    private void refreshCodeView() {
        if (isFinishing()) {
            return;
        }
        if(orderResponse == null || businessInfo == null){
            this.finish();
            return;
        }
        if(businessInfo.getPhone() != null){
            // Only the last four characters go into the tip: for example, 5550123456 gives
            // substring(6) = 3456. Numbers of four or fewer characters are shown whole.
            if(businessInfo.getPhone().length() > 4){
                codeDialog.setTip(getString(R.string.verify_code_has_send,businessInfo.getPhone().substring(businessInfo.getPhone().length()-4)));
            }else{
                codeDialog.setTip(getString(R.string.verify_code_has_send,businessInfo.getPhone()));
            }
        }
        if(orderResponse.getPayInfo() != null){
            JSONObject json;
            try {
                json = new JSONObject(orderResponse.getPayInfo());
                // payInfo is parsed as JSON and its amount is divided by 100: 1999 shows as 19.99,
                // and a missing key shows as 0.0. A parse failure only skips the amount line.
                codeDialog.setPayAccount(getString(R.string.pay_account,json.optInt("amount")/100f));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (countDownTimer != null) {
            countDownTimer.stop();
            countDownTimer = null;
        }
        // A 60 000 ms countdown with 1 000 ms ticks. Each tick disables retry and appends the
        // whole seconds left, so 42 700 ms shows 42s. onFinish restores the plain label and
        // re-enables the button.
        countDownTimer = new CustomCountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (codeDialog != null) {
                    codeDialog.setRetryBtnText(getString(R.string.verify_code_retry) + millisUntilFinished / 1000 + "s");
                    codeDialog.setRetryEnabled(false);
                }
            }

            @Override
            public void onFinish() {
                if (codeDialog != null) {
                    codeDialog.setRetryBtnText(getString(R.string.verify_code_retry));
                    codeDialog.setRetryEnabled(true);
                }
            }
        };
        countDownTimer.start();
    }

    private void loadIntentData() {
        if(getIntent() != null){
            String orderJson = getIntent().getStringExtra("key_order_pay_json");
            // A null result in either field makes refreshCodeView close the screen.
            orderResponse = GsonHelper.fromJson(orderJson,PayOrderCommandResponse.class);
            String businessJson = getIntent().getStringExtra("key_business_json");
            businessInfo = GsonHelper.fromJson(businessJson,BusinessNameDTO.class);
        }
    }

    /**
     * 确认订单
     */
    private void confirmOrder(String code) {
        if(orderResponse == null){
            return;
        }
        ClientConfirmOrderCommand cmd = new ClientConfirmOrderCommand();
        // The tokens and the code are set before the fields are flattened and signed, so the
        // signature covers them; commitSignature is set last.
        cmd.setOrderCommitToken(orderResponse.getOrderCommitToken());
        cmd.setUserCommitToken(orderResponse.getUserCommitToken());
        cmd.setVerificationCode(code);
        HashMap<String, String> map = new HashMap<>();
        StringHelper.toStringMap(null, cmd, map);
        String commitSignature = SignatureHelper.computeSignature(map);
        cmd.setCommitSignature(commitSignature);
        RestRequestBase request = new VerifyCodeConfirmOrderRequest(this, "",cmd);
        // Callbacks return to this activity, where the reply is handled as a confirm-order
        // response.
        request.setRestCallback(this);
        executePayRequest(request.call());
    }

    /**
     * A dismissal not started by finish() closes the screen; finish() clears this listener before
     * making its own dismiss() call.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            finish();
        }
    };



}
