/*
 * Lets the user type a licence plate on an in-app keyboard, look up the parking cards for that
 * plate, and add the chosen cards. Next passes the plate to ParkPollCardActivity with request code
 * 10002. onActivityResult parses the returned card list and either inflates a checkable list or
 * shows the empty state. Add sends the checked cards through parkHandler; on success the screen
 * posts MyChargeCardEvent and finishes. cardList and checkBoxes are index-aligned: checkbox i
 * always belongs to card i, and the list view rebuilds both together each time a result arrives.
 */
package com.taltevo.android.vendor.modual.park.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.common.navigationbar.BaseActionBar;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.base.mmkv.ParkHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.keyboard.KeyBoardEdtiText;
import com.taltevo.android.sdk.widget.keyboard.NumberKeyboardView;
import com.taltevo.android.sdk.widget.keyboard.VerificationCodeView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.event.MyChargeCardEvent;
import com.taltevo.android.vendor.modual.park.util.KeyboardNumberUtil;
import com.taltevo.android.vendor.modual.park.util.ParkUtil;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.ParkingCardDTO;
import com.taltevo.rest.RestResponseBase;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * The two interfaces give the class two callbacks: OnCodeFinishListener reports the typed plate so
 * Next can be enabled or disabled, and UiProgress.Callback lets the empty-state page hand control
 * back to the plate input screen.
 */
public class AddChargeCardActivity extends BaseFragmentActivity implements KeyboardNumberUtil.OnCodeFinishListener, UiProgress.Callback {

    private FrameLayout container;
    private TextView plateNumberText;
    private TextView tipText;
    private VerificationCodeView verificationCodeView;
    private NumberKeyboardView numberKeyboard;
    private ViewStub containerStub;
    private LinearLayout inputPlateNumberLayout;
    private SubmitMaterialButton nextButton;
    private RelativeLayout rootContainer;
    private UiProgress progress;

    private LinearLayout parkLotContainer;
    private SubmitMaterialButton addCardButton;
    private View pollView;
    /**
     * Set when Next is tapped, then shown as the header of the card list.
     */
    private String plateNumber;
    /**
     * Parsed from the poll result; positions match checkBoxes one to one.
     */
    private List<ParkingCardDTO> cardList;
    private KeyboardNumberUtil keyboardNumberUtil;

