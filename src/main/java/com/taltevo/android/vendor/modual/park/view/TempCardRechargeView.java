/*
 * Lets the user enter a plate number on a custom number keyboard for the chosen parking lot, or
 * pick one of their verified cars, and then query the temporary parking fee. The result opens
 * TempCardRechargeActivity, or a not-found dialog appears when there is no fee. setData stores the
 * lot and, when the lot supports temporary fees, starts car list request 2010. The keyboard helper
 * is built only once the lot is set and the code view has finished loading, whichever happens
 * second. The saved plate and the car list both fill the input, and the first listed car wins. The
 * embedded ParkHandler sends requests through the host activity and drives the commit button's
 * states from request 1006.
 */
package com.taltevo.android.vendor.modual.park.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.base.mmkv.ParkHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.dialog.BottomUiDialog;
import com.taltevo.android.sdk.widget.keyboard.KeyBoardEdtiText;
import com.taltevo.android.sdk.widget.keyboard.NumberKeyboardView;
import com.taltevo.android.sdk.widget.keyboard.VerificationCodeView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.activity.TempCardRechargeActivity;
import com.taltevo.android.vendor.modual.park.event.ChangePlateNumberEvent;
import com.taltevo.android.vendor.modual.park.util.KeyboardNumberUtil;
import com.taltevo.android.vendor.modual.park.util.ParkUtil;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.parking.rest.parking.ListParkingCarVerificationsResponse;
import com.taltevo.parking.rest.parking.ParkingCarVerificationDTO;
import com.taltevo.parking.rest.parking.ParkingConfigFlag;
import com.taltevo.parking.rest.parking.ParkingLotDTO;
import com.taltevo.parking.rest.parking.ParkingTempFeeDTO;
import com.taltevo.parking.rest.parking.parking.ParkingGetParkingTempFeeRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingListParkingCarVerificationsRestResponse;
import com.taltevo.rest.RestResponseBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

public class TempCardRechargeView extends BaseParkView implements KeyboardNumberUtil.OnCodeFinishListener{

    /**
     * Rebuilt on each initKeyboard call and null until then, so several methods check it before
     * use.
     */
    private KeyboardNumberUtil keyboardUtil;
    /**
     * Container supplied by the caller; it provides the number keyboard, and touches on it are
     * used to close that keyboard.
     */
    private KeyboardView keyboardView;
    private NumberKeyboardView numberKeyboardView;
    private VerificationCodeView verificationCodeView;
    private TextView switchPlateNumberView;
    /**
     * Its state follows the input: 0 below 7 characters, 1 at 7 or more, and 2 while fee request
     * 1006 is running.
     */
    private SubmitMaterialButton commitButton;

    private ParkingLotDTO parkingLot;
    /**
     * Verified cars for the current lot, replaced by each accepted 2010 reply or by setList; null
     * until then.
     */
    private List<ParkingCarVerificationDTO> carList;
    /**
     * Trimmed input captured when the fee is queried; the 1006 reply passes this value on, so it
     * names the plate that was asked about.
     */
    private String plateNumber;

    /**
     * The most recently sent car list request (id 2010). Replies to earlier ones are ignored.
     */
    private RestRequestBase carListRequest;

    /**
     * Set once the code view reports its edit boxes loaded; initKeyboard needs those boxes, so it
     * runs from this event or from setData, whichever comes last.
     */
    private boolean codeLoaded;

    public TempCardRechargeView(Activity activity, KeyboardView keyboardView) {
        super(activity);
        this.keyboardView = keyboardView;
    }

    @Override
    public View getView() {
        rootView = inflater.inflate(R.layout.view_temp_card_recharge, null);
        initViews();
        return rootView;
    }

    private void findViews() {
        verificationCodeView = (VerificationCodeView) rootView.findViewById(R.id.verification_code_view);
        commitButton = (SubmitMaterialButton) rootView.findViewById(R.id.smb_commit);
        // Starts in state 0 until a plate of at least 7 characters is entered.
        commitButton.updateState(0);
        switchPlateNumberView = (TextView) rootView.findViewById(R.id.tv_switch_plate_number);
    }

