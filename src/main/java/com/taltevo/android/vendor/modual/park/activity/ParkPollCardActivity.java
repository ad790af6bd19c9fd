/*
 * Checks, one parking lot at a time, whether a plate number has a parking card, and returns the
 * cards found to the caller. initData shows the plate and requests the month-card parking lots.
 * When that list arrives, fixLocaleOnNougat builds one status row per lot and starts with lot 0.
 * Each lot's reply, error or quit updates that lot's row and calls isWindowTranslucent, which
 * queries the next lot or, after the last one, returns the collected cards as JSON and finishes.
 * All these callbacks share currentIndex, so only one lot query is in flight at a time.
 */
package com.taltevo.android.vendor.modual.park.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.ParkingCardDTO;
import com.taltevo.parking.rest.parking.ParkingLotDTO;
import com.taltevo.parking.rest.parking.parking.ParkingGetParkingCardsRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingListMonthCardParkingLotsRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ParkPollCardActivity extends BaseFragmentActivity implements UiProgress.Callback {

    /**
     * Lots to poll, in order; itemViews holds one row per lot at the same index, which
     * updateLotStatus relies on.
     */
    private List<ParkingLotDTO> parkingLots;
    private String plateNumber;
    /**
     * Index of the lot being queried; it is reset by fixLocaleOnNougat and advanced only by
     * isWindowTranslucent.
     */
    private int currentIndex;
    /**
     * The first card found for each lot, returned to the caller; a lot without a card adds
     * nothing.
     */
    private List<ParkingCardDTO> parkingCards = new ArrayList<>();

    private FrameLayout frameContainer;
    private LinearLayout linearContainer;
    private LinearLayout contentLayout;
    private TextView plateNumberView;
    private List<View> itemViews = new ArrayList<>();

    private UiProgress uiProgress;

    private int colorQueried;
    private int colorError;
    private int colorWait;

    /**
     * The result intent carries the found cards as JSON under list_parking_card_dto, with
     * RESULT_OK.
     */
    public static void actionActivityForResult(Activity activity, String plateNumber, int requestCode) {
        Intent intent = new Intent(activity, ParkPollCardActivity.class);
        intent.putExtra("plate_number", plateNumber);
        activity.startActivityForResult(intent, requestCode);
    }

    private ParkHandler parkHandler = new ParkHandler(this) {
        @Override
        public void call(Request request) {
            ParkPollCardActivity.this.executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            ParkPollCardActivity.this.executeCancel(request);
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
            ParkPollCardActivity.this.onRequestComplete(request, resp);
        }

        // Every error is reported as handled. A failed request 9999 marks the current row as a
        // system failure and moves on, so one lot does not stop the poll. A failed request 2045
        // shows an error page with a retry button.
        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
            if (request.getId() == 9999) {
                ParkPollCardActivity.this.updateLotStatus(currentIndex, 3);
                isWindowTranslucent();
            } else if (request.getId() == 2045) {
                uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, errorDescription, ParkPollCardActivity.this.getString(R.string.retry));
            }
            return true;
        }

        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            switch (state) {
                // On QUIT, request 9999 marks the current row as a network anomaly and continues
                // with the next lot, while request 2045 shows the network-blocked page.
                case QUIT:
                    if (request.getId() == 9999) {
                        ParkPollCardActivity.this.updateLotStatus(currentIndex, 4);
                        isWindowTranslucent();
                    } else if (request.getId() == 2045) {
                        uiProgress.networkblocked();
                    }
                    break;
            }
        }
    };

    private void initListener() {

    }

    private void setupActionBar() {
        parseArgument();
        clearFixedOrientation();
        initListener();
        initData();
    }

    /**
     * Advances to the next lot or ends the poll. With three lots, currentIndex goes 0, 1, 2; at 2
     * the check 3 <= 2 fails, so after 500 ms the cards are put into the result as JSON, RESULT_OK
     * is set and the activity finishes.
     */
    private void isWindowTranslucent() {
        if (currentIndex + 1 <= parkingLots.size() - 1) {
            currentIndex++;
            queryParkingLot(currentIndex);
        } else {
            contentLayout.postDelayed(() -> {
                Intent data = new Intent();
                data.putExtra("list_parking_card_dto", GsonHelper.toJson(ParkPollCardActivity.this.parkingCards));
                ParkPollCardActivity.this.setResult(Activity.RESULT_OK, data);
                ParkPollCardActivity.this.finish();
            }, 500);
        }
    }

    /**
     * Rebuilds the rows from parkingLots, with a divider between rows but none after the last,
     * clears earlier cards and starts polling at index 0. parkingLots must be non-empty here,
     * which onRequestComplete checks before calling.
     */
    private void fixLocaleOnNougat() {
        contentLayout.removeAllViews();
        itemViews.clear();
        this.parkingCards.clear();

        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < parkingLots.size(); i++) {
            ParkingLotDTO parkingLotDTO = parkingLots.get(i);
            // A missing lot name shows as an empty label.
            String name = parkingLotDTO.getName() == null ? "" : parkingLotDTO.getName();
            View view = inflater.inflate(R.layout.item_add_charge_card_poll_park_lot, contentLayout,
                    false);
            ((TextView) view.findViewById(R.id.tv_parking_lot)).setText(name);
            itemViews.add(view);
            contentLayout.addView(view);
            if (i < parkingLots.size() - 1) {
                View divider = inflater.inflate(R.layout.divider_with_margin_xl_c107, contentLayout, false);
                contentLayout.addView(divider);
            }
        }
        currentIndex = 0;
        queryParkingLot(currentIndex);
    }

    /**
     * Shows an empty label when no plate was passed, then requests the lot list that starts the
     * poll.
     */
    private void initData() {
        plateNumberView.setText(plateNumber == null ? "" : plateNumber);
        parkHandler.listMonthCardParkingLotsRequest();
    }

    /**
     * Replies are told apart by type. A card reply records the first card, if any, for the current
     * lot, marks that lot as queried and advances. A lot-list reply replaces parkingLots and
     * either starts the poll or shows the empty page without a button.
     */
    private void onRequestComplete(RestRequestBase request, RestResponseBase resp) {
        if (resp instanceof ParkingGetParkingCardsRestResponse) {
            List<ParkingCardDTO> response = ((ParkingGetParkingCardsRestResponse) resp).getResponse();
            if (CollectionUtils.isNotEmpty(response)) {
                ParkingCardDTO cardDTO = response.get(0);
                this.parkingCards.add(cardDTO);
            }
            this.updateLotStatus(currentIndex, 1);
            this.isWindowTranslucent();
        } else if (resp instanceof ParkingListMonthCardParkingLotsRestResponse) {
            parkingLots = ((ParkingListMonthCardParkingLotsRestResponse) resp).getResponse();
            if (CollectionUtils.isNotEmpty(parkingLots)) {
                fixLocaleOnNougat();
                uiProgress.loadingSuccess();
            } else {
                uiProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, getString(R.string.not_parking_lot_tip), null);
            }
        }
    }

    private void parseArgument() {
        Intent intent = getIntent();
        String parkingLotDtoJson = intent.getStringExtra("list_parking_lot_dto");
        plateNumber = intent.getStringExtra("plate_number");
        // parkingLots can be preset from this JSON extra; the lot-list reply requested in initData
        // assigns it again.
        if (!TextUtils.isEmpty(parkingLotDtoJson)) {
            parkingLots = (List<ParkingLotDTO>) GsonHelper.fromJson(parkingLotDtoJson, new TypeToken<List<ParkingLotDTO>>() {
            }.getType());
        }

        colorQueried = getResources().getColor(R.color.sdk_color_099);
        colorError = getResources().getColor(R.color.sdk_color_016);
        colorWait = getResources().getColor(R.color.sdk_color_106);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_poll_card);
        setupActionBar();
    }

    /**
     * Both retry hooks request the lot list again, which rebuilds the rows and restarts the poll
     * from the first lot.
     */
    @Override
    public void todoAfterError() {
        parkHandler.listMonthCardParkingLotsRequest();
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterNetworkBlocked() {
        parkHandler.listMonthCardParkingLotsRequest();
    }

    /**
     * UiProgress switches between its state views and linearContainer inside frameContainer.
     */
    private void clearFixedOrientation() {
        frameContainer = (FrameLayout) findViewById(R.id.fl_container);
        linearContainer = (LinearLayout) findViewById(R.id.ll_container);

        plateNumberView = (TextView) findViewById(R.id.tv_plate_number);
        ProgressBar pbStatus = (ProgressBar) findViewById(R.id.pb_status);
        ImageView ivStatus = (ImageView) findViewById(R.id.iv_status);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);

        uiProgress = new UiProgress(this, this);
        uiProgress.attach(frameContainer, linearContainer);
        uiProgress.setThemeColor(R.color.sdk_color_001);

    }

    /**
     * Marks the row as querying before sending, so its spinner shows until the reply, error or
     * quit updates it.
     */
    private void queryParkingLot(int index) {
        ParkingLotDTO parkingLotDTO = parkingLots.get(index);
        Long parkingLotId = parkingLotDTO.getId();
        this.updateLotStatus(index, 0);
        parkHandler.getParkingCards(parkingLotId, plateNumber, parkingLotDTO.getOwnerId());
    }

    /**
     * Status codes: 0 is querying with the spinner, 1 is queried with the complete icon, 2 is
     * waiting, and 3 (system failure) and 4 (network anomaly) both use the fault icon. Any other
     * value changes nothing.
     */
    private void updateLotStatus(int index, int status) {
        View itemView = itemViews.get(index);
        TextView tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
        ImageView ivStatus = (ImageView) itemView.findViewById(R.id.iv_status);
        ProgressBar pbStatus = (ProgressBar) itemView.findViewById(R.id.pb_status);
        switch (status) {
            case 0:
                ivStatus.setVisibility(View.GONE);
                tvStatus.setText(getString(R.string.in_query));
                tvStatus.setTextColor(colorQueried);
                pbStatus.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvStatus.setTextColor(colorQueried);
                tvStatus.setText(getString(R.string.had_query));
                ivStatus.setImageResource(R.drawable.parking_card_add_complete_icon);
                ivStatus.setVisibility(View.VISIBLE);
                pbStatus.setVisibility(View.GONE);
                break;
            case 2:
                tvStatus.setTextColor(colorWait);
                tvStatus.setText(getString(R.string.wait_query));
                ivStatus.setVisibility(View.GONE);
                pbStatus.setVisibility(View.GONE);
                break;
            case 3:
                tvStatus.setTextColor(colorError);
                tvStatus.setText(getString(R.string.system_failure));
                ivStatus.setImageResource(R.drawable.parking_card_add_search_fault_icon);
                ivStatus.setVisibility(View.VISIBLE);
                pbStatus.setVisibility(View.GONE);
                break;
            case 4:
                tvStatus.setTextColor(colorError);
                tvStatus.setText(getString(R.string.network_anomaly));
                ivStatus.setImageResource(R.drawable.parking_card_add_search_fault_icon);
                ivStatus.setVisibility(View.VISIBLE);
                pbStatus.setVisibility(View.GONE);
                break;
        }
    }
}
