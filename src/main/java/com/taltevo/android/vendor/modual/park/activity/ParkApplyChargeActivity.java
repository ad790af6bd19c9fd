/*
 * Shows the payment step for a parking card application and turns it into a recharge order. The
 * launcher passes a JSON-encoded PaymentConfirmParameter, which parseArgument reads. Its rule type
 * picks one of two layouts and one of two loading paths. List mode fetches open-card request info
 * (9997) and then a list of recharge rates (1003). Custom mode fetches open-card info (2015) and
 * fills fixed detail rows. All network work goes through the anonymous ParkHandler, whose
 * completion callback dispatches on request id and whose state callback drives the UiProgress
 * overlay and the confirm button; tapping confirm creates an order (2033) and opens its pay URL,
 * and a successful PaymentNotifyEvent then refreshes the flow case and closes the screen.
 */
package com.taltevo.android.vendor.modual.park.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.common.navigationbar.BaseActionBar;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.approval.event.RefreshFlowCaseEvent;
import com.taltevo.android.pay.PaymentNotifyEvent;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.adapter.RechargeAdapter;
import com.taltevo.android.vendor.modual.park.bean.PaymentConfirmParameter;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.CreateParkingGeneralOrderResponse;
import com.taltevo.parking.rest.parking.OpenCardInfoDTO;
import com.taltevo.parking.rest.parking.ParkingRechargeRateDTO;
import com.taltevo.parking.rest.parking.parking.ParkingCreateParkingRechargeGeneralOrderRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingGetOpenCardInfoRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingGetOpenCardRequestInfoRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingListParkingRechargeRatesRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.UserInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own UiProgress callback for the empty, error and offline pages, and as the rate
 * adapter's selection listener. The openCardInfo field doubles as the guard for placing an order:
 * until a load succeeds, confirm only shows a toast.
 */
public class ParkApplyChargeActivity extends BaseFragmentActivity implements UiProgress.Callback, RechargeAdapter.OnSelectListener {
    private TextView cardTypeView;
    private TextView parkingLotNameView;
    private TextView chargePriceView;
    private SubmitMaterialButton confirmButton;
    private RecyclerView rateListView;
    private RechargeAdapter rechargeAdapter;
    private TextView payMoneyView;
    private TextView discountTipView;
    private TextView customTipView;

    private UiProgress uiProgress;

    /**
     * Defaults to the current community id at construction. parseArgument replaces it only when
     * the parameter carries a non-zero owner id: an owner id of 0 keeps the community id, while 42
     * uses 42.
     */
    private Long ownerId = CommunityHelper.getCommunityId();
    private long addressId = AddressHelper.getAddressId();
    /**
     * Set only when an order response (2033) arrives. While it is null, payment events are
     * ignored.
     */
    private Long orderId;
    /**
     * Comes from the launch parameter. Without it, a payment event never refreshes the flow or
     * closes the screen.
     */
    private Long flowCaseId;

    private long requestId;// 请求记录id
    private long parkingLotId;// 停车场id
    private String plateNumber;// 车牌号
    /**
     * A value of 1 selects the first custom tip text in the open-card response; any other value,
     * including null, selects the second.
     */
    private Byte cardRequestRechargeType;// 充值类型
    private int monthCount;// 月数
    /**
     * True only when the parameter's rule type is 1. It decides which stub is inflated, which load
     * request is sent and which values an order is built from, so it must be set before
     * clearFixedOrientation runs.
     */
    private boolean customRule;// 是否是自定义充值规则
    private ParkingRechargeRateDTO selectedRate;// 选择后要支付的数据
    private OpenCardInfoDTO openCardInfo;// 开卡信息
    private String monthlyDiscount;// 折扣
    /**
     * The order of these titles is the index order of detailValueViews, which the open-card
     * response fills by position 0 to 3. Reordering the titles requires reordering those setText
     * calls.
     */
    private List<String> itemTitles = Arrays.asList(
            ModuleApplication.getContext().getString(R.string.title_plate_number), // 车牌号
            ModuleApplication.getContext().getString(R.string.park_month_card_fees), // 卡费
            ModuleApplication.getContext().getString(R.string.park_opening_date), // 开卡日期
            ModuleApplication.getContext().getString(R.string.park_effective_date)); // 到期日期
    /**
     * Filled only in custom mode. In list mode it stays empty, and nothing reads it there.
     */
    private List<TextView> detailValueViews = new ArrayList<>();
    /**
     * Drops trailing zeros and keeps at most two decimals, so 30.00 shows as 30 and 12.346 as
     * 12.35.
     */
    private final DecimalFormat priceFormat = new DecimalFormat("#.##");
    /**
     * Used on every open-card response to turn epoch milliseconds into the opening and expiry
     * texts.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * Sent with the order. It stays empty in custom mode. In list mode, once user info is cached,
     * it becomes the first cached phone, or null if there is none.
     */
    private String phone = "";

