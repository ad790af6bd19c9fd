/*
 * Shows a renewal screen for one parking card and takes the user to payment. The card and parking
 * lot arrive as JSON extras and fill the header views. The screen then loads either the normal
 * rate list or, for cards whose expired-recharge rule type is 1, a single expired-recharge rate.
 * The anonymous ParkHandler sends each response to onRequestComplete and each error to onError,
 * chosen by request id. Confirming creates either a recharge order, which is passed to
 * ZlPayManager, or a general order, whose pay URL is opened. Payment results come back as
 * PaymentNotifyEvent and take effect only after a recharge order has set payOrderId.
 */
package com.taltevo.android.vendor.modual.park.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.common.navigationbar.BaseActionBar;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.pay.PaymentNotifyEvent;
import com.taltevo.android.pay.ZlPayManager;
import com.taltevo.android.pay.ZlPayOrderInfoDTO;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.utils.AppManager;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.adapter.RechargeAdapter;
import com.taltevo.android.vendor.modual.park.util.ParkUtil;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.ParkingCardDTO;
import com.taltevo.parking.rest.parking.ParkingConfigFlag;
import com.taltevo.parking.rest.parking.ParkingExpiredRechargeInfoDTO;
import com.taltevo.parking.rest.parking.ParkingInvoiceTypeDTO;
import com.taltevo.parking.rest.parking.ParkingLotDTO;
import com.taltevo.parking.rest.parking.ParkingRechargeRateDTO;
import com.taltevo.parking.rest.parking.ParkingSupportOnlinePaidStatus;
import com.taltevo.parking.rest.parking.parking.ParkingCreateParkingRechargeGeneralOrderRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingCreateParkingRechargeOrderRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingGetExpiredRechargeInfoRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingListParkingInvoiceTypesRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingListParkingRechargeRatesRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.order.CommonOrderDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements UiProgress.Callback so the loading overlay's retry can reissue the load request, and
 * RechargeAdapter.OnSelectListener so a tapped rate updates the price text.
 */
public class CardRenewalActivity extends BaseFragmentActivity implements UiProgress.Callback, RechargeAdapter.OnSelectListener {
    private LinearLayout container;
    private FrameLayout containerFrame;
    private UiProgress progress;

    private TextView parkNameText;
    private TextView plateNumberText;
    private TextView cardTypeText;
    private TextView validityText;
    private RecyclerView recyclerView;
    private SubmitMaterialButton confirmButton;
    private TextView chargePriceText;
    private RechargeAdapter adapter;
    private LinearLayout rechargeContainer;
    private LinearLayout errorLayout;

    private String plateNumber;
    private String cardType;
    private String cardTypeId;
    private Long endTime;
    private Long parkingLotId;
    private ParkingLotDTO parkingLot;
    private String cardNumber;
    /**
     * Starts as the current community id, but parseArgument replaces it with the card's owner id
     * whenever card JSON is present. Every request below sends this value.
     */
    private Long communityId = CommunityHelper.getCommunityId();
    private ParkingRechargeRateDTO selectedRate;
    private String plateOwnerName = "";
    private String plateOwnerPhone;
    private AlertDialog dialog;
    /**
     * Defaults to SUPPORT, then is overwritten from the card. If the card carries null, the
     * confirm handler's null check skips the "not supported" dialog and goes on to create an
     * order.
     */
    private Byte supportOnlinePaid = ParkingSupportOnlinePaidStatus.SUPPORT.getCode();
    /**
     * Set in initData from the card's expired-recharge rule type. It chooses between the 2005 and
     * 1003 load paths and also hides the discount tip.
     */
    private boolean isExpiredRecharge;
    private ParkingExpiredRechargeInfoDTO expiredRechargeInfo;
    /**
     * Assigned only when a 1004 recharge order comes back. Until then, onPaymentNotifyEvent
     * ignores every event, so a 2033 general order never triggers the result screen from here.
     */
    private Long payOrderId;
    /**
     * Stays null unless the invoice-type list returns at least one entry; the order requests
     * receive it as is, null included.
     */
    private Long invoiceTypeId;
    private Byte invoiceFlag;
    private ParkingCardDTO card;
    private String monthlyDiscount;
    private TextView tipsText;

