/*
 * Runs a two-step password payment on top of a password dialog, using order and user tokens read
 * from a JSON string extra and parsed into PayByPwdParams. onCreate sends the first payment
 * request, and its callbacks, handled under request id 1005, either open the dialog or report
 * failure and close. A completed password is sent with the tokens and timestamp kept from that
 * first response, and its result comes back under id 1004. Success, failure and cancel are also
 * posted over EventBus as PaymentNotifyEvent, but only when the pay type maps to PASSWORD_CONFIRM.
 * Every exit goes through finish(), which tears the dialog down first.
 */
package com.taltevo.android.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.taltevo.android.pay.base.ZlPayBaseFragmentActivity;
import com.taltevo.android.pay.event.OnPayCompleteEvent;
import com.taltevo.android.pay.v2.dialog.PayPasswordInputDialog;
import com.taltevo.android.sdk.pay.R;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.pay.user.RequestConfrimPwdPaymentCommandResponse;
import com.taltevo.pay.user.RequestPwdPaymentCommandResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.pay.controller.ConfirmPwdPaymentRestResponse;
import com.taltevo.rest.pay.controller.RequestPwdPaymentRestResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * sdk密码校验界面
 *
 */
public class ZlPayInputPasswordActivity extends ZlPayBaseFragmentActivity implements RestCallback {

    private PayPasswordInputDialog inputDialog;
    /**
     * When this is null, requestPayment sends nothing, so no dialog is ever opened.
     */
    private PayByPwdParams payParams;// 请求参数
    /**
     * Set by the 1005 callback; confirmPassword needs its tokens and timestamp, so the password
     * step does nothing until this is non-null.
     */
    private RequestPwdPaymentCommandResponse paymentResponse;//第一步请求支付的结果

