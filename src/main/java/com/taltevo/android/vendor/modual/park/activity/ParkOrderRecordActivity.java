/*
 * Shows a paged list of parking orders that can be switched between all recharge orders, temporary
 * or monthly recharge orders, and reservation (rental) orders. onCreate runs setupActionBar, which
 * reads the intent extras, binds the views and adapter, wires the listeners and requests the first
 * page of recharge orders. Pull-to-refresh, load-more, the drop-down filter and the UiProgress
 * retry hooks all go through loadOrders. loadOrders picks the request from selectedIndex and sends
 * it with the shared pageAnchor. The ParkHandler callbacks record the newest list request, drive
 * the refresh layout and UiProgress states, and pass replies to onRequestComplete, which replaces
 * or appends the adapter data and stores the next anchor.
 */
package com.taltevo.android.vendor.modual.park.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.base.mmkv.ParkHelper;
import com.taltevo.android.oa.base.view.GeneralTopSelectDialog;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.adapter.ParkOrderRecordAdapter;
import com.taltevo.android.vendor.modual.park.bean.ParkOrderRecordDto;
import com.taltevo.android.vendor.modual.park.util.OrganizationHelper;
import com.taltevo.android.vendor.modual.park.util.ParkUtil;
import com.taltevo.android.vendor.modual.resourcereservation.vipparking.OrderDetailActivity;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.ListParkingRechargeOrdersCommand;
import com.taltevo.parking.rest.parking.ListParkingRechargeOrdersResponse;
import com.taltevo.parking.rest.parking.ParkingRechargeOrderDTO;
import com.taltevo.parking.rest.parking.ParkingRechargeType;
import com.taltevo.parking.rest.parking.parking.ParkingListParkingRechargeOrdersRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.rentalv2.ListRentalOrdersCommand;
import com.taltevo.rest.rentalv2.ListRentalOrdersResponse;
import com.taltevo.rest.rentalv2.ListRentalOrdersRestResponse;
import com.taltevo.rest.rentalv2.RentalBriefOrderDTO;
import com.taltevo.rest.rentalv2.SceneType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ParkOrderRecordActivity extends BaseFragmentActivity implements UiProgress.Callback, OnRefreshLoadMoreListener {

    private SmartRefreshLayout refreshLayout;
    private LinearLayout titleLayout;
    private TextView tabTitleView;
    private RecyclerView recyclerView;

    private FrameLayout container;

    private GeneralTopSelectDialog selectDialog;

    private Drawable foldDrawable;
    private Drawable unfoldDrawable;

    private UiProgress uiProgress;

    private ParkOrderRecordAdapter adapter;

    /**
     * Link opened from the empty state to make a reservation; it is null when the starter passed
     * none.
     */
    private String vipParkingUrl;
    private LinearLayoutManager layoutManager;
    /**
     * Resource type sent with reservation-list requests; parseArgument reads it from ParkHelper.
     */
    private Long resourceTypeId;
    /**
     * Paging cursor shared by all filters: null asks for the first page. onRequestComplete sets it
     * to the server's next anchor, and it stays null once the last page has arrived.
     */
    private Long pageAnchor;

    private Long communityId = CommunityHelper.getCommunityId();
    /**
     * Index into filterTitles and the case chosen in loadOrders; it starts at 0 to match the title
     * set in clearFixedOrientation and the request sent by initData.
     */
    private int selectedIndex = 0;
    /**
     * The order-list request last seen in the RUNNING state; onRequestComplete drops replies to
     * any other request, so a slow reply for an earlier filter cannot overwrite the current list.
     */
    private RestRequestBase latestOrderRequest;

    // 0.全部, 1.临停缴费, 2.月卡缴费记录 3.预约记录
    private List<String> filterTitles = Arrays.asList(ModuleApplication.getContext().getString(R.string.park_all),
            ModuleApplication.getContext().getString(R.string.park_temporary_recharge),
            ModuleApplication.getContext().getString(R.string.monthly_card_recharge), ModuleApplication.getContext().getString(R.string.vip_park_reservation));

    /**
     * Each extra is put only when present, so parseArgument keeps its defaults otherwise.
     */
    public static void actionActivity(Context context, String vipParkingUrl, Long ownerId) {
        Intent intent = new Intent(context, ParkOrderRecordActivity.class);
        if (!TextUtils.isEmpty(vipParkingUrl)) {
            intent.putExtra("vipParkingUrl", vipParkingUrl);
        }
        if (ownerId != null) {
            intent.putExtra("ownerId", ownerId);
        }

        context.startActivity(intent);
    }

    /**
     * Sends requests through this activity and turns request lifecycle events for the two
     * order-list request ids, 2014 and 2021, into refresh-layout and UiProgress changes.
     */
    private ParkHandler parkHandler = new ParkHandler(this) {
        @Override
        public void call(Request request) {
            ParkOrderRecordActivity.this.executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            ParkOrderRecordActivity.this.executeCancel(request);
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent data, int resultCode) {

        }

        @Override
        public void progressShow() {

        }

        @Override
        public void progressHide() {

        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase resp) {
            ParkOrderRecordActivity.this.onRequestComplete(request, resp);
        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
            // Every error is reported as handled. For the order lists, a full-page network-blocked
            // view appears only when nothing is listed yet; otherwise the existing rows stay and a
            // toast shows the message.
            switch (request.getId()) {
                case 2014:
                case 2021:
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    if (CollectionUtils.isEmpty(adapter.getData())) {
                        uiProgress.networkblocked(errorCode);
                    } else {
                        ToastManager.showToastShort(ParkOrderRecordActivity.this, errorDescription);
                    }
                    break;
            }
            return true;
        }

        @Override
        public void onStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState state) {
            // QUIT stops both refresh animations so the layout is not left spinning.
            if (state == RestRequestBase.RestState.QUIT) {
                int id = restRequestBase.getId();
                if (id == 2014
                        || id == 2021) {
                    if (CollectionUtils.isEmpty(adapter.getData())) {
                        uiProgress.networkblocked();
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            } else if (state == RestRequestBase.RestState.RUNNING) {
                int id = restRequestBase.getId();
                if (id == 2014
                        || id == 2021) {
                    // Recorded here so that onRequestComplete accepts only the reply to this
                    // request. The list is empty on first load and after a filter change, so the
                    // full-page loader appears then but not during refresh or load-more.
                    latestOrderRequest = restRequestBase;
                    if (CollectionUtils.isEmpty(adapter.getData())) {
                        uiProgress.loading();
                    }
                }
            } else if (state == RestRequestBase.RestState.DONE) {
                int id = restRequestBase.getId();
                if (id == 2014
                        || id == 2021) {
                    // Only refresh is finished here; onRequestComplete finishes load-more because
                    // it knows whether more pages exist.
                    refreshLayout.finishRefresh();
                }
            }
        }
    };
    private MildClickListener tabClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.ll_tab_title) {
                fixLocaleOnNougat();
            }
        }
    };

    /**
     * Switches UiProgress to the content view once a page has rows.
     */
    private void isWindowTranslucent() {
        uiProgress.loadingSuccess();
    }

    /**
     * Builds the filter dialog once and reuses it. Each time it is shown, the current selection is
     * marked and the title arrow switches to the open icon until the dialog is dismissed.
     */
    private void fixLocaleOnNougat() {
        if (selectDialog == null) {
            selectDialog = new GeneralTopSelectDialog(this);
            selectDialog.setOnDateSelectListener(position -> {
                selectDialog.dismiss();
                // Choosing the filter that is already active only closes the dialog.
                if (selectedIndex == position)
                    return;

                selectedIndex = position;
                tabTitleView.setText(filterTitles.get(position));
                // Resetting the anchor and clearing the rows makes the next request load page one
                // and lets the RUNNING state show the full-page loader.
                pageAnchor = null;
                adapter.setData(null);
                loadOrders();
            });
            selectDialog.setOnDismissListener(() -> setTitleArrow(false));
            selectDialog.setList(filterTitles);
        }
        selectDialog.setSelectPosition(selectedIndex);
        selectDialog.showAsDropDown(tabTitleView);
        setTitleArrow(true);
    }

    /**
     * Maps selectedIndex to a request in the same order as filterTitles: 0 is all recharge orders,
     * 1 temporary, 2 monthly, and 3 reservation orders for resourceTypeId. Any other index sends
     * nothing.
     */
    private void loadOrders() {
        switch (selectedIndex) {
            case 0:
                parkHandler.listParkingRechargeOrders(pageAnchor, null);
                break;
            case 1:
                parkHandler.listParkingRechargeOrders(pageAnchor, ParkingRechargeType.TEMPORARY.getCode());
                break;
            case 2:
                parkHandler.listParkingRechargeOrders(pageAnchor, ParkingRechargeType.MONTHLY.getCode());
                break;
            case 3:
                parkHandler.listRentalOrders(null, resourceTypeId, pageAnchor, null);
                break;
        }
    }

    /**
     * The first load matches selectedIndex 0 and has no anchor.
     */
    private void initData() {
        parkHandler.listParkingRechargeOrders(pageAnchor, null);
    }

    private void initListener() {
        titleLayout.setOnClickListener(tabClickListener);
        // A row carries either a recharge order, opened as JSON in RechargeOrderDetailActivity, or
        // a rental order, opened by its bill id; a row with neither is ignored.
        adapter.setOnItemClickListener(dto -> {
            ParkingRechargeOrderDTO rechargeOrderDTO = dto.getRechargeOrderDTO();
            RentalBriefOrderDTO briefOrderDTO = dto.getBriefOrderDTO();
            if (rechargeOrderDTO != null) {
                RechargeOrderDetailActivity.actionActivity(this, GsonHelper.toJson(rechargeOrderDTO));
            } else if (briefOrderDTO != null) {
                OrderDetailActivity.actionActivity(this, briefOrderDTO.getRentalBillId());
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    /**
     * Applies a list reply. A request sent without an anchor replaces the rows, one sent with an
     * anchor appends them, and the reply's next anchor becomes the field that the following
     * load-more sends.
     */
    private void onRequestComplete(RestRequestBase request, RestResponseBase resp) {
        // Only the most recently sent order-list request may change the list.
        if (request != latestOrderRequest) {
            return;
        }
        switch (request.getId()) {
            case 2014:
                // Reads the anchor this request was sent with, not the current field, so the
                // choice between replace and append follows the request. For example, anchor null
                // with next anchor 20 replaces the rows and keeps load-more open; a later request
                // with anchor 20 whose reply has no next anchor appends its rows and ends
                // load-more.
                Long pageAnchor = ((ListParkingRechargeOrdersCommand) request.getCommand()).getPageAnchor();
                ListParkingRechargeOrdersResponse response = ((ParkingListParkingRechargeOrdersRestResponse) resp).getResponse();
                if (response != null) {
                    List<ParkOrderRecordDto> orders = ParkUtil.transformParkOrderByRechargeOrder(response.getOrders());

                    if (pageAnchor == null) {
                        adapter.setData(orders);
                    } else {
                        adapter.addData(orders);
                    }

                    this.pageAnchor = response.getNextPageAnchor();
                    if (this.pageAnchor != null) {
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }

                // Runs even when the reply body is null, so an empty list then shows the empty
                // view without the reserve button.
                if (CollectionUtils.isEmpty(adapter.getData())) {
                    showEmptyView(false);
                } else {
                    isWindowTranslucent();
                }
                break;
            case 2021:
                // This assigns the local declared in the 2014 case, because the whole switch block
                // is one scope; the field is reached through this.
                pageAnchor = ((ListRentalOrdersCommand) request.getCommand()).getPageAnchor();
                ListRentalOrdersResponse rentalOrdersResponse = ((ListRentalOrdersRestResponse) resp).getResponse();
                if (rentalOrdersResponse != null) {
                    List<ParkOrderRecordDto> orders = ParkUtil.transformParkOrderByBriefOrder(rentalOrdersResponse.getRentalBills());

                    if (pageAnchor == null) {
                        adapter.setData(orders);
                    } else {
                        adapter.addData(orders);
                    }

                    this.pageAnchor = rentalOrdersResponse.getNextPageAnchor();
                    if (this.pageAnchor != null) {
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }

                    // Unlike the recharge branch, this shows the content view whenever a body
                    // arrives; the empty check below may then replace it.
                    isWindowTranslucent();
                }

                if (CollectionUtils.isEmpty(adapter.getData())) {
                    // The empty view for reservation orders carries the reserve button label.
                    showEmptyView(true);
                }
                break;
        }
    }

    private void parseArgument() {
        foldDrawable = getResources().getDrawable(R.drawable.ic_fold_grey);
        unfoldDrawable = getResources().getDrawable(R.drawable.ic_unfold_grey);

        Intent intent = getIntent();
        vipParkingUrl = intent.getStringExtra("vipParkingUrl");

        // An ownerId extra replaces the community id; without it, the value from CommunityHelper
        // stays.
        communityId = intent.getLongExtra("ownerId", communityId);

        // Falls back to 10065 when ParkHelper has no stored value for this key.
        resourceTypeId = ParkHelper.getLong("park_vip_resource_type_id", 10065L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_order_record);
        setupActionBar();
    }

    /**
     * Both retry hooks reload the current filter from the current anchor.
     */
    @Override
    public void todoAfterError() {
        loadOrders();
    }

    @Override
    public void todoAfterEmpty() {
        // Opens the reservation page with the organization's scene type, or the park-tourist scene
        // type when none is set, appended to the URL as an extra parameter with &. Without a URL,
        // only a toast is shown.
        if (!Utils.isNullString(vipParkingUrl)) {
            String sceneType = !Utils.isNullString(OrganizationHelper.getSceneType(this))
                    ? OrganizationHelper.getSceneType(this) : SceneType.PARK_TOURIST.getCode();
            UrlHandler.redirect(this, vipParkingUrl + "&sceneType=" + sceneType);
        } else {
            ToastManager.showToastShort(this, getString(R.string.current_park_not_open_vip_reserve));
        }
    }

    @Override
    public void todoAfterNetworkBlocked() {
        loadOrders();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Clearing the anchor makes the reply replace the rows instead of appending.
        pageAnchor = null;
        loadOrders();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Keeps the anchor stored from the last reply, so the following page is requested.
        loadOrders();
    }

    /**
     * Binds the views and adapter and attaches UiProgress over the list container. It must run
     * after setContentView and before initListener, which uses titleLayout, adapter and
     * refreshLayout.
     */
    private void clearFixedOrientation() {
        refreshLayout = findViewById(R.id.srl_container);
        titleLayout = findViewById(R.id.ll_tab_title);
        tabTitleView = findViewById(R.id.tv_tab_title);
        container = findViewById(R.id.fl_container);
        recyclerView = findViewById(R.id.rv_list);

        adapter = new ParkOrderRecordAdapter();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        uiProgress = new UiProgress(this, this);
        uiProgress.attach(container, recyclerView);
        uiProgress.setThemeColor(R.color.sdk_color_001);

        tabTitleView.setText(filterTitles.get(0));
    }

    /**
     * Order matters here: parseArgument loads the drawables and resourceTypeId, the views must be
     * bound before listeners are wired, and initData sends the first request last.
     */
    private void setupActionBar() {
        parseArgument();
        clearFixedOrientation();
        initListener();
        initData();
    }

    /**
     * Shows the unfold icon while the dialog is open and the fold icon otherwise.
     */
    private void setTitleArrow(boolean isOpen) {
        tabTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                isOpen ? unfoldDrawable : foldDrawable, null);
    }

    /**
     * Passing null as the button text leaves the empty view without a reserve button.
     */
    private void showEmptyView(boolean isShowReserveBtn) {
        uiProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, getString(R.string.park_no_order_yet)
                , isShowReserveBtn ? getString(R.string.to_reserve) : null);
    }
}