    /**
     * Each argument is added as an extra only when it is non-null, so parseArgument has to cope
     * with any of them being absent. The card and lot travel as Gson JSON strings, and the flag
     * travels as a serializable Byte.
     */
    public static void actionActivity(Context context, ParkingCardDTO cardDTO, Byte invoiceFlag, ParkingLotDTO parkingLot) {
        Intent intent = new Intent(context, CardRenewalActivity.class);
        if (cardDTO != null) {
            intent.putExtra("json", GsonHelper.toJson(cardDTO));
        }
        if (parkingLot != null) {
            intent.putExtra("parkingLotJsonDto", GsonHelper.toJson(parkingLot));
        }
        if (invoiceFlag != null) {
            intent.putExtra("invoiceFlag",invoiceFlag);
        }
        // With SINGLE_TOP, starting this screen while an instance is already on top reuses that
        // instance instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Must run after parseArgument and after the views are found, because it reads the parsed
     * fields and writes into those views.
     */
    private void initData() {
        // Invoice types are requested only when the flag equals SUPPORT's code; the result arrives
        // later as request 1014.
        if (invoiceFlag != null && invoiceFlag.byteValue() == ParkingConfigFlag.SUPPORT.getCode()) {
            // 获取停车发票类型列表
            parkHandler.listParkingInvoiceTypes(parkingLotId, communityId);
        }

        if (!Utils.isNullString(plateNumber)) {
            plateNumberText.setText(ParkUtil.getPlateNumberStr(plateNumber));
        }
        if (!Utils.isNullString(cardType)) {
            cardTypeText.setText(cardType);
        }
        if (endTime != null) {
            // Formats endTime through DateUtils.getYearMonthDay into the "valid until" string. If
            // there is no end time, the layout's default text stays.
            validityText.setText(getString(R.string.park_will_be_valid_until_format, DateUtils.getYearMonthDay(endTime)));
        }
        if (parkingLot != null && !TextUtils.isEmpty(parkingLot.getName())) {
            parkNameText.setText(parkingLot.getName());
        }

        Byte expiredRechargeRuleType = card.getExpiredRechargeRuleType();
        // Unboxes the Byte and compares it with 1. Both null and any other value lead to the
        // normal rate-list path.
        isExpiredRecharge = (expiredRechargeRuleType != null && expiredRechargeRuleType == 1);
        // Placed after isExpiredRecharge is computed, because showDiscountTip reads that flag to
        // hide the tip in expired mode.
        showDiscountTip(monthlyDiscount);
        if (isExpiredRecharge) {
            parkHandler.getExpiredRechargeInfo(parkingLotId, plateNumber, cardTypeId, communityId);
        } else {
            parkHandler.listParkingRechargeRates(parkingLotId, cardNumber, plateNumber, communityId);
        }
    }

    private void initListener() {
        confirmButton.setOnClickListener(mildClickListener);
    }

    // Request ids: 1003 recharge rates, 1004 recharge order, 1014 invoice types,
    // 2005 expired recharge info, 2033 general recharge order
    private ParkHandler parkHandler = new ParkHandler(this) {

        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            // Only the two order requests change the button on RUNNING: state 2 while the order is
            // in flight, and state 1 again on DONE or QUIT.
            switch (state) {
                case RUNNING:
                    int id = request.getId();
                    if (id == 1004 || id == 2033) {
                        confirmButton.updateState(2);
                    }
                    break;
                case DONE:
                case QUIT:
                    // For the two load requests, DONE or QUIT calls progress.networkNo() on the
                    // overlay; 1014 falls to the default case and has no effect here.
                    switch (request.getId()) {
                        case 1003:
                        case 2005:
                            progress.networkNo();
                            break;
                        case 1004:
                        case 2033:
                            // This case has no break, so it falls into the default case, which
                            // only breaks.
                            confirmButton.updateState(1);
                        default:
                            break;
                    }
                    break;
            }
        }

        @Override
        public void progressShow() {

        }

        @Override
        public void progressHide() {

        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {

        }

        @Override
        public void call(Request request) {
            // Requests built by ParkHandler run through the activity's executeRequest, which ties
            // them to this screen.
            CardRenewalActivity.this.executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            request.cancel();
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            // Forwards every successful response to onRequestComplete, which casts it by request
            // id.
            onRequestComplete(request, response);
        }


        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
            switch (request.getId()){
                case 1003:
                case 2005:
                    progress.networkblocked(errorCode);
                    break;

                case 1004:
                    confirmButton.updateState(1);
                    ToastManager.showToastShort(CardRenewalActivity.this, errorDescription);
                    break;
                case 2033:
                    confirmButton.updateState(1);
                    ToastManager.showToastShort(CardRenewalActivity.this, errorDescription);
                    break;
                default:
                    // Returning false for other ids, including 1014, leaves those errors unhandled
                    // here.
                    return false;
            }

            return true;
        }
    };


