/*
 * Shows the parking card types a lot offers and lets the user pick one to start a card
 * application. The static launcher checks the workflow mode, the monthly-card limit, login and
 * employee or service access before it starts the screen; otherwise it offers a dialog that leads
 * to address authorization. On create, the lot arrives as a JSON extra, the views and progress
 * overlay are bound, and the card types are requested through the park handler, whose callbacks
 * drive the loading, error and empty states. A tap on a type opens the application form, and a
 * local broadcast finishes this screen.
 */
package com.taltevo.android.vendor.modual.park.apply;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.CommunityCache;
import com.taltevo.android.common.navigationbar.BaseActionBar;
import com.taltevo.android.core.data.BasePreferences;
import com.taltevo.android.modual.address.AddressOpenHelper;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.NoScrollListView;
import com.taltevo.android.sdk.widget.ObservableScrollView;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.modual.park.ParkConstants;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.apply.adapter.CardCategoryAdapter;
import com.taltevo.android.vendor.modual.park.util.ParkUtil;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.ParkingCardRequestTypeDTO;
import com.taltevo.parking.rest.parking.ParkingLotDTO;
import com.taltevo.parking.rest.parking.parking.ParkingListParkingCardRequestTypesRestResponse;
import com.taltevo.rest.RestResponseBase;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * <p>停车充值选择卡类型Activity</p>
 */
public class ApplyCardChooseActivity extends BaseFragmentActivity implements UiProgress.Callback {

    /**
     * Action bar title shown right now; empty means the title is hidden, and the scroll listener
     * compares it with empty to act only when the scroll crosses the threshold.
     */
    private String currentTitle = "";
    /**
     * Scroll offset in pixels at which the title appears, read once in parseArgument.
     */
    private int actionBarHeight;

    private FrameLayout containerLayout;
    private ObservableScrollView scrollView;
    private NoScrollListView cardListView;
    private CardCategoryAdapter cardAdapter;
    private TextView tipView;
    private UiProgress uiProgress;
    private String plateNumber;
    private ParkingLotDTO parkingLot;
    /**
     * Last response list; it is also handed to the adapter, which renders it.
     */
    private List<ParkingCardRequestTypeDTO> cardRequestTypes;
    /**
     * Optional tip from preferences; when empty the tip view is hidden.
     */
    private String applyCardTip;
    /**
     * Zero when the launcher passed no positive id, because getLongExtra defaults to 0.
     */
    private long referId;

