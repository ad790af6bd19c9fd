/*
 * Shows the user's parking card applications as a list loaded a page at a time, and opens the
 * workflow case detail of any entry that is tapped. The first page is requested on create with a
 * null anchor. Further pages are requested when the user drags the list to its bottom, using the
 * anchor returned by the last response. The handler's state callbacks move the loading footer
 * between Loading, Idle and TheEnd, and that state gates more loading. The requests list is shared
 * with the adapter, so every change is followed by notifyDataSetChanged.
 */
package com.taltevo.android.vendor.modual.park.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.utils.AppManager;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.apply.adapter.ScheduleAdapter;
import com.taltevo.android.vendor.modual.workflow.FlowCaseDetailActivity;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.ListParkingCardRequestResponse;
import com.taltevo.parking.rest.parking.ListParkingCardRequestsCommand;
import com.taltevo.parking.rest.parking.ParkingCardRequestDTO;
import com.taltevo.parking.rest.parking.ParkingFlowConstant;
import com.taltevo.parking.rest.parking.ParkingLotDTO;
import com.taltevo.parking.rest.parking.parking.ParkingListParkingCardRequestsRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.flow.FlowUserType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 月卡申请进度 Activity
 */
public class ApplyProgressActivity extends BaseFragmentActivity implements AbsListView.OnScrollListener, UiProgress.Callback {

    private UiProgress uiProgress;
    private FrameLayout rootLayout;
    private LinearLayout contentContainer;

    private ListView listView;
    private ScheduleAdapter scheduleAdapter;

    /**
     * Flow mode from the launch lot, passed to the adapter; null when no lot was given.
     */
    private Integer flowMode;

    private LoadingFooter loadingFooter;

    /**
     * Anchor for the next page; null before the first response and after the last page.
     */
    private Long nextPageAnchor;
    /**
     * The same list instance backs the adapter, so it is changed in place rather than replaced.
     */
    private List<ParkingCardRequestDTO> requests;

    /**
     * True only between a touch scroll and the next idle state, so layout-driven onScroll calls do
     * not load pages.
     */
    private boolean userScrolling = false;

    /**
     * The lot is optional; when it is null no extra is added and flowMode stays null.
     */
    public static void actionActivity(Context context, ParkingLotDTO parkingLot) {
        Intent intent = new Intent(context, ApplyProgressActivity.class);
        if (parkingLot != null) {
            intent.putExtra("parkingLotJsonDto", GsonHelper.toJson(parkingLot));
        }
        context.startActivity(intent);
    }

    public ApplyProgressActivity() {
        requests = new ArrayList<>();
        CommunityHelper.getCommunityId();
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit animation with a slide down.
        overridePendingTransition(R.anim.nothing_anim, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);

        // The order matters: views and uiProgress are bound in redirectToMainIfNeeded before the
        // listeners and the first request use them.
        AppManager.addActivity(this);
        parseArgument();
        redirectToMainIfNeeded();
        initListener();
        loadData();
    }