    /**
     * The context must be an Activity, since it is cast in order to start for a result. The
     * parameter travels as a JSON string under the same key that parseArgument reads back.
     */
    public static void actionActivityForResult(Context context, int requestCode, @NotNull PaymentConfirmParameter parameter) {
        Intent intent = new Intent(context, ParkApplyChargeActivity.class);
        intent.putExtra("PaymentConfirmParameter", GsonHelper.toJson(parameter));
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_apply_charge_card);
        setupActionBar();
    }

    /**
     * Order matters here. Arguments must be parsed before views are bound, because customRule
     * picks the stub to inflate. The views and the UiProgress must exist before loading starts,
     * because the response handlers write into them.
     */
    private void setupActionBar() {
        parseArgument();
        redirectToMainIfNeeded();
        clearFixedOrientation();
        initListener();
        initData();
    }

    /**
     * If the extras or the JSON string are missing, or Gson yields null, every field keeps its
     * default: list mode, lot id and request id 0, month count 0, and no flow case id.
     */
    private void parseArgument() {
        Bundle args = getIntent().getExtras();
        if (args == null) {
            return;
        }
        String arg = args.getString("PaymentConfirmParameter", "");
        if (!TextUtils.isEmpty(arg)) {
            PaymentConfirmParameter parameter = GsonHelper.fromJson(arg, PaymentConfirmParameter.class);
            if (parameter != null) {
                ownerId = parameter.getOwnerId() == 0 ? ownerId : parameter.getOwnerId();
                parkingLotId = parameter.getParkinglotId();
                plateNumber = parameter.getPlateNumber();
                requestId = parameter.getRequestId();
                Integer requestMonthCount = parameter.getCardRequestMonthCount();
                cardRequestRechargeType = parameter.getCardRequestRechargeType();
                Byte type = parameter.getCardRequestRuleType();
                // A null rule type counts as list mode. The null check must come first, because
                // comparing the Byte to 1 unboxes it.
                customRule = type != null && type == 1;
                // A missing month count becomes 0, and that 0 then appears in the custom tip text.
                monthCount = requestMonthCount != null ? requestMonthCount : 0;
                flowCaseId = parameter.getFlowCaseId();
            }
        }
    }

    /////////////////////////////
    //关键事件
    /////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentNotifyEvent(PaymentNotifyEvent event) {
        // Both ids must be present: the order id shows that an order was created from this screen,
        // and the flow case id names what to refresh. Only status 0 refreshes and finishes; other
        // statuses leave the screen open.
        if (orderId != null && flowCaseId != null) {
            // 支付成功后刷新流程并关闭页面
            if (event.getStatus() == 0) {
                EventBus.getDefault().post(new RefreshFlowCaseEvent(flowCaseId));
                finish();
            }
        }
    }

    /////////////////////////////
    //实例化view
    /////////////////////////////
    private void redirectToMainIfNeeded() {
        // Clears the title and hides the divider. Without an action bar it does nothing.
        BaseActionBar actionBar = getBaseActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setTitle("");
        actionBar.setShowDivide(false);
    }

    /**
     * Binds the shared header views, then inflates exactly one ViewStub. Custom mode gets the pay
     * amount, the tip and one detail row per title; list mode gets the discount tip and a
     * RecyclerView with the rate adapter. The other mode's views stay null, and each response
     * handler touches only the views of the mode whose request it answers.
     */
    private void clearFixedOrientation() {
        final FrameLayout rootView = (FrameLayout) findViewById(R.id.fl_container);
        final LinearLayout container = (LinearLayout) findViewById(R.id.ll_container);
        final TextView cardTypeView = (TextView) findViewById(R.id.tv_apply_card_type);
        final TextView parkingLotNameView = (TextView) findViewById(R.id.tv_park_lot);
        final ViewStub customChargeViewStub = (ViewStub) findViewById(R.id.vs_recharge_list);
        final ViewStub customViewStub = (ViewStub) findViewById(R.id.vs_recharge_custom);
        chargePriceView = (TextView) findViewById(R.id.tv_charge_price);
        confirmButton = (SubmitMaterialButton) findViewById(R.id.smb_confirm);

        // The locals shadow these fields, so these assignments are what make the header views
        // reachable from the response handlers.
        this.cardTypeView = cardTypeView;
        this.parkingLotNameView = parkingLotNameView;
        //初始化不同的自定义view
        if (customRule) {
            View customView = customViewStub.inflate();
            payMoneyView = (TextView) customView.findViewById(R.id.tv_pay_money);
            LinearLayout rechargeDetailLayout = (LinearLayout) customView.findViewById(R.id.ll_recharge_detail);
            customTipView = (TextView) customView.findViewById(R.id.tv_apply_charge_custom_tip);
            LayoutInflater inflater = LayoutInflater.from(this);
            for (String itemTitle : itemTitles) {
                View detailItem = inflater.inflate(R.layout.item_park_apply_recharge_detail, rechargeDetailLayout, false);
                TextView titleView = (TextView) detailItem.findViewById(R.id.tv_title);
                TextView valueView = (TextView) detailItem.findViewById(R.id.tv_value);
                titleView.setText(itemTitle);
                detailValueViews.add(valueView);
                rechargeDetailLayout.addView(detailItem);
            }
        } else {
            View listView = customChargeViewStub.inflate();
            discountTipView = (TextView) listView.findViewById(R.id.tv_discount_tip);
            rateListView = (RecyclerView) listView.findViewById(R.id.rv_list);
            rateListView.setLayoutManager(new LinearLayoutManager(this));
            // monthlyDiscount is still null here, since nothing has loaded yet. The request-info
            // response later hands the real value to the adapter through setMonthlyDiscount.
            rechargeAdapter = new RechargeAdapter(monthlyDiscount);
            rechargeAdapter.setOnSelectListener(this);
            rateListView.setAdapter(rechargeAdapter);
        }

        // Attached over the content container inside the root frame, with this activity passed as
        // its callback.
        this.uiProgress = new UiProgress(this, this);
        this.uiProgress.attach(rootView, container);
    }

    /////////////////////////////
    //监听事件
    /////////////////////////////
    private void initListener() {
        // Each confirm tap tries to create a recharge order. The button's states are set by the
        // order request's progress in onStateChanged.
        this.confirmButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                isWindowTranslucent();
            }
        });
    }

    /////////////////////////////
    //数据请求
    /////////////////////////////
    private void initData() {
        loadData();
    }

    /**
     * Shows the loading page, then sends one of two requests depending on the mode. Only list mode
     * chains a second request, the rate list, from the first response, and that rate response is
     * what calls loadingSuccess on a non-empty result.
     */
    private void loadData() {
        uiProgress.loading();
        if (!customRule) {
            this.parkHandler.getOpenCardRequestInfoRequest(parkingLotId, requestId, plateNumber, this.ownerId, addressId);
        } else {
            this.parkHandler.getOpenCardInfo(parkingLotId, requestId, plateNumber, this.ownerId, addressId);
        }
    }

    /**
     * Finishing here means an empty result ends the screen rather than retrying.
     */
    @Override
    public void todoAfterEmpty() {
        finish();
    }

    /**
     * Both error and offline restart the whole load from the first request, so in list mode the
     * request info is fetched again before the rates.
     */
    @Override
    public void todoAfterError() {
        loadData();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        loadData();
    }

    /**
     * Runs on adapter selection, and once for the first rate after the list loads, to show the
     * chosen rate's price. The order itself reads the selection from the adapter, not from this
     * call.
     */
    @Override
    public void onSelect(ParkingRechargeRateDTO item, int position) {
        BigDecimal payMoney = item.getPrice();
        chargePriceView.setText(RechargeAdapter.DECIMAL_FORMAT.format(payMoney));
    }

    // 创建停车充值订单
    private void isWindowTranslucent() {
        // openCardInfo is set only by a load response. Before one arrives, or after it comes back
        // null, the tap just shows an error toast.
        if (openCardInfo == null) {
            ToastManager.showToastShort(this, R.string.park_recharge_error);
            return;
        }
        String rateToken, rateName;
        int monthCount;
        BigDecimal payMoney;
        // Custom mode pays the fixed amount and rate from the open-card info, using the month
        // count from the launch parameter. List mode takes rate, name, months and price from the
        // adapter's current selection, which it also keeps in selectedRate. The local monthCount
        // shadows the field.
        if (customRule) {
            rateToken = openCardInfo.getRateToken();
            rateName = openCardInfo.getRateName();
            monthCount = this.monthCount;
            payMoney = openCardInfo.getPayMoney();
        } else {
            selectedRate = rechargeAdapter.getSelectedItem();
            rateToken = selectedRate.getRateToken();
            rateName = selectedRate.getRateName();
            monthCount = selectedRate.getMonthCount();
            payMoney = selectedRate.getPrice();
        }
        // In both modes the card, plate and owner name come from the loaded info. The response
        // arrives as request 2033 in onRequestComplete.
        this.parkHandler.createParkingRechargeOrder(openCardInfo.getParkingLotId(), openCardInfo.getPlateNumber(),
                openCardInfo.getPlateOwnerName(), this.phone, openCardInfo.getCardNumber(),
                rateToken, rateName, monthCount, payMoney, openCardInfo.getOrderType(), null, ownerId);
    }

    /**
     * Field initializers run at construction, so this handler exists before onCreate calls
     * loadData. Requests go through the activity's executeRequest. progressShow, progressHide and
     * requestForResult are empty; progress is shown only through UiProgress and the confirm button
     * in the callbacks below.
     */
    private ParkHandler parkHandler = new ParkHandler(this) {
        @Override
        @SuppressWarnings("unused,unchecked")
        public void call(Request request) {
            ParkApplyChargeActivity.this.executeRequest(request);
        }

        @Override
        @SuppressWarnings("unused,unchecked")
        public void cancel(Request request) {
            request.cancel();
        }

        @Override
        public void progressShow() {
        }

        @Override
        public void progressHide() {
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int activityRequCode) {
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            onRequestComplete(request, response);
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean onError(RestRequestBase restRequestBase, int errorCode, String errorDescription) {
            // The three load requests replace the screen with an error page that carries a retry
            // label. A failed order only touches the confirm button and leaves the loaded data on
            // screen.
            switch (restRequestBase.getId()) {
                case 2015: // 获取开卡信息
                case 9997: // 获取开卡请求信息
                case 1003: // 获取停车充值规则
                    uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, errorDescription, getString(R.string.retry));
                    break;
                case 2033:
                    // 2033 resets the button to state 1 here and again on QUIT.
                    confirmButton.updateState(1);
                    break;
            }
            return false;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState state) {
            // The order request puts the button in state 2 while it runs, and sets state 1 once it
            // is done or quits.
            switch (state) {
                case RUNNING:
                    switch (restRequestBase.getId()) {
                        case 2033: // 生成停车充值订单
                            confirmButton.updateState(2);
                            break;
                    }
                    break;
                case DONE:
                    switch (restRequestBase.getId()) {
                        case 2033: // 生成停车充值订单
                            confirmButton.updateState(1);
                            break;
                    }
                    break;
                case QUIT:
                    switch (restRequestBase.getId()) {
                        case 2015: // 获取开卡信息
                        case 9997: // 获取开卡请求信息
                        case 1003: // 获取停车充值规则
                            // After a load request quits, the overlay is cleared if the device is
                            // online or data is already loaded. Only when the device is offline
                            // with nothing loaded does the network page appear.
                            if (TaltevoApp.getNetHelper().isConnected() || openCardInfo != null) {
                                uiProgress.loadingSuccess();
                            } else {
                                uiProgress.networkNo();
                            }
                            break;
                        case 2033: // 生成停车充值订单
                            confirmButton.updateState(1);
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Dispatches successful responses by request id. Each load response either fills the views for
     * its mode or shows the empty page.
     */
    @SuppressWarnings("unchecked")
    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 9997: // 获取开卡请求信息
                // In list mode, this response supplies the card info and the discount, then
                // requests the rate list using the returned card number and plate number. This
                // branch does not clear the loading page itself.
                openCardInfo = ((ParkingGetOpenCardRequestInfoRestResponse) response).getResponse();
                if (openCardInfo != null) {
                    monthlyDiscount = openCardInfo.getMonthlyDiscount();
                    String parkingLotName = openCardInfo.getParkingLotName() == null ? "" : openCardInfo.getParkingLotName();
                    String cardType = openCardInfo.getCardType() == null ? "" : openCardInfo.getCardType();
                    UserInfo userInfo = UserInfoCache.getUserInfo();
                    if (userInfo != null) {
                        // When user info is cached, the phone is reset to null first, so a user
                        // with no phones sends null rather than the empty default.
                        phone = null;
                        if (userInfo.getPhones() != null && userInfo.getPhones().size() > 0) {
                            phone = userInfo.getPhones().get(0);
                        }
                    }

                    // The tip is shown only for a non-empty discount and hidden otherwise, so a
                    // reload without a discount removes an earlier tip.
                    if (!TextUtils.isEmpty(monthlyDiscount)) {
                        discountTipView.setText(String.format(getString(R.string.park_discounts_charge_tip_format), monthlyDiscount));
                        discountTipView.setVisibility(View.VISIBLE);
                    } else {
                        discountTipView.setVisibility(View.GONE);
                    }
                    this.parkingLotNameView.setText(parkingLotName);
                    this.cardTypeView.setText(String.format(getString(R.string.apply_card_type_format), cardType));
                    rechargeAdapter.setMonthlyDiscount(monthlyDiscount);
                    this.parkHandler.listParkingRechargeRates(parkingLotId, openCardInfo.getCardNumber(), openCardInfo.getPlateNumber(), ownerId);
                } else {
                    uiProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, getString(R.string.park_manager_not_set_pay_list), getString(R.string.back));
                }
                break;
            case 1003: // 获取停车充值规则
                ParkingListParkingRechargeRatesRestResponse ratesResponse = (ParkingListParkingRechargeRatesRestResponse) response;
                List<ParkingRechargeRateDTO> rateDTOs = ratesResponse.getResponse();
                // A null or empty list shows the empty page. Otherwise the first rate is
                // preselected and its price is shown: with rates priced 100 and 270, the total
                // starts at 100 until another rate is chosen.
                if (CollectionUtils.isNotEmpty(rateDTOs)) {
                    rechargeAdapter.setList(rateDTOs);
                    selectedRate = rateDTOs.get(0);
                    onSelect(selectedRate, 0);
                    uiProgress.loadingSuccess();
                } else {
                    uiProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, getString(R.string.park_manager_not_set_pay_list), getString(R.string.back));
                }
                break;
            case 2033: // 生成停车充值订单
                ParkingCreateParkingRechargeGeneralOrderRestResponse response1 = (ParkingCreateParkingRechargeGeneralOrderRestResponse) response;
                final CreateParkingGeneralOrderResponse rechargeInfo = response1.getResponse();
                // Storing the order id enables onPaymentNotifyEvent. The payment itself happens at
                // the returned pay URL, and its outcome reaches this screen only through that
                // event.
                orderId = rechargeInfo.getOrderId();
                UrlHandler.redirect(ParkApplyChargeActivity.this, rechargeInfo.getPayUrl());
                break;
            case 2015: // 获取开卡信息
                ParkingGetOpenCardInfoRestResponse openCardInfoResponse = (ParkingGetOpenCardInfoRestResponse) response;
                // Custom mode. Every shown value falls back when it is absent: the amounts to 0,
                // and the names, plate and dates to an empty string.
                if (openCardInfoResponse != null) {
                    openCardInfo = openCardInfoResponse.getResponse();
                    if (openCardInfo != null) {
                        String payMoney;
                        String parkingLotName;
                        Calendar calendar = Calendar.getInstance();
                        if (openCardInfo.getPayMoney() == null) {
                            // A null pay amount is shown as the text 0 in both the pay amount view
                            // and the total.
                            payMoney = String.valueOf(0);
                        } else {
                            payMoney = priceFormat.format(openCardInfo.getPayMoney());
                        }
                        String plateNumber = openCardInfo.getPlateNumber() == null ? "" : openCardInfo.getPlateNumber();
                        String cardType = openCardInfo.getCardType() == null ? "" : openCardInfo.getCardType();
                        // The monthly fee is formatted from its float value, so a price of 150
                        // becomes 150.0 before it is placed into the per-month text.
                        String price = openCardInfo.getPrice() == null ? String.valueOf(0) : String.format(getString(R.string.park_price_a_month_format), String.valueOf(openCardInfo.getPrice().floatValue()));
                        parkingLotName = openCardInfo.getParkingLotName() == null ? "" : openCardInfo.getParkingLotName();
                        String openDate = "";
                        if (openCardInfo.getOpenDate() != null) {
                            // One Calendar is reused for both dates, each set from epoch
                            // milliseconds just before it is formatted.
                            calendar.setTimeInMillis(openCardInfo.getOpenDate());
                            openDate = dateFormat.format(calendar.getTime());
                        }
                        String expireDate = "";
                        if (openCardInfo.getExpireDate() != null) {
                            calendar.setTimeInMillis(openCardInfo.getExpireDate());
                            expireDate = dateFormat.format(calendar.getTime());
                        }

                        String customTip;
                        // Both tip formats take the month count from the launch parameter, not
                        // from the response.
                        if (this.cardRequestRechargeType != null && this.cardRequestRechargeType == 1) {
                            customTip = String.format(getString(R.string.park_apply_charge_custom_tip_format_1), monthCount);
                        } else {
                            customTip = String.format(getString(R.string.park_apply_charge_custom_tip_format_2), monthCount);
                        }

                        this.parkingLotNameView.setText(parkingLotName);
                        this.cardTypeView.setText(String.format(getString(R.string.apply_card_type_format), cardType));
                        payMoneyView.setText(payMoney);
                        chargePriceView.setText(payMoney);
                        // These positions follow itemTitles: plate, card fee, opening date, expiry
                        // date.
                        detailValueViews.get(0).setText(plateNumber);
                        detailValueViews.get(1).setText(price);
                        detailValueViews.get(2).setText(openDate);
                        detailValueViews.get(3).setText(expireDate);
                        customTipView.setText(customTip);

                        // After custom data has loaded, the button is set to state 1 here and the
                        // loading page is cleared.
                        confirmButton.updateState(1);
                        uiProgress.loadingSuccess();
                    } else {
                        uiProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, getString(R.string.park_manager_not_set_pay_list), getString(R.string.back));
                    }
                }
                break;
        }
    }
}