    /**
     * Each case casts the response to the type that matches its request id, so a new request id
     * needs its own case with the right cast.
     */
    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        int id = request.getId();
        switch (id) {
            case 1003:
                List<ParkingRechargeRateDTO> response1 = ((ParkingListParkingRechargeRatesRestResponse) response).getResponse();
                if (CollectionUtils.isNotEmpty(response1)) {
                    // The first rate is chosen and shown at once, so a user who confirms without
                    // tapping still orders a real rate.
                    adapter.setList(response1);
                    // 默认选中第一个
                    selectedRate = response1.get(0);
                    onSelect(selectedRate, 0);
                    confirmButton.setText(R.string.confirm);
                    confirmButton.setEnabled(true);
                } else {
                    // An empty or null rate list disables confirm and swaps the recharge section
                    // for the error layout; the overlay still ends in the success state.
                    confirmButton.setEnabled(false);
                    errorLayout.setVisibility(View.VISIBLE);
                    rechargeContainer.setVisibility(View.GONE);
                }
                progress.loadingSuccess();
                break;
            case 2005:
                expiredRechargeInfo = ((ParkingGetExpiredRechargeInfoRestResponse) response).getResponse();
                if(expiredRechargeInfo != null){
                    // The single expired-recharge rate is turned into a rate DTO so the same
                    // adapter can show it. setCustomRecharge(true) later sends confirm down the
                    // recharge-order branch.
                    selectedRate = ParkUtil.getParkingRechargeRateDTOB(expiredRechargeInfo);
                    List<ParkingRechargeRateDTO> list = new ArrayList<>();
                    list.add(selectedRate);
                    adapter.setList(list);
                    adapter.setCustomRecharge(true);
                    onSelect(selectedRate, 0);
                    confirmButton.setText(R.string.confirm);
                    confirmButton.setEnabled(true);
                }else {
                    // A null expired-recharge info shows the error layout but leaves the button
                    // unchanged, unlike the empty 1003 case.
                    rechargeContainer.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
                progress.loadingSuccess();
                break;

            case 1004:
                CommonOrderDTO rechargeOrder = ((ParkingCreateParkingRechargeOrderRestResponse) response).getResponse();
                if (rechargeOrder != null) {
                    // The order number string is parsed as the pay order id; an empty string gives
                    // 0L. Either way payOrderId becomes non-null, which unlocks
                    // onPaymentNotifyEvent.
                    payOrderId = Utils.isNullString(rechargeOrder.getOrderNo()) ? 0L : Long.parseLong(rechargeOrder.getOrderNo());

                    ZlPayOrderInfoDTO zlPayOrderInfoDTO = new ZlPayOrderInfoDTO();
                    zlPayOrderInfoDTO.orderType = rechargeOrder.getOrderType();
                    zlPayOrderInfoDTO.subject = rechargeOrder.getSubject();
                    zlPayOrderInfoDTO.body = rechargeOrder.getBody();
                    // totalFee is sent as the string form of whatever getTotalFee returns.
                    zlPayOrderInfoDTO.totalFee = String.valueOf(rechargeOrder.getTotalFee());
                    zlPayOrderInfoDTO.orderNo = rechargeOrder.getOrderNo();
                    zlPayOrderInfoDTO.signature = rechargeOrder.getSignature();
                    zlPayOrderInfoDTO.appKey = rechargeOrder.getAppKey();
                    zlPayOrderInfoDTO.timestamp = rechargeOrder.getTimestamp();
                    zlPayOrderInfoDTO.randomNum = rechargeOrder.getRandomNum();
                    ZlPayManager.getInstance().pay(this, zlPayOrderInfoDTO);
                }
                break;
            case 2033:
                ParkingCreateParkingRechargeGeneralOrderRestResponse restResponse = (ParkingCreateParkingRechargeGeneralOrderRestResponse) response;
                // Opens the general order's pay URL. The payment outcome is not tracked here,
                // because payOrderId stays unset on this path.
                UrlHandler.redirect(this, restResponse.getResponse().getPayUrl());
                break;
            // 获取停车发票类型
            case 1014:
                ParkingListParkingInvoiceTypesRestResponse invoiceTypesResponse = (ParkingListParkingInvoiceTypesRestResponse) response;
                List<ParkingInvoiceTypeDTO> parkingInvoiceTypeDTOList = invoiceTypesResponse.getResponse();
                if (CollectionUtils.isNotEmpty(parkingInvoiceTypeDTOList)) {
                    // Uses only the first invoice type's id. If the list is empty, invoiceTypeId
                    // keeps its earlier value.
                    invoiceTypeId = parkingInvoiceTypeDTOList.get(0).getId();
                }
                break;
            default:
                break;
        }
    }

