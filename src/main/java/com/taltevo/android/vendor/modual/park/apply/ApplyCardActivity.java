/*
 * Runs the screen where a user applies for a parking card for one car. The launching intent
 * carries a parking lot as JSON plus the plate and card type. Startup parses these, binds views
 * and starts the page loads through parkHandler, whose successful responses all arrive in
 * onRequestComplete, switched on request id. The applicant is either filled in automatically, from
 * the user's families or from an organization plus its archives contact, or typed in by hand when
 * the lot's employee request flag is 1. Submitting confirms the plate, runs the max-request check,
 * looks up existing cards, and then follows the lot's flow mode: a direct card request, or a
 * Bundle handed to the agreement or licence-upload screens.
 */
package com.taltevo.android.vendor.modual.park.apply;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.common.navigationbar.BaseActionBar;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.base.utils.InputFilterUtils;
import com.taltevo.android.oa.base.utils.OAAddressUtils;
import com.taltevo.android.oa.salary.utils.SpanUtils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.TopTip;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.keyboard.KeyBoardEdtiText;
import com.taltevo.android.sdk.widget.keyboard.NumberKeyboardView;
import com.taltevo.android.sdk.widget.keyboard.VerificationCodeView;
import com.taltevo.android.support.selector.SelectorDialog;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.vendor.modual.park.ParkConstants;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.apply.event.GetBrandEvent;
import com.taltevo.android.vendor.modual.park.util.KeyboardNumberUtil;
import com.taltevo.android.vendor.modual.park.util.ParkUtil;
import com.taltevo.android.vendor.modual.resourcereservation.RentalUtils;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.archives.ArchivesContactDTO;
import com.taltevo.officeauto.rest.archives.ListArchivesContactsResponse;
import com.taltevo.officeauto.rest.officeauto.archives.ArchivesListArchivesContactsRestResponse;
import com.taltevo.parking.rest.parking.CheckIsMaxRequestCommand;
import com.taltevo.parking.rest.parking.GetParkingCardsCommand;
import com.taltevo.parking.rest.parking.ParkingCardDTO;
import com.taltevo.parking.rest.parking.ParkingCardRequestDTO;
import com.taltevo.parking.rest.parking.ParkingConfigFlag;
import com.taltevo.parking.rest.parking.ParkingInvoiceTypeDTO;
import com.taltevo.parking.rest.parking.ParkingLotDTO;
import com.taltevo.parking.rest.parking.ParkingRequestCardConfigDTO;
import com.taltevo.parking.rest.parking.ParkingRequestFlowType;
import com.taltevo.parking.rest.parking.parking.ParkingCheckIsMaxRequestRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingGetParkingCardsRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingGetParkingRequestCardConfigRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingListParkingInvoiceTypesRestResponse;
import com.taltevo.parking.rest.parking.parking.ParkingRequestParkingCardRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.enterprise.ListUserOrganizationsResponse;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.family.ListUserFamilyByCommunityIdRestResponse;
import com.taltevo.rest.organization.ListUserOrganizationsRestResponse;
import com.taltevo.rest.organization.OrganizationDTO;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements OnCodeFinishListener so the plate keyboard reports the typed plate, and
 * UiProgress.Callback so the full-page loader's retry actions call loadConfig again.
 */
public class ApplyCardActivity extends BaseFragmentActivity implements  KeyboardNumberUtil.OnCodeFinishListener, UiProgress.Callback {

    /**
     * Source-only constants for loadingStatus, the state of the automatic applicant panel.
     * updateLoadingState maps each value to which of userInfoLayout and loadingLayout is shown.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadingStatus {
        int SUCCESS = 0;
        int LOADING = 1;
        int ERROR = 2;
    }

    private EditText colorEdit;
    private TextView titleText;
    private String plateNumber;
    private long carSeriesId;
    private String carSeriesName;
    private String carBrand;
    private String carColor;
    private String parkingLotJson;
    /**
     * Taken from the parsed lot in parseArgument. It stays null when the intent carried no lot
     * JSON.
     */
    private Long parkingLotId;
    private SubmitMaterialButton submitButton;
    private String cardTypeId;
    private String cardTypeName;
    private LinearLayout brandContainer;
    private LinearLayout invoiceContainer;
    private TextView cardTipText;
    /**
     * Set from the chosen family. While it is still null, the extras bundle carries 0 in its
     * place.
     */
    private Long addressId;
    private Long organizationId;
    private String organizationName;
    private ListUserOrganizationsResponse organizationListResponse;
    private Long invoiceTypeId;
    private String userName;
    private ParkingGetParkingRequestCardConfigRestResponse cardConfigResponse;
    private ParkingRequestCardConfigDTO cardConfig;
    private BottomDialog invoiceDialog;
    private ListUserFamilyByCommunityIdRestResponse familyListResponse;
    private FamilyDTO selectedFamily;
    /**
     * Index into families of the current choice. It is passed to FamilySelectActivity and read
     * back as key_owner_id in onActivityResult.
     */
    private int selectedFamilyIndex;
    /**
     * Resolved in parseArgument, before bindViews runs, because the progress bar tint and
     * companySpan both read it.
     */
    private int linkColor;
    /**
     * True only when the lot's employee request flag equals 1. It selects the typed-input
     * applicant layout over the automatic one, and the view fields of the layout not chosen are
     * never assigned.
     */
    private boolean isEmployeeRequest;

    private ViewStub autoUserInfoStub;
    private ViewStub inputUserInfoStub;