    /**
     * Holds one checkbox per card, in cardList order, including cards already added. That keeps
     * index i valid for cardList.get(i). It is cleared and refilled whenever the list is rebuilt.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();

    /**
     * Both Next and Add-card share this one listener and are told apart by view id.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            if (view.getId() == R.id.smb_next) {
                onNextClick();
            } else if (view.getId() == R.id.smb_add_charge_card) {
                onAddCardClick();
            }
        }
    };

    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, AddChargeCardActivity.class);
        context.startActivity(intent);
    }

    /**
     * Hides the action bar divider and blanks its title, but only when a base action bar exists.
     */
    private void isWindowTranslucent(){
        BaseActionBar actionBar = getBaseActionBar();
        if(actionBar != null){
            actionBar.setShowDivide(false);
            actionBar.setTitle("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_charge_card);
        init();

    }

    /**
     * The views must be bound before initListener attaches listeners to them. initData then starts
     * Next in its disabled state.
     */
    private void init() {
        parseArgument();
        fixLocaleOnNougat();
        initListener();
        initData();
    }

    /**
     * Binds the views and attaches UiProgress over container and rootContainer. loadingSuccess
     * shows the input content straight away, since nothing is loaded on entry. The home button is
     * not set to finish, so home goes through onOptionsItemMildSelected and back to onBackPressed.
     */
    private void fixLocaleOnNougat() {
        isWindowTranslucent();
        container = (FrameLayout) findViewById(R.id.fl_container);
        rootContainer = (RelativeLayout) findViewById(R.id.rl_container);
        plateNumberText = (TextView) findViewById(R.id.tv_plate_number);
        tipText = (TextView) findViewById(R.id.tv_tip);
        verificationCodeView = (VerificationCodeView) findViewById(R.id.verification_code_view);
        numberKeyboard = (NumberKeyboardView) findViewById(R.id.number_keyboard);
        containerStub = (ViewStub) findViewById(R.id.vs_container);
        inputPlateNumberLayout = (LinearLayout) findViewById(R.id.ll_input_plate_number);
        nextButton = (SubmitMaterialButton) findViewById(R.id.smb_next);
        setSupportHomeButtonFinish(false);
        progress = new UiProgress(this, this);
        progress.attach(container,rootContainer);
        progress.setThemeColor(R.color.sdk_color_001);
        progress.loadingSuccess();
    }

    private void showEmptyState(){
        setTitle(getString(R.string.add_charge_card));

        progress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon,getString(R.string.not_query_charge_card),null);
    }

    /**
     * The trimmed plate is kept for the list header. Request code 10002 is the one
     * onActivityResult checks for.
     */
    private void onNextClick() {
        plateNumber = keyboardNumberUtil.toString().trim();
        keyboardNumberUtil.hideKeyboard();
        ParkPollCardActivity.actionActivityForResult(this, plateNumber, 10002);
    }

    private void parseArgument() {
    }

    /**
     * Next stays disabled until onCodeFinishComplete sees at least 7 characters.
     */
    private void initData() {
        updateNextButton(0);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        // The keyboard helper can only be built once the verification view has created its edit
        // texts, so keyboardNumberUtil stays null until this runs. A saved plate is prefilled, and
        // one of 7 or more characters enables Next at once.
        verificationCodeView.setOnEtLoadEndListener(() -> {
            updateNextButton(0);
            ArrayList<KeyBoardEdtiText> listEditText = verificationCodeView.getListEditText();
            keyboardNumberUtil = new KeyboardNumberUtil(this, numberKeyboard, listEditText, verificationCodeView);
            keyboardNumberUtil.setOnCodeFinishListener(this);
            String plateNumber = ParkHelper.getString("pref_key_plate_number", "");
            if (!Utils.isNullString(plateNumber)) {
                keyboardNumberUtil.setText(plateNumber);
                if (plateNumber.length() >= 7) {
                    updateNextButton(1);
                }
            }
        });
        // A touch on the background hides the keyboard. Returning false lets the touch carry on
        // through normal dispatch.
        rootContainer.setOnTouchListener((v, event) -> {
            clearFixedOrientation();
            return false;
        });
        nextButton.setOnClickListener(clickListener);
    }

    private void clearFixedOrientation() {
        // The null check covers touches that arrive before the helper exists.
        if (keyboardNumberUtil != null && keyboardNumberUtil.isShow()) {
            keyboardNumberUtil.hideKeyboard();
        }
    }

    /**
     * Collects the cards whose checkbox index is checked. For example, with three cards and only
     * the second checked, only cardList.get(1) is converted and sent.
     */
    private void onAddCardClick() {
        List<ParkingCardDTO> list = new ArrayList<>();
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (checkBoxes.get(i).isChecked()) {
                list.add(cardList.get(i));
            }
        }
        parkHandler.addOwnerCardRequest(ParkUtil.conversionOwnerCard(list));
    }

    /**
     * Runs requests through the activity's executeRequest. On success it shows a toast, posts
     * MyChargeCardEvent so subscribers can refresh, and closes the screen.
     */
    private ParkHandler parkHandler = new ParkHandler(this) {

        @Override
        public void call(Request request) {
            AddChargeCardActivity.this.executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            request.cancel();
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            ToastManager.showToastShort(AddChargeCardActivity.this,R.string.add_success);
            EventBus.getDefault().post(new MyChargeCardEvent());
            AddChargeCardActivity.this.finish();
        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
            // The server's error description is shown to the user as given.
            ToastManager.showToastShort(AddChargeCardActivity.this, errorDescription);
            return true;
        }

        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            // While the request runs, the progress indicator shows and the Add button goes to
            // state 2. On QUIT or DONE the button returns to state 1 and the progress is hidden.
            switch (state) {
                case RUNNING:
                    AddChargeCardActivity.this.showProgress();
                    addCardButton.updateState(2);
                    break;
                case QUIT:
                case DONE:
                    addCardButton.updateState(1);
                    AddChargeCardActivity.this.hideProgress();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener onRequestForResultListener, Intent intent, int result) {
        }

        @Override
        public void progressShow() {

        }

        @Override
        public void progressHide() {

        }
    };