    private void initViews() {
        // Runs first so numberKeyboardView exists before the load listener bound below can create
        // the keyboard helper.
        initKeyboardView();

        findViews();

        bindListeners();
    }

    private void initKeyboard() {
        if (activity != null && !activity.isFinishing()) {
            ArrayList<KeyBoardEdtiText> listEditText = verificationCodeView.getListEditText();
            keyboardUtil = new KeyboardNumberUtil(activity, numberKeyboardView, listEditText, verificationCodeView);
            keyboardUtil.setOnCodeFinishListener(this);
            // A plate saved by an earlier fee query takes priority; otherwise, when the lot has
            // both a province and a city, those two values joined form the starting text.
            String value = ParkHelper.getString("pref_key_plate_number", "");

            if (!Utils.isNullString(value)) {
                keyboardUtil.setText(value);
                // Seven characters is the threshold used throughout this class for commit state 1.
                if (value.length() >= 7) {
                    commitButton.updateState(1);
                }

            } else if (!Utils.isNullString(parkingLot.getProvince()) && !Utils.isNullString(parkingLot.getCity())) {
                keyboardUtil.setText(parkingLot.getProvince() + parkingLot.getCity());
            }
            // Runs last so a car list that arrived before the keyboard existed is applied now; a
            // non-empty list overwrites the text set above with its first plate.
            refreshPlateNumber();
        }
    }