    /**
     * The params travel as the "key_params" string extra. SINGLE_TOP stops a second launch from
     * stacking another copy when one is already on top. Transitions are switched off here and in
     * finish(), so the screen opens and closes over the caller without animation.
     */
    public static void actionActivity(Activity activity, String params) {
        Intent intent = new Intent(activity, ZlPayInputPasswordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("key_params", params);
        activity.startActivity(intent);

        activity.overridePendingTransition(0, 0);
    }

    /**
     * 处理参数
     */
    private void loadParams() {
        if(getIntent() != null){
            String params = getIntent().getStringExtra("key_params");
            payParams = GsonHelper.fromJson(params,PayByPwdParams.class);
        }
    }

    /**
     * 请求支付
     */
    private void requestPayment() {
        if(payParams == null){
            return;
        }
        // Sends the caller's tokens; the result arrives in onRestComplete or onRestError as
        // request id 1005, and the dialog is opened from there.
        RequestManager.requestPwdPayment(this,payParams.getOrderCommitToken(),payParams.getUserCommitToken(),this);
    }

    /**
     * 更新标题
     */
    private void updateTitle() {
        if(payParams == null){
            return;
        }
        inputDialog.setTitle(payParams.getPayTitle());
    }

    @Override
    public void finish() {
        // The guard makes a second call a no-op, because the dialog listeners, the dismiss
        // listener and the REST callbacks can each call finish.
        if (isFinishing()) {
            return;
        }
        if (inputDialog != null) {
            // The listener is detached first so our own dismiss() does not fire dismissListener.
            // Otherwise finish would run again and, for PASSWORD_CONFIRM, a cancel notify would
            // follow an already posted success or failure.
            inputDialog.setOnDismissListener(null);
            if (inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            inputDialog = null;
        }
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // 处理数据
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        loadParams();
        requestPayment();
    }

    @Override
    protected void onDestroy() {
        RequestManager.onDestory(this);
        super.onDestroy();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        //结果回调
        switch (request.getId()){
            case 1004://最后确认支付密码
                // A non-null result with status OK, compared ignoring case, counts as paid.
                // OnPayCompleteEvent is posted, a PASSWORD_CONFIRM payment also gets a (0,0)
                // notify with the success text, and the screen closes.
                RequestConfrimPwdPaymentCommandResponse paymentResult = null;
                ConfirmPwdPaymentRestResponse resp = (ConfirmPwdPaymentRestResponse) response;
                paymentResult = resp.getResponse();
                if(paymentResult != null){
                    if("OK".equalsIgnoreCase(paymentResult.getStatus())){
                        EventBus.getDefault().post(new OnPayCompleteEvent());
                        if(PayByPwdParams.Type.fromCode(payParams.getPayType()) == PayByPwdParams.Type.PASSWORD_CONFIRM){
                            postPaymentNotify(0,0,getString(R.string.withdraw_deposit_success));
                        }
                        finish();
                    }
                }else{
                    // A null result clears the typed digits so the user can try again in the same
                    // dialog.
                    if(inputDialog != null){
                        inputDialog.clearPassword();
                    }
                    ToastManager.show(this,R.string.pay_load_failed);
                }
                break;
            case 1005://请求支付子系统的支付结果
                RequestPwdPaymentRestResponse pwdPaymentRest = ((RequestPwdPaymentRestResponse) response);
                paymentResponse = pwdPaymentRest.getResponse();
                // A null body or any status other than OK closes the screen, with a (-1,-1) notify
                // for PASSWORD_CONFIRM.
                if(paymentResponse != null && "OK".equalsIgnoreCase(paymentResponse.getStatus())){
                    showPasswordDialog();
                }else{
                    ToastManager.show(this,R.string.pay_load_failed);
                    if(PayByPwdParams.Type.fromCode(payParams.getPayType()) == PayByPwdParams.Type.PASSWORD_CONFIRM){
                        postPaymentNotify(-1,-1,getString(R.string.password_pay_failed));
                    }
                    finish();
                }

                break;
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int i, String s) {
        switch (request.getId()){
            case 1004:
                // Every 1004 error clears the entered password. Only error code 80005 also shows
                // an alert, using the server message or, when that is empty, the default
                // password-error text, and returns true.
                if(inputDialog != null){
                    inputDialog.clearPassword();
                }
                switch (i){
                    case 80005://支付密码错误
                        String message = Utils.isNullString(s) ? getString(R.string.password_error) : s;
                        new AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton(R.string.confirm, null)
                                .create()
                                .show();
                        return true;
                }
                break;
            case 1005://请求支付子系统的支付结果
                // A failed first request toasts the server message and closes the screen; this
                // branch always returns true.
                ToastManager.show(this,s);
                if(PayByPwdParams.Type.fromCode(payParams.getPayType()) == PayByPwdParams.Type.PASSWORD_CONFIRM){
                    postPaymentNotify(-1,-1,getString(R.string.password_pay_failed));
                }
                finish();//立马返回
                return true;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        //加载弹框状态
        switch (restState) {
            case RUNNING:
                // The progress dialog follows the request state: it is shown while RUNNING and
                // hidden on DONE or QUIT.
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
        // The dismiss listener is attached only here, on resume; the dialog is shown again if it
        // is not showing.
        if(inputDialog != null){
            inputDialog.setOnDismissListener(dismissListener);
            if(!inputDialog.isShowing()){
                inputDialog.show();
            }
        }
    }

    /**
     * 显示密码输入框
     */
    private void showPasswordDialog() {
        // An existing dialog is reused so a repeated call does not stack a second one; its
        // listeners are replaced each time.
        if (inputDialog == null) {
            inputDialog = new PayPasswordInputDialog(this);
        }
        //更新标题
        updateTitle();
        // Both cancel routes, the dialog's cancel and the input listener's onCancel, close the
        // screen through finish().
        inputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        inputDialog.setOnPasswordInputListener(new PayPasswordInputDialog.OnPasswordInputListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onPasswordComplete(String password) {
                confirmPassword(password);
            }
        });
        inputDialog.show();
    }

    /**
     * 最后一步确认密码正确信息 信息
     */
    private void confirmPassword(String password){
        // Input is ignored until the first request has succeeded. The confirm call uses that
        // response's tokens and timestamp rather than the launch params, and its result returns as
        // id 1004.
        if(paymentResponse == null){
            return;
        }
        RequestManager.confirmPasswordPay(this,paymentResponse.getOrderCommitToken(),paymentResponse.getTimestamp(),paymentResponse.getUserCommitToken(),password,this);
    }

    private void postPaymentNotify(int resultCode,int payStatus, String errorDescription) {
        // The event is keyed by the launch order token, with an empty second field. This class
        // sends (0,0) for success, (-1,-1) for failure and (-2,-2) for cancel.
        PaymentNotifyEvent paymentNotifyEvent = new PaymentNotifyEvent(payParams.getOrderCommitToken(),"",resultCode,payStatus,errorDescription);
        EventBus.getDefault().post(paymentNotifyEvent);
    }

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // A dismissal not started by finish() counts as a cancel: a PASSWORD_CONFIRM payment
            // gets a (-2,-2) notify with the cancel text before the screen closes.
            if(PayByPwdParams.Type.fromCode(payParams.getPayType()) == PayByPwdParams.Type.PASSWORD_CONFIRM){
                postPaymentNotify(-2,-2,getString(R.string.cancel));
            }
            finish();
        }
    };
}