    // Closes this screen once the upload-finish notifier is broadcast
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ApplyCardChooseActivity.this.finish();
        }
    };

    /**
     * Routes requests through this activity and maps request states onto uiProgress; the progress
     * show and hide hooks are left empty because uiProgress does that work.
     */
    private ParkHandler parkHandler = new ParkHandler(this) {

        @Override
        public void call(Request request) {
            ApplyCardChooseActivity.this.executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            ApplyCardChooseActivity.this.executeCancel(request);
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            ApplyCardChooseActivity.this.onRequestComplete(request, response);
        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
            uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, errorDescription, getString(R.string.retry));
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
            // RUNNING shows the loading page and QUIT the network-blocked page; the other states
            // change nothing here because onComplete and onError cover them.
            switch (state) {
                case RUNNING:
                    uiProgress.loading();
                    break;
                case QUIT:
                    uiProgress.networkblocked();
                    break;
            }
        }


    };

    /**
     * Same as the three-argument launcher with no refer id.
     */
    public static void actionActivity(Context context, ParkingLotDTO parkingLot) {
        actionActivity(context, parkingLot, null);
    }

    public static void actionActivity(Context context, ParkingLotDTO parkingLot, Long referId) {
        // The checks run in order and stop at the first that fails: the workflow mode must be
        // enabled, then no monthly-card maximum dialog may have been shown, then the user must
        // pass the auth check.
        if (!ParkUtil.isEnableWorkflow(context, parkingLot.getFlowMode())) {
            return;
        }

        if (ParkUtil.showMonthCardMaxDialog(context, parkingLot.getMonthCardMaxRequestFlag())) {
            return;
        }

        if (!AccessController.verify(context, Access.AUTH)) {
            return;
        }

        final Long ownerId = parkingLot.getOwnerId();

        // A null flag counts as not an employee request; only the value 1 enables it.
        boolean isEmployeeRequest = parkingLot.getEmployeeRequestFlag() != null
                && parkingLot.getEmployeeRequestFlag() == 1;

        if (isEmployeeRequest || ParkUtil.isServiceAccessStrategy(ownerId)) {
            Intent intent = new Intent(context, ApplyCardChooseActivity.class); // 选择卡类型
            intent.putExtra("parkingLot", GsonHelper.toJson(parkingLot));
            // A null or non-positive refer id is left out, so the new screen reads 0.
            if (null != referId && referId > 0) {
                intent.putExtra("referId", referId);
            }
            context.startActivity(intent);
        } else {  // 服务授权
            String parkingName = parkingLot.getName() == null ? "" : parkingLot.getName();
            String communityName = "";
            CommunityModel community = CommunityCache.getCommunityModelById(context, ownerId);
            if (null != community && null != community.getName()) {
                communityName = community.getName();
            }
            // The community name fills two placeholders; a missing lot name or community becomes
            // an empty string rather than the text "null".
            String content = String.format(context.getString(R.string.service_access_strategy_tip), parkingName, communityName, communityName);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.prompt_dialog_title));
            builder.setMessage(content).setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.to_authorize, (dialog, which) -> {
                        // Auth is checked again at click time, since the dialog can stay open
                        // after the first check.
                        if (AccessController.verify(context, Access.AUTH)) {
                            AddressOpenHelper.actionActivity(context);
                        }
                    }).create().show();
        }
    }

    /**
     * The order matters: arguments first, then the title is cleared, then the views are bound,
     * which must happen before the listeners and the first request touch scrollView, cardListView,
     * tipView and uiProgress; the finish receiver is registered last.
     */
    private void isWindowTranslucent() {
        parseArgument();
        clearFixedOrientation();
        setupActionBar();
        initListener();
        initData();
        redirectToMainIfNeeded();
    }

    /**
     * Asks for the card types of the parsed lot and is reused as the retry action; with no lot or
     * no lot id, nothing is sent.
     */
    private void fixLocaleOnNougat() {
        if (parkingLot != null && parkingLot.getId() != null) {
            parkHandler.listParkingCardRequestTypes(parkingLot.getId(), parkingLot.getOwnerId());
        }
    }

    private void initData() {
        fixLocaleOnNougat();
        if (TextUtils.isEmpty(applyCardTip)) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setText(applyCardTip);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        // t is the vertical scroll offset. With actionBarHeight 168, scrolling to t=200 with no
        // title sets the title once; scrolling back to t=100 clears it. Offsets that do not cross
        // the line make no call.
        scrollView.setOnScrollListener((l, t, oldl, oldt) -> {
            boolean hasTitle = false;
            if (!TextUtils.isEmpty(currentTitle)) {
                hasTitle = true;
            }
            if (t >= actionBarHeight && !hasTitle) {
                currentTitle = getString(R.string.apply_recharge_card);
                setActionBarTitle(currentTitle);
            } else if (t < actionBarHeight && hasTitle){
                currentTitle = "";
                setActionBarTitle(currentTitle);
            }
        });

        cardListView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Null names or ids become empty strings before they reach the form; the plate
                // number and refer id come straight from the launch intent.
                ParkingCardRequestTypeDTO dto= (ParkingCardRequestTypeDTO) parent.getItemAtPosition(position);
                if (dto != null) {
                    String cardTypeName = dto.getCardTypeName() == null ? "" : dto.getCardTypeName();
                    String cardTypeId = dto.getCardTypeId() != null ? dto.getCardTypeId() : "";
                    ApplyCardActivity.actionActivity(ApplyCardChooseActivity.this, parkingLot, plateNumber, cardTypeName, cardTypeId, referId);
                }
            }
        });
    }

    // 选择卡类型
    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        // The response is cast to the card-type list response; a null or empty list shows the
        // empty page with a "no monthly card type" message instead of filling the adapter.
        cardRequestTypes = ((ParkingListParkingCardRequestTypesRestResponse) response).getResponse();
        final boolean isEmpty = CollectionUtils.isEmpty(cardRequestTypes);
        if (isEmpty) {
            uiProgress.loadingSuccessButEmpty(getString(R.string.park_no_type_of_monthly_card_available));
        } else {
            cardAdapter.setData(cardRequestTypes);
            uiProgress.loadingSuccess();
        }
    }

    private void parseArgument() {
        Intent intent = getIntent();
        // No default is given, so the plate number is null when the extra is absent.
        plateNumber = intent.getStringExtra("plateNumber");
        String parkingLotStr = intent.getStringExtra("parkingLot");
        referId = intent.getLongExtra("referId", 0);
        if (!TextUtils.isEmpty(parkingLotStr)) {
            // The lot stays null when the extra is missing or empty, and the first request is then
            // skipped.
            parkingLot = GsonHelper.fromJson(parkingLotStr, ParkingLotDTO.class);
        }

        applyCardTip = BasePreferences.getString(this,
                "parking_apply_card_choose_tip",
                "");
        actionBarHeight = DensityUtils.getActionBarHeight(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before isWindowTranslucent, because its helpers look up views in
        // it.
        setContentView(R.layout.activity_apply_card_choose);
        isWindowTranslucent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in redirectToMainIfNeeded, so the receiver does not outlive
        // the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    @Override
    public void todoAfterEmpty() { }

    @Override
    public void todoAfterError() {
        // Retry after an error page resends the card-type request.
        fixLocaleOnNougat();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        fixLocaleOnNougat();
    }

    private void redirectToMainIfNeeded() {
        // Any local broadcast with the upload-finish action closes this screen.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(finishReceiver, new IntentFilter(ParkConstants.EH_LOCAL_ACTION_UPLOAD_FINISH_NOTIFIER));
    }

    private void clearFixedOrientation() {
        // Starts with an empty title and no divider, which matches the state the scroll listener
        // expects at offset 0.
        BaseActionBar baseActionBar = getBaseActionBar();
        if (baseActionBar != null) {
            currentTitle = "";
            baseActionBar.setTitle(currentTitle);
            baseActionBar.setShowDivide(false);
        }
    }

    private void setupActionBar() {
        containerLayout = findViewById(R.id.fl_container); // 底层容器
        scrollView = findViewById(R.id.osv_container); // 滚动容器
        cardListView = findViewById(R.id.list); // 卡类型列表
        tipView = findViewById(R.id.tv_tip);
        cardAdapter = new CardCategoryAdapter();
        cardListView.setAdapter(cardAdapter);
        uiProgress = new UiProgress(this, this);
        // uiProgress switches between its loading, error and empty pages and the scroll content
        // inside the container.
        uiProgress.attach(containerLayout, scrollView);
        uiProgress.setThemeColor(R.color.sdk_color_001);
    }

    private void setActionBarTitle(String title) {
        BaseActionBar baseActionBar = getBaseActionBar();
        if (baseActionBar != null) {
            baseActionBar.setTitle(title);
            // The divider is shown only while a title is visible.
            baseActionBar.setShowDivide(!TextUtils.isEmpty(title));
        }
    }
}
