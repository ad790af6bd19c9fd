/*
 * Shows a parking card's details and the recharge rates offered for it, then creates a recharge
 * order for the chosen rate and opens the payment URL that comes back. The card and parking lot
 * arrive as JSON extras built by actionActivity. parseArguments copies the card's fields into
 * activity fields, which the views, the adapter and the requests then read. One ParkHandler sends
 * the rate list, invoice type and order requests, and its completion callback is routed by request
 * id into onRequestComplete. A payment notification with status 0, received after an order id was
 * stored, posts MyChargeCardEvent and closes the screen.
 */
package com.taltevo.android.vendor.modual.park.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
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
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.pay.PaymentNotifyEvent;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.utils.AppManager;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.adapter.RechargeAdapter;
import com.taltevo.android.vendor.modual.park.event.MyChargeCardEvent;
import com.taltevo.android.vendor.modual.park.util.ParkUtil;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.CreateParkingGeneralOrderResponse;
import com.taltevo.parking.rest.parking.ParkingCardDTO;
import com.taltevo.parking.rest.parking.ParkingConfigFlag;
import com.taltevo.parking.rest.parking.ParkingInvoiceTypeDTO;
import com.taltevo.parking.rest.parking.ParkingLotDTO;
import com.taltevo.parking.rest.parking.ParkingRechargeRateDTO;
import com.taltevo.parking.rest.parking.ParkingSupportOnlinePaidStatus;
import com.taltevo.parking.rest.parking.parking.ParkingCreateParkingRechargeGeneralOrderRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingListParkingInvoiceTypesRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingListParkingRechargeRatesRestResponse;
import com.taltevo.rest.RestResponseBase;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements UiProgress.Callback so that a retry after a blocked network reloads the rate list.
 * Implements RechargeAdapter.OnSelectListener so that the price line follows the selected rate.
 */
public class CardRechargeActivity extends BaseFragmentActivity implements UiProgress.Callback, RechargeAdapter.OnSelectListener {

    private SimpleDateFormat dateFormat = new SimpleDateFormat(ModuleApplication.getContext().getString(R.string.park_date_format_1), Locale.CHINA);

    private FrameLayout rootLayout;
    private LinearLayout contentLayout;
    private UiProgress uiProgress;

    private RecyclerView recyclerView;

    private Long parkingLotId;
    private String plateNumber;
    /**
     * Starts as an empty string, so the order request gets a non-null name when no card JSON was
     * passed; parseArguments replaces it with the card's value, which may itself be null.
     */
    private String plateOwnerName = "";
    private String plateOwnerPhone;
    private String cardNumber;
    private String monthlyDiscount;

    private Long endTime;

    /**
     * Stays null unless the invoice type list was requested and came back non-empty; when null, it
     * is passed as null to the order request.
     */
    private Long invoiceTypeId;

    /**
     * Defaults to the current community id; parseArguments overwrites it with the card's owner id
     * whenever card JSON is present.
     */
    private Long ownerId = CommunityHelper.getCommunityId();
    private String cardType;
    private ParkingLotDTO parkingLot;
    private ParkingCardDTO cardDto;
    private SubmitMaterialButton confirmButton;

    /**
     * Holds the first rate once the list loads and is refreshed from the adapter on confirm; while
     * it is null, pressing confirm just closes the screen.
     */
    private ParkingRechargeRateDTO selectedRate;
    private RechargeAdapter rechargeAdapter;
    private AlertDialog confirmDialog;
    /**
     * Defaults to the SUPPORT code, and only the NOTSUPPORT code blocks ordering, so a null value
     * copied from the card still lets the order go ahead.
     */
    private Byte onlinePaidStatus = ParkingSupportOnlinePaidStatus.SUPPORT.getCode();
    /**
     * Set only from the order creation response; onPaymentNotifyEvent acts only when it is
     * non-null.
     */
    private Long orderId;
    private Byte invoiceFlag;
    private TextView tipsView;
    private TextView parkNameView;
    private TextView plateNumberView;
    private TextView cardTypeView;
    private TextView validityView;

    private TextView chargePriceView;

    private LinearLayout rechargeContainer;
    private LinearLayout errorLayout;
    private String cardJson;

