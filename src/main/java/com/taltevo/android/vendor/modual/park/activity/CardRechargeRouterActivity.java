/*
 * Opens a parking card recharge flow from router parameters by fetching the community's parking
 * lots and the plate's parking cards, then forwarding to a screen chosen by the card's status.
 * onCreate reads the intent extras into fields, shows a loading view and sends both requests back
 * to back. The shared ParkHandler receives each response, fills either parkingLot or parkingCard,
 * and checks after every response whether both are set. Responses may arrive in either order. When
 * both are present, the card status selects the recharge screen, the renewal screen or an expiry
 * dialog.
 */
package com.taltevo.android.vendor.modual.park.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.parking.rest.parking.ParkingCardDTO;
import com.taltevo.parking.rest.parking.ParkingCardStatus;
import com.taltevo.parking.rest.parking.ParkingLotDTO;
import com.taltevo.parking.rest.parking.parking.ParkingGetParkingCardsRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingListParkingLotsRestResponse;
import com.taltevo.rest.RestResponseBase;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

@Router(value = {"parking/card-recharge"}, stringParams = {"plateNumber"}, byteParams = {"invoiceTypeFlag"},
        longParams = {"namespaceId", "communityId", "parkingLotId", "organizationId", "familyId"})
public class CardRechargeRouterActivity extends BaseFragmentActivity implements UiProgress.Callback {

    // Created and attached in redirectToMainIfNeeded before any request is sent, so the handler
    // callbacks that call loadingSuccess, networkblocked or networkNo find it set.
    private UiProgress uiProgress;
    private String plateNumber;
    private Byte invoiceTypeFlag;
    private Long communityId;
    private Long parkingLotId;
    // Both start null and are each set by their own response; routing waits until neither is null.
    private ParkingCardDTO parkingCard;
    private ParkingLotDTO parkingLot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_resource_transfer_page);
        parseArguments();
        redirectToMainIfNeeded();
    }

    // Bundle.getByte returns 0 for a missing key and getLong returns the given default 0, so
    // invoiceTypeFlag, communityId and parkingLotId are never null after this runs. For example, a
    // missing parkingLotId becomes 0L.
    private void parseArguments() {
        Bundle bundle = getIntent().getExtras();
        plateNumber = bundle.getString("plateNumber");
        invoiceTypeFlag = bundle.getByte("invoiceTypeFlag");
        Long namespaceId = bundle.getLong("namesapceId", 0);
        communityId = bundle.getLong("communityId", 0);
        parkingLotId = bundle.getLong("parkingLotId", 0);
        Long organizationId = bundle.getLong("organizationId", 0);
        Long familyId = bundle.getLong("familyId", 0);
    }

    // The loading view must be showing before either request goes out, because the handler
    // replaces it with success, a network-blocked state or a no-network state.
    private void redirectToMainIfNeeded() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_resource_transfer_root);
        uiProgress = new UiProgress(this, this);
        uiProgress.attach(frameLayout, null);
        uiProgress.loading();
        parkHandler.listParkingLots(communityId);
        parkHandler.getParkingCards(parkingLotId, plateNumber, communityId);
    }

    // One handler serves both requests and tells the responses apart by their runtime type in
    // onComplete.
    ParkHandler parkHandler = new ParkHandler(this) {
        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            if (response instanceof ParkingGetParkingCardsRestResponse) {
                handleCardsResponse(request, response);
            } else if (response instanceof ParkingListParkingLotsRestResponse) {
                findParkingLot((ParkingListParkingLotsRestResponse) response);
            }
            // Route only once both the parking lot and the card are known
            if (parkingLot != null && parkingCard != null) {
                uiProgress.loadingSuccess();
                handleCardStatus();
            }
        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorMessage) {
            // Shows the blocked state with the error code; parkingLot and parkingCard keep
            // whatever they already hold.
            uiProgress.networkblocked(errorCode);
            return false;
        }

        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            switch (state) {
                case QUIT:
                    CardRechargeRouterActivity.this.uiProgress.networkNo();
                    break;
            }
        }

        @Override
        public void call(Request request) {
            // Requests built by ParkHandler run through the activity's executeRequest.
            CardRechargeRouterActivity.this.executeRequest(request);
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
    };

    // A null status code, or one that fromCode maps to null, does nothing. So does a status other
    // than these three; the success view then stays on screen.
    private void handleCardStatus() {
        if (parkingCard.getCardStatus() != null) {
            Byte cardStatus = parkingCard.getCardStatus();
            ParkingCardStatus status = ParkingCardStatus.fromCode(cardStatus);
            if (status != null) switch (status) {

                case NORMAL:
                    CardRechargeActivity.actionActivity(this, parkingCard, invoiceTypeFlag, parkingLot);
                    // Turns off the transition animation, and finish removes this router screen so
                    // Back does not return to it.
                    overridePendingTransition(0, 0);
                    finish();
                    break;
                case EXPIRED:
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.dialog_title_hint).setMessage(R.string.park_monthly_card_has_expired)
                            .setNegativeButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The dialog's only button closes the activity without opening
                                    // any other screen.
                                    finish();
                                }
                            }).create();
                    alertDialog.show();
                    break;
                case SUPPORT_EXPIRED_RECHARGE:
                    CardRenewalActivity.actionActivity(this, parkingCard, invoiceTypeFlag, parkingLot);
                    overridePendingTransition(0, 0);
                    finish();
                    break;
            }
        }
    }

    // Compares ids with Long.equals, so the values are compared and not the boxed references. The
    // first lot whose id matches wins. If none matches, parkingLot stays null and routing never
    // starts.
    private void findParkingLot(ParkingListParkingLotsRestResponse response) {
        List<ParkingLotDTO> parkinglotList = response.getResponse();
        if (parkinglotList != null && !parkinglotList.isEmpty()) {
            for (ParkingLotDTO parkingLot : parkinglotList) {
                Long id = parkingLot.getId();
                if (parkingLotId != null && parkingLotId.equals(id)) {
                    this.parkingLot = parkingLot;
                    return;
                }
            }

        }
    }

    private void handleCardsResponse(RestRequestBase request, RestResponseBase response) {
        List<ParkingCardDTO> cardList = ((ParkingGetParkingCardsRestResponse) response).getResponse();
        // Only a list of exactly one card is used. An empty list or a list of two or more leaves
        // parkingCard null, so handleCardStatus is never reached.
        if (CollectionUtils.isNotEmpty(cardList) && cardList.size() == 1) {
            parkingCard = cardList.get(0);
        }
    }

    // These UiProgress callbacks do nothing, so the blocked, error and empty states offer no
    // follow-up action here.
    @Override
    public void todoAfterNetworkBlocked() {

    }

    @Override
    public void todoAfterError() {

    }

    @Override
    public void todoAfterEmpty() {

    }
}
