/*
 * Shows a bottom confirmation dialog over this activity, lets the user pick a pay method, and
 * sends the chosen method to one of several inherited payment calls according to its PaymentType.
 * The dialog is built in onCreate from the inherited payMethods list and reopened in onResume
 * while isOrderInfoComplete holds. Its confirm button follows onPayStatusChanged. Cancelling the
 * dialog, onBackPressed and the back key all go through initCmbApi, which closes the dialog and
 * calls finishPayPage. A business-account event on the main thread re-submits the last selected
 * method with the event's token.
 */
package com.taltevo.android.pay.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.pay.PaymentType;
import com.taltevo.android.pay.base.ZlPayBaseActivity;
import com.taltevo.android.pay.event.OnSelectedBusinessAccountEvent;
import com.taltevo.android.pay.v2.dialog.PayConfirmDialog;
import com.taltevo.android.sdk.pay.R;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.order.PaymentExtendInfo;
import com.taltevo.rest.promotion.order.PayMethodDTO;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZlPayV2Activity extends ZlPayBaseActivity {

    private PayConfirmDialog payConfirmDialog;

    /**
     * The order JSON travels under the extra key "orderJsonString", and the open transition is
     * disabled with 0 for both animations. SINGLE_TOP hands the intent to an instance already on
     * top instead of creating a second one.
     */
    public static void actionActivity(Activity activity, String orderJson) {
        Intent intent = new Intent(activity, ZlPayV2Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("orderJsonString", orderJson);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the dialog is built from whatever payMethods holds once
        // the base setup is done.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only when the dialog was showing.
        if (payConfirmDialog!=null && payConfirmDialog.isShowing()){
            payConfirmDialog.dismiss();
            payConfirmDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not simply finish; initCmbApi closes the dialog first and then calls
        // finishPayPage.
        initCmbApi();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true; every other key gets the default handling.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            initCmbApi();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isShowing check keeps show from being called on a dialog that is already visible.
        if (isOrderInfoComplete()&&!payConfirmDialog.isShowing()){
            payConfirmDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedBusinessAccountEvent(OnSelectedBusinessAccountEvent event) {
        // Acts only after startPayment has stored a method. The event token takes the place of the
        // wallet token, and false is passed where startPayment passes true.
        PayMethod selectMedpayMethod = this.selectedPayMethod;
        if (selectMedpayMethod!=null){
            if (event!=null){
                payOrderWithParam(selectMedpayMethod, false, event.getUserCommitToken());
            }
        }
    }
    private void initViews(){

        // The dialog preselects the first entry of payMethods, so confirming without touching the
        // list pays with that method.
        payConfirmDialog = new PayConfirmDialog(this, payMethods);
        payConfirmDialog.setOnConfirmListener(new PayConfirmDialog.OnConfirmListener() {
            @Override
            public void onCancel() {
                initCmbApi();
            }

            @Override
            public void onConfirm(PayMethod payMethod) {
                startPayment(payMethod);
            }
        });
        payConfirmDialog.show();

    }
    private void initCmbApi(){
        if (payConfirmDialog!=null && payConfirmDialog.isShowing()){
            payConfirmDialog.dismiss();
        }
        finishPayPage();
    }

    /**
     * 开始调用支付
     */
    protected void startPayment(PayMethod payMethod) {
        if (payMethod == null) {
            return;
        }

        // Stored before the checks below, so the business-account handler can re-submit this
        // method even if a later step returns early.
        selectedPayMethod = payMethod;
        // An empty DTO lets the getters below run; its null payment type then ends in the
        // unsupported-type toast.
        if (payMethod.payMethodDTO == null) {
            payMethod.payMethodDTO = new PayMethodDTO();
        }

        //  支付方式
        if (payMethod.payMethodDTO.getPaymentType() != null) {
            paymentType = PaymentType.fromCode(payMethod.payMethodDTO.getPaymentType());
        } else {
            paymentType = null;
        }

        // Both a null code and a code that fromCode maps to null end here, with String.valueOf
        // giving "null" in the toast for the former.
        if (paymentType == null) {
            ToastManager.show(this, getString(R.string.unsupport_pay_type, String.valueOf(payMethod.payMethodDTO.getPaymentType())));
            return;
        }

        //处理订单详情地址
        PaymentExtendInfo paymentExtendInfo = null;
        // Parse failures are printed and leave paymentExtendInfo null, so orderId keeps its
        // previous value.
        try {
            paymentExtendInfo = GsonHelper.fromJson(payMethod.payMethodDTO.getExtendInfo(), PaymentExtendInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (paymentExtendInfo != null) {
            orderId = paymentExtendInfo.getGetOrderInfoUrl();
        }

        //  支付逻辑
        switch (paymentType) {
            // These three types pass the wallet token when walletDTO exists, otherwise null.
            case PERSON_BALANCE_PAY:
            case MEAL_CARD:
                //  饭卡
            case PINGAN_ELECTRONIC_WALLET:
            {
                String userCommitToken = null;
                if (payMethod.walletDTO != null) {
                    userCommitToken = payMethod.walletDTO.getUserCommitToken();
                }
                payOrderWithParam(payMethod, true, userCommitToken);
                break;
            }
            case CMBCHINA_PAY:
                //  招商银行
            case WECHAT:
                //  微信
            case ALIPAYQrLink: {
                //  支付宝
                payOrder(payMethod, true);
                break;
            }
            case BUSINESS_BALANCE_PAY:
            case BUSINESS_ORDER: {
                // Business types take both tokens from preOrder, not from the selected method.
                payWithValidation(payMethod, preOrder.getOrderCommitToken(),  preOrder.getUserCommitToken());
                break;
            } default:
                new AlertDialog.Builder(this)
                        .setMessage(R.string.pay_style_unsupport)
                        .setPositiveButton(R.string.button_confirm, null)
                        .create().show();
        }

    }

    /**
     * 支付状态变化
     * @param payStatus 支付状态
     */
    @Override
    protected void onPayStatusChanged(PayStatus payStatus) {
        super.onPayStatusChanged(payStatus);
        // Button state 2 is used while processing and 1 for every other status.
        switch (payStatus) {
            case PROCESSING:
                payConfirmDialog.setButtonStatus(2);
                break;
            default: payConfirmDialog.setButtonStatus(1);
        }
    }
}
