/*
 * Shows a charge-card section only when the server reports lots that support month cards, and
 * fills a banner with at most three of the owner's cards. Callers must run getView first, which
 * builds the banner, and then one of the setData overloads that take a list. The first such call
 * hides the view and requests the month-card lots. That reply sets a non-null flag and runs
 * refreshView, which shows or hides the section and, while cards are not yet loaded, requests the
 * owner's cards. Both replies come back through the handler's onComplete into handleResponse,
 * which tells them apart by response type.
 */
package com.taltevo.android.vendor.modual.park.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.activity.MyChargeCardActivity;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.parking.rest.parking.ParkingLotDTO;
import com.taltevo.parking.rest.parking.parking.ParkingListMonthCardParkingLotsRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingListOwnerCardsRestResponse;
import com.taltevo.rest.RestResponseBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class MyChargeCardView extends BaseParkView {
    private List<ParkingLotDTO> parkingLotList;
    private ParkingLotDTO parkingLot;
    private LinearLayout cardContainer;

    private MyChargeCardBanner banner;
    // 请求是否返回
    private boolean cardsLoaded;
    private boolean forceRefresh;

    public MyChargeCardView(Activity activity) {
        super(activity);
    }

    private void initListeners() {
        cardContainer.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                MyChargeCardActivity.actionActivity(activity);
            }
        });
    }

    /**
     * Null until the month-card lot reply arrives; setData treats null as not yet asked and sends
     * that request.
     */
    private Boolean hasParkingLotSupportRecharge;

    /**
     * Reports false while the answer is unknown, so callers cannot tell "no supporting lot" from
     * "not asked yet".
     */
    public Boolean getHasParkingLotSupportRecharge() {
        return hasParkingLotSupportRecharge == null ? false : hasParkingLotSupportRecharge;
    }

    @Override
    public View getView() {
        rootView = inflater.inflate(R.layout.view_my_charge_card, null);
        LinearLayout bannerLayout = (LinearLayout) rootView.findViewById(R.id.ll_banner_container);
        cardContainer = (LinearLayout) rootView.findViewById(R.id.ll_all_card);
        banner = new MyChargeCardBanner(activity);
        banner.getView(bannerLayout);
        initListeners();
        return rootView;
    }

    @Override
    public void setData(ParkingLotDTO parkingLotDTO) {
        // Clears the banner and asks for the owner's cards only until a reply has arrived; since
        // cardsLoaded is set on the reply, two calls made before it arrives each send a request.
        if (!cardsLoaded) {
            banner.bindData(null);
            handler.listOwnerCardsRequest();
        }
    }

    /**
     * Progress, errors and state changes are no-ops; requests run only when the activity is a
     * BaseFragmentActivity, otherwise they are dropped.
     */
    private ParkHandler handler = new ParkHandler(activity) {
        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
            return false;
        }

        @Override
        public void progressShow() {

        }

        @Override
        public void progressHide() {

        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, final Intent intent, final int requestId) {


        }

        @Override
        public void call(Request request) {
            Activity activity = MyChargeCardView.this.activity;
            if (activity != null && activity instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) activity).executeRequest(request);
            }
        }

        @Override
        public void cancel(Request request) {
            Activity activity = MyChargeCardView.this.activity;
            if (activity != null && activity instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) activity).executeCancel(request);
            }
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            handleResponse(request, response);
        }
    };

    private void refreshView() {
        // Only reached once the flag is non-null: setData checks it, and handleResponse sets it
        // just before calling, so the unboxing never meets null.
        if (hasParkingLotSupportRecharge) {
            // Clearing cardsLoaded makes the setData call below request the owner's cards again.
            if (forceRefresh) {
                cardsLoaded = false;
            }
            banner.setParkingLotList(parkingLotList);
            setData(parkingLot);
            showView();
        } else {
            hideView();
        }
    }

    public void setData(List<ParkingLotDTO> parkingLotList, ParkingLotDTO parkingLot) {
        setData(parkingLotList, parkingLot, false);
    }

    public void setData(List<ParkingLotDTO> parkingLotList, ParkingLotDTO parkingLot, boolean forceRefresh) {
        this.parkingLotList = parkingLotList;
        this.parkingLot = parkingLot;
        this.forceRefresh = forceRefresh;
        // The flag is never reset once set, so later calls go straight to refreshView.
        if (hasParkingLotSupportRecharge == null) {
            hideView();
            handler.listMonthCardParkingLotsRequest();
        } else {
            refreshView();
        }

    }

    private void handleResponse(RestRequestBase request, RestResponseBase response) {
        if (response instanceof ParkingListOwnerCardsRestResponse) {
            // 查看月卡列表
            cardsLoaded = true;
            List dtoList = ((ParkingListOwnerCardsRestResponse) response).getResponse().getParkingOwnerCardDTOList();
            List bindList = new ArrayList<>();
            // Keeps at most the first three cards: five cards bind indices 0 to 2, and a null or
            // empty list binds an empty list.
            if (CollectionUtils.isNotEmpty(dtoList)) {
                int maxBindSize = 3;
                for (int i = 0; i < dtoList.size() && i < maxBindSize; i++) {
                    bindList.add(dtoList.get(i));
                }
            }
            banner.bindData(bindList);

        } else if (response instanceof ParkingListMonthCardParkingLotsRestResponse) {
            // 获取月卡，并且次数充值功能的停车场
            List<ParkingLotDTO> dtoList = ((ParkingListMonthCardParkingLotsRestResponse) response).getResponse();
            // A null or empty list gives false, which hides the section in refreshView.
            hasParkingLotSupportRecharge = CollectionUtils.isNotEmpty(dtoList);
            refreshView();
        }

    }
}