    /**
     * Each extra is added only when its value is non-null; the keys here must match the ones read
     * in parseArguments.
     */
    public static void actionActivity(Context context, ParkingCardDTO cardDto, Byte invoiceFlag,
                                      ParkingLotDTO parkingLotDto) {
        Intent intent = new Intent(context, CardRechargeActivity.class);
        if (cardDto != null) {
            intent.putExtra("json", GsonHelper.toJson(cardDto));
        }
        if (parkingLotDto != null) {
            intent.putExtra("parkingLotJsonDto", GsonHelper.toJson(parkingLotDto));
        }
        if (invoiceFlag != null) {
            // Because invoiceFlag is a Byte, Java picks the Serializable overload of putExtra,
            // which is why parseArguments reads it back with getSerializableExtra and a Byte cast.
            intent.putExtra("invoiceFlag", invoiceFlag);
        }
        context.startActivity(intent);
    }

    /**
     * Order matters: parseArguments fills monthlyDiscount before redirectToMainIfNeeded builds the
     * adapter with it, and the views must be bound before initListener and initData use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_recharge);
        AppManager.addActivity(this);
        parseArguments();
        redirectToMainIfNeeded();
        initListener();
        initData();
    }

    /**
     * Fills the header views from the parsed card fields, skipping any view whose value is
     * missing, then starts the requests.
     */
    private void initData() {
        showDiscountTip(monthlyDiscount);
        // Invoice types are fetched only when the card was opened with invoiceFlag equal to the
        // SUPPORT code; otherwise invoiceTypeId stays null.
        if (invoiceFlag != null && invoiceFlag.byteValue() == ParkingConfigFlag.SUPPORT.getCode()) {
            parkHandler.listParkingInvoiceTypes(parkingLotId, ownerId);
        }
        if (!Utils.isNullString(plateNumber)) {
            plateNumberView.setText(ParkUtil.getPlateNumberStr(plateNumber));
        }
        if (!Utils.isNullString(cardType)) {
            cardTypeView.setText(cardType);
        }

        if (endTime != null) {
            validityView.setText(getString(R.string.park_will_be_valid_until_format, DateUtils.getYearMonthDay(endTime)));
        }
        if (parkingLot != null && !TextUtils.isEmpty(parkingLot.getName())) {
            parkNameView.setText(parkingLot.getName());
        }
        // The rate list request drives the loading view: its completion ends loading, and its
        // error shows the blocked-network state.
        parkHandler.listParkingRechargeRates(parkingLotId, cardNumber, plateNumber, ownerId);
    }

    /**
     * Created when the activity is constructed, before onCreate; its callbacks reach confirmButton
     * and uiProgress, which are bound in redirectToMainIfNeeded.
     */
    private ParkHandler parkHandler = new ParkHandler(this) {
        @Override
        public void call(Request request) {
            executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            request.cancel();
        }

        @Override
        public void progressHide() {

        }

        @Override
        public void progressShow() {

        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {

        }

        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            // The order request, routed as 2033, sets the button to state 2 while it runs and back
            // to state 1 once it quits or finishes. The rate list request, routed as 1003, calls
            // uiProgress.networkNo when it quits or finishes.
            switch (state) {
                case RUNNING:
                    switch (request.getId()) {
                        case 2033:
                            confirmButton.updateState(2);
                            break;
                    }
                    break;
                case QUIT:
                case DONE:
                    switch (request.getId()) {
                        case 1003:
                            uiProgress.networkNo();
                            break;
                        case 2033:
                            confirmButton.updateState(1);
                            break;
                    }
                    break;
            }
        }

        @Override
        public void onComplete(RestRequestBase restRequest, RestResponseBase restResponse) {
            onRequestComplete(restRequest, restResponse);
        }

        // Returns true only for the rate list request, after showing the blocked-network view with
        // the error code. The order request just resets the button state, and every other request
        // returns false.
        @Override
        public boolean onError(RestRequestBase restRequest, int errorCode, String errorMessage) {
            switch (restRequest.getId()) {
                case 2033:
                    confirmButton.updateState(1);
                    return false;
                case 1003:
                    uiProgress.networkblocked(errorCode);
                    return true;
                default:
                    return false;
            }
        }
    };

