/*
 * Shows the parking home screen for the current community: the lot header, temporary card
 * recharge, charge cards, function shortcuts and an empty state are stacked in a scrolling list
 * under a toolbar that overlays it. onCreate runs setupActionBar, which reads the intent, builds
 * the views and toolbar, wires the listeners and then asks parkHandler for the parking lots. Every
 * request goes out through parkHandler; its callbacks drive the loading, error and refresh states
 * and pass results to onRequestComplete, which switches on the request id. The selected lot in
 * currentParkingLot is shared by all handlers and is kept in preferences so the next visit reopens
 * the same lot.
 */
package com.taltevo.android.vendor.modual.park.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.common.navigationbar.BaseToolbar;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.data.BasePreferences;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.base.mmkv.ParkHelper;
import com.taltevo.android.sdk.widget.ObservableScrollView;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.apply.ApplyCardChooseActivity;
import com.taltevo.android.vendor.modual.park.event.MyChargeCardEvent;
import com.taltevo.android.vendor.modual.park.util.KeyboardNumberUtil;
import com.taltevo.android.vendor.modual.park.util.OrganizationHelper;
import com.taltevo.android.vendor.modual.park.util.ParkUtil;
import com.taltevo.android.vendor.modual.park.view.EmptyView;
import com.taltevo.android.vendor.modual.park.view.KeyboardView;
import com.taltevo.android.vendor.modual.park.view.MyChargeCardView;
import com.taltevo.android.vendor.modual.park.view.NestedSwipeRefreshLayout;
import com.taltevo.android.vendor.modual.park.view.ParkLotView;
import com.taltevo.android.vendor.modual.park.view.ParkRouterView;
import com.taltevo.android.vendor.modual.park.view.TempCardRechargeView;
import com.taltevo.android.vendor.modual.resourcereservation.vipparking.OrderDetailActivity;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.parking.rest.parking.GetInvoiceUrlResponse;
import com.taltevo.parking.rest.parking.ParkingConfigFlag;
import com.taltevo.parking.rest.parking.ParkingFunctionEnum;
import com.taltevo.parking.rest.parking.ParkingLotDTO;
import com.taltevo.parking.rest.parking.ParkingRequestCardConfigDTO;
import com.taltevo.parking.rest.parking.parking.ParkingGetInvoiceUrlRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingGetParkingRequestCardConfigRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingListParkingLotsRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.rentalv2.ListRentalOrdersRestResponse;
import com.taltevo.rest.rentalv2.RentalBriefOrderDTO;
import com.taltevo.rest.rentalv2.SceneType;
import com.taltevo.rest.rentalv2.SiteBillStatus;
import com.gyf.immersionbar.ImmersionBar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.Subscribe;

@Router(stringParams = {"displayName"}, longParams = {"appId", "resourceTypeId"}, byteParams = {"searchCarFlag"}, value = {"parking/query", "park-service/parking-recharge", "parking/index"})
public class ParkMainActivity extends BaseFragmentActivity implements UiProgress.Callback, SwipeRefreshLayout.OnRefreshListener {

    // Loading, error and no-network page laid over the refresh layout; retry taps come back
    // through the UiProgress.Callback methods below.
    private UiProgress progressView;
    private RelativeLayout containerLayout;
    private FrameLayout frameLayout;
    private NestedSwipeRefreshLayout refreshLayout;
    private ObservableScrollView scrollView;
    private LinearLayout contentLayout;

    private ParkLotView parkLotView;
    private TempCardRechargeView tempCardRechargeView;
    private MyChargeCardView chargeCardView;
    private ParkRouterView routerView;
    private EmptyView emptyView;

    // Both colours are read in parseArgument, so nothing that uses them may run before it.
    private int transparentColor, primaryColor;
    private int actionBarHeight;

    // Last colour applied to the toolbar, compared first so the scroll listener only calls
    // setBackgroundColor when the colour actually changes.
    private int currentToolbarColor;

    // arguments
    private long resourceTypeId;
    // Read once when the activity is constructed; every lots and card config request uses this
    // value.
    private Long communityId = CommunityHelper.getCommunityId();

