/*
 * Takes a plate number on a custom number keyboard and, depending on the function code passed in,
 * asks the server for that plate's parking cards, lock info or car location in one parking lot.
 * Launch data arrives as JSON extras, which parseArgument decodes before views, listeners and
 * labels are set up. The keyboard helper is only created once the code view reports that its edit
 * texts are loaded. submit validates and saves the plate and sends one request through
 * parkHandler. onRequestComplete then routes the response by request id to a follow-up screen or a
 * hint dialog, while request state changes drive the confirm button.
 */
package com.taltevo.android.vendor.modual.park.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.common.navigationbar.BaseToolbar;
import com.taltevo.android.oa.base.mmkv.ParkHelper;
import com.taltevo.android.oa.base.utils.OAViewUtils;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.dialog.BottomUiDialog;
import com.taltevo.android.sdk.widget.keyboard.KeyBoardEdtiText;
import com.taltevo.android.sdk.widget.keyboard.NumberKeyboardView;
import com.taltevo.android.sdk.widget.keyboard.VerificationCodeView;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.adapter.CardAdapter;
import com.taltevo.android.vendor.modual.park.apply.ApplyCardChooseActivity;
import com.taltevo.android.vendor.modual.park.event.ChangePlateNumberEvent;
import com.taltevo.android.vendor.modual.park.search.SearchCarActivity;
import com.taltevo.android.vendor.modual.park.util.KeyboardNumberUtil;
import com.taltevo.android.vendor.modual.park.util.ParkUtil;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.GetParkingCarLockInfoCommand;
import com.taltevo.parking.rest.parking.GetParkingCardsCommand;
import com.taltevo.parking.rest.parking.ParkingCarLocationDTO;
import com.taltevo.parking.rest.parking.ParkingCarLockInfoDTO;
import com.taltevo.parking.rest.parking.ParkingCarVerificationDTO;
import com.taltevo.parking.rest.parking.ParkingCarVerificationStatus;
import com.taltevo.parking.rest.parking.ParkingCardDTO;
import com.taltevo.parking.rest.parking.ParkingCardStatus;
import com.taltevo.parking.rest.parking.ParkingConfigFlag;
import com.taltevo.parking.rest.parking.ParkingFunctionEnum;
import com.taltevo.parking.rest.parking.ParkingLotDTO;
import com.taltevo.parking.rest.parking.parking.ParkingGetCarLocationRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingGetParkingCarLockInfoRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingGetParkingCardsRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.Subscribe;

public class ParkMoreActivity extends BaseFragmentActivity implements KeyboardNumberUtil.OnCodeFinishListener {
    /**
     * Function code read from the launch intent, defaulting to MONTH_RECHARGE's code; it picks the
     * label, the icon and the request that submit sends.
     */
    private Byte functionType;
    /**
     * Lot decoded from the launch JSON; its id and owner id go into every request, and its
     * province, city, invoice flag and month card flag feed the prefill and follow-up screens.
     */
    private ParkingLotDTO parkingLot;

    /**
     * Stays null when the caller passed no non-empty list, which hides the plate switcher and
     * makes setupActionBar return early.
     */
    private List<ParkingCarVerificationDTO> carVerificationList;
    /**
     * True only when the lot's month card flag equals ParkingConfigFlag.SUPPORT; it decides which
     * message and buttons the no-card dialog offers.
     */
    private boolean supportMonthCard;
    /**
     * Last plate taken from the keyboard by submit or setupActionBar, or set by a
     * ChangePlateNumberEvent.
     */
    private String plateNumber;

    private LinearLayout containerLayout;
    private RelativeLayout rootContainer;
    private TextView switchPlateNumberView;
    private TextView functionNameView;
    private ImageView functionIcon;
    private VerificationCodeView verificationCodeView;
    private NumberKeyboardView keyboardView;
    private SubmitMaterialButton confirmButton;
    /**
     * Built on first use and then reused for every later failed car search.
     */
    private AlertDialog searchFailDialog;

    /**
     * Null until the verification code view fires its load-end callback, so code that may run
     * earlier checks it before use.
     */
    private KeyboardNumberUtil keyboardUtil;

    /**
     * Indexed by functionType minus MONTH_RECHARGE's code, so it must stay in the same order as
     * functionNames.
     */
    private int[] functionIcons = {R.drawable.parking_recharge_for_othersr_icon, R.drawable.parking_find_car_icon
            , R.drawable.parking_lock_car_icon};

