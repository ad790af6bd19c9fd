/*
 * Shows the temporary parking fee for one plate at one lot and lets the user pay it. onCreate runs
 * parseArgument, view binding, listener setup and initData in that order. The fee and lot arrive
 * as JSON extras. initData renders either a free or a payable layout and schedules a dialog after
 * refreshMinutes that asks the user to reload the fee. Confirm either shows a no-payment dialog
 * for a zero or missing price, or asks ParkHandler to create an order; the response stores orderId
 * and opens the returned pay URL. A later payment notify event with status 0 closes the screen.
 * Fee reloads go through the same handler and render again through initData.
 */
package com.taltevo.android.vendor.modual.park.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.common.navigationbar.BaseActionBar;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.pay.PaymentNotifyEvent;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.utils.AppManager;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.util.ParkUtil;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.CreateParkingGeneralOrderResponse;
import com.taltevo.parking.rest.parking.ParkingConfigFlag;
import com.taltevo.parking.rest.parking.ParkingLotDTO;
import com.taltevo.parking.rest.parking.ParkingTempFeeDTO;
import com.taltevo.parking.rest.parking.parking.ParkingCreateParkingTempGeneralOrderRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingGetParkingTempFeeRestResponse;
import com.taltevo.rest.RestResponseBase;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TempCardRechargeActivity extends BaseFragmentActivity implements UiProgress.Callback {

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Shared by all instances; two decimals at most with trailing zeros dropped, so 12.50 shows
     * "12.5" and 8.00 shows "8".
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#.##");
    private FrameLayout container;
    private RelativeLayout rootContainer;
    private TextView tipText;
    private TextView priceText;
    private TextView parkNameText;
    private TextView originalPriceText;
    private TextView plateNumberText;
    private TextView entryTimeText;
    private TextView payTimeText;
    private TextView elapsedTimeText;
    private SubmitMaterialButton confirmButton;
    private LinearLayout noChargeTip;
    private LinearLayout payTimeLimitTip;
    private FrameLayout payFreeDivide;
    /**
     * Compared with ParkingConfigFlag.SUPPORT's code to decide whether the struck-through original
     * price is shown; null takes the branch without discount display.
     */
    private Byte tempFeeDiscountFlag;
    /**
     * Starts from CommunityHelper and is replaced by the lot's owner id when lot JSON is passed
     * in; used for the fee reload and order creation requests.
     */
    private Long communityId = CommunityHelper.getCommunityId();
    /**
     * Comes first from the intent extra, then is replaced by each successful fee reload response.
     */
    private ParkingTempFeeDTO tempFee;
    private String parkName;
    private String plateNumber;
    private UiProgress uiProgress;
    private ParkingLotDTO parkingLot;
    private Long parkingLotId;
    /**
     * Stays null until an order is created; onPaymentNotifyEvent finishes the screen only when it
     * is set.
     */
    private Long orderId;
    private AlertDialog dialog;
    /**
     * Created in parseArgument and used for the delayed refresh prompt; onDestroy clears all of
     * its pending callbacks.
     */
    private Handler handler;
    /**
     * Minutes before the refresh prompt appears; a positive refreshTime from the fee replaces the
     * default of 3.
     */
    private int refreshMinutes = 3;

    /**
     * Both DTOs travel as Gson JSON strings. FLAG_ACTIVITY_SINGLE_TOP means an instance already at
     * the top of the task is reused instead of a new one being created.
     */
    public static void actionActivity(Context context, ParkingTempFeeDTO tempFee,ParkingLotDTO parkingLot,String plateNumber){
        Intent intent = new Intent(context, TempCardRechargeActivity.class);
        intent.putExtra("parking_temp_fee_dto", GsonHelper.toJson(tempFee));
        intent.putExtra("parkingLotJsonDto", GsonHelper.toJson(parkingLot));
        intent.putExtra("plateNumber",plateNumber);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Renders the current tempFee into the bound views, so it needs parseArgument and view binding
     * done first. It runs again after every successful reload.
     */
    private void initData() {
        if(!TextUtils.isEmpty(parkName)){
            parkNameText.setText(parkName);
        }
        // 交费载入数据
        if(tempFee.getDelayTime() != null){
            // The delay time is the only argument to park_temp_charge_tip_format; when it is null
            // the tip is cleared so an earlier render's text does not remain.
            tipText.setText(String.format(getString(R.string.park_temp_charge_tip_format),tempFee.getDelayTime()));
        }else {
            tipText.setText("");
        }
        if (!Utils.isNullString(tempFee.getPlateNumber())) {
            plateNumberText.setText(tempFee.getPlateNumber());
        }
        if (tempFee.getEntryTime() != null) {
            // Entry and pay times are epoch milliseconds wrapped in Date before formatting.
            entryTimeText.setText(dateFormat.format(new Date(tempFee.getEntryTime())));
        }
        if (tempFee.getPayTime() != null) {
            payTimeText.setText(dateFormat.format(new Date(tempFee.getPayTime())));
        }
        // The presence of the numeric parking time controls the update, but the text shown is the
        // server's preformatted parkingTimeStr, or empty when that is null.
        if (tempFee.getParkingTime() != null) {
            String parkingTimeStr = "";
            if (tempFee.getParkingTimeStr() != null) {
                parkingTimeStr = tempFee.getParkingTimeStr();
            }
            elapsedTimeText.setText(parkingTimeStr);
        }
        // compareTo ignores scale, so a price of 0.00 counts as free here while equals would not.
        if (tempFee.getPrice() != null && tempFee.getPrice().compareTo(new BigDecimal(0)) == 0) {
            //免费用户计费
            priceText.setText("0");
            originalPriceText.setVisibility(View.GONE);
            confirmButton.updateState(0);
            confirmButton.setVisibility(View.GONE);
            noChargeTip.setVisibility(View.VISIBLE);
            payTimeLimitTip.setVisibility(View.GONE);
            payFreeDivide.setVisibility(View.VISIBLE);
            Integer remainingTime = tempFee.getRemainingTime();
            // The free time row appears only for a positive remaining time; ParkUtil turns the
            // minutes into display text. A zero or null value leaves the row as laid out.
            if (remainingTime != null && remainingTime > 0) {
                findViewById(R.id.tr_free_time).setVisibility(View.VISIBLE);
                String timeStr = ParkUtil.getTimeStrByMinutes(remainingTime);
                ((TextView) findViewById(R.id.tv_free_time)).setText(timeStr);
            }
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.updateState(1);
            noChargeTip.setVisibility(View.GONE);
            payTimeLimitTip.setVisibility(View.VISIBLE);
            payFreeDivide.setVisibility(View.GONE);
            // The discount branch shows the current price plus a struck-through original price;
            // the else branch shows the price alone and hides the original.
            if (tempFeeDiscountFlag != null && ParkingConfigFlag.SUPPORT.getCode() == tempFeeDiscountFlag) {
                if (tempFee.getPrice() != null) {
                    priceText.setText(decimalFormat.format(tempFee.getPrice()));
                }
                if (tempFee.getOriginalPrice() != null) {
                    String orignalPriceStr = String.format(getString(R.string.original_price_format), decimalFormat.format(tempFee.getOriginalPrice()));
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(orignalPriceStr);
                    // The strike runs from index 3 to the end of the formatted string, so the
                    // first three characters stay unstruck; the string must be at least three
                    // characters long or setSpan throws.
                    spannableStringBuilder.setSpan(new StrikethroughSpan(), 3,orignalPriceStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    originalPriceText.setText(spannableStringBuilder);
                }
            } else {
                if (tempFee.getPrice() != null) {
                    priceText.setText(decimalFormat.format(tempFee.getPrice()));
                }
                originalPriceText.setVisibility(View.GONE);
            }
        }
        // Every render, including one after a fee reload, posts another delayed refresh prompt.
        fixLocaleOnNougat();
    }

    private void initListener() {
        confirmButton.setOnClickListener(confirmClickListener);
    }

    /**
     * Registered only on the confirm button, so the switch has the single btn_confirm case.
     */
    private MildClickListener confirmClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            switch (view.getId()) {
                case R.id.btn_confirm:
                    // 确认交费互动
                    // 是否检索到了费用
                    if (tempFee == null) {
                        return;
                    }
                    // 订单金额为0元免缴费
                    if (tempFee.getPrice() == null || tempFee.getPrice().compareTo(new BigDecimal(0)) == 0) {
                        setupActionBar();
                        return;
                    }
                    // 交费订单
                    parkHandler.createParkingTempGeneralOrder(parkingLotId, tempFee.getPlateNumber(),
                            tempFee.getOrderToken(), tempFee.getPrice(), communityId);
                    break;
            }
        }
    };

    /**
     * Routes request state, completion and error callbacks by request id; 1006 is the fee lookup
     * and 2032 is the order creation, as the response casts in onRequestComplete show.
     */
    private ParkHandler parkHandler = new ParkHandler(this) {

        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            switch (request.getId()) {
                // A fee reload drives the full-page progress view: a loading state while running
                // and a network-blocked state on QUIT.
                case 1006:
                    switch (state) {
                        case RUNNING:
                            uiProgress.loading();
                            break;
                        case QUIT:
                            uiProgress.networkblocked();
                            break;
                    }
                    break;
                // Order creation drives only the confirm button: state 2 while running, back to 1
                // once the request ends in any way.
                case 2032:
                    switch (state) {
                        case RUNNING:
                            confirmButton.updateState(2);
                            break;
                        case DONE:
                            confirmButton.updateState(1);
                            break;
                        case QUIT:
                            confirmButton.updateState(1);
                            break;
                    }
                    break;
            }
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            onRequestComplete(request, response);
        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
            switch (request.getId()) {
                case 1006:
                    uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon,
                            errorDescription,
                            getString(R.string.retry));
                    break;
                case 2032:
                    confirmButton.updateState(1);
                    break;
            }
            return false;
        }

        @Override
        public void call(Request request) {
            // Requests built by ParkHandler are run through the activity's executeRequest.
            executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            request.cancel();
        }

        @Override
        public void progressHide() {}

        @Override
        public void progressShow() {}

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {}
    };

    /**
     * Called for each successful response; the cast in each case matches the request id that
     * produced it.
     */
    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1006:
                tempFee = ((ParkingGetParkingTempFeeRestResponse) response).getResponse();
                // A successful call with an empty body is still shown as an error page, from which
                // the user can retry.
                if (tempFee != null){
                    uiProgress.loadingSuccess();
                    initData();
                }else {
                    uiProgress.error();
                }
                break;
            case 2032:
                ParkingCreateParkingTempGeneralOrderRestResponse restResponse = (ParkingCreateParkingTempGeneralOrderRestResponse) response;
                CreateParkingGeneralOrderResponse result = restResponse.getResponse();
                // orderId is stored before leaving for the pay page so the payment notify event
                // that comes back can finish this screen.
                orderId = result.getOrderId();
                UrlHandler.redirect(TempCardRechargeActivity.this, result.getPayUrl());
                break;
        }
    }

    /**
     * Reads the three extras; when the fee extra is empty, tempFee stays null and refreshMinutes
     * stays 3.
     */
    private void parseArgument() {
        handler = new Handler();
        Intent intent = getIntent();
        String tempFeeJson = intent.getStringExtra("parking_temp_fee_dto");
        String parkingLotJson = intent.getStringExtra("parkingLotJsonDto");
        plateNumber = intent.getStringExtra("plateNumber");
        if (!TextUtils.isEmpty(tempFeeJson)) {
            tempFee = GsonHelper.fromJson(tempFeeJson,ParkingTempFeeDTO.class);
            Integer refreshTime = tempFee.getRefreshTime();
            // Only a positive refresh time replaces the default, so null, 0 or -1 keep 3 minutes.
            if (tempFee.getRefreshTime() != null && refreshTime > 0){
                refreshMinutes = refreshTime;
            }
        }
        if (!TextUtils.isEmpty(parkingLotJson)) {
            parkingLot = GsonHelper.fromJson(parkingLotJson, ParkingLotDTO.class);
            // The lot id, name, discount flag and owner id all come from the lot JSON; without it
            // they keep their defaults.
            parkingLotId = parkingLot.getId();
            parkName = parkingLot.getName();
            tempFeeDiscountFlag = parkingLot.getTempFeeDiscountFlag();
            communityId = parkingLot.getOwnerId();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_card_recharge);
        // Registers the activity with AppManager before the setup chain runs.
        AppManager.addActivity(this);
        clearFixedOrientation();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending refresh prompt so it cannot try to show a dialog after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentNotifyEvent(PaymentNotifyEvent event) {
        // Status 0 closes the screen only once this screen has created an order; other statuses,
        // or events that arrive before an order exists, are ignored.
        if (orderId != null && event.getStatus() == 0) {
            finish();
        }
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {
        // Retry from the error page reloads the fee with the same lot, plate and community.
        parkHandler.getParkingTempFee(parkingLotId, plateNumber, communityId);
    }

    @Override
    public void todoAfterNetworkBlocked() {

    }

    /**
     * Binds the views, sets the title and attaches UiProgress over the content. loadingSuccess is
     * called at once because the first fee comes from the intent, not from a request.
     */
    private void redirectToMainIfNeeded() {
        container = (FrameLayout) findViewById(R.id.fl_container);
        rootContainer = (RelativeLayout) findViewById(R.id.rl_container);
        tipText = (TextView) findViewById(R.id.tv_tip);
        priceText = (TextView) findViewById(R.id.tv_price);
        parkNameText = (TextView) findViewById(R.id.tv_park_name);
        originalPriceText = (TextView) findViewById(R.id.tv_original_price);
        plateNumberText = (TextView) findViewById(R.id.tv_plate_number);
        entryTimeText = (TextView) findViewById(R.id.tv_entry_time);
        payTimeText = (TextView) findViewById(R.id.tv_pay_time);
        elapsedTimeText = (TextView) findViewById(R.id.tv_elapsed_time);
        confirmButton = (SubmitMaterialButton) findViewById(R.id.btn_confirm);
        noChargeTip = (LinearLayout) findViewById(R.id.ll_no_charge_tip);
        payTimeLimitTip = (LinearLayout) findViewById(R.id.ll_pay_time_limit_tip);
        payFreeDivide = (FrameLayout) findViewById(R.id.fl_pay_free_divide);
        setTitle(getString(R.string.confirm_charge));
        BaseActionBar actionBar = getBaseActionBar();
        if (actionBar != null) {
            actionBar.setShowDivide(false);
        }
        uiProgress = new UiProgress(this, this);
        uiProgress.attach(container, rootContainer);
        uiProgress.setThemeColor(R.color.sdk_color_001);
        uiProgress.loadingSuccess();
    }

    private void clearFixedOrientation() {
        // parseArgument must come first because initData reads tempFee, parkName and
        // tempFeeDiscountFlag, and uses handler; view binding must come before initListener and
        // initData.
        parseArgument();
        redirectToMainIfNeeded();
        initListener();
        initData();
    }

    private void setupActionBar() {
        // The dialog is built once and reused on later taps of confirm.
        if (null == dialog) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_title_hint)
                    .setMessage(R.string.park_temp_payment_success_tip)
                    .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The guard avoids calling finish again when the activity is already
                            // finishing.
                            if(!isFinishing()){
                                finish();
                            }
                        }
                    })
                    .create();
        }
        dialog.show();
    }

    /**
     * Builds a non-cancelable prompt whose only button reloads the fee; a successful reload
     * renders again through initData, which schedules the next prompt.
     */
    private void isWindowTranslucent() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.warm_prompt));
        builder.setMessage(getString(R.string.order_is_time_out_please_refresh));
        builder.setNegativeButton(getString(R.string.refresh), (dialog, which) -> {
            //刷新数据。
            parkHandler.getParkingTempFee(parkingLotId, plateNumber, communityId);
        });
        builder.show();
    }

    // Asks the user to refresh once the fee has been shown for refreshMinutes
    private void fixLocaleOnNougat() {
        // The minutes are multiplied as an int and then by a long: the default 3 gives 3*60 = 180,
        // then 180*1000L = 180000 ms.
        handler.postDelayed(() -> isWindowTranslucent(), refreshMinutes*60*1000L);
    }
}