    private void initListener() {
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (requests == null || requests.get(position) == null) {
                    return;
                }
                // A null flow case id is sent as 0.
                Long flowCaseId = requests.get(position).getFlowCaseId() == null ? 0L : requests.get(position).getFlowCaseId();
                Bundle bundle = FlowCaseDetailActivity.getFlowCaseDetailBundle(flowCaseId, FlowUserType.APPLIER.getCode(), ParkingFlowConstant.PARKING_RECHARGE_MODULE, (byte) 0, (byte) 0, (byte) 0);
                FlowCaseDetailActivity.actionActivityForResult(ApplyProgressActivity.this, bundle);
            }
        });
    }

    private void loadData() {
        // The adapter must exist before the first response, since onRequestComplete and
        // onStateChanged call it.
        scheduleAdapter = new ScheduleAdapter(requests, flowMode);
        listView.setAdapter(scheduleAdapter);
        // nextPageAnchor is still null here, so this loads the first page.
        parkHandler.listParkingCardRequests(null, "", nextPageAnchor, null);
    }

    private void parseArgument() {
        String parkingLotJsonStr = getIntent().getStringExtra("parkingLotJsonDto");
        if (!TextUtils.isEmpty(parkingLotJsonStr)) {
            ParkingLotDTO parkingLot = GsonHelper.fromJson(parkingLotJsonStr, ParkingLotDTO.class);
            parkingLot.getId();
            flowMode = parkingLot.getFlowMode();
            parkingLot.getOwnerId();
        }
    }

    private ParkHandler parkHandler = new ParkHandler(this) {
        @Override
        public void call(Request request) {
            ApplyProgressActivity.this.executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            ApplyProgressActivity.this.executeCancel(request);
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            ApplyProgressActivity.this.onRequestComplete(request, response);
        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
            // Every error shows the network-blocked page with its code, even when rows are already
            // loaded.
            uiProgress.networkblocked(errorCode);
            return true;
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
            switch (state) {
                case RUNNING:
                    // Loading makes onScroll ignore further bottom hits, so one page request is in
                    // flight at a time.
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    break;
                case QUIT:
                    // With rows already shown, a quit request leaves them visible instead of
                    // covering them with the no-network page.
                    if (scheduleAdapter.getCount() == 0) {
                        uiProgress.networkNo();
                    }
                    break;
                case DONE:
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        // The anchor sent with this request tells which page answered; null means the first page,
        // so old rows are cleared before the new ones are added, which lets a retry replace the
        // list.
        ListParkingCardRequestsCommand cmd = (ListParkingCardRequestsCommand) request.getCommand();
        Long pageAnchor = cmd.getPageAnchor();
        if (pageAnchor == null) {
            requests.clear();
            scheduleAdapter.notifyDataSetChanged();
        }

        ListParkingCardRequestResponse listResp = ((ParkingListParkingCardRequestsRestResponse) response).getResponse();
        if (listResp != null) {
            List<ParkingCardRequestDTO> parkingRequests = listResp.getRequests();
            if (CollectionUtils.isNotEmpty(parkingRequests)) {
                requests.addAll(parkingRequests);
                scheduleAdapter.notifyDataSetChanged();

                // A null next anchor marks the last page: the footer goes to TheEnd and onScroll
                // stops asking for more.
                nextPageAnchor = listResp.getNextPageAnchor();
                if (nextPageAnchor != null) {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
                uiProgress.loadingSuccess();
            }
        }

        // Only an empty first page shows the "no application record" page; an empty later page
        // keeps the rows already shown.
        if (pageAnchor == null) {
            if (scheduleAdapter.getCount() == 0) {
                uiProgress.loadingSuccessButEmpty(-1, getString(R.string.park_no_record_application), null);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!userScrolling) {
            return;
        }
        if (loadingFooter.getState() == LoadingFooter.State.Loading
                || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }
        // The list counts two footers: an empty view and the loading footer. With first visible 5,
        // 6 visible and a total of 11 (9 rows and 2 footers), 5+6 reaches 11 and the next page is
        // requested; a total of 2 means footers only, so nothing is sent.
        if (firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount != 0
                && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                && scheduleAdapter.getCount() > 0) {
            parkHandler.listParkingCardRequests(null, "", nextPageAnchor, null);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                userScrolling = false;
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                userScrolling = true;
                break;
            // A fling leaves the flag as the touch scroll set it, so a fling that follows a drag
            // can still reach the bottom and load.
            case OnScrollListener.SCROLL_STATE_FLING:
                break;
            default:
                break;
        }
    }

    @Override
    public void todoAfterEmpty() {
    }

    @Override
    public void todoAfterError() {
    }

    @Override
    public void todoAfterNetworkBlocked() {
        // Retries with the current anchor; if the first page never arrived it is null, so a
        // success starts the list afresh.
        parkHandler.listParkingCardRequests(null, "", nextPageAnchor, null);
    }

    private void redirectToMainIfNeeded() {
        rootLayout = findViewById(R.id.frame_root);

        contentContainer = findViewById(R.id.content_container);
        listView = findViewById(R.id.list);
        // This empty footer is added before the loading footer, and both count in
        // getFooterViewsCount.
        listView.addFooterView(new View(this), null, true);

        uiProgress = new UiProgress(this, this);
        uiProgress.attach(rootLayout, contentContainer);
        uiProgress.setThemeColor(R.color.sdk_color_001); // 自定义

        // The loading page shows at once, before loadData sends the first request.
        uiProgress.loading();

        loadingFooter = new LoadingFooter(this);
        listView.addFooterView(loadingFooter.getView(), null, false);
    }
}