    /**
     * Same indexing as functionIcons: offset 0 gives the charge card label and offsets 1 and 2 the
     * next two; a code outside 0 to 2 throws ArrayIndexOutOfBoundsException in initData.
     */
    private int[] functionNames = {R.string.generation_of_charge_card, R.string.search_vehicle,
            R.string.lock_vehicle };


    /**
     * Launch entry point: the lot and list travel as JSON strings, and an empty or null list is
     * left out of the intent entirely, which parseArgument reads back as a null list.
     */
    public static void actionActivity(Context context, Byte functionType, ParkingLotDTO parkingLot,  List<ParkingCarVerificationDTO> list) {
        Intent intent = new Intent(context,ParkMoreActivity.class);
        intent.putExtra("function_type",functionType);
        intent.putExtra("parkingLotDTO", GsonHelper.toJson(parkingLot));
        if (CollectionUtils.isNotEmpty(list)) {
            intent.putExtra("list_parking_car_verification_dto", GsonHelper.toJson(list));
        }
        context.startActivity(intent);
    }

    /**
     * Dispatches by view id: confirm sends the request for the current function and the plate
     * label opens the verified-plate picker.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            if (view.getId() == R.id.smb_confirm) {
                submit();
            } else if (view.getId() == R.id.tv_switch_plate_number) {
                setupActionBar();
            }
        }
    };

    // Request ids: 1011 car location, 9998 car lock info, 9999 parking cards
    private ParkHandler parkHandler = new ParkHandler(this) {
        // Requests built by the handler run through the activity's own request queue, and a cancel
        // goes the same way.
        @Override
        public void call(Request request) {
            ParkMoreActivity.this.executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            ParkMoreActivity.this.executeCancel(request);
        }

        @Override
        public void progressShow() {
        }

        @Override
        public void progressHide() {
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {

        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase restResponse) {
            // Every successful response is handed to onRequestComplete, which switches on the
            // request id.
            ParkMoreActivity.this.onRequestComplete(request, restResponse);
        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorMessage) {
            // Shows the server's error message as a toast; the button state is still handled
            // separately in onStateChanged.
            ToastManager.showToastShort(ParkMoreActivity.this, errorMessage);
            return true;
        }

        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            // Only the three request ids this screen sends change the button: state 2 while one is
            // running and state 1 once it quits or finishes, so the button stays clickable either
            // way because only state 0 disables it.
            switch (state) {
                case RUNNING:
                    int id = request.getId();
                    if (id == 9998
                            || id == 9999
                            || id == 1011) {
                        updateConfirmState(2);
                    }

                    break;

                case QUIT:
                case DONE:
                    id = request.getId();
                    if (id == 9998
                            || id == 9999
                            || id == 1011) {
                        updateConfirmState(1);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sets up the toolbar and the transparent status bar.
     */
    private void fixLocaleOnNougat() {
        // The toolbar is built from containerLayout, so initViews has to assign that field before
        // this runs, and it has to exist before isWindowTranslucent offsets it.
        mBaseToolbar = new BaseToolbar(this);
        mBaseToolbar.getView(containerLayout);

        if (null != mBaseToolbar) {
            mBaseToolbar.setTitle("");
            mBaseToolbar.setShowDivide(false);
        }
        isWindowTranslucent();
    }

    private void initViews(){
        rootContainer = findViewById(R.id.rl_container);
        containerLayout = findViewById(R.id.ll_container);
        switchPlateNumberView = findViewById(R.id.tv_switch_plate_number);
        functionNameView = findViewById(R.id.tv_function_name);
        functionIcon = findViewById(R.id.iv_function);
        verificationCodeView = findViewById(R.id.verification_code_view);
        keyboardView = findViewById(R.id.number_keyboard);
        confirmButton = findViewById(R.id.smb_confirm);
        // Disables confirm until the keyboard has loaded and enough characters have been entered.
        updateConfirmState(0);
        fixLocaleOnNougat();
    }

    /**
     * Order matters: parseArgument fills functionType, parkingLot and carVerificationList, which
     * initViews, initListener and initData all read.
     */
    private void init3(){
        parseArgument();
        initViews();
        initListener();
        initData();
    }