    // For input type
    private EditText addressNameEdit;
    private EditText userNameEdit;
    private EditText phoneNumberEdit;
    private TextView addressNameLabel;
    private String addressName;
    private String phone;

    // For automatic type
    private TextView mobileText;
    private TextView userNameText;
    private LinearLayout userInfoLayout;

    private ParkingLotDTO parkingLot;
    private FrameLayout frameContainer;

    private RelativeLayout rootLayout;
    private NestedScrollView scrollView;
    private NumberKeyboardView numberKeyboardView;
    private KeyboardNumberUtil keyboardUtil;
    private LinearLayout loadingLayout;
    private ProgressBar loadingProgressBar;
    private TextView loadingDescView;
    private TextView companyNameText;
    private TextView brandText;
    private VerificationCodeView verificationCodeView;
    /**
     * Request code used when starting FamilySelectActivity and matched again in onActivityResult.
     */
    private int familyRequestCode = 201;
    private UiProgress uiProgress;
    private boolean isFamily;
    /**
     * Starts empty so the company-row tap and onActivityResult see an empty list until the family
     * response replaces it.
     */
    private List<FamilyDTO> families = new ArrayList<>();
    private List<ParkingInvoiceTypeDTO> invoiceTypes = new ArrayList<>();
    private TextView invoiceText;
    /**
     * Filled only in the intelligent and semi-automatic branch, then passed to AgreementActivity,
     * UploadLicenseActivity or UploadSuccessActivity. It is never cleared, so keys put by one
     * attempt are still present on the next.
     */
    private Bundle requestExtras = new Bundle();
    private List<OrganizationDTO> organizations = new ArrayList<>();
    /**
     * Starts as the current community and is replaced by the lot's owner id in parseArgument when
     * a lot is passed.
     */
    private Long communityId = CommunityHelper.getCommunityId();
    /**
     * Read with a default of 0. It is only forwarded, as an extra or request argument, when it is
     * positive.
     */
    private Long referId;

    /**
     * Built once in parseArgument and shown as the info panel's error text. Its second part is
     * clickable through companySpan.
     */
    private SpannableStringBuilder failureSpan;
    private int loadingStatus = LoadingStatus.SUCCESS;

    /**
     * Last submit-button state asked for: 0 for a short plate, 1 when the plate is complete or a
     * request ended, 2 while a submit request runs. It is kept so updateLoadingState can reapply
     * it after the panel leaves LOADING.
     */
    private int buttonState = 0;

    // Scroll offset accumulated by KeyboardScrollListener
    int scrollOffset = 0;