    /**
     * Sets the Add button to state 1 if any checkbox is checked, otherwise to 0.
     */
    private void updateAddCardButtonState() {

        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.isChecked()) {
                addCardButton.updateState(1);
                return;
            }
        }
        addCardButton.updateState(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for request 10002 is handled here. The card list comes as JSON under
        // "list_parking_card_dto", and both an empty string and an empty parsed list lead to the
        // empty state. super still receives every result.
        if (resultCode == RESULT_OK && requestCode == 10002) {
            String cardListJson = data.getStringExtra("list_parking_card_dto");
            if(!TextUtils.isEmpty(cardListJson)){
                cardList = GsonHelper.fromJson(cardListJson, new TypeToken<List<ParkingCardDTO>>() {
                }.getType());
                if (CollectionUtils.isNotEmpty(cardList)) {
                    setupActionBar();
                }else{
                    showEmptyState();
                }
            } else {
                showEmptyState();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Inflates the ViewStub on the first result and only makes it visible again after that. The
     * old rows and checkboxes are cleared before rebuilding, so the indices stay aligned with the
     * new cardList. The Add button starts at 0 because nothing is checked yet.
     */
    private void setupActionBar() {
        if (pollView == null) {
            pollView = containerStub.inflate();
            this.parkLotContainer = pollView.findViewById(R.id.ll_poll_park_lot);
            this.addCardButton = pollView.findViewById(R.id.smb_add_charge_card);
            this.addCardButton.setOnClickListener(clickListener);
        } else {
            pollView.setVisibility(View.VISIBLE);
        }
        inputPlateNumberLayout.setVisibility(View.GONE);
        plateNumberText.setText(plateNumber);
        plateNumberText.setVisibility(View.VISIBLE);
        tipText.setText(getString(R.string.select_charge_card_park_log));
        addCardButton.updateState(0);
        checkBoxes.clear();
        parkLotContainer.removeAllViews();
        for (ParkingCardDTO parkingCardDTO : cardList) {
            addCardItem(parkingCardDTO);
        }
        setTitle("");
    }

    /**
     * Code 0 both dims the button and makes it unclickable. Any other code enables it.
     */
    private void updateNextButton(int code){
        nextButton.updateState(code);
        nextButton.setClickable(code != 0);
    }

    @Override
    public void onCodeFinishComplete(String code) {
        // With 7 or more characters Next is enabled; for example, 6 characters gives 0 and 7 gives
        // 1.
        if (code.length() >= 7) {
            updateNextButton(1);
        } else {
            updateNextButton(0);
        }
    }


    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        int sign = item.getItemId();
        switch (sign) {
            // Home goes through onBackPressed, so it also steps back from the card list instead of
            // always leaving.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A GONE input layout means the card list is showing. Back then returns to plate input and
        // fades the list out, instead of leaving the screen.
        if (inputPlateNumberLayout.getVisibility() == View.GONE) {
            inputPlateNumberLayout.setVisibility(View.VISIBLE);
            plateNumberText.setVisibility(View.GONE);
            tipText.setText(getString(R.string.please_input_plate_number));
            fadeOutAndHide(pollView);

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fades the view out over 200 ms. It is set to GONE only when the animation ends, so it stays
     * laid out while it fades.
     */
    private void fadeOutAndHide(final View view) {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    private void addCardItem(ParkingCardDTO cardDTO) {
        // A null lot name shows as empty. A card counts as already added only when getIsAdd is
        // exactly 1.
        String parkName = cardDTO.getParkingLotName() == null ? "" : cardDTO.getParkingLotName();
        boolean isAdd = cardDTO.getIsAdd() != null && cardDTO.getIsAdd() == 1;
        View view = LayoutInflater.from(AddChargeCardActivity.this).inflate(R.layout.item_add_charge_card, this.parkLotContainer, false);
        TextView parkNameText = view.findViewById(R.id.tv_parking_lot);
        TextView isAddText = view.findViewById(R.id.tv_is_add);
        RelativeLayout checkBoxLayout = view.findViewById(R.id.rl_checkbox);
        CheckBox checkBox = view.findViewById(R.id.check_box);
        // The checkbox is stored before the added check, so already-added cards keep a slot. Row
        // clicks never toggle those slots.
        this.checkBoxes.add(checkBox);
        parkNameText.setText(parkName);
        isAddText.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        // For an already-added card the "added" label replaces the checkbox area.
        checkBoxLayout.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        view.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                if (!isAdd) {
                    checkBox.setChecked(!checkBox.isChecked());
                    updateAddCardButtonState();
                }
            }
        });
        this.parkLotContainer.addView(view);
    }

    @Override
    public void todoAfterError() {

    }

    /**
     * Leaves the empty placeholder and restores the plate input screen, the same way onBackPressed
     * does. pollView may still be null here if no list was ever shown.
     */
    @Override
    public void todoAfterEmpty() {
        progress.loadingSuccess();
        inputPlateNumberLayout.setVisibility(View.VISIBLE);
        plateNumberText.setVisibility(View.GONE);
        tipText.setText(getString(R.string.please_input_plate_number));
        if (pollView != null) {
            fadeOutAndHide(pollView);
        }
    }

    @Override
    public void todoAfterNetworkBlocked() {

    }
}