    private void initListener() {
        confirmButton.setOnClickListener(confirmClickListener);
    }

    private MildClickListener confirmClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.btn_confirm:
                    // selectedRate is null only when no rate has loaded yet; in that case the else
                    // branch closes the screen.
                    if (selectedRate != null) {
                        // Re-reads the choice from the adapter, so the order uses the rate the
                        // user tapped last rather than the first rate set on load.
                        selectedRate = rechargeAdapter.getSelectedItem();
                        if (onlinePaidStatus != null && onlinePaidStatus.byteValue() == ParkingSupportOnlinePaidStatus.NOTSUPPORT.getCode()) {
                            // The dialog is built once and reused on later clicks; its confirm
                            // button dismisses it and closes the activity.
                            if (confirmDialog == null) {
                                confirmDialog = new AlertDialog.Builder(CardRechargeActivity.this).setTitle(R.string.dialog_title_hint).setMessage(R.string.park_not_support_online_payment_tip)
                                        .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                if (!isFinishing()) {
                                                    finish();
                                                }
                                            }
                                        }).create();
                            }
                            confirmDialog.show();
                        } else {
                            // The rate's token, name, month count and price go into the order; the
                            // response, routed as 2033, carries the order id and the payment URL.
                            parkHandler.createParkingRechargeGeneralOrder(parkingLotId, plateNumber, plateOwnerName, plateOwnerPhone, cardNumber, selectedRate.getRateToken(), selectedRate.getRateName(),
                                    selectedRate.getMonthCount().intValue(), selectedRate.getPrice(), null, invoiceTypeId, ownerId);
                        }
                    } else {
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * Dispatches each completed request by its id and casts the response to the type that request
     * returns.
     */
    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1003:
                List<ParkingRechargeRateDTO> responses = ((ParkingListParkingRechargeRatesRestResponse) response).getResponse();
                // A non-empty list selects its first rate and calls onSelect directly, so the
                // price shows before any tap. An empty list disables confirm and swaps the rate
                // container for the error layout.
                if (CollectionUtils.isNotEmpty(responses)) {
                    rechargeAdapter.setList(responses);
                    selectedRate = responses.get(0);
                    onSelect(selectedRate, 0);
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                    errorLayout.setVisibility(View.VISIBLE);
                    rechargeContainer.setVisibility(View.GONE);
                }
                uiProgress.loadingSuccess();
                break;

            case 1014:
                List<ParkingInvoiceTypeDTO> invoiceTypes = ((ParkingListParkingInvoiceTypesRestResponse) response).getResponse();
                if (CollectionUtils.isNotEmpty(invoiceTypes)) {
                    // Only the first invoice type's id is kept and used for the order.
                    invoiceTypeId = invoiceTypes.get(0).getId();
                }
                break;
            case 2033:
                ParkingCreateParkingRechargeGeneralOrderRestResponse rechargeResponse = (ParkingCreateParkingRechargeGeneralOrderRestResponse) response;
                CreateParkingGeneralOrderResponse createParkingGeneralOrderResponse = rechargeResponse.getResponse();
                // The order id is kept so that the later payment notification is honoured, and
                // UrlHandler then opens the payment URL.
                orderId = createParkingGeneralOrderResponse.getOrderId();
                UrlHandler.redirect(this, createParkingGeneralOrderResponse.getPayUrl());
                break;
        }
    }

    /**
     * Reads the extras written by actionActivity; the card fields and invoiceFlag are read only
     * when card JSON is present, so parkingLotId and the others stay null without it.
     */
    private void parseArguments() {
        Intent intent = getIntent();
        cardJson = intent.getStringExtra("json");
        String parkingLotStr = intent.getStringExtra("parkingLotJsonDto");
        if (!Utils.isNullString(parkingLotStr)) {
            parkingLot = GsonHelper.fromJson(parkingLotStr, ParkingLotDTO.class);
        }
        if (!Utils.isNullString(cardJson)) {
            cardDto = GsonHelper.fromJson(cardJson, ParkingCardDTO.class);
            invoiceFlag = (Byte) intent.getSerializableExtra("invoiceFlag");
            monthlyDiscount = cardDto.getMonthlyDiscount();
            plateNumber = cardDto.getPlateNumber();
            cardType = cardDto.getCardType();
            endTime = cardDto.getEndTime();
            plateOwnerName = cardDto.getPlateOwnerName();
            parkingLotId = cardDto.getParkingLotId();
            cardNumber = cardDto.getCardNumber();
            plateOwnerPhone = cardDto.getPlateOwnerPhone();
            onlinePaidStatus = cardDto.getIsSupportOnlinePaid();
            ownerId = cardDto.getOwnerId();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (supportHomeButtonFinish && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the views, attaches UiProgress in its loading state, and sets up the rate list; the
     * adapter takes monthlyDiscount, so this must run after parseArguments.
     */
    private void redirectToMainIfNeeded() {
        rootLayout = (FrameLayout) findViewById(R.id.fl_container);
        contentLayout = (LinearLayout) findViewById(R.id.ll_container);
        uiProgress = new UiProgress(this, this);
        uiProgress.attach(rootLayout, contentLayout);
        uiProgress.setThemeColor(R.color.sdk_color_001);
        uiProgress.loading();
        parkNameView = (TextView) findViewById(R.id.tv_park_name);
        plateNumberView = (TextView) findViewById(R.id.tv_plate_number);
        cardTypeView = (TextView) findViewById(R.id.tv_card_type);
        validityView = (TextView) findViewById(R.id.tv_validity_period);

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        confirmButton = (SubmitMaterialButton) findViewById(R.id.btn_confirm);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        chargePriceView = (TextView) findViewById(R.id.tv_charge_price);
        rechargeContainer = (LinearLayout) findViewById(R.id.ll_recharge_container);
        errorLayout = (LinearLayout) findViewById(R.id.ll_error);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        rechargeAdapter = new RechargeAdapter(monthlyDiscount);
        rechargeAdapter.setOnSelectListener(this);
        recyclerView.setAdapter(rechargeAdapter);
        BaseActionBar actionBar = getBaseActionBar();
        if (actionBar != null) {
            actionBar.setShowDivide(false);
        }
    }

    /**
     * Shows the discount tip filled with the discount text, and hides the tip when
     * Utils.isNullString reports the discount as missing.
     */
    private void showDiscountTip(String discount) {
        if (!Utils.isNullString(discount)) {
            tipsView.setText(String.format(getString(R.string.park_discounts_charge_tip_format), discount));
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles only a successful result for request code 10001 that carries a non-empty
     * plateNumber; every other result goes to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 10001 && data != null) {
            String number = data.getStringExtra("plateNumber");
            if (!TextUtils.isEmpty(number)) {
                plateNumber = number;
                cardDto.setPlateNumber(plateNumber);
                Integer changeTime = cardDto.getRemainingChangeTimes();
                if (changeTime != null) {
                    // Decrements the card's remaining change count and stops it at zero: 1 becomes
                    // 0, and 0 would become -1, so it is stored as 0.
                    changeTime -= 1;
                    cardDto.setRemainingChangeTimes(changeTime >= 0 ? changeTime : 0);
                }
                if (!Utils.isNullString(plateNumber)) {
                    plateNumberView.setText(ParkUtil.getPlateNumberStr(plateNumber));
                }
                // Returns early so the superclass does not receive a result that has already been
                // handled here.
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the main thread because it finishes the activity. Only status 0 is acted on, and
     * only after this screen has created an order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentNotifyEvent(PaymentNotifyEvent event) {
        switch (event.getStatus()) {
            case 0:
                if (orderId != null) {
                    EventBus.getDefault().post(new MyChargeCardEvent());
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Retries the rate list with the same card, plate and owner values after the blocked-network
     * view asks to reload.
     */
    @Override
    public void todoAfterNetworkBlocked() {
        parkHandler.listParkingRechargeRates(parkingLotId, cardNumber, plateNumber, ownerId);
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {

    }

    /**
     * Shows the rate's price formatted with the adapter's DECIMAL_FORMAT, or an empty line when
     * the rate has no price.
     */
    @Override
    public void onSelect(ParkingRechargeRateDTO rechargeRateDTO, int position) {
        BigDecimal price = rechargeRateDTO.getPrice();
        chargePriceView.setText(price != null ? RechargeAdapter.DECIMAL_FORMAT.format(price) : "");
    }

}
