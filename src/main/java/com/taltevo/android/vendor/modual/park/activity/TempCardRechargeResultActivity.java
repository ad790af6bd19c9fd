/*
 * Shows the outcome of a temporary-car parking fee payment. It reads the lot, order and owner ids
 * from the launching intent, shows a loading overlay and asks the server for the recharge order
 * result through a ParkHandler. When the order comes back, a fail or success fragment replaces the
 * whole screen content, depending on the order status. A network error puts the overlay into its
 * network-blocked state, and the overlay's retry callback sends the same request again with the
 * same ids.
 */
package com.taltevo.android.vendor.modual.park.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.common.navigationbar.BaseActionBar;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.utils.AppManager;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.fragment.TempCardRechargeFailFragment;
import com.taltevo.android.vendor.modual.park.fragment.TempCardRechargeSuccessFragment;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.ParkingRechargeOrderDTO;
import com.taltevo.parking.rest.parking.ParkingRechargeOrderStatus;
import com.taltevo.parking.rest.parking.parking.ParkingGetRechargeOrderResultRestResponse;
import com.taltevo.rest.RestResponseBase;

/**
 * <p>显示临时车缴费结果</p>
 */
@Router(value = {"parking/tempFeeStatus"}, longParams = {"orderId"})
public class TempCardRechargeResultActivity extends BaseFragmentActivity implements UiProgress.Callback {

    // Read from the "parkingLotId" extra in parseArgument, and 0 when the extra is absent; orderId
    // gets the same 0 default.
    private long parkingLotId;
    private Long orderId;
    // Starts as the current community id and is kept when the intent has no "ownerId" extra, so
    // the request always carries an owner id.
    private Long ownerId = CommunityHelper.getCommunityId();

    private FrameLayout contentContainer;
    private UiProgress progress;

    // SINGLE_TOP reuses an instance already on top of the task instead of stacking a second one.
    // ownerId is only written when non-null, so parseArgument then falls back to the community id.
    public static void actionActivity(Context context, long parkingLotId, long orderId, Long ownerId) {
        Intent intent = new Intent(context, TempCardRechargeResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("parkingLotId", parkingLotId);
        intent.putExtra("orderId", orderId);
        if (ownerId != null) {
            intent.putExtra("ownerId", ownerId);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_alliance_cate);
        parseArgument();
        redirectToMainIfNeeded();
        initListener();
        loadData();
        
        AppManager.addActivity(this);
    }

    private void initListener() {

    }

    // Despite its name, this only builds the UI: a UiProgress overlay on the content container,
    // started in the loading state, and an action bar with no divider.
    private void redirectToMainIfNeeded() {
        FrameLayout rootLayout = (FrameLayout) findViewById(R.id.frame_root);
        contentContainer = (FrameLayout)findViewById(R.id.content_container);
        progress = new UiProgress(this, this);
        progress.attach(contentContainer, null);
        progress.setThemeColor(R.color.sdk_color_001);
        progress.loading();

        BaseActionBar baseActionBar = getBaseActionBar();
        if (baseActionBar != null) {
            baseActionBar.setShowDivide(false);
        }
    }

    private void loadData() {
        setTitle("");
        // The result arrives asynchronously in parkHandler.onComplete or onError, not as a return
        // value.
        parkHandler.getRechargeOrderResult(parkingLotId, orderId, ownerId);
    }

    // Maps the order status to a screen. For example, a status code that
    // ParkingRechargeOrderStatus maps to FAILED shows the fail fragment with the server's error
    // text, and every other status shows the success fragment. Both fragments receive the whole
    // DTO as JSON.
    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        hideProgress();
        progress.loadingSuccess();
        ParkingRechargeOrderDTO dto = ((ParkingGetRechargeOrderResultRestResponse) response).getResponse();
        String jsonBuffer = GsonHelper.toJson(dto);
        // When the DTO or its status is null, no fragment is shown, and the overlay stays in its
        // success state with an empty container.
        if(dto!=null&&dto.getStatus()!=null){
            Byte sta=dto.getStatus();
            if(sta!=null) {
                switch (ParkingRechargeOrderStatus.fromCode(sta)) {
                    case FAILED:
                        Fragment fragment = TempCardRechargeFailFragment.newInstance(dto.getErrorDescription(), jsonBuffer);
                        // Replacing android.R.id.content swaps out the entire activity layout,
                        // overlay included. commitAllowingStateLoss lets the commit go through
                        // even if the response arrives after the activity state was saved.
                        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
                        break;
                    default:
                        fragment = TempCardRechargeSuccessFragment.newInstance(jsonBuffer);
                        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
                        break;

                }
            }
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
        // Retry from the network-blocked overlay repeats the original request with the same ids.
        parkHandler.getRechargeOrderResult(parkingLotId, orderId, ownerId);
    }

    private void parseArgument() {
        Intent intent = getIntent();
        parkingLotId = intent.getLongExtra("parkingLotId", 0);
        orderId = intent.getLongExtra("orderId", 0);
        // The current ownerId is the fallback value, so an intent without "ownerId" keeps the
        // community id.
        ownerId = intent.getLongExtra("ownerId", ownerId);
    }

    // Created as a field initializer, so it exists before onCreate runs. progressShow and
    // progressHide are left empty because the UiProgress overlay shows loading state instead.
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
        public void requestForResult(RequestHandler.OnRequestForResultListener onRequestForResultListener, Intent intent, int requestId) {

        }

        @Override
        public void progressShow() {

        }

        @Override
        public void progressHide() {

        }

        @Override
        public void onStateChanged(RestRequestBase restRequest, RestRequestBase.RestState restState) {
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            onRequestComplete(request, response);
        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
            TempCardRechargeResultActivity.this.progress.networkblocked(errorCode);
            return false;
        }

    };
}