    private void requestLockInfo(){
        // Lock info is looked up by plate plus the lot's id and owner id; the answer comes back
        // under request id 9998.
        parkHandler.getParkingCarLockInfo(plateNumber,parkingLot.getId(),parkingLot.getOwnerId());
    }

    private void initData(){
        // Offset example: when functionType equals MONTH_RECHARGE's code the index is 0, so the
        // first label and the first icon are shown.
        Byte monthRechargeByte = ParkingFunctionEnum.MONTH_RECHARGE.getCode();

        functionNameView.setText(getString(functionNames[functionType-monthRechargeByte]));
        functionIcon.setImageResource(functionIcons[functionType-monthRechargeByte]);
        // INVISIBLE rather than GONE keeps the label's space in the layout when there are no
        // verified plates to switch between.
        switchPlateNumberView.setVisibility(CollectionUtils.isNotEmpty(carVerificationList)?View.VISIBLE  : View.INVISIBLE);

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        confirmButton.setOnClickListener(clickListener);
        switchPlateNumberView.setOnClickListener(clickListener);

        // Runs once the code view has created its edit texts, because KeyboardNumberUtil needs
        // that list. It also resets the button to disabled before any prefill.
        verificationCodeView.setOnEtLoadEndListener(() -> {
            updateConfirmState(0);
            final ArrayList<KeyBoardEdtiText> ets = verificationCodeView.getListEditText();
            keyboardUtil = new KeyboardNumberUtil(this, keyboardView, ets, verificationCodeView);
            keyboardUtil.setOnCodeFinishListener(this);

            // Prefill priority: a stored plate wins, and otherwise the lot's province plus city
            // are entered, but only when both are present.
            String lastPlateNum = ParkHelper.getString("pref_key_plate_number", "");
            if(!Utils.isNullString(lastPlateNum)) {
                keyboardUtil.setText(lastPlateNum);

                // A restored plate of seven or more characters enables confirm right away. The
                // province and city prefill leaves confirm disabled until the user finishes
                // typing.
                if(lastPlateNum.length() >= 7) {
                    updateConfirmState(1);
                }
            } else if (!Utils.isNullString(parkingLot.getProvince()) && !Utils.isNullString(parkingLot.getCity())) {
                keyboardUtil.setText(parkingLot.getProvince() + parkingLot.getCity());
            }
        });

        // Tapping anywhere on the root or the confirm button hides the keyboard; returning false
        // lets the touch keep going, so the button's click still fires.
        rootContainer.setOnTouchListener((view, motionEvent) -> {
            clearFixedOrientation();
            return false;
        });

        confirmButton.setOnTouchListener((view, motionEvent) -> {
            clearFixedOrientation();
            return false;
        });
    }


    private void submit() {
        // Both checks must pass before the plate is saved; each failure returns early, with no
        // request sent.
        plateNumber = keyboardUtil.toString();
        // 验证车牌号码
        if (!ParkUtil.checkPlateNumberValid(this, plateNumber) || !ParkUtil.checkPlateNumber(this, plateNumber)) {
            return;
        }
        ParkUtil.savePlateNumber(this, plateNumber);

        // An unknown function code falls back to MONTH_RECHARGE, so a parking card request is
        // sent.
        ParkingFunctionEnum parkingFunctionEnum = ParkingFunctionEnum.fromCode(functionType);
        if(parkingFunctionEnum == null){
            parkingFunctionEnum = ParkingFunctionEnum.MONTH_RECHARGE;
        }

        switch (parkingFunctionEnum) {

            case MONTH_RECHARGE:
                requestParkingCards();
                break;

            case LOCK_CAR:
                requestLockInfo();
                break;

            case SEARCH_CAR:
                requestCarLocation();
                break;
            default:
                break;
        }
    }


    private void requestCarLocation() {
        // The location reply comes back under request id 1011 and is handled in onRequestComplete.
        parkHandler.getCarLocation(parkingLot.getId(), plateNumber, parkingLot.getOwnerId());
    }