    /**
     * Routes parkHandler's REST calls into this activity. Requests run through executeRequest and
     * successful responses go to onRequestComplete. Errors and state changes are switched on the
     * request id to drive the page loader, the applicant panel and the submit button.
     */
    private ParkHandler parkHandler = new ParkHandler(this) {
        @Override
        public void call(com.taltevo.android.volley.framwork.Request request) {
            ApplyCardActivity.this.executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            request.cancel();
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            ApplyCardActivity.this.onRequestComplete(request, response);
        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
            switch (request.getId()) {
                case 2001:
                case 2031:
                case 2035:
                    uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, errorDescription, getString(R.string.retry));
                    break;
                // Id 20036 is the archives contact load. Its failure shows failureSpan, and
                // tapping the link in that text repeats the load.
                case 20036:
                    updateLoadingState(LoadingStatus.ERROR);
                    break;
                // Ids 2048 and 9999 are the max-request check and the card lookup of the submit
                // chain. An error gives the inputs and the button back.
                case 2048:
                case 9999:
                    setInputsEnabled(true);
                    updateSubmitState(1);
                    break;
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
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            switch (state) {
                case RUNNING:
                    switch (request.getId()) {
                        case 2048:
                        case 9999:
                            setInputsEnabled(false);
                            updateSubmitState(2);
                            break;
                        case 20036:
                            updateLoadingState(LoadingStatus.LOADING);
                            break;
                    }
                    break;
                case QUIT:
                    switch (request.getId()) {
                        case 2001:
                        case 2031:
                        case 2035:
                            uiProgress.networkblocked();
                            break;
                        case 2048:
                        case 9999:
                            updateSubmitState(1);
                            break;
                        case 20036:
                            updateLoadingState(LoadingStatus.ERROR);
                            break;
                    }
                    break;
                case DONE:
                    switch (request.getId()) {
                        case 2048:
                        case 9999:
                            updateSubmitState(1);
                            break;
                    }
                    break;
            }
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {

        }
    };

    /**
     * The clickable part of failureSpan. A tap repeats the archives contact load for the current
     * organizationId. It is drawn in linkColor without an underline.
     */
    private ClickableSpan companySpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            parkHandler.listArchivesContact(organizationId);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(linkColor);
            ds.setUnderlineText(false);
        }
    };

    /**
     * Needs parseArgument and bindViews to have run first, because it reads parkingLot and the
     * bound view fields. It ends by starting the page loads through loadConfig.
     */
    private void initData() {
        // Shows the invoice row and loads invoice types only when the lot supports invoices.
        updateInvoiceVisibility(parkingLot.getInvoiceTypeFlag(), parkingLotId);
        String cardTitle = "";
        if (parkingLot.getName() != null) {
            cardTitle = parkingLot.getName();
        }

        // Puts a middle dot between lot name and card type only when both are non-empty. For
        // example, "North" and "Monthly" give "North·Monthly", while an empty name gives just
        // "Monthly". cardTypeName was already turned from null into "".
        titleText.setText(cardTitle + (!TextUtils.isEmpty(cardTitle) && !TextUtils.isEmpty(cardTypeName) ? "·" : "") + cardTypeName);

        isFamily = OAAddressUtils.isFamily();
        if(!isEmployeeRequest) {
            if (isFamily) {
                // Family users get name and phone from the cached account. Organization users get
                // them only when the archives contact response arrives.
                userName = UserInfoCache.getUserInfo().getNickName();
                phone = UserInfoCache.getAccount();
                mobileText.setText(phone);
                userNameText.setText(userName);
            }

            // Shows the panel straight away. An organization user's panel switches to loading once
            // the contact request starts running.
            updateLoadingState(LoadingStatus.SUCCESS);
        } else {
            // The typed-input layout labels its first field as a house or a company name,
            // depending on the address type.
            addressNameLabel.setText(getString(isFamily? R.string.building_house:R.string.company_name));
        }

        loadConfig();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        submitButton.setOnClickListener(clickListener);
        brandContainer.setOnClickListener(clickListener);
        ValidatorUtil.lengthFilter(this, colorEdit, 10, getString(R.string.color_code_limit_ten));
        colorEdit.addTextChangedListener(colorWatcher);
        invoiceContainer.setOnClickListener(clickListener);
        // A touch on the root layout or the scroll view hides the custom plate keyboard. Returning
        // false lets the same touch go on to scroll or click.
        rootLayout.setOnTouchListener((view1, motionEvent) -> {
            if ((keyboardUtil != null) && (keyboardUtil.isShow())) {
                keyboardUtil.hideKeyboard();
            }
            return false;
        });

        scrollView.setOnTouchListener((view1, motionEvent) -> {
            if ((keyboardUtil != null) && (keyboardUtil.isShow())) {
                keyboardUtil.hideKeyboard();
            }
            return false;
        });

        // Runs once the plate cells exist. The keyboard helper needs their EditTexts, so
        // keyboardUtil stays null until this fires, and the button is reset to state 0 here.
        verificationCodeView.setOnEtLoadEndListener(() -> {
            this.updateSubmitState(0);
            ArrayList<KeyBoardEdtiText> listEditText = verificationCodeView.getListEditText();
            keyboardUtil = new KeyboardNumberUtil(ApplyCardActivity.this, numberKeyboardView, listEditText, verificationCodeView);
            keyboardUtil.setOnCodeFinishListener(this);
            // A plate passed in is prefilled, and at 7 or more characters it allows submitting.
            // Without one, the lot's province and city are prefilled when both are set.
            if (!Utils.isNullString(plateNumber)) {
                keyboardUtil.setText(plateNumber);
                if (plateNumber.length() >= 7) {
                    this.updateSubmitState(1);
                }
            } else {
                if (!Utils.isNullString(parkingLot.getProvince()) && !Utils.isNullString(parkingLot.getCity())) {
                    keyboardUtil.setText(parkingLot.getProvince() + parkingLot.getCity());
                }
            }
        });
    }

    /**
     * Removes line breaks from the colour field. The setText call fires this watcher again, but
     * that second pass finds no newline and does nothing. The cursor is moved to the end of the
     * new text.
     */
    private TextWatcher colorWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String input = editable.toString();

            if (input.contains("\n")) {
                String noEnterString = input.replaceAll("\n", "");
                colorEdit.setText(noEnterString);
                colorEdit.setSelection(noEnterString.length());
            }
        }
    };

    /**
     * Entry point for this screen. The lot travels as JSON and is parsed back in parseArgument.
     * referId is only put when positive, which matches the 0 default used on reading. SINGLE_TOP
     * reuses an instance already on top of the task.
     */
    public static void actionActivity(Context context, ParkingLotDTO parkingLotDTO, String plateNumber, String cardTypeName, String cardTypeId, Long referId){
        Intent intent = new Intent(context, ApplyCardActivity.class);
        intent.putExtra("json", GsonHelper.toJson(parkingLotDTO));
        intent.putExtra("plateNumber", plateNumber);
        intent.putExtra("cardTypeName", cardTypeName);
        intent.putExtra("cardTypeId", cardTypeId);
        if (referId != null && referId > 0) {
            intent.putExtra("referId", referId);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * One listener, dispatched on view id, for the submit button, the brand row, the invoice row
     * and the company row.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Checks run in order: empty plate, then ParkUtil's plate rule, then the required
            // applicant fields. Only after all three pass does the confirm dialog open, and any
            // false result stops here.
            if (v.getId() == R.id.btn_apply) {
                String plateNumber = keyboardUtil.toString();
                // The colour is captured at tap time, so later requests in the chain use this
                // trimmed value.
                carColor = colorEdit.getText().toString().trim();
                if (Utils.isNullString(plateNumber)) {
                    TopTip.showTopTip(ApplyCardActivity.this, getString(R.string.please_enter_license_plate_number));
                    return;
                }

                if (!ParkUtil.checkPlateNumber(ApplyCardActivity.this, plateNumber)) {
                    return;
                }

                if (!checkInput()) {
                    return;
                }

                confirmPlate(plateNumber);
            } else if (v.getId() == R.id.brand_container) {
                BrandActivity.actionActivity(ApplyCardActivity.this);
            } else if (v.getId() == R.id.invoice_container) {
                // The dialog is built on the first tap from invoiceTypes and reused on later taps.
                // Each id is narrowed with intValue to fit BottomDialogItem.
                if (CollectionUtils.isNotEmpty(invoiceTypes)) {
                    if (invoiceDialog == null) {
                        ArrayList<BottomDialogItem> invoiceTypeData = new ArrayList<>();
                        for (ParkingInvoiceTypeDTO dto : invoiceTypes) {
                            invoiceTypeData.add(new BottomDialogItem(dto.getId().intValue(), dto.getName()));
                        }
                        // The extra "no invoice required" choice has id 0, so picking it stores 0
                        // as invoiceTypeId.
                        invoiceTypeData.add(new BottomDialogItem(0, getString(R.string.park_no_invoice_required)));
                        invoiceDialog = new BottomDialog(ApplyCardActivity.this, invoiceTypeData, new InvoiceTypeChooseListener());
                    }

                    invoiceDialog.show();
                }
            } else if (v.getId() == R.id.tv_company_name) {
                // Opens the family picker for family users and the organization selector for
                // everyone else, in each case only when the list has entries.
                if (isFamily && CollectionUtils.isNotEmpty(families)) {
                    FamilySelectActivity.actionActivity(ApplyCardActivity.this, GsonHelper.toJson(familyListResponse), selectedFamilyIndex, familyRequestCode);
                } else if (!isFamily && CollectionUtils.isNotEmpty(organizations)) {
                    showOrganizationSelector(organizations);
                }
            }
        }
    };

    /**
     * Stores the picked item's id and title, then closes the dialog.
     */
    private class InvoiceTypeChooseListener implements BottomDialog.OnBottomDialogClickListener {
        @Override
        public void onClick(BottomDialogItem item) {
            // An item with id 65536 is ignored, and the dialog stays open.
            if (item.id == 65536) {
                return;
            }

            invoiceTypeId = (long) item.getId();
            invoiceText.setText(item.getTitle());
            invoiceDialog.dismiss();
        }
    }

    /**
     * Typed-input layout: copies the three fields into shared state and requires each to be
     * non-empty, naming the missing field in the tip. Automatic layout: requires that name and
     * phone were already filled by the cache or the contact load.
     */
    private boolean checkInput() {
        if(isEmployeeRequest) {
            String addressName = addressNameEdit.getText().toString().trim();
            userName = userNameEdit.getText().toString().trim();
            phone = phoneNumberEdit.getText().toString().trim();

            // The first field is stored as addressName for families or as organizationName
            // otherwise. This happens before the empty check, so the value is kept even when the
            // check rejects it.
            if(isFamily) {
                this.addressName = addressName;
            } else {
                organizationName = addressName;
            }

            if (TextUtils.isEmpty(addressName)) {
                String label = addressNameLabel.getText().toString().trim();
                TopTip.showTopTip(this, getString(R.string.park_required_format, label));
                return false;
            }

            if (TextUtils.isEmpty(userName)) {
                TopTip.showTopTip(this, getString(R.string.park_required_format, getString(R.string.park_user_name)));
                return false;
            }

            if (TextUtils.isEmpty(phone)) {
                TopTip.showTopTip(this, getString(R.string.park_required_format, getString(R.string.phone_number)));
                return false;
            }
        } else {
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(userName)) {
                TopTip.showTopTip(ApplyCardActivity.this, getString(R.string.select_company_fialure_tip));
                return false;
            }
        }

        return true;
    }

    /**
     * Every successful response comes here, switched on request id. The cast in each case fixes
     * which response type that id carries.
     */
    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            // Card lookup for the plate. Any existing card shows the already-applied dialog;
            // otherwise the lot's flow mode picks the next step. A null flow mode does nothing
            // further.
            case 9999:
                GetParkingCardsCommand command = (GetParkingCardsCommand) request.getCommand();
                ParkingGetParkingCardsRestResponse restResponse = (ParkingGetParkingCardsRestResponse) response;
                List<ParkingCardDTO> cardDTOS = restResponse.getResponse();
                // The plate is read back from the sent command, so the dialog and the request use
                // the plate that was actually checked.
                String plateNumber = command.getPlateNumber();

                if (CollectionUtils.isNotEmpty(cardDTOS)) {
                    showAppliedDialog(plateNumber);
                } else {
                    Integer flowMode = parkingLot.getFlowMode();
                    if(flowMode != null) {
                        switch (ParkingRequestFlowType.fromCode(flowMode)) {
                            // Queue mode requests the card directly, but only when a user name is
                            // set.
                            case QUEQUE:
                                if (!Utils.isNullString(userName)) {
                                    parkHandler.requestParkingCard(parkingLotId, plateNumber, userName, carSeriesId, carSeriesName, carBrand, carColor,
                                            cardTypeId, organizationId, organizationName, addressId, addressName, invoiceTypeId, null, "",
                                            communityId, referId, phone);
                                }
                                break;
                            case FORBIDDEN:
                                TopTip.showTopTip(this, getString(R.string.enable_workflow_tips));
                                break;
                            // These modes hand every field over in requestExtras. Optional ids and
                            // texts are put only when present.
                            case INTELLIGENT:
                            case SEMI_AUTOMATIC:
                                requestExtras.putString("json", parkingLotJson);
                                requestExtras.putString("plateNumber", plateNumber);
                                requestExtras.putString("name", userName);
                                requestExtras.putLong("carSeriesId", carSeriesId);
                                requestExtras.putString("carSeriesName", carSeriesName);
                                requestExtras.putString("carBrand", carBrand);
                                requestExtras.putString("carColor", carColor);
                                requestExtras.putString("cardTypeId", cardTypeId);
                                if (organizationId != null) {
                                    requestExtras.putLong("organizationId", organizationId);
                                }
                                if (!TextUtils.isEmpty(organizationName)) {
                                    requestExtras.putString("organizationName", organizationName);
                                }

                                // Stored as a Serializable Long, with 0 when no family address was
                                // chosen.
                                requestExtras.putSerializable("addressId", addressId == null ? 0 : addressId);

                                if (!TextUtils.isEmpty(addressName)) {
                                    requestExtras.putString("addressName", addressName);
                                }

                                if (referId != null && referId > 0) {
                                    requestExtras.putLong("referId", referId);
                                }

                                if (invoiceTypeId != null) {
                                    requestExtras.putLong("invoiceType", invoiceTypeId);
                                }

                                if (!TextUtils.isEmpty(phone)) {
                                    requestExtras.putString("phone", phone);
                                }

                                // When the agreement flag is SUPPORT and a URL exists, the
                                // agreement screen comes first. Otherwise the licence upload
                                // starts if the lot lists licence URLs. With neither, the card is
                                // requested here.
                                if (cardConfig != null && cardConfig.getCardAgreementFlag() != null && cardConfig.getCardAgreementFlag() ==
                                        ParkingConfigFlag.SUPPORT.getCode() && !Utils.isNullString(cardConfig.getCardAgreementUrl())) {
                                    requestExtras.putString("cardAgreement", cardConfig.getCardAgreementUrl());
                                    AgreementActivity.actionActivity(this, requestExtras);
                                } else {
                                    ArrayList<String> urls = parkingLot.getData();
                                    if (CollectionUtils.isNotEmpty(urls)) {
                                        requestExtras.putStringArrayList("licenses", urls);
                                        requestExtras.putInt("index", 1);
                                        // Progress is hidden for a single licence: one URL gives
                                        // GONE, three give VISIBLE. index starts at 1.
                                        requestExtras.putInt("progress_visible", urls.size() == 1 ? View.GONE : View.VISIBLE);
                                        UploadLicenseActivity.actionActivity(this, requestExtras, null);
                                    } else {
                                        parkHandler.requestParkingCard(parkingLotId, plateNumber, userName, carSeriesId, carSeriesName, carBrand, carColor,
                                                cardTypeId, organizationId, organizationName, addressId, addressName, invoiceTypeId, null, "",
                                                communityId, referId, phone);
                                    }
                                }
                                break;
                        }
                    }
                }

                // Runs after every outcome of the lookup, so brand and colour are editable again.
                setInputsEnabled(true);
                break;
            // The card request has finished. Only id 2000 reads the ranking and flow case id from
            // the body; for 2047 both stay 0.
            case 2000:
            case 2047:
                int ranking = 0;
                long id = 0;
                if (2047 != request.getId()) {
                    ParkingRequestParkingCardRestResponse restResponse1 = (ParkingRequestParkingCardRestResponse) response;
                    ParkingCardRequestDTO requestDTO = restResponse1.getResponse();
                    if (requestDTO != null) {
                        if (requestDTO.getRanking() != null) {
                            ranking = requestDTO.getRanking();
                        }
                        if (requestDTO.getFlowCaseId() != null) {
                            id = requestDTO.getFlowCaseId();
                        }
                    }
                }
                // Opens the result screen that matches the flow mode, then broadcasts the finish
                // action and finishes. The broadcast also reaches this activity's own
                // finishReceiver. With a null flow mode, the screen stays open.
                Integer flowMode = parkingLot.getFlowMode();
                if(flowMode != null) {
                    switch (ParkingRequestFlowType.fromCode(flowMode)) {
                        case QUEQUE:
                            ParkApplyResultActivity.actionActivity(this, String.valueOf(ranking), id);
                            break;
                        case SEMI_AUTOMATIC:
                        case INTELLIGENT:
                            UploadSuccessActivity.actionActivity(this, requestExtras, 8, id);
                    }

                    Intent intent = new Intent(ParkConstants.EH_LOCAL_ACTION_UPLOAD_FINISH_NOTIFIER);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    finish();
                }
                break;
            // The first family is applied by default. The arrow that allows choosing another
            // appears only when there is more than one family.
            case 2035:
                familyListResponse = (ListUserFamilyByCommunityIdRestResponse) response;
                families = familyListResponse.getResponse().getDtos();
                if(CollectionUtils.isNotEmpty(families)) {
                    selectedFamily = families.get(0);
                    applyFamily(selectedFamily);

                    if(families.size() > 1) {
                        showCompanyArrow();
                    }
                }

                checkLoadingSuccess();
                break;
            // Takes the first archives contact. Name and phone are replaced only when that contact
            // has a name; otherwise the values cleared by applyOrganization remain. The panel
            // turns to SUCCESS either way.
            case 20036:
                ArchivesListArchivesContactsRestResponse archivesListArchivesContactsRestResponse = (ArchivesListArchivesContactsRestResponse)response;

                ListArchivesContactsResponse listArchivesContactsResponse = archivesListArchivesContactsRestResponse.getResponse();
                if(listArchivesContactsResponse != null) {
                    if (CollectionUtils.isNotEmpty(listArchivesContactsResponse.getContacts())) {
                        ArchivesContactDTO contact = listArchivesContactsResponse.getContacts().get(0);
                        if(!Utils.isNullString(contact.getContactName())) {
                            userName = contact.getContactName() == null? "" : contact.getContactName();
                            phone = contact.getContactToken() == null? "" : contact.getContactToken();

                            userNameText.setText(userName);
                            mobileText.setText(phone);
                        }
                    }
                }

                updateLoadingState(LoadingStatus.SUCCESS);
                break;
            // Keeps only the organizations ParkUtil returns as authenticated. It prefers the one
            // matching RentalUtils' selected id, else the first. Applying it starts the contact
            // load.
            case 2031:
                organizationListResponse = ((ListUserOrganizationsRestResponse) response).getResponse();
                if(organizationListResponse != null && CollectionUtils.isNotEmpty(organizationListResponse.getDtos())) {
                    organizations = ParkUtil.getAuthenticatedOrganizationList(organizationListResponse.getDtos());

                    OrganizationDTO selectedOrganization = RentalUtils.getOrganizationById(RentalUtils.getSelectedId(), organizations);
                    if(CollectionUtils.isNotEmpty(organizations)) {
                        applyOrganization(selectedOrganization == null ? organizations.get(0) : selectedOrganization);
                        if(organizations.size() > 1) {
                            showCompanyArrow();
                        }
                    }
                }

                checkLoadingSuccess();
                break;
            // Stores the card config, which showCardTip and the agreement branch read later.
            case 2001:
                cardConfigResponse = (ParkingGetParkingRequestCardConfigRestResponse) response;
                cardConfig = cardConfigResponse.getResponse();
                showCardTip();
                checkLoadingSuccess();
                break;
            // The first invoice type is preselected. The dialog can later replace it, including
            // with 0.
            case 1014:
                invoiceTypes = ((ParkingListParkingInvoiceTypesRestResponse) response).getResponse();
                if (CollectionUtils.isNotEmpty(invoiceTypes)) {
                    invoiceTypeId = invoiceTypes.get(0).getId();
                    invoiceText.setText(invoiceTypes.get(0).getName());
                }
                break;
            // An isMax of 0 is treated as already applied and ends the chain with a dialog. Any
            // other value, null included, goes on to the card lookup, which completes as id 9999.
            case 2048:
                CheckIsMaxRequestCommand isMaxRequestCommand = (CheckIsMaxRequestCommand) request.getCommand();
                ParkingCheckIsMaxRequestRestResponse isMaxRequestRestResponse = (ParkingCheckIsMaxRequestRestResponse) response;
                Byte isMax = isMaxRequestRestResponse.getResponse().getIsMax();
                boolean alreadyApplied = isMax != null && isMax == 0;
                String plate = isMaxRequestCommand.getPlateNumber();
                if (alreadyApplied) {
                    setInputsEnabled(true);
                    showAppliedDialog(plate);
                } else {
                    parkHandler.getParkingCards(parkingLotId, plate, communityId);
                }
                break;
        }
    }

    /**
     * The plate is shown through Html.fromHtml of the formatted string. Only the confirm button
     * starts the chain with the max-request check; cancel closes the dialog and nothing else
     * happens.
     */
    private void confirmPlate(String plateNumber) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_hint)
                .setMessage(Html.fromHtml(getString(R.string.park_please_confirm_license_plate_number, plateNumber)))
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.button_confirm, (dialog, which) -> parkHandler.checkIsMaxRequestRequests(parkingLotId, plateNumber, communityId))
                .create()
                .show();
    }

    /**
     * Locks the brand and colour inputs while the submit chain runs. The plate keyboard and the
     * applicant fields are left as they are.
     */
    private void setInputsEnabled(boolean value) {
        brandText.setEnabled(value);
        colorEdit.setEnabled(value);
        brandContainer.setEnabled(value);
    }

    /**
     * Receives the brand and series chosen in BrandActivity on the main thread. The label joins
     * the brand and the series with a space.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBrandEvent(GetBrandEvent event) {
        carBrand = event.carBrand;
        carSeriesName = event.name;
        carSeriesId = event.id;
        brandText.setText(carBrand + " " + carSeriesName);
    }

    /**
     * On each finger-down, hides the system keyboard when focus is in an EditText and the touch
     * lands outside it. The event is then passed on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                KeyboardNumberUtil.hideInputMethod(this, view);
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the event coordinates with the view's window rectangle using strict bounds, so a
     * touch exactly on an edge counts as outside. Example: an EditText at (40, 300) sized 200×50
     * keeps the keyboard for a touch at (100, 320) and hides it for one at (100, 360). Views that
     * are not EditTexts, and null, give false.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            boolean isInEt = (event.getX() > left) && (event.getX() < right) && (event.getY() > top) && (event.getY() < bottom);
            return !isInEt;
        } else if ((v != null) && (v instanceof VerificationCodeView)) {
        }
        return false;
    }

    /**
     * Only a successful family pick is handled. The returned key_owner_id, default 0, is used as
     * an index into families.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == familyRequestCode) {
                selectedFamilyIndex = data.getIntExtra("key_owner_id", 0);
                selectedFamily = families.get(selectedFamilyIndex);
                applyFamily(selectedFamily);
            }
        }
    }

    /**
     * Seven or more characters set button state 1 and fewer set state 0. For example, a
     * 6-character plate leaves state 0.
     */
    @Override
    public void onCodeFinishComplete(String code) {
        if (code.length() >= 7) {
            updateSubmitState(1);
        } else {
            updateSubmitState(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_card);
        init();
    }

    /**
     * Unregisters the receiver that registerFinishReceiver added in init.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.finishReceiver);
    }

    /**
     * Closes this screen when a later step of the apply flow broadcasts the finish action.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private void registerFinishReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver,
                new IntentFilter(ParkConstants.EH_LOCAL_ACTION_UPLOAD_FINISH_NOTIFIER));
    }

    /**
     * Shows the full-page loader and starts the config load. For the automatic layout it also
     * starts the family or the organization load. Both retry callbacks call it again, and
     * checkLoadingSuccess clears the loader.
     */
    private void loadConfig() {
        uiProgress.loading();
        parkHandler.getParkingRequestCardConfig(parkingLotId, null, communityId);

        if(!isEmployeeRequest) {
            if (isFamily) {
                parkHandler.selectFamilyAddresses(communityId);
            } else {
                parkHandler.selectCompany(ParkUtil.appId, communityId);
            }
        }
    }

    private void setupActionBar() {
        BaseActionBar actionBar = getBaseActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setShowDivide(false);
        }
    }

    /**
     * Must run after parseArgument, because bindUserInfoViews chooses a stub by isEmployeeRequest
     * and tints the progress bar with linkColor.
     */
    private void bindViews() {
        setupActionBar();
        frameContainer = (FrameLayout) findViewById(R.id.fl_container);
        titleText = (TextView) findViewById(R.id.tv_title);
        submitButton = (SubmitMaterialButton) findViewById(R.id.btn_apply);
        brandContainer = (LinearLayout) findViewById(R.id.brand_container);
        cardTipText = (TextView) findViewById(R.id.tv_card_request_tip);
        brandText = (TextView) findViewById(R.id.tv_brand);
        colorEdit = (EditText) findViewById(R.id.et_color);
        invoiceContainer = (LinearLayout) findViewById(R.id.invoice_container);
        invoiceText = (TextView) findViewById(R.id.tv_invoice_type);
        verificationCodeView = (VerificationCodeView) findViewById(R.id.verification_code_view);
        numberKeyboardView = (NumberKeyboardView) findViewById(R.id.keyboard_number_view);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_container);
        scrollView = (NestedScrollView) findViewById(R.id.scrollview);
        autoUserInfoStub = findViewById(R.id.vs_user_info_automatic);
        inputUserInfoStub = findViewById(R.id.vs_user_info_input);

        bindUserInfoViews();

        uiProgress = new UiProgress(this, this);
        uiProgress.attach(frameContainer, rootLayout);
        uiProgress.setThemeColor(R.color.sdk_color_001);

        setTitle("");
    }

    /**
     * Inflates exactly one of the two stubs. Fields of the other layout stay null, so any code
     * that touches them has to check isEmployeeRequest first.
     */
    private void bindUserInfoViews() {
        if(isEmployeeRequest) {
            inputUserInfoStub.inflate();
            addressNameEdit = findViewById(R.id.edit_address_name);
            addressNameLabel = findViewById(R.id.tv_address_name);
            userNameEdit = findViewById(R.id.edit_user_name);
            phoneNumberEdit = findViewById(R.id.edit_phone_number);

            // setFilters replaces any filters the layout set, leaving a single 20-character limit
            // on each field.
            addressNameEdit.setFilters(new InputFilter[]{InputFilterUtils.getLengthFilter(this, 20)});
            userNameEdit.setFilters(new InputFilter[]{InputFilterUtils.getLengthFilter(this, 20)});
            phoneNumberEdit.setFilters(new InputFilter[]{InputFilterUtils.getLengthFilter(this, 20)});
        } else {
            autoUserInfoStub.inflate();

            userInfoLayout = findViewById(R.id.ll_user_info);
            companyNameText = (TextView) findViewById(R.id.tv_company_name);
            userNameText = (TextView) findViewById(R.id.tv_user_name);
            mobileText = (TextView) findViewById(R.id.tv_mobile);
            loadingLayout = (LinearLayout) findViewById(R.id.user_info_loading);
            loadingProgressBar = (ProgressBar) findViewById(R.id.user_info_progress_bar);
            loadingDescView = (TextView) findViewById(R.id.tv_user_info_loading_desc);
            // Without LinkMovementMethod, the ClickableSpan inside failureSpan would not respond
            // to taps.
            loadingDescView.setMovementMethod(LinkMovementMethod.getInstance());
            loadingProgressBar.getIndeterminateDrawable().setColorFilter(linkColor, PorterDuff.Mode.SRC_IN);

            companyNameText.setOnClickListener(clickListener);
        }
    }

    /**
     * Without lot JSON, parkingLot and parkingLotId stay null, isEmployeeRequest stays false, and
     * communityId keeps the current community.
     */
    private void parseArgument() {
        Intent intent = getIntent();
        parkingLotJson = intent.getStringExtra("json");
        plateNumber = intent.getStringExtra("plateNumber");
        cardTypeId = intent.getStringExtra("cardTypeId");
        cardTypeName = intent.getStringExtra("cardTypeName");
        // The primitive default of 0 is boxed into referId, so referId is never null after this
        // line.
        referId = intent.getLongExtra("referId", 0);

        if (!TextUtils.isEmpty(parkingLotJson)) {
            parkingLot = GsonHelper.fromJson(parkingLotJson, ParkingLotDTO.class);
            communityId = parkingLot.getOwnerId();
            parkingLotId = parkingLot.getId();
            isEmployeeRequest = parkingLot.getEmployeeRequestFlag() != null && parkingLot.getEmployeeRequestFlag() == 1;
        }

        // Normalised to "" so the title never shows "null".
        cardTypeName = TextUtils.isEmpty(cardTypeName) ? "" : cardTypeName;

        linkColor = ContextCompat.getColor(ApplyCardActivity.this, R.color.sdk_color_099);

        failureSpan = new SpanUtils().append(getString(R.string.park_failed_to_personal_information_1)).append(getString(R.string.park_failed_to_personal_information_2)).setClickSpan(companySpan).create();
    }

    /**
     * The order matters: arguments first, then the receiver, views, listeners, and finally data
     * and the page loads.
     */
    private void init() {
        parseArgument();
        registerFinishReceiver();
        bindViews();
        initListener();
        initData();
    }

    /**
     * Adds a right arrow and enables the company row. Callers run this only when there is more
     * than one entry to choose from.
     */
    private void showCompanyArrow() {
        Drawable rightDrawable = getResources().getDrawable(R.drawable.parking_card_apply_list_arrow_icon);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        companyNameText.setCompoundDrawables(null, null, rightDrawable, null);
        companyNameText.setEnabled(true);
    }

    /**
     * Ends the page loader once the config has arrived and either list has arrived, or after the
     * config alone for employee requests. An organization user's page stays loading until both
     * 2001 and 2031 have completed, in either order.
     */
    private void checkLoadingSuccess() {
        if(cardConfigResponse != null
                && (organizationListResponse != null || familyListResponse != null || isEmployeeRequest)) {
            uiProgress.loadingSuccess();
            verificationCodeView.requestLayout();
        }
    }

    /**
     * The tip shows only when the flag is SUPPORT and the text is non-empty; otherwise the tip
     * view is removed from layout.
     */
    private void showCardTip() {
        if(cardConfig != null && cardConfig.getCardRequestTipFlag() != null && cardConfig.getCardRequestTipFlag() ==
                ParkingConfigFlag.SUPPORT.getCode() && !Utils.isNullString(cardConfig.getCardRequestTip())) {
            cardTipText.setText(cardConfig.getCardRequestTip());
        } else {
            cardTipText.setVisibility(View.GONE);
        }
    }

    @Override
    public void todoAfterNetworkBlocked() {
        loadConfig();
    }

    /**
     * When the plate keyboard is open, back only hides it; returning without calling super uses
     * the press for that alone.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if ((keyboardUtil != null) && (keyboardUtil.isShow())) {
                keyboardUtil.hideKeyboard();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * INVISIBLE keeps each layout's space, so the page height does not jump between states. The
     * stored buttonState is reapplied at the end, because LOADING had masked it.
     */
    private void updateLoadingState(int state) {
        loadingStatus = state;
        switch (loadingStatus) {
            case LoadingStatus.SUCCESS:
                userInfoLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.INVISIBLE);
                break;
            case LoadingStatus.LOADING:
                userInfoLayout.setVisibility(View.INVISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.VISIBLE);
                loadingDescView.setText(R.string.park_in_getting_information);
                break;
            case LoadingStatus.ERROR:
                userInfoLayout.setVisibility(View.INVISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.GONE);
                loadingDescView.setText(failureSpan);
                break;
        }

        updateSubmitState(buttonState);
    }

    /**
     * Always stores the requested state, but forces 0 on the button while the panel is LOADING.
     * Example: a complete plate asks for 1 during the contact load, the button shows 0, and 1
     * returns when the panel reaches SUCCESS.
     */
    private void updateSubmitState(int state) {
        buttonState = state;
        if (loadingStatus == LoadingStatus.LOADING) {
            submitButton.updateState(0);
        } else {
            submitButton.updateState(buttonState);
        }
    }

    @Override
    public void todoAfterError() {
        loadConfig();
    }

    @Override
    public void todoAfterEmpty() {

    }

    /**
     * Sets the address used in the request and shows its name, with "" when the family has no
     * name.
     */
    private void applyFamily(FamilyDTO familyDTO) {
        addressId = familyDTO.getAddressId();
        addressName = familyDTO.getName() == null? "" : familyDTO.getName();
        companyNameText.setText(addressName);
    }

    /**
     * Clears name and phone before the new contact load, so checkInput rejects submitting until a
     * contact for this organization arrives.
     */
    private void applyOrganization(OrganizationDTO organizationDTO) {
        userName = "";
        phone = "";
        userNameText.setText("");
        mobileText.setText("");

        String organizationName = "";
        if(organizationDTO.getName() != null) {
            organizationName = organizationDTO.getName();
        }

        Long organizationId = organizationDTO.getId();
        this.organizationId = organizationId;
        this.organizationName = organizationName;

        companyNameText.setText(organizationName);

        parkHandler.listArchivesContact(organizationId);
    }

    /**
     * Informational dialog shown when the plate already has a card or the max check returns 0. It
     * has only a confirm button.
     */
    private void showAppliedDialog(String plateNumber) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_hint)
                .setMessage(String.format(getString(R.string.pak_license_plate_applied_card), plateNumber))
                .setPositiveButton(R.string.button_confirm, null)
                .create().show();
    }

    /**
     * The invoice row and the types load appear only when the flag is SUPPORT. Otherwise
     * invoiceTypeId stays null and is left out of the extras.
     */
    private void updateInvoiceVisibility(Byte invoiceTypeFlag, Long parkingLotId) {
        if (invoiceTypeFlag != null && invoiceTypeFlag == ParkingConfigFlag.SUPPORT.getCode()) {
            invoiceContainer.setVisibility(View.VISIBLE);
            parkHandler.listParkingInvoiceTypes(parkingLotId, communityId);
        } else {
            invoiceContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Picking an organization applies it at once, which resets the applicant and reloads the
     * contact.
     */
    private void showOrganizationSelector(List<OrganizationDTO> organizationList) {
        SelectorDialog<OrganizationDTO> selectorDialog = new SelectorDialog<>(this, getString(R.string.please_select_organization),
                organizationList, (view, selectedItem) -> applyOrganization(selectedItem));
        selectorDialog.show();
    }
}