    // Non-empty only while the lot name is shown as the toolbar title after scrolling; empty means
    // no title.
    private String toolbarTitle;

    private String cardTypeTip;
    // Lots from the most recent lots response; null until the first one arrives.
    private List<ParkingLotDTO> parkingLots;
    // Lot every view and shortcut works on; set from parkingLots in onRequestComplete and changed
    // by the lot chooser.
    private ParkingLotDTO currentParkingLot;
    // Filled just before openInvoiceUrl is called, either from the current lot or from an invoice
    // URL response.
    private String invoiceUrl;
    // Built on the first chooser tap and reused afterwards.
    private BottomDialog lotChooserDialog;

    // The response is handled by the 2021 branch of onRequestComplete, which either reports an
    // unpaid order or opens the VIP parking page.
    private void loadVipParkingOrders() {
        parkHandler.listRentalOrders(currentParkingLot.getId(), resourceTypeId, null, null);
    }

    private void initData() {
        // The only work needed at startup is the lots request; its response fills every view.
        isWindowTranslucent();
    }

    private void initListener() {

        scrollView.setOnScrollListener((scrollX, scrollY, oldScrollX, oldScrollY) -> {

            boolean hasTitle = !TextUtils.isEmpty(toolbarTitle);

            // Example with an action bar height of 168 px: scrolling to 200 shows the lot name as
            // the title, and scrolling back to 100 clears it. The hasTitle checks make each change
            // happen once per crossing rather than on every scroll event.
            if (scrollY >= actionBarHeight && !hasTitle) {
                String title = "";
                if (null != currentParkingLot.getName()) {
                    title = currentParkingLot.getName();
                }
                toolbarTitle = title;
                setTitle(title);
            } else if (scrollY < actionBarHeight && hasTitle) {
                toolbarTitle = "";
                setTitle("");
            }


            // The toolbar is solid as soon as the list moves at all and turns transparent again
            // only at the very top (scrollY == 0).
            if (scrollY > 0 && currentToolbarColor != primaryColor) {
                currentToolbarColor = primaryColor;
                mBaseToolbar.setBackgroundColor(currentToolbarColor);
            } else if (scrollY == 0 && currentToolbarColor != transparentColor) {
                currentToolbarColor = transparentColor;
                mBaseToolbar.setBackgroundColor(currentToolbarColor);
            }

        });

        routerView.setOnItemClickListener(code -> {
            // Maps the clicked shortcut code to a function; codes not listed here do nothing.
            ParkingFunctionEnum pfe = ParkingFunctionEnum.fromCode(code);
            switch (pfe) {
                case MONTH_CARD_APPLY:
                    ApplyCardChooseActivity.actionActivity(ParkMainActivity.this, currentParkingLot);
                    break;
                case INVOICE_APPLY:
                    // The invoice link comes from the lot data itself, so no request is needed
                    // before opening it.
                    invoiceUrl = currentParkingLot.getInvoiceUrl();
                    openInvoiceUrl();
                    break;
                case MONTH_RECHARGE:
                case SEARCH_CAR:
                case LOCK_CAR:
                    // Month recharge, car search and car lock share one screen that is told which
                    // function to show by the code, and that screen also receives the recharge
                    // view's list.
                    ParkMoreActivity.actionActivity(ParkMainActivity.this, code, currentParkingLot, tempCardRechargeView.getList());
                    break;
                case USER_NOTICE:
                    // Empty strings replace missing summary or contact text so the notice screen
                    // always receives non-null values.
                    UserNoticeActivity.actionActivity(ParkMainActivity.this,
                            Utils.isNullString(currentParkingLot.getSummary()) ? "" : currentParkingLot.getSummary(),
                            Utils.isNullString(currentParkingLot.getNoticeContact()) ? "" : currentParkingLot.getNoticeContact(),
                            "");
                    break;
                case VIP_PARKING:
                    // Opening VIP parking first checks for unpaid rental orders, so it goes
                    // through a request instead of opening a page directly.
                    loadVipParkingOrders();
                    break;
            }
        });

        parkLotView.setOnItemClickListener(new ParkLotView.OnItemClickListener() {
            @Override
            public void onParkingLotClick() {
                // Opens the lot chooser when more than one lot exists.
                fixLocaleOnNougat();
            }

            @Override
            public void onUserCenterClick() {
                ParkUserCenterActivity.actionActivity(ParkMainActivity.this, currentParkingLot, chargeCardView.getHasParkingLotSupportRecharge());
            }
        });

        refreshLayout.setOnRefreshListener(this);

    }

    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            // Lots response: choose the lot to show, store its plate region and switch between the
            // normal and the empty layout.
            case 999: {
                ParkingListParkingLotsRestResponse listParkingLotsRestResponse = (ParkingListParkingLotsRestResponse) response;
                parkingLots = listParkingLotsRestResponse.getResponse();
                if (CollectionUtils.isNotEmpty(parkingLots)) {

                    // 0 is the stored default and means no lot was picked before.
                    long recentlySelectedParkingLot= BasePreferences.getLong(this, "parking_lot", 0);
                    if(recentlySelectedParkingLot != 0){
                        currentParkingLot = null;
                        for (ParkingLotDTO dto : parkingLots) {
                            if(dto.getId()==recentlySelectedParkingLot){
                                currentParkingLot=dto;
                                break;
                            }
                        }
                        // The saved lot may no longer be in the list; the first lot is used then.
                        if(currentParkingLot==null){
                            currentParkingLot = parkingLots.get(0);
                        }
                    }else {
                        currentParkingLot = parkingLots.get(0);
                    }

                    // Province and city are stored only when present, so a lot without them leaves
                    // earlier values in place.
                    if (!Utils.isNullString(currentParkingLot.getProvince())) {
                        BasePreferences.saveString(this, "plate_number_province", currentParkingLot.getProvince());
                    }
                    if (!Utils.isNullString(currentParkingLot.getCity())) {
                        BasePreferences.saveString(this, "plate_number_city", currentParkingLot.getCity());
                    }
                    // refreshParkingViews also sends the card config request for the chosen lot.
                    refreshParkingViews();
                    setToolbarMode(false);
                } else {
                    // With no lots only the empty view stays visible and the toolbar switches to
                    // its solid, titled mode.
                    parkLotView.hideView();
                    tempCardRechargeView.hideView();
                    chargeCardView.hideView();
                    routerView.hideView();
                    emptyView.showView();
                    setToolbarMode(true);
                }

                // Runs on both branches so the loading page is removed whether lots came back or
                // not.
                progressView.loadingSuccess();
                break;
            }
            // Card config response: the tip is kept only when its flag equals SUPPORT and the text
            // is non-empty; otherwise an empty tip is stored. It is saved under the card choose
            // tip key, and a null DTO saves nothing.
            case 2001: {
                ParkingRequestCardConfigDTO parkingRequestCardConfigDTO = ((ParkingGetParkingRequestCardConfigRestResponse) response).getResponse();
                if (parkingRequestCardConfigDTO != null) {
                    if (parkingRequestCardConfigDTO.getCardTypeTipFlag() == ParkingConfigFlag.SUPPORT.getCode() && !Utils.isNullString(parkingRequestCardConfigDTO.getCardTypeTip())) {
                        cardTypeTip = parkingRequestCardConfigDTO.getCardTypeTip();
                    } else {
                        cardTypeTip = "";
                    }
                    BasePreferences.saveString(ParkMainActivity.this, "parking_apply_card_choose_tip", cardTypeTip);
                }
                break;
            }
            // Invoice URL response: opens the link only when one came back; otherwise nothing
            // happens.
            case 2034: {
                ParkingGetInvoiceUrlRestResponse parkingGetInvoiceUrlRestResponse = (ParkingGetInvoiceUrlRestResponse) response;
                GetInvoiceUrlResponse getInvoiceUrlResponse = parkingGetInvoiceUrlRestResponse.getResponse();
                if (getInvoiceUrlResponse!=null && !Utils.isNullString(getInvoiceUrlResponse.getInvoiceUrl())) {
                    invoiceUrl = getInvoiceUrlResponse.getInvoiceUrl();
                    openInvoiceUrl();
                }
                break;
            }
            // Rental orders response: the first order whose status is OWING_FEE shows the unpaid
            // dialog and stops the scan, and no page is opened.
            case 2021:{
                ListRentalOrdersRestResponse ordersRestResponse = (ListRentalOrdersRestResponse) response;
                List<RentalBriefOrderDTO> orders = ordersRestResponse.getResponse().getRentalBills();

                boolean hasNotPaid = false;  // 是否存在没支付的订单
                if (CollectionUtils.isNotEmpty(orders)) {
                    for (RentalBriefOrderDTO order : orders) {
                        if (order.getStatus() != null && order.getStatus() == SiteBillStatus.OWING_FEE.getCode()) {
                            hasNotPaid = true;
                            showUnpaidOrderDialog(order);
                            break;
                        }
                    }
                }
                if(!hasNotPaid){
                    // The scene type is appended with "&", so the lot's VIP URL is expected to
                    // already carry a query string. The organization's scene type is used when
                    // set; otherwise the PARK_TOURIST code is used. For example, "...?a=1" becomes
                    // "...?a=1&sceneType=" followed by that code.
                    String redirectUrl = currentParkingLot.getVipParkingUrl();
                    if (!Utils.isNullString(redirectUrl)) {
                        redirectUrl += "&sceneType="+(!Utils.isNullString(OrganizationHelper.getSceneType(ParkMainActivity.this)) ? OrganizationHelper.getSceneType(ParkMainActivity.this) : SceneType.PARK_TOURIST.getCode());
                        UrlHandler.redirect(ParkMainActivity.this, redirectUrl);
                    }
                }
                break;
            }
        }
    }

    private void parseArgument() {
        primaryColor = getResources().getColor(R.color.color_park_main);
        transparentColor = getResources().getColor(R.color.bg_transparent);

        Intent intent = getIntent();
        // appId goes into a static field on ParkUtil and so is shared with other parking code; it
        // is 0 when the intent has none.
        ParkUtil.appId = intent.getLongExtra("appId", 0);
        // The resource type (10065 when absent) is also saved to ParkHelper under the VIP resource
        // type key for other screens to read.
        resourceTypeId = intent.getLongExtra("resourceTypeId", 10065);
        ParkHelper.saveLong("park_vip_resource_type_id", resourceTypeId);
    }

    // Event bus handler that reloads the charge card view with the current lots and lot, passing
    // true as the third argument.
    @Subscribe
    public void getMyChargeCardEvent(MyChargeCardEvent event) {
        // The view is null if the event arrives before the views are built.
        if (chargeCardView != null){
            chargeCardView.setData(parkingLots,currentParkingLot,true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the custom plate keyboard when it is open; only a second press, or no
        // keyboard, leaves the screen.
        KeyboardNumberUtil keyboardUtil = tempCardRechargeView.getKeyboardUtil();
        if(keyboardUtil != null){
            if(keyboardUtil.isShow()){
                keyboardUtil.hideKeyboard();
            }else {
                super.onBackPressed();
            }
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_main);

        // Does all setup, including the first lots request.
        setupActionBar();
    }

    @Override
    public void todoAfterNetworkBlocked() {}

    @Override
    public void todoAfterEmpty() {
        // Retry from the empty page reissues the lots request.
        isWindowTranslucent();
    }

    @Override
    public void todoAfterError() {
        // Retry from the error page reissues the lots request.
        isWindowTranslucent();
    }

    // Created as a field initializer, so it exists before onCreate calls any method that uses it.
    private ParkHandler parkHandler = new ParkHandler(this) {

        @Override
        public void progressShow() {
        }

        @Override
        public void progressHide() {
        }


        @Override
        public void call(Request request) {
            // Requests run through the activity's own executeRequest.
            ParkMainActivity.this.executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            request.cancel();
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {

        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            // All successful responses are routed to the id switch in onRequestComplete.
            onRequestComplete(request, response);
        }

        // Returns true for the ids handled here: a lots failure shows the error page with a retry
        // button, and order or invoice failures close the dialog progress and show the message as
        // a toast. Other ids return false and are not handled here.
        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
            switch (request.getId()) {
                case 999:
                    progressView.error(R.drawable.uikit_blankpage_error_interface_icon, errorDescription, ParkMainActivity.this.getString(R.string.retry));
                    return true;
                case 2021:
                case 2034:
                    ParkMainActivity.this.hideProgress();
                    ToastManager.showToastShort(ParkMainActivity.this, errorDescription);
                    return true;
            }
            return false;
        }

        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            // Lots requests use the full page loader (loading, no network), orders and invoice
            // requests use the dialog progress, and other ids show no progress.
            switch (state) {
                case RUNNING:
                    switch (request.getId()) {
                        case 999:
                            progressView.loading();
                            return;
                        case 2021:
                        case 2034:
                            ParkMainActivity.this.showProgress();
                            return;
                    }
                    return;
                case QUIT:
                    switch (request.getId()) {
                        case 999:
                            progressView.networkNo();
                            return;
                        case 2021:
                        case 2034:
                            ParkMainActivity.this.hideProgress();
                            return;
                    }
                    return;
                case DONE:
                    // Only the lots request ends the pull-to-refresh spinner, which is the request
                    // that onRefresh starts.
                    if (request.getId() == 999) {
                        refreshLayout.setRefreshing(false);
                    }
                    return;
            }
        }
    };

    @Override
    public void onRefresh() {
        // Pull to refresh simply reloads the lots; the spinner stops when that request reaches
        // DONE.
        isWindowTranslucent();
    }

    private void redirectToMainIfNeeded(){
        // Needs primaryColor, so parseArgument must have run first.
        ImmersionBar.with(this).statusBarColorInt(primaryColor).init();

        // Sets the inherited toolbar field; setToolbarMode and the scroll listener use it, so this
        // must run before either.
        mBaseToolbar = new BaseToolbar(this);
        View toolbar = mBaseToolbar.initToolbar(containerLayout);
        containerLayout.addView(toolbar);
        mBaseToolbar.setType(1);

        // Starts transparent and untitled, matching a list scrolled to the top.
        setToolbarMode(false);
    }

    private void clearFixedOrientation(){

        containerLayout = findViewById(R.id.rl_container);
        frameLayout = findViewById(R.id.fl_container);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        scrollView = findViewById(R.id.osv_container);
        contentLayout = findViewById(R.id.ll_container);

        // Rest of the view setup; each content view is added in this order, which sets its place
        // top to bottom in the list.
        refreshLayout.setColorSchemeResources(R.color.color_park_main);

        // The keyboard sits in the outer container so it can overlay the list, and the same
        // instance is given to the recharge view, which shows and hides it.
        KeyboardView keyboardView = new KeyboardView(this);
        containerLayout.addView(keyboardView.getView());

        parkLotView = new ParkLotView(this);
        contentLayout.addView(parkLotView.getView());

        tempCardRechargeView = new TempCardRechargeView(this, keyboardView);
        contentLayout.addView(tempCardRechargeView.getView());

        chargeCardView = new MyChargeCardView(this);
        contentLayout.addView(chargeCardView.getView());

        routerView = new ParkRouterView(this);
        contentLayout.addView(routerView.getView());

        emptyView = new EmptyView(this);
        contentLayout.addView(emptyView.getView());

        actionBarHeight = DensityUtils.getActionBarHeight(this);

        // Top padding equal to the action bar height keeps the first card from starting under the
        // toolbar that overlays the list.
        contentLayout.setPadding(0, actionBarHeight, 0, 0);

        redirectToMainIfNeeded();

        // The loader covers frameLayout while refreshLayout is the content it swaps with; this
        // activity receives its retry callbacks.
        progressView = new UiProgress(this, this);
        progressView.attach(frameLayout, refreshLayout);
        progressView.setThemeColor(R.color.sdk_color_001);
    }

    private void setupActionBar() {
        // Order matters: colours and arguments are needed by the views and toolbar, and the views
        // must exist before listeners are attached and data is requested.
        parseArgument();
        clearFixedOrientation();
        initListener();
        initData();
    }

    private void isWindowTranslucent(){
            // Single entry point for loading lots, used at startup, on retry and on pull to
            // refresh.
            parkHandler.listParkingLots(communityId);
    }

    private void fixLocaleOnNougat(){
        // With zero or one lot there is nothing to choose, so the tap is ignored.
        if (parkingLots == null || parkingLots.size() <= 1) {
            return;
        }

        if(lotChooserDialog == null) {
            ArrayList<BottomDialogItem> chooserData = new ArrayList<>();

            for (ParkingLotDTO dto : this.parkingLots) {
                // Lot ids are narrowed with intValue for the dialog items; the listener compares
                // that int back against the lot ids.
                chooserData.add(new BottomDialogItem(dto.getId().intValue(), dto.getName()));
            }

            lotChooserDialog = new BottomDialog(this, chooserData, new ParkingLotChooseListener());
        }

        lotChooserDialog.show();

    }

    private class ParkingLotChooseListener implements BottomDialog.OnBottomDialogClickListener {
        @Override
        public void onClick(BottomDialogItem item) {
            // cancel item
            if (item.id == 65536) {
                return;
            }
            // Choosing the lot already shown changes nothing.
            if (item.id == currentParkingLot.getId()) {
                return;
            }
            for (ParkingLotDTO dto : parkingLots) {
                if (item.id == dto.getId()) {
                    currentParkingLot = dto;
                    // The choice is remembered for the next lots response and the next visit, and
                    // the plate region follows the new lot as in the lots branch.
                    BasePreferences.saveLong(ParkMainActivity.this, "parking_lot", currentParkingLot.getId());
                    if (!Utils.isNullString(currentParkingLot.getProvince())) {
                        BasePreferences.saveString(ParkMainActivity.this, "plate_number_province", currentParkingLot.getProvince());
                    }
                    if (!Utils.isNullString(currentParkingLot.getCity())) {
                        BasePreferences.saveString(ParkMainActivity.this, "plate_number_city", currentParkingLot.getCity());
                    }
                    refreshParkingViews();
                    return;
                }
            }
            lotChooserDialog.dismiss();
        }
    }



    private void openInvoiceUrl() {
        try {
            // The stored link is URL-decoded as UTF-8 before being opened.
            UrlHandler.redirect(ParkMainActivity.this, URLDecoder.decode(invoiceUrl, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            ToastManager.showToastShort(ParkMainActivity.this, getString(R.string.net_error_wait_retry));
        }
    }

    // Every content view is fed the same lot, then the card config for that lot is requested.
    private void refreshParkingViews() {
        parkLotView.setData(parkingLots, currentParkingLot);
        tempCardRechargeView.setData(currentParkingLot);
        chargeCardView.setData(parkingLots,currentParkingLot);
        routerView.setData(currentParkingLot);
        emptyView.setData(currentParkingLot);

        loadCardRequestConfig(currentParkingLot.getId());
    }

    private void setToolbarMode(boolean isEmptyMode) {
        // Empty mode fixes a solid toolbar with the parking title; normal mode resets to
        // transparent with no title so the scroll listener can take over.
        if (isEmptyMode) {
            setTitle(getString(R.string.parking_title));
            currentToolbarColor = primaryColor;
            mBaseToolbar.setBackgroundColor(currentToolbarColor);
        } else {
            toolbarTitle = "";
            setTitle("");
            currentToolbarColor = transparentColor;
            mBaseToolbar.setBackgroundColor(currentToolbarColor);
        }
    }

    private void showUnpaidOrderDialog(RentalBriefOrderDTO order) {
        new AlertDialog.Builder(ParkMainActivity.this)
                .setTitle(R.string.dialog_title_hint)
                .setMessage(R.string.lack_of_orders_tip)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.order_detail_goto_pay, (dialog, which) -> {
                            // The pay button opens the order detail using the application context
                            // and the order's rental bill id; Cancel only closes the dialog.
                            OrderDetailActivity.actionActivity(ModuleApplication.getContext(), order.getRentalBillId());
                        }
                ).create().show();
    }

    private void loadCardRequestConfig(Long parkingLotId) {
        // A lot without an id sends no request and keeps any stored tip.
        if (parkingLotId == null) {
            return;
        }
        // The stored tip is cleared first because the response branch saves nothing when the
        // config comes back null, so without this the previous lot's tip would remain.
        BasePreferences.saveString(ParkMainActivity.this, "parking_apply_card_choose_tip", "");
        parkHandler.getParkingRequestCardConfig(parkingLotId, null, communityId);
    }

}
