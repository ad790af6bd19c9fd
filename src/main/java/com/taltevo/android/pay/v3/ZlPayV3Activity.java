/*
 * Shows the payment methods for a pre-order in separate individual and enterprise sections, lets
 * the user pick one, and submits the payment. onCreate runs initData, which splits the inherited
 * payMethods list and picks a default; if both groups are empty the page is finished. Otherwise
 * initViews builds one list per group and starts the expiry countdown. Confirming sends a
 * pay-by-type request, and restCallback passes the reply to handleOrderResponse, which routes it
 * by payment type to a payment call or to the password entry activity. Once the countdown ends,
 * payTimeout blocks further submits.
 */
package com.taltevo.android.pay.v3;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.pay.PayByPwdParams;
import com.taltevo.android.pay.PaymentType;
import com.taltevo.android.pay.RequestManager;
import com.taltevo.android.pay.ZlPayInputPasswordActivity;
import com.taltevo.android.pay.base.ZlPayBaseActivity;
import com.taltevo.android.pay.request.PayOrderByPaymentTypeRequest;
import com.taltevo.android.pay.v2.PayMethod;
import com.taltevo.android.pay.v2.dialog.PayTypeAdapter;
import com.taltevo.android.sdk.pay.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.order.PaymentExtendInfo;
import com.taltevo.rest.promotion.order.GeneralOrderPayOrderResponse;
import com.taltevo.rest.promotion.order.controller.PayOrderByUserRestResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ZlPayV3Activity extends ZlPayBaseActivity{

    private LayoutInflater inflater;

    private LinearLayout contentLayout;

    private TextView payTimeCountdownView;

    private TextView amountView;

    private TextView serviceChargeView;

    private TextView serviceProviderView;

    private SubmitMaterialButton confirmButton;

    /**
     * Holds milliseconds, because initData multiplies the pre-order value by 1000; it stays 0 when
     * no expiry is given.
     */
    private long expiredIntervalTime;
    private CountDownTimer countDownTimer;

    private String businessOrderNumber;

    private String serveApplyName;

    private List<PayTypeAdapter> payTypeAdapters = new ArrayList<>();

    private List<PayMethod> individualMethods = new ArrayList<>();

    private List<PayMethod> enterpriseMethods = new ArrayList<>();

    /**
     * Only the countdown's onFinish sets this; after that, confirmPay shows the timeout dialog
     * instead of sending a request.
     */
    private boolean payTimeout = false;

    /**
     * One params object is shared by every section, and addPaymentSection sets the same top margin
     * on it each time.
     */
    private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    /**
     * The order JSON travels in the "orderJsonString" extra; SINGLE_TOP reuses an instance already
     * on top, and overridePendingTransition(0, 0) turns off the open animation.
     */
    public static void actionActivity(Activity context, String orderJsonString) {
        Intent intent = new Intent(context, ZlPayV3Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("orderJsonString", orderJsonString);
        intent.putExtras(bundle);
        context.startActivity(intent);
        context.overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zlpay_v3);
        initData();
        // CollectionUtils.isEmpty is true for null as well as empty lists, so a pre-order with no
        // usable methods closes the page at once.
        if (CollectionUtils.isEmpty(individualMethods) && CollectionUtils.isEmpty(enterpriseMethods)) {
            finishPayPage();
        } else {
            initViews();
            setListeners();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from writing to views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void confirmPay() {
        // The dialog cannot be cancelled, so after timeout the only way out is onPayFailed.
        if (payTimeout) {
            new AlertDialog.Builder(ZlPayV3Activity.this).setMessage(R.string.order_pay_timeout).setCancelable(false).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPayFailed();
                }
            }).show();
        } else {
            // Without a selected method or an order number the tap does nothing; otherwise the
            // button goes to state 2 while the request runs, and restCallback sets it back to 1.
            if (selectedPayMethod != null && !Utils.isNullString(businessOrderNumber)) {
                confirmButton.updateState(2);
                RequestManager.payOrderByPaymentTypeRequest(this, businessOrderNumber, selectedPayMethod, orderCommitUrl, restCallback);
            }
        }

    }

    private void initData() {
        if (preOrder != null) {
            businessOrderNumber = preOrder.getBusinessOrderNumber();
            serveApplyName = preOrder.getServeApplyName();
            // A null expiry leaves the value at 0, and initViews then hides the countdown.
            if (preOrder.getExpiredIntervalTime() != null) {
                expiredIntervalTime = preOrder.getExpiredIntervalTime();
                expiredIntervalTime *= 1000;
            }
        }



        if (CollectionUtils.isNotEmpty(payMethods)) {
            for (PayMethod payMethod : payMethods) {
                if (payMethod != null) {
                    // A selection that already exists is kept; otherwise the first non-null method
                    // becomes the default.
                    if (selectedPayMethod == null) {
                        selectedPayMethod = payMethod;
                    }
                    // A null flag counts as not business, so that method goes to the individual
                    // group.
                    if (payMethod.payMethodDTO != null && payMethod.payMethodDTO.getIfBussinessPay() != null && payMethod.payMethodDTO.getIfBussinessPay()) {
                        enterpriseMethods.add(payMethod);
                    } else {
                        individualMethods.add(payMethod);
                    }
                }
            }
        }


    }

    private void initViews() {
        inflater = LayoutInflater.from(this);
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        payTimeCountdownView = (TextView) findViewById(R.id.tv_pay_time_countdown);
        amountView = (TextView) findViewById(R.id.tv_amount);
        serviceChargeView = (TextView) findViewById(R.id.tv_service_charge);
        serviceProviderView = (TextView) findViewById(R.id.tv_service_provider);
        serviceProviderView.setText(serveApplyName);
        serviceProviderView.setVisibility(Utils.isNullString(serveApplyName) ? View.GONE : View.VISIBLE);
        confirmButton = (SubmitMaterialButton) findViewById(R.id.btn_confirm);

        if (expiredIntervalTime > 0) {
            payTimeCountdownView.setVisibility(View.VISIBLE);
            startCountDown();
        } else {
            payTimeCountdownView.setVisibility(View.GONE);
        }

        // The individual section is added first, so it appears above the enterprise section.
        if (CollectionUtils.isNotEmpty(individualMethods)) {
            addPaymentSection(getString(R.string.individual_payment), individualMethods);
        }

        if (CollectionUtils.isNotEmpty(enterpriseMethods)) {
            addPaymentSection(getString(R.string.enterprise_payment), enterpriseMethods);
        }



        // Runs after the sections exist, so the default method shows as checked in its adapter.
        selectPayMethod(selectedPayMethod);
    }

    private void setListeners() {
        confirmButton.setOnClickListener(confirmClickListener);
    }

    private void handleBack() {
        finishPayPage();
    }

    private void showUnsupportedDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.pay_style_unsupport).setPositiveButton(R.string.button_confirm, null).create().show();
    }

    private void startCountDown() {
        countDownTimer = new CountDownTimer(expiredIntervalTime, 1000) {
            @Override
            public void onFinish() {
                // Nulls the finished timer so onDestroy has nothing left to cancel.
                countDownTimer = null;
                payTimeCountdownView.setText(R.string.order_pay_timeout);
                payTimeout = true;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // For 125000 ms left, second = 125 and min = 2, so formatNum gets 2 and 125 - 120
                // = 5.
                long second = millisUntilFinished / 1000;
                int min = (int) (second / 60);
                payTimeCountdownView.setText(getString(R.string.pay_time_countdown, DateUtils.formatNum(min) + ":" + DateUtils.formatNum((int) (second - min * 60))));
            }
        };
        countDownTimer.start();
    }

    private MildClickListener confirmClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.btn_confirm) {
                confirmPay();
            }
        }
    };

    private RestCallback restCallback = new RestCallback() {
        @Override
        public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
            // Only request id 1006 is handled, and it is cast as a pay-by-type request; replies
            // with other ids are ignored but still return true.
            if (request.getId() == 1006) {
                confirmButton.updateState(1);
                PayOrderByPaymentTypeRequest req = (PayOrderByPaymentTypeRequest) request;
                PayMethod payMethod = req.getPayMethod();
                PayOrderByUserRestResponse res = (PayOrderByUserRestResponse) response;
                handleOrderResponse(payMethod, res.getResponse());
            }
            return true;
        }

        @Override
        public boolean onRestError(RestRequestBase request, int error, String exception) {
            // Any error puts the submit button back to state 1 so the user can try again.
            confirmButton.updateState(1);
            return false;
        }

        @Override
        public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            // DONE and QUIT also reset the button to state 1; other states leave it unchanged.
            switch (state) {
                case DONE:
                case QUIT:
                    confirmButton.updateState(1);
                    break;
            }
        }
    };

    private void addPaymentSection(String title, List<PayMethod> payMethods) {
        // The section is inflated without attaching, so it can be added below with the shared
        // margin params.
        View sectionView = inflater.inflate(R.layout.layout_pay_method_by_type, contentLayout, false);
        TextView titleView = sectionView.findViewById(R.id.tv_payment_type);
        titleView.setText(title);
        RecyclerView recyclerView = (RecyclerView) sectionView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true); // 列表内容变化不改变RecyclerView自身尺寸
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        PayTypeAdapter payTypeAdapter = new PayTypeAdapter(this, payMethods);
        payTypeAdapter.setHeaderEnable(false);
        recyclerView.setAdapter(payTypeAdapter);
        payTypeAdapters.add(payTypeAdapter);
        layoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.margin_small), 0, 0);
        contentLayout.addView(sectionView, layoutParams);

        // A choice in either section goes through selectPayMethod, which updates every adapter, so
        // only one method is checked across both lists.
        payTypeAdapter.setOnPayTypeListener(new PayTypeAdapter.OnPayTypeListener() {
            @Override
            public void onPayTypeChoose(PayMethod payMethod) {
                selectPayMethod(payMethod);
            }
        });
    }

    private void selectPayMethod(PayMethod payMethod) {
        selectedPayMethod = payMethod;
        if (selectedPayMethod != null && selectedPayMethod.payMethodDTO != null) {
            // A null amount is set to 0 on the DTO itself, so later reads see 0 as well.
            if (selectedPayMethod.payMethodDTO.getPaidAmount() == null) {
                selectedPayMethod.payMethodDTO.setPaidAmount(0L);
            }
            // The amount is in cents shown as units: 1999 / 100 gives 19.99.
            amountView.setText(getString(R.string.pay_account, ((float) selectedPayMethod.payMethodDTO.getPaidAmount() / 100)));
            // The method's description is shown in the service-charge line, and the line is hidden
            // when the description is empty.
            if (Utils.isNullString(selectedPayMethod.payMethodDTO.getDescription())) {
                serviceChargeView.setVisibility(View.GONE);
            } else {
                serviceChargeView.setText(selectedPayMethod.payMethodDTO.getDescription());
                serviceChargeView.setVisibility(View.VISIBLE);
            }
            if (payTypeAdapters != null) {
                for (PayTypeAdapter adapter : payTypeAdapters) {
                    if (adapter != null) {
                        adapter.setCheckedPayMethod(payMethod);
                    }
                }
            }
        }
    }

    private void handleOrderResponse(PayMethod payMethod, GeneralOrderPayOrderResponse response) {
        // The type is resolved before the response is checked, so an unknown or null code shows
        // the unsupported dialog even when the response is null.
        if (payMethod != null && payMethod.payMethodDTO != null && payMethod.payMethodDTO.getPaymentType() != null) {
            paymentType = PaymentType.fromCode(payMethod.payMethodDTO.getPaymentType());
        } else {
            paymentType = null;
        }
        if(paymentType == null){
            showUnsupportedDialog();
            return;
        }
        // A null response returns without any message.
        if(response == null){
            return;
        }
        PaymentExtendInfo extendInfo = null;
        // A parse failure is only logged, and orderId then keeps its previous value.
        try {
            extendInfo = GsonHelper.fromJson(payMethod.payMethodDTO.getExtendInfo(), PaymentExtendInfo.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(extendInfo != null){
            // orderId takes the order-info URL from the method's extend info.
            orderId = extendInfo.getGetOrderInfoUrl();
        }
        switch (paymentType){
            case WECHAT:{
                payWeChat(response.getPayInfo());
                break;
            }
            case ALIPAYQrLink:{
                payAliPay(response.getPayInfo());
                break;
            }
            case CMBCHINA_PAY:{
                payCmb(response.getPayInfo());
                break;
            }
            // Both business types pass the order and user tokens to payWithValidation.
            case BUSINESS_BALANCE_PAY:
            case BUSINESS_ORDER: {
                payWithValidation(payMethod, response.getOrderCommitToken(), response.getUserCommitToken());
                break;
            }
            // These types open the password entry activity with both tokens and the PAY type, sent
            // as JSON.
            case PERSON_BALANCE_PAY:
            case MEAL_CARD:
            case PINGAN_ELECTRONIC_WALLET: {
                PayByPwdParams params = new PayByPwdParams();
                params.setOrderCommitToken(response.getOrderCommitToken());
                params.setUserCommitToken(response.getUserCommitToken());
                params.setPayType(PayByPwdParams.Type.PAY.getCode());
                ZlPayInputPasswordActivity.actionActivity(this, GsonHelper.toJson(params));
                break;
            }
            // Any other resolved type is shown as unsupported.
            default:
                showUnsupportedDialog();
                break;
        }

    }

}