    private MildClickListener mildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Both R.id.btn_confirm and R.id.smb_back are handled, but initListener attaches this
            // listener only to confirmButton.
            if (v.getId() == R.id.btn_confirm) {
                    // A null selectedRate means no rate was ever loaded, so confirm simply closes
                    // the screen.
                    if(selectedRate != null){
                        // Takes the user's current choice from the adapter, so the general order
                        // below uses the tapped rate rather than the default first one.
                        selectedRate = adapter.getSelectedItem();
                        // When the card says online payment is not supported, no order is created.
                        // The user only sees the hint dialog.
                        if(supportOnlinePaid != null && supportOnlinePaid.byteValue() == ParkingSupportOnlinePaidStatus.NOTSUPPORT.getCode()) {
                            // The dialog is built once and reused on later taps;
                            // confirming it closes the screen.
                            if(dialog == null) {
                                dialog = new AlertDialog.Builder(CardRenewalActivity.this)
                                        .setTitle(R.string.dialog_title_hint)
                                        .setMessage(R.string.park_not_support_online_payment_tip)
                                        .setPositiveButton(R.string.dialog_confirm, (dialog1, which) -> {
                                            dialog1.dismiss();
                                            // Checks isFinishing so a second confirm cannot call
                                            // finish on a screen that is already closing.
                                            if (!isFinishing()) {
                                                finish();
                                            }
                                        })
                                        .create();
                            }
                            dialog.show();
                        }else if(adapter.isCustomRecharge()) {
                            // Expired mode builds the order from expiredRechargeInfo's own token,
                            // name, month count and price rather than from selectedRate.
                            parkHandler.createParkingRechargeOrder(parkingLotId, plateNumber, plateOwnerName, plateOwnerPhone, cardNumber,
                                    expiredRechargeInfo.getRateToken(), expiredRechargeInfo.getRateName(), expiredRechargeInfo.getMonthCount(), expiredRechargeInfo.getPrice(), null, invoiceTypeId, communityId);
                        }else {
                            // Normal mode passes the fields of the selected rate. invoiceTypeId
                            // may still be null if request 1014 has not returned yet.
                            parkHandler.createParkingRechargeGeneralOrder(parkingLotId, plateNumber, plateOwnerName, plateOwnerPhone, cardNumber,
                                    selectedRate.getRateToken(), selectedRate.getRateName(), selectedRate.getMonthCount(), selectedRate.getPrice(), null, invoiceTypeId, communityId);
                        }
                    }else {
                        finish();
                    }
            } else if (v.getId() == R.id.smb_back) {
                    finish();
            }
        }
    };

    private void parseArgument() {
        Intent intent = getIntent();
        // The flag was stored as a serializable Byte, so it is read back with getSerializableExtra
        // and cast; a missing extra gives null.
        invoiceFlag = (Byte) intent.getSerializableExtra("invoiceFlag");
        String json = intent.getStringExtra("json");
        String parkingJson = intent.getStringExtra("parkingLotJsonDto");
        if (!Utils.isNullString(parkingJson)) {
            parkingLot = GsonHelper.fromJson(parkingJson, ParkingLotDTO.class);
        }

        // All card-derived fields are filled only when card JSON is present. Otherwise they keep
        // their defaults and card stays null.
        if (!TextUtils.isEmpty(json)) {
            card = GsonHelper.fromJson(json, ParkingCardDTO.class);
            monthlyDiscount = card.getMonthlyDiscount();
            plateNumber = card.getPlateNumber();
            cardType = card.getCardType();
            cardTypeId = card.getCardTypeId();
            endTime = card.getEndTime();
            parkingLotId = card.getParkingLotId();
            cardNumber = card.getCardNumber();
            // The card's owner id replaces the community id taken from CommunityHelper at field
            // setup.
            communityId = card.getOwnerId();
            supportOnlinePaid = card.getIsSupportOnlinePaid();
            plateOwnerPhone = card.getPlateOwnerPhone();
            plateOwnerName  = card.getPlateOwnerName();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_renewal);
        AppManager.addActivity(this);
        // parseArgument must come before redirectToMainIfNeeded, because the adapter is built
        // there with monthlyDiscount, and before initData, which reads card.
        parseArgument();
        // Finds the views and starts the loading overlay; initData then fills those views and
        // sends the first requests.
        redirectToMainIfNeeded();
        initListener();
        initData();
    }

    /**
     * Delivered on the main thread, so the dialogs and screen changes below can touch the UI
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentNotifyEvent(PaymentNotifyEvent event) {
        if(payOrderId != null) {
            // Status 0 opens the result screen with mode 1 and the pay order id, then closes this
            // one. Status -2 means cancelled and -1 means failed; both only show a notice, and
            // other statuses are ignored.
            if (event.getStatus() == 0) {
                CardRechargeResultActivity.actionActivity(this, 1, parkingLotId, payOrderId, communityId);
                finish();
            } else if (event.getStatus() == -2) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.park_cancelled_payment_tip)
                        .setPositiveButton(R.string.known, null)
                        .create().show();
            } else if (event.getStatus() == -1) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.park_payment_failed_retry)
                        .setPositiveButton(R.string.known, null)
                        .create().show();
            }
        }
    }

    @Override
    public void onSelect(ParkingRechargeRateDTO selectedItem, int position) {
        // The adapter's shared DECIMAL_FORMAT formats the price. A null price clears the text
        // instead of showing a stale amount.
        BigDecimal price = selectedItem.getPrice();
        chargePriceText.setText(price != null ? RechargeAdapter.DECIMAL_FORMAT.format(price) : "");
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {

    }

    /**
     * The retry reissues the expired-recharge request (2005) in expired mode, reading the ids from
     * card, and otherwise reissues the rate list request (1003).
     */
    @Override
    public void todoAfterNetworkBlocked() {
        if (isExpiredRecharge) {
            parkHandler.getExpiredRechargeInfo(card.getParkingLotId(), card.getPlateNumber(), card.getCardTypeId(), communityId);
        } else {
            // Uses the copied fields; in expired mode the call above reads the same values again
            // from card.
            parkHandler.listParkingRechargeRates(parkingLotId, cardNumber, plateNumber, communityId);
        }
    }

    private void redirectToMainIfNeeded() {
        containerFrame = (FrameLayout) findViewById(R.id.fl_container);
        container = (LinearLayout) findViewById(R.id.ll_container);
        progress = new UiProgress(this, this);
        // The overlay covers the content container while loading; onRequestComplete later calls
        // loadingSuccess to reveal it.
        progress.attach(containerFrame, container);
        progress.setThemeColor(R.color.sdk_color_001);
        progress.loading();

        parkNameText = findViewById(R.id.tv_park_name);
        plateNumberText = findViewById(R.id.tv_plate_number);
        cardTypeText = findViewById(R.id.tv_card_type);
        validityText = findViewById(R.id.tv_validity_period);
        recyclerView = findViewById(R.id.rv_list);
        confirmButton = findViewById(R.id.btn_confirm);
        tipsText = findViewById(R.id.tv_tips);
        chargePriceText = findViewById(R.id.tv_charge_price);
        rechargeContainer = findViewById(R.id.ll_recharge_container);
        errorLayout = findViewById(R.id.ll_error);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Passes monthlyDiscount to the adapter's constructor, so it must already be parsed;
        // calling this before parseArgument would give the adapter a null discount.
        adapter = new RechargeAdapter(monthlyDiscount);
        adapter.setOnSelectListener(this);
        recyclerView.setAdapter(adapter);

        BaseActionBar baseActionBar = getBaseActionBar();
        if(baseActionBar != null) {
            baseActionBar.setShowDivide(false);
        }
    }

    private void showDiscountTip(String monthlyDiscount) {
        // The tip is hidden when there is no discount text or the card is in expired mode.
        // Otherwise the discount string is placed into the format resource.
        if (Utils.isNullString(monthlyDiscount) || isExpiredRecharge) {
            tipsText.setVisibility(View.GONE);
        } else {
            tipsText.setText(String.format(getString(R.string.park_discounts_charge_tip_format), monthlyDiscount));
            tipsText.setVisibility(View.VISIBLE);
        }
    }
}