    private void showSearchFailDialog() {
        if (searchFailDialog == null) {
            searchFailDialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint)
                    .setMessage(getString(R.string.not_search_vehicle_tip))
                    .setPositiveButton(R.string.dialog_ok_button_text, null).create();
        }
        searchFailDialog.show();
    }


    private void requestParkingCards() {
        // The card list reply comes back under request id 9999.
        parkHandler.getParkingCards(parkingLot.getId(), plateNumber, parkingLot.getOwnerId());
    }

    private void showNotInParkLotDialog() {
        // Unlike the search-fail dialog, a new instance is built every time this is shown.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint)
                .setMessage(getString(R.string.vehicle_not_in_park_lot_tip))
                .setPositiveButton(R.string.dialog_ok_button_text, null).create();
        dialog.show();
    }


    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 9998:
                // Lock info result: a null DTO means the car is not in this lot. Otherwise a
                // missing plate is filled from the sent command before the DTO is passed on.
                ParkingGetParkingCarLockInfoRestResponse lockInfoRestResponse = (ParkingGetParkingCarLockInfoRestResponse) response;
                ParkingCarLockInfoDTO lockDTO = lockInfoRestResponse.getResponse();
                GetParkingCarLockInfoCommand command = (GetParkingCarLockInfoCommand) request.getCommand();
                if(lockDTO != null){
                    if(Utils.isNullString(lockDTO.getPlateNumber())){
                        lockDTO.setPlateNumber(command.getPlateNumber());
                    }
                    if(lockDTO.getCarVerificationFlag() != null){
                        Byte carVerificationFlag = lockDTO.getCarVerificationFlag();
                        // A null flag or an unknown status code shows nothing. UN_AUTHORIZED and
                        // AUDITING get their dialogs, and any other known status opens
                        // LockActivity with the DTO as JSON.
                        ParkingCarVerificationStatus status = ParkingCarVerificationStatus.fromCode(carVerificationFlag);
                        if (status != null) switch (status){
                            case UN_AUTHORIZED:
                                showUnauthorizedDialog(command.getPlateNumber());
                                break;
                            case AUDITING:
                                showAuditingDialog(lockDTO);
                                break;
                            default:
                                LockActivity.actionActivity(this, GsonHelper.toJson(lockDTO));
                                break;
                        }
                    }
                } else {
                    showNotInParkLotDialog();
                }
                break;
            case 9999:
                // Card result: no cards offers to open one, exactly one is handled by its status,
                // and two or more show a picker.
                ParkingGetParkingCardsRestResponse getParkingCardsResponse = (ParkingGetParkingCardsRestResponse) response;
                List<ParkingCardDTO> parkingCardDTOs = getParkingCardsResponse.getResponse();
                if (CollectionUtils.isNotEmpty(parkingCardDTOs)) {
                    if (parkingCardDTOs.size() == 1) {
                        ParkingCardDTO dto = parkingCardDTOs.get(0);
                        if(dto.getCardStatus() != null){
                            Byte cardStatus = dto.getCardStatus();
                            ParkingCardStatus cardStatusEnum = ParkingCardStatus.fromCode(cardStatus);
                            // NORMAL opens recharge and SUPPORT_EXPIRED_RECHARGE opens renewal,
                            // both with the lot's invoice type. EXPIRED only shows a hint, and a
                            // null or unknown status does nothing.
                            if (cardStatusEnum != null) switch (cardStatusEnum){
                                case NORMAL:
                                    CardRechargeActivity.actionActivity(this, dto, parkingLot.getInvoiceTypeFlag(), parkingLot);
                                    break;
                                case SUPPORT_EXPIRED_RECHARGE:
                                    CardRenewalActivity.actionActivity(this, dto, parkingLot.getInvoiceTypeFlag(), parkingLot);
                                    break;
                                case EXPIRED:
                                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint)
                                            .setMessage(getString(R.string.card_has_expired_please_contact_manager))
                                            .setNegativeButton(R.string.button_confirm, null).create();
                                    dialog.show();
                                    break;
                                default:
                                    break;

                            }
                        }
                    } else {
                        // 弹出卡列表
                        ParkMoreActivity.this.showCardListDialog(this, parkingCardDTOs);
                    }
                } else {
                    // The plate is taken from the sent command rather than the field, so the
                    // dialog names the plate that was actually queried.
                    GetParkingCardsCommand getParkingCardsCommand = (GetParkingCardsCommand) request.getCommand();
                    showOpenCardDialog(this, getParkingCardsCommand.getPlateNumber());
                }
                break;

            case 1011:
                // Location result: a found car opens SearchCarActivity with the location as JSON,
                // and a null result shows the reused search-fail dialog.
                ParkingGetCarLocationRestResponse getCarLocationResponse = (ParkingGetCarLocationRestResponse) response;
                ParkingCarLocationDTO location = getCarLocationResponse.getResponse();
                if (location != null) {
                    SearchCarActivity.actionActivity(this, GsonHelper.toJson(location));
                } else {
                    showSearchFailDialog();
                }
                break;
        }
    }


    private void parseArgument() {
        Intent intent = getIntent();
        // getByteExtra returns a primitive, so functionType is never null here.
        functionType = intent.getByteExtra("function_type", ParkingFunctionEnum.MONTH_RECHARGE.getCode());

        String carVerificationJson = intent.getStringExtra("list_parking_car_verification_dto");
        String parkingLotJson = intent.getStringExtra("parkingLotDTO");

        // If the lot JSON is missing, parkingLot stays null and supportMonthCard keeps its default
        // of false.
        if(!TextUtils.isEmpty(parkingLotJson)){
            parkingLot = GsonHelper.fromJson(parkingLotJson,ParkingLotDTO.class);
            supportMonthCard = parkingLot.getMonthCardFlag() != null && ParkingConfigFlag.SUPPORT.getCode() == parkingLot.getMonthCardFlag().byteValue();
        }


        if (!TextUtils.isEmpty(carVerificationJson)
                ) {
            // The TypeToken keeps the generic element type, so Gson builds
            // ParkingCarVerificationDTO items rather than untyped maps.
            Type type = new TypeToken<List<ParkingCarVerificationDTO>>() {
            }.getType();
            carVerificationList = GsonHelper.fromJson(carVerificationJson, type);
        }
    }

    /**
     * EventBus delivery: replaces both the stored plate and the keyboard text, but does not change
     * the confirm button state.
     */
    @Subscribe
    public void getChangePlateNumberEvent(ChangePlateNumberEvent event) {
        plateNumber = event.plateNumber;
        keyboardUtil.setText(plateNumber);
    }

    @Override
    public void onBackPressed() {
        // When the plate keyboard is showing, the first back press only hides it, and a second
        // press leaves the screen.
        if (keyboardUtil != null && keyboardUtil.isShow()) {
            keyboardUtil.hideKeyboard();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCodeFinishComplete(String isComplete) {
        if(isComplete.length() >= 7) {
            updateConfirmState(1);
        } else {
            updateConfirmState(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_more);
        // setContentView must come first, because init3 looks up views by id.
        init3();
    }

    // Hides the plate number keyboard if it is showing
    private void clearFixedOrientation() {
        if (keyboardUtil != null && keyboardUtil.isShow()) {
            keyboardUtil.hideKeyboard();
        }
    }

    // Shows the dialog for switching between verified plate numbers
    private void setupActionBar() {
        ArrayList<BottomDialogItem> items = new ArrayList<>();
        // Reads the current text before the empty check, so plateNumber is updated even when no
        // picker is shown.
        this.plateNumber = keyboardUtil.toString().trim();
        if (CollectionUtils.isEmpty(carVerificationList)) {
            return;
        }
        for (int i = 0; i < carVerificationList.size(); ++i) {
            ParkingCarVerificationDTO verificationDTO = carVerificationList.get(i);
            String plateNumber = verificationDTO.getPlateNumber() == null ? "" : verificationDTO.getPlateNumber();
            // Item ids start at 1 and the click handler subtracts 1. For example, the third plate
            // gets id 3 and maps back to index 2. A null plate is listed as an empty string, and
            // the entry that matches the current text is preselected.
            BottomDialogItem temple = new BottomDialogItem(i + 1, plateNumber);
            temple.setSelect(plateNumber.equals(this.plateNumber));
            items.add(temple);
        }
        BottomUiDialog bottomUiDialog = new BottomUiDialog(this, items);
        bottomUiDialog.setOnBottomDialogClickListener(new BottomUiDialog.OnBottomDialogClickListener() {
            @Override
            public void onClick(BottomDialogItem item) {
                int position = item.getId() - 1;
                String plateNumber = carVerificationList.get(position).getPlateNumber();
                // An empty choice is ignored. A choice of seven or more characters enables
                // confirm, while a shorter one leaves the button state as it was.
                if (!Utils.isNullString(plateNumber) && keyboardUtil != null) {
                    keyboardUtil.setText(plateNumber);
                    if(plateNumber.length() >= 7) {
                        updateConfirmState(1);
                    }
                }
            }

            @Override
            public void onCancel() {
            }
        });
        bottomUiDialog.setMessage(getString(R.string.switch_plate_number));
        bottomUiDialog.show();
    }


    // Makes the status bar transparent and offsets the toolbar below it
    private void isWindowTranslucent() {
        // Dark status bar icons are requested because the bar becomes transparent over the
        // content.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init();
        int height = DensityUtils.getStatusBarHeight(ParkMoreActivity.this);
        // Pushes the toolbar down by the status bar height so it is not drawn under the
        // transparent bar.
        OAViewUtils.setMargins(mBaseToolbar.getToolbar(), 0, height, 0, 0);
    }

    private void updateConfirmState(int state) {
        // State 0 also makes the button unclickable, while states 1 and 2 leave it clickable.
        confirmButton.updateState(state);
        confirmButton.setClickable(state != 0);
    }

    private void showAuditingDialog(ParkingCarLockInfoDTO lockDTO) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint)
                .setMessage(getString(R.string.plate_number_is_auditing_tip))
                .setPositiveButton(getString(R.string.looking_detail),(di,i)->{
                    // Only a non-empty flow case URL is opened through Router; otherwise the
                    // button just closes the dialog.
                    if (!Utils.isNullString(lockDTO.getFlowCaseUrl())) {
                        Router.open(this,lockDTO.getFlowCaseUrl());
                    }
                })
                .setNegativeButton(getString(R.string.cancel),null)
                .create();
        dialog.show();
    }

    private void showUnauthorizedDialog(String plateNumber) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint)
                .setMessage(getString(R.string.unauthorized_tip))
                .setPositiveButton(getString(R.string.to_authorize),(di,i)->{
                    di.dismiss();
                    // Leads to vehicle management for this lot so the plate can be authorized.
                    VehicleManagerActivity.actionActivity(this, parkingLot.getId(), parkingLot.getOwnerId());
                })
                .setNegativeButton(getString(R.string.cancel),null)
                .create();
        dialog.show();
    }

    private void showCardListDialog(Context context, final List<ParkingCardDTO> cards) {
        // Custom dialog that shows the cards in a ListView with a confirm text at the bottom.
        Dialog dialog = new Dialog(context, R.style.WaitingDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_card_list, null);
        final ListView listView = (ListView) view.findViewById(R.id.list);
        TextView confirm = (TextView) view.findViewById(R.id.text_confirm);
        confirm.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View callView) {
                // 跳转到对应的缴费页面
                SparseBooleanArray booleanArray = listView.getCheckedItemPositions();
                // Walks the checked positions and, for each position marked true, opens recharge
                // for that card and dismisses the dialog. If nothing is checked, the dialog stays
                // open.
                final int len = booleanArray.size();
                for (int i = 0; i < len; i++) {
                    if (booleanArray.valueAt(i)) {
                        ParkingCardDTO dto = cards.get(booleanArray.keyAt(i));

                        CardRechargeActivity.actionActivity(context, dto, parkingLot.getInvoiceTypeFlag(), parkingLot);

                        dialog.dismiss();
                    }
                }
            }
        });
        // The adapter's order matches cards, so a checked list position can be used directly as an
        // index into cards.
        CardAdapter adapter = new CardAdapter(cards);
        listView.setAdapter(adapter);

        dialog.setContentView(view);
        dialog.show();
    }


    private void showOpenCardDialog(Activity activity, String plateNumber) {
        AlertDialog dialog;
        // With month cards supported, the user is offered to apply for a card for this lot.
        // Otherwise only an explanation with a confirm button is shown.
        if(supportMonthCard) {
            dialog = new AlertDialog.Builder(activity).setTitle(R.string.dialog_title_hint)
                    .setMessage(R.string.dialog_open_card_msg).setNegativeButton(R.string.button_cancel, null)
                    .setPositiveButton(R.string.dialog_open_card_confirm_tips, (di,i)-> {
                        ApplyCardChooseActivity.actionActivity(this, parkingLot);
                    }).create();
        }else {
            dialog = new AlertDialog.Builder(activity).setTitle(R.string.dialog_title_hint)
                    .setMessage(R.string.dialog_disabled_open_card_msg)
                    .setPositiveButton(R.string.button_confirm, null).create();
        }
        dialog.show();
    }
}
