package com.taltevo.android.vendor.modual.park.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.common.navigationbar.BaseActionBar;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.utils.AppManager;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.fragment.CardRechargeFailFragment;
import com.taltevo.android.vendor.modual.park.fragment.CardRechargeSuccessFragment;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.ParkingRechargeOrderDTO;
import com.taltevo.parking.rest.parking.ParkingRechargeOrderStatus;
import com.taltevo.parking.rest.parking.parking.ParkingGetRechargeOrderResultRestResponse;
import com.taltevo.rest.RestResponseBase;

@Router(longParams = "orderId", value = {"parking/monthCardRechargeStatus"})
public class CardRechargeResultActivity extends BaseFragmentActivity implements UiProgress.Callback {

    // TYPE_CARD_RECHARGE is the default when the "type" extra is missing; the type is passed
    // unchanged to the success fragment.
    public static final int TYPE_CARD_RECHARGE = 1;
    public static final int TYPE_APPLY_PROCESS = 2;

        /*
         * ------------------------------------------------------------------------
         *  UI
         * ------------------------------------------------------------------------
         */

    private FrameLayout rootLayout;

    private UiProgress uiProgress;

    private int type;
    // Read with getLong and a default of 0, so a missing extra gives 0 rather than null whenever
    // the intent has extras.
    private Long orderId;
    private long parkingLotId;
    // Defaults to the current community id; parseArguments keeps this value unless an "ownerId"
    // extra is present.
    private Long ownerId = CommunityHelper.getCommunityId();

    public static void actionActivity(
            Context context,
            int type,
            long parkingLotId,
            Long orderId,
            Long ownerId
    ) {
        Intent intent = new Intent(context, CardRechargeResultActivity.class);
        // With FLAG_ACTIVITY_SINGLE_TOP, an instance already at the top of the stack is reused
        // instead of a second one being started.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("orderId", orderId);
        intent.putExtra("parkingLotId", parkingLotId);
        intent.putExtra("type", type);
        // ownerId is written only when there is an order id; otherwise the receiving side falls
        // back to the community id.
        if (orderId != null) {
            intent.putExtra("ownerId", ownerId);
        }
        context.startActivity(intent);
    }

    // Calls AppManager.finishAllActivity; onCreate calls it last, after the order result request
    // has been issued.
    private void redirectToMainIfNeeded() {
        AppManager.finishAllActivity();
    }

    private void clearFixedOrientation() {
        BaseActionBar actionBar = getBaseActionBar();
        if (actionBar != null) {
            actionBar.setShowDivide(false);
        }
    }

    // Attaches UiProgress to the root layout with no content layout and starts loading. This must
    // run before loadData, because both callbacks use uiProgress.
    private void setupActionBar() {
        clearFixedOrientation();

        rootLayout = (FrameLayout) findViewById(R.id.frame_root);
        FrameLayout contentLayout = (FrameLayout) findViewById(R.id.content_container);

        uiProgress = new UiProgress(this, this);
        uiProgress.attach(rootLayout, null);
        uiProgress.setThemeColor(R.color.sdk_color_001);
        uiProgress.loading();

    }

    private void loadData() {
        setTitle("");
        parkHandler.getRechargeOrderResult(parkingLotId, orderId, ownerId);
    }

    // hideProgress runs first, then the response is serialised to JSON so that either fragment
    // receives the whole order.
    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        hideProgress();
        ParkingGetRechargeOrderResultRestResponse orderResultRestResponse = (ParkingGetRechargeOrderResultRestResponse) response;
        ParkingRechargeOrderDTO rechargeOrderDTO = orderResultRestResponse.getResponse();
        String orderStr = GsonHelper.toJson(rechargeOrderDTO);
        // When the order or its status is null, no fragment is placed.
        if (rechargeOrderDTO != null && rechargeOrderDTO.getStatus() != null) {
            Byte rechargeOrderStatus = rechargeOrderDTO.getStatus();
            ParkingRechargeOrderStatus status = ParkingRechargeOrderStatus.fromCode(rechargeOrderStatus);
            if(rechargeOrderStatus!=null){
                switch (status) {
                    // A FAILED status shows the failure fragment with the server's error
                    // description; any other status falls to the success fragment.
                    case FAILED:
                        // commitAllowingStateLoss lets the replace go through even after the
                        // activity's state has been saved, at the cost of that fragment change
                        // possibly not being restored.
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_container, CardRechargeFailFragment.newInstance(rechargeOrderDTO.getErrorDescription(), orderStr)).commitAllowingStateLoss();
                        uiProgress.loadingSuccess();
                        break;
                    default:
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_container, CardRechargeSuccessFragment.newInstance(type, orderStr)).commitAllowingStateLoss();
                        uiProgress.loadingSuccess();
                        break;
                }
            }
        }
    }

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
            switch (state) {
                case RUNNING:
                    break;
                case QUIT:
                case DONE:
                    break;
            }
        }

        @Override
        public void onComplete(RestRequestBase restRequest, RestResponseBase restResponse) {
            onRequestComplete(restRequest, restResponse);
        }

        // Every error shows the blocked-network view; code 500 also puts an empty failure fragment
        // behind it. The method returns false in all cases.
        @Override
        public boolean onError(RestRequestBase restRequest, int errorCode, String errorMessage) {
            uiProgress.networkblocked(errorCode);
            if (errorCode == 500) {
                getSupportFragmentManager().beginTransaction().replace(R.id.content_container, CardRechargeFailFragment.newInstance(null, null)).commitAllowingStateLoss();
            }
            return false;
        }
    };

        /*
         * ------------------------------------------------------------------------
         *  参数
         * ------------------------------------------------------------------------
         */

    private void parseArguments() {
        // Nothing is read when the intent has no extras, so type then stays 0 and orderId stays
        // null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type", TYPE_CARD_RECHARGE);
            orderId = bundle.getLong("orderId", 0);
            parkingLotId = bundle.getLong("parkingLotId", 0);
            ownerId = bundle.getLong("ownerId", ownerId);
        }
    }

    // The ids must be parsed before loadData sends them, and UiProgress must be set up before the
    // request can call back.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_alliance_cate);
        parseArguments();
        setupActionBar();
        initListener();
        loadData();
        redirectToMainIfNeeded();
    }

    private void initListener() {

    }

    @Override
    public void todoAfterEmpty() {

    }

    // Repeats the order result request with the same lot, order and owner ids.
    @Override
    public void todoAfterNetworkBlocked() {
        parkHandler.getRechargeOrderResult(parkingLotId, orderId, ownerId);
    }

    @Override
    public void todoAfterError() {

    }
}