    private void bindListeners() {
        // A touch on the code view passes through so the boxes still take input; any other touch
        // closes an open keyboard and is consumed, and with the keyboard hidden it is not
        // consumed.
        keyboardView.setOnTouchListener((v, event) -> {
            try {
                if (ParkUtil.checkDownPointerInView(verificationCodeView, event.getRawX(),
                        event.getRawY())) {
                    // 如果是编辑框，不拦截
                    return false;
                } else {
                    if (keyboardUtil != null && keyboardUtil.isShow()) {
                        keyboardUtil.hideKeyboard();
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        });
        // Fires when the code view's edit boxes exist; if setData has already run, the keyboard
        // can be built now, otherwise setData builds it later.
        verificationCodeView.setOnEtLoadEndListener(() -> {
            codeLoaded = true;
            if (parkingLot != null) {
                initKeyboard();
            }
        });
        commitButton.setOnClickListener(clickListener);
        switchPlateNumberView.setOnClickListener(clickListener);
    }

    private void initKeyboardView() {
        numberKeyboardView = keyboardView.getKeyboardView();
    }

    public KeyboardNumberUtil getKeyboardUtil() {
        return keyboardUtil;
    }

    public String getPlateNumber() {
        // Null until initKeyboard has run; otherwise the untrimmed text held by the keyboard
        // helper.
        return keyboardUtil != null ? keyboardUtil.toString() : null;
    }

    @Override
    public void setData(ParkingLotDTO parkingLot) {
        this.parkingLot = parkingLot;
        // Cleared, with the pending request, so cars from a previously shown lot cannot appear
        // before request 2010 returns the list for this lot.
        carList = null;
        carListRequest = null;
        boolean tempfeePay;
        // A null flag counts as unsupported, so the view is hidden and no car list is requested.
        if (parkingLot.getTempfeeFlag() != null && ParkingConfigFlag.SUPPORT.getCode() == parkingLot.getTempfeeFlag().byteValue()) {
            tempfeePay = true;
        }else {
            tempfeePay = false;
        }
        if (!tempfeePay) {
            hideView();
        }else {
            showView();
            if (codeLoaded) {
                initKeyboard();
            }
            // Its reply is accepted only if this request becomes carListRequest when it reports
            // RUNNING.
            parkHandler.listParkingCarVerifications(this.parkingLot.getId(), this.parkingLot.getOwnerId());
        }
    }

    public List<ParkingCarVerificationDTO> getList() {
        return carList;
    }

    /**
     * Replaces the list without refreshing the switch link or the input.
     */
    public void setList(List<ParkingCarVerificationDTO> list) {
        this.carList = list;
    }


    /**
     * Lists each car in carList and marks the one whose plate equals the trimmed input; nothing is
     * shown when the list is empty.
     */
    private void showPlateNumberDialog() {
        final ArrayList<BottomDialogItem> mList = new ArrayList<>();
        plateNumber = keyboardUtil.toString().trim();

        if (!CollectionUtils.isEmpty(carList)) {
            if (carList != null && carList.size() > 0) {
                String num;
                for (int i = 0, size = carList.size(); i < size; i++) {
                    ParkingCarVerificationDTO verificationDTO = carList.get(i);
                    num = verificationDTO.getPlateNumber();
                    if (num == null) {
                        num = "";
                    } else {
                        num = verificationDTO.getPlateNumber();
                    }
                    // Item ids start at 1, so the click handler maps an id back to carList index
                    // id - 1; for example, the third car gets id 3 and index 2.
                    BottomDialogItem bottomDialogItem = new BottomDialogItem(i + 1, num);
                    if (num.equals(plateNumber)) {
                        bottomDialogItem.setSelect(true);
                    } else {
                        bottomDialogItem.setSelect(false);
                    }
                    mList.add(bottomDialogItem);
                }
            }
            BottomUiDialog bottomUiDialog = new BottomUiDialog(activity, mList);
            bottomUiDialog.setOnBottomDialogClickListener(new BottomUiDialog.OnBottomDialogClickListener() {
                @Override
                public void onClick(BottomDialogItem bottomDialogItem) {
                    int id = bottomDialogItem.getId();
                    String selectedPlate = carList.get(id - 1).getPlateNumber();
                    // A null or empty plate leaves the input unchanged.
                    if (!Utils.isNullString(selectedPlate) && keyboardUtil != null) {
                        keyboardUtil.setText(selectedPlate);
                        if (selectedPlate.length() >= 7) {
                            commitButton.updateState(1);
                        }
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            bottomUiDialog.setMessage(activity.getString(R.string.switch_plate_number));
            bottomUiDialog.show();
        }
    }

    /**
     * Shows the switch link only when there are two or more cars, since one car leaves nothing to
     * switch to, and fills the input from the first car. Without a keyboard helper it does
     * nothing, and initKeyboard calls it again later.
     */
    private void refreshPlateNumber() {

        if (keyboardUtil == null){
            return;
        }

        if (CollectionUtils.isEmpty(carList)) {
            switchPlateNumberView.setVisibility(View.GONE);
        } else {

            if (carList.size()== 1) {
                switchPlateNumberView.setVisibility(View.GONE);
            }else {
                switchPlateNumberView.setVisibility(View.VISIBLE);
            }

            String firstPlate = carList.get(0).getPlateNumber();
            if (!Utils.isNullString(firstPlate)) {
                keyboardUtil.setText(firstPlate);
                if (firstPlate.length() >= 7) {
                    commitButton.updateState(1);
                }
            }
        }
        // Runs on every refresh, including the one from initKeyboard, so the keyboard starts
        // closed.
        keyboardUtil.hideKeyboard();
    }

    private void showNotFoundDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.park_not_find_record_tip_title)
                .setMessage(R.string.park_not_find_record_tip_message)
                .setNegativeButton(R.string.access_verify_known, null)
                .create().show();
    }

    /**
     * Does nothing unless ParkUtil.checkPlateNumber accepts the trimmed input. When it does, the
     * plate is saved so initKeyboard prefills it next time and is posted as a
     * ChangePlateNumberEvent before request 1006 is sent.
     */
    private void queryTempFee() {
        plateNumber = keyboardUtil.toString().trim();
        if (parkHandler != null && ParkUtil.checkPlateNumber(activity, plateNumber)) {
            ParkHelper.saveString("pref_key_plate_number", plateNumber);
            EventBus.getDefault().post(new ChangePlateNumberEvent(plateNumber));
            parkHandler.getParkingTempFee(parkingLot.getId(), plateNumber, parkingLot.getOwnerId());
        }
    }

    private MildClickListener clickListener = new MildClickListener() {

        @Override
        public void onMildClick(View v) {
            // Both clickable views share this listener, which tells them apart by view id.
            if (v.getId() == R.id.smb_commit) {
                queryTempFee();
            }else if (v.getId() == R.id.tv_switch_plate_number) {
                showPlateNumberDialog();
            }
        }
    };

    @Override
    public void onCodeFinishComplete(String code) {
        // Called by KeyboardNumberUtil with the entered code; for example, 6 characters set state
        // 0 and 7 set state 1.
        if (code.length() >= 7) {
            commitButton.updateState(1);
        } else {
            commitButton.updateState(0);
        }
    }

    private ParkHandler parkHandler = new ParkHandler(activity) {

        @Override
        public void call(Request request) {
            // Requests run only through a BaseFragmentActivity host; with any other host they are
            // not executed.
            if(activity != null && activity instanceof BaseFragmentActivity) {
                BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) activity;
                baseFragmentActivity.executeRequest(request);
            }
        }

        @Override
        public void cancel(Request request) {
            if(activity != null && activity instanceof BaseFragmentActivity) {
                BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) activity;
                baseFragmentActivity.executeCancel(request);
            }
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            int requestId = request.getId();
            switch (requestId) {
                // temporary fee query
                case 1006: {
                    ParkingTempFeeDTO parkingTempFeeDTO = ((ParkingGetParkingTempFeeRestResponse) response).getResponse();

                    // A missing fee object or a missing price leads to the not-found dialog, which
                    // needs a live activity.
                    if (parkingTempFeeDTO == null || parkingTempFeeDTO.getPrice() == null) {
                        if (activity != null) {
                            showNotFoundDialog();
                        }
                    } else {
                        TempCardRechargeActivity.actionActivity(activity, parkingTempFeeDTO, parkingLot, plateNumber);
                    }

                    // Restores state 1 after either outcome; onStateChanged set state 2 while the
                    // request was running.
                    commitButton.updateState(1);

                    break;
                }
                // car verification list
                case 2010: {
                    // Replies from a request that was superseded, or that was sent before the last
                    // setData, are dropped.
                    if (request != carListRequest) {
                        break;
                    }
                    ParkingListParkingCarVerificationsRestResponse parkingListParkingCarVerificationsRestResponse = (ParkingListParkingCarVerificationsRestResponse)response;
                    ListParkingCarVerificationsResponse resp = parkingListParkingCarVerificationsRestResponse.getResponse();

                    // Replaces the list wholesale; refreshPlateNumber then shows or hides the
                    // switch link and may overwrite the input with the first car's plate.
                    carList = resp.getRequests();
                    refreshPlateNumber();
                    break;
                }
            }
        }

        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            switch (state) {
                case RUNNING:
                    // The latest 2010 request is recorded at RUNNING, so only that request's
                    // completion is accepted later.
                    if (request.getId() == 1006) {
                        commitButton.updateState(2);
                    } else if (request.getId() == 2010) {
                        carListRequest = request;
                    }
                    break;
                case QUIT:
                    // QUIT also returns the button to state 1, as onComplete and onError do.
                    if (request.getId() == 1006) {
                        commitButton.updateState(1);
                    }
                    break;
            }
        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
            // Fee errors restore the button, show the server's description and return true to mark
            // them handled; errors for other ids, including 2010, return false.
            if (request.getId() == 1006) {
                commitButton.updateState(1);

                ToastManager.showToastShort(activity, errorDescription);
                return true;
            }
            return false;
        }

        @Override
        public void progressShow() {

        }

        @Override
        public void progressHide() {

        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener onRequestForResultListener, Intent intent, int requestCode) {

        }
    };


}
