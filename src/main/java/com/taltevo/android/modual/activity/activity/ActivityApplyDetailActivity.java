/*
 * Shows the current user's registration for one activity and offers the next step for its status:
 * check in by QR scan, pay, or cancel. onCreate runs parseArgument, clearFixedOrientation,
 * setupActionBar, initListener and initData in that order; each step uses fields the earlier ones
 * assign, and initData ends by sending the detail request with id 1 through
 * redirectToMainIfNeeded. onRestComplete dispatches on the response type: the detail response goes
 * to bindResponse, which fills the header card and form, and updateButtonsByStatus then picks the
 * buttons and titles. Request ids drive the error and quit handling, with 1 feeding the progress
 * view, 1004 and 1015 the commit button, and 1005 the cancel button. The @Subscribe methods react
 * to cancellation events for the same activity and to payment results.
 */
package com.taltevo.android.modual.activity.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.activity.ActivityRequestManager;
import com.taltevo.android.modual.activity.ActivityUtils;
import com.taltevo.android.modual.activity.event.CancelSignUpEvent;
import com.taltevo.android.modual.activity.rest.GetRosterSignUpDetailRequest;
import com.taltevo.android.modual.activity.view.ActivityCaseInfoViewGroup;
import com.taltevo.android.modual.address.LocateAddressActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.pay.PaymentNotifyEvent;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.imageview.RoundedNetworkImageView;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.general_approval.GeneralFormFieldDTO;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ActivityRosterPayFlag;
import com.taltevo.rest.activity.ActivitySignUpStatus;
import com.taltevo.rest.activity.CancelSignupRestResponse;
import com.taltevo.rest.activity.CreateSignupOrderV3RestResponse;
import com.taltevo.rest.activity.GetRosterSignUpDetailActivityInfoDTO;
import com.taltevo.rest.activity.GetRosterSignUpDetailCommand;
import com.taltevo.rest.activity.GetRosterSignUpDetailResponse;
import com.taltevo.rest.activity.GetRosterSignUpDetailRestResponse;
import com.taltevo.rest.activity.GetRosterSignUpDetailUserInfoDTO;
import com.taltevo.rest.activity.SignupRestResponse;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 活动报名详情
 */
public class ActivityApplyDetailActivity extends BaseFragmentActivity implements UiProgress.Callback
, RestCallback, PermissionUtils.PermissionListener {

    /**
     * Request code passed when asking for camera permission and matched again in
     * onPermissionGranted.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 4;//扫码
    /**
     * Location fields are filled by bindResponse and passed to LocateAddressActivity; they stay
     * null until the first detail response arrives.
     */
    private Double latitude;
    private Double longitude;
    private String location;

    private LinearLayout bottomView;
    private SubmitMaterialButton cancelButton;
    private SubmitMaterialButton commitButton;

    /**
     * Set just before this screen posts its own CancelSignUpEvent so that its own subscriber does
     * not treat that event as a cancellation made elsewhere; the subscriber resets it.
     */
    private boolean signUpCancelled;
    /**
     * Lets onResume skip the first call, because initData has already started the first load.
     */
    private boolean firstResume = true;

    /**
     * Activity part of the last detail response; showCancelDialog checks it with
     * ActivityUtils.isClosed.
     */
    private GetRosterSignUpDetailActivityInfoDTO activityInfo;
    /**
     * Starts as the DTO parsed from the intent and is replaced by the DTO returned from cancel and
     * signup responses.
     */
    private ActivityDTO activityDto;
    private ActivityRequestManager requestManager;
    /**
     * Stays 0 when the intent carries no DTO, and the detail request is then sent with 0.
     */
    private long activityId;

    private TextView bigTitleTextView;
    private TextView primaryTitleTextView;
    private ImageView primaryBackImageView;
    private ImageView secondaryBackImageView;
    private TextView secondaryTitleTextView;
    private RoundedNetworkImageView activityPicImageView;
    private TextView subjectTextView;
    private TextView dateTextView;
    private TextView locationTextView;
    private TextView creatorTextView;

    private UiProgress uiProgress;
    private FrameLayout containerLayout;
    //内容布局,点击进入活动详情页面
    private LinearLayout activityHeadLayout;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Set from the response status code in bindResponse; the commit click and
     * updateButtonsByStatus switch on it.
     */
    private ActivitySignUpStatus signUpStatus;
    private LinearLayout primaryNavigationBar;
    private LinearLayout secondaryNavigationBar;
    private AppBarLayout appBarLayout;

    private Toolbar toolbar;
    private CardView activityInfoCard;
    //表单
    private CardView formContainerCard;
    private LinearLayout formContentLayout;

    /**
     * 打开
     */
    public static void actionActivity(Context context, ActivityDTO activityDto){
        // The DTO travels as JSON under the "ActivityDTO" key, which parseArgument reads back;
        // with a null DTO no extra is added.
        Intent intent = new Intent(context, ActivityApplyDetailActivity.class);
        if (activityDto != null) {
            intent.putExtra("ActivityDTO", GsonHelper.toJson(activityDto));
        }
        context.startActivity(intent);
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.ll_activity_head) {
                // Opens the activity detail screen with the current activityDto serialized again
                // as JSON.
                ActivityDetailActivity.actionActivity(ActivityApplyDetailActivity.this, GsonHelper.toJson(activityDto));//跳到活动详情
            } else if (v.getId() == R.id.tv_location) {//查看位置
                // Uses the location text and coordinates stored by bindResponse, which defaults
                // them to "" and 0 when the response lacks them.
                Bundle bundle = LocateAddressActivity.buildBundle(location, latitude, longitude);
                LocateAddressActivity.actionActivity(ActivityApplyDetailActivity.this, bundle);
            } else if (v.getId() == R.id.smb_cancel) {//取消报名
                showCancelDialog();
            } else if (v.getId() == R.id.smb_commit) {//确认
                // The commit button's action depends on status: NOT_CHECKIN opens the scanner
                // after a permission check, and NOT_CHARGE creates a pay order. Other statuses do
                // nothing here.
                switch (signUpStatus) {
                    case NOT_CHECKIN:
                        checkCameraPermission(ActivityApplyDetailActivity.this);
                        break;
                    case NOT_CHARGE://缴费
                        createPayOrder();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Returns true only when permission is already held and the scanner is launched; otherwise it
     * asks for permission and returns false, and the scanner opens from onPermissionGranted.
     */
    private boolean checkCameraPermission(Context context) {
        if (!PermissionUtils.hasPermissionForCamera(context)) {
            PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_CAMERA, PERMISSION_REQUEST_CAMERA);
            return false;
        }
        CaptureActivity.actionActivity(this, false, true);
        return true;
    }

    /**
     * 设置标题等
     */
    private void initData() {
        primaryNavigationBar.setBackgroundResource(R.drawable.uikit_navigator_divider_white_icon);
        bigTitleTextView.setText(R.string.activity_registration_details);
        primaryTitleTextView.setText(R.string.activity_registration_details);
        // Starts the first detail load; setupActionBar must already have assigned appBarLayout and
        // uiProgress.
        redirectToMainIfNeeded();
    }


    private void initListener() {
        // Both navigation bars carry a back image, so each gets its own listener that closes the
        // screen.
        primaryBackImageView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                finish();
            }
        });

        secondaryBackImageView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                finish();
            }
        });
        //进入活动详情
        activityHeadLayout.setOnClickListener(clickListener);
       //地址
        locationTextView.setOnClickListener(clickListener);
        //取消报名
        cancelButton.setOnClickListener(clickListener);
        //确认,缴费
        commitButton.setOnClickListener(clickListener);

    }

    /**
     * 解析参数
     */
    private void parseArgument() {
        String jsonStr = getIntent().getStringExtra("ActivityDTO");
        // With no extra, activityDto stays null and activityId keeps its default of 0.
        if (TextUtils.isEmpty(jsonStr)) {
            //参数错误
        } else {
            activityDto = GsonHelper.fromJson(jsonStr, ActivityDTO.class);
            activityId = activityDto.getActivityId();
        }
        // Created on both branches; createPayOrder and showCancelDialog send their requests
        // through it.
        requestManager = new ActivityRequestManager(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelSignUpEvent(CancelSignUpEvent event){
        ActivityDTO dto = event.getActivityDTO();
        // Finishes only for a cancellation of this same activity that this screen did not post
        // itself. For its own event the flag is true, so the else branch clears it and
        // onRestComplete decides whether to close.
        if (!signUpCancelled && dto != null && dto.getActivityId() != null && dto.getActivityId().equals(activityId)) {
            finish();
        } else {
            signUpCancelled = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_apply_detail);
        // Runs the ordered setup steps after the layout is set, since they all look up views from
        // it.
        isWindowTranslucent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentNotifyEvent(PaymentNotifyEvent event){
        // Status 0 shows a success dialog and reloads the detail when it is dismissed, so the new
        // status appears. Status -2 and -1 show only a message, and any other status is ignored.
        if (event.getStatus() == 0) {//支付成功
            Dialog dialog = new AlertDialog.Builder(this).setMessage(R.string.activity_paid_successfully).setPositiveButton(R.string.known, null).create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    redirectToMainIfNeeded();
                }
            });
            dialog.show();
        } else if (event.getStatus() == -2) {//取消支付
            new AlertDialog.Builder(this).setMessage(R.string.activity_cancelled_payment_tip).setPositiveButton(R.string.known, null).create().show();
        } else if (event.getStatus() == -1) {//支付失败
            new AlertDialog.Builder(this).setMessage(R.string.activity_payment_failed_retry).setPositiveButton(R.string.known, null).create().show();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // On denial a dialog is shown for the request code instead of opening the scanner.
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, requestCode);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Only the camera request code is acted on; other codes fall through.
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA:
                //获取相机权限成功
                CaptureActivity.actionActivity(this, false, true);
                break;

        }
    }

    /**
     * 权限处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // If PermissionUtils handles the result and returns true, the default handling is skipped.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        // A detail wrapper with a null inner response shows the empty page instead of binding.
        if (response instanceof GetRosterSignUpDetailRestResponse) {//详情
            GetRosterSignUpDetailResponse rosterSignUpDetailResponse = ((GetRosterSignUpDetailRestResponse) response).getResponse();
            if (rosterSignUpDetailResponse != null) {
                bindResponse(rosterSignUpDetailResponse);
                // After a successful bind the primary bar is hidden and the collapsing toolbar's
                // offset listener controls the header.
                primaryNavigationBar.setVisibility(View.GONE);
                uiProgress.loadingSuccess();
                // Reverses the collapse done in redirectToMainIfNeeded at the start of the load.
                appBarLayout.setExpanded(true);
            } else {
                uiProgress.loadingSuccessButEmpty();//空白页
            }
        } else if (response instanceof CancelSignupRestResponse) {//取消报名
            // The returned DTO replaces the current one and may be null, which the refund check
            // below allows for.
            activityDto = ((CancelSignupRestResponse) response).getResponse();
            // Set before posting so this screen's own subscriber skips finishing and leaves the
            // decision to the branch below.
            signUpCancelled = true;
            //发出取消报名通知
            EventBus.getDefault().post(new CancelSignUpEvent(activityDto));
            // Returns the cancel button to the same state value the error and quit paths use.
            cancelButton.updateState(1);
            //先判断是否为付费有退款
            if (activityDto != null && activityDto.getUserPayFlag() != null && activityDto.getUserPayFlag().equals(ActivityRosterPayFlag.REFUND.getCode())) {
                showRefundTipDialog();
            } else {
                Snackbar.make(coordinatorLayout, R.string.activity_cancelled_registration, Snackbar.LENGTH_SHORT).show();
                finish();
            }
        } else if (response instanceof CreateSignupOrderV3RestResponse) {
            //拉起支付
            commitButton.updateState(0);
            CreateSignupOrderV3RestResponse v3Response = (CreateSignupOrderV3RestResponse) response;
            if (v3Response.getResponse() != null) {
                UrlHandler.redirect(this, v3Response.getResponse().getUrl());
            }

        } else if (response instanceof SignupRestResponse) {
            // A null DTO ends handling at once; otherwise a DTO needing confirmation gets a dialog
            // that neither outside taps nor back can dismiss, and a free one gets a snackbar. A
            // charged one that needs no confirmation gets no message.
            activityDto = ((SignupRestResponse) response).getResponse();
            if (activityDto == null) {
                return true;
            } else {
                if (ActivityUtils.needConfirm(activityDto)) {
                    //需要审核
                    Dialog dialog = new AlertDialog.Builder(this).setMessage(R.string.activity_registration_successful_tip).setPositiveButton(R.string.known, null).create();
                    dialog.setCanceledOnTouchOutside(false);//表示按其它地方不会dismiss
                    dialog.setCancelable(false);//表示按返回键不会取消dialog
                    dialog.show();
                } else if (!ActivityUtils.isCharge(activityDto)) {
                    Snackbar.make(coordinatorLayout, R.string.activity_sign_up_success, Snackbar.LENGTH_SHORT).show();
                }
            }
        }
        return true;
    }

    /**
     * 错误处理
     */
    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        // Id 1 is the detail load set in redirectToMainIfNeeded; 1004 and 1015 are handled as
        // commit-button requests and 1005 as the cancel request, and any other id is ignored.
        switch (request.getId()) {
            case 1:
                uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, message, null);//提示
                break;
            case 1015:
            case 1004:
                // Returns the commit button from the value createPayOrder set, so it can be
                // pressed again.
                commitButton.updateState(1);
                ToastManager.show(ActivityApplyDetailActivity.this, message);
                break;
            case 1005:
                cancelButton.updateState(1);
                ToastManager.show(ActivityApplyDetailActivity.this, message);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // Only the QUIT state is handled, with the same per-id mapping as onRestError but without
        // a message.
        if (restState == RestRequestBase.RestState.QUIT) {
            switch (request.getId()) {
                case 1:
                    uiProgress.networkblocked();
                    break;
                case 1015:
                case 1004:
                    commitButton.updateState(1);
                    break;
                case 1005:
                    cancelButton.updateState(1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume after the first reloads, so returning from the scanner, payment page or
        // detail screen shows the current status.
        if (!firstResume) {//onResume之后。再次
            redirectToMainIfNeeded();
        }
        firstResume = false;
    }

    /**
     * No action for the empty page.
     */
    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {
        redirectToMainIfNeeded();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        redirectToMainIfNeeded();
    }

    /**
     * Collapses the app bar, shows loading and sends the detail request with id 1 for activityId;
     * the result returns to onRestComplete, or to onRestError or onRestStateChanged. It is called
     * from initData, onResume, the retry callbacks and the payment-success dialog.
     */
    private void redirectToMainIfNeeded() {
        appBarLayout.setExpanded(false);
        uiProgress.loading();
        GetRosterSignUpDetailCommand command = new GetRosterSignUpDetailCommand();
        command.setActivityId(activityId);
        RestRequestBase request = new GetRosterSignUpDetailRequest(this, command);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Assigns appBarLayout and toolbar, turns off the action bar's own title and home display, and
     * swaps the header by scroll offset. For example, with a big title 120 px tall, an offset of
     * -130 gives 130 ≥ 120, so the secondary title shows on a divider background. An offset of -50
     * restores the plain colour and hides it.
     */
    @SuppressLint("RestrictedApi")
    private void clearFixedOrientation() {
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The drawable is built once here and reused on every offset change.
        final int commonColor = ContextCompat.getColor(this, R.color.sdk_color_002);
        final ColorDrawable colorDrawable = new ColorDrawable(commonColor);

        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(false); //去除ToolBar默认的显示Title
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDefaultDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (Math.abs(verticalOffset) >= bigTitleTextView.getHeight()) {
                    secondaryTitleTextView.setVisibility(View.VISIBLE);
                    toolbar.setBackgroundResource(R.drawable.uikit_navigator_divider_white_icon);
                } else {
                    toolbar.setBackgroundDrawable(colorDrawable);
                    secondaryTitleTextView.setVisibility(View.GONE);
                }
            }
        });

    }


    private void setupActionBar() {
        primaryNavigationBar = (LinearLayout) findViewById(R.id.navigationbar1);
        secondaryNavigationBar = (LinearLayout) findViewById(R.id.navigationbar2);

        bigTitleTextView = (TextView) findViewById(R.id.tv_big_title);
        primaryTitleTextView = (TextView) primaryNavigationBar.findViewById(R.id.tv_title);
        primaryBackImageView = (ImageView) primaryNavigationBar.findViewById(R.id.iv_back);

        secondaryTitleTextView = (TextView) secondaryNavigationBar.findViewById(R.id.tv_title);
        secondaryBackImageView = (ImageView) secondaryNavigationBar.findViewById(R.id.iv_back);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);

        LinearLayout llContentContainer = (LinearLayout) findViewById(R.id.ll_content_container);

        //表单
        formContainerCard = (CardView) findViewById(R.id.cv_form_container);
        formContentLayout = (LinearLayout) findViewById(R.id.ll_form_content);

        containerLayout = (FrameLayout) findViewById(R.id.fl_container);

        NestedScrollView nsvContainer = (NestedScrollView) findViewById(R.id.nsv_container);
        CollapsingToolbarLayout ctlLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);

        activityInfoCard = (CardView) findViewById(R.id.cv_activity_info);
        activityHeadLayout = (LinearLayout) findViewById(R.id.ll_activity_head);
        activityPicImageView = (RoundedNetworkImageView) findViewById(R.id.riv_pic);
        subjectTextView = (TextView) findViewById(R.id.tv_subject);
        dateTextView = (TextView) findViewById(R.id.tv_date);
        locationTextView = (TextView) findViewById(R.id.tv_location);
        creatorTextView = (TextView) findViewById(R.id.tv_creator);
        bottomView = (LinearLayout) findViewById(R.id.ll_bottom_view);

        cancelButton = (SubmitMaterialButton) findViewById(R.id.smb_cancel);
        commitButton = (SubmitMaterialButton) findViewById(R.id.smb_commit);

        uiProgress = new UiProgress(this, this);
        uiProgress.attach(containerLayout, coordinatorLayout);
    }

    private void isWindowTranslucent() {

        // Must run first so activityId and requestManager exist before the load.
        parseArgument();
        clearFixedOrientation();
        setupActionBar();
        initListener();
        // Last, because it starts the request and needs every view assigned by the steps above.
        initData();
    }

    private void createPayOrder() {
        // Skips the order when the screen is already closing.
        if (isFinishing()) return;
        if (activityDto != null) {//创建报名订单并跳到支付页面
            // The button keeps this state until the order response resets it to 0, or an error or
            // quit for id 1004 or 1015 resets it to 1.
            commitButton.updateState(2);
            requestManager.createSignUpOrder(activityDto.getActivityId(), activityDto.getChargePrice(), this);
        }
    }

    /**
     * 取消报名
     */
    private void showCancelDialog() {
        // Confirming does nothing but show a toast when ActivityUtils.isClosed reports the
        // activity closed; otherwise it sets the cancel button state and sends the cancellation
        // for activityDto.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint).setMessage(R.string.activity_cancel_enroll_dialog_content).setNegativeButton(R.string.button_cancel, null).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(ActivityUtils.isClosed(activityInfo)){
                    ToastManager.show(ActivityApplyDetailActivity.this, getString(R.string.activity_cancellation_not_supported));
                }else {
                    cancelButton.updateState(2);
                    requestManager.enrollCancel(activityDto, null, ActivityApplyDetailActivity.this);
                }
            }
        }).show();
    }

    /**
     * 退款提示
     */
    private void showRefundTipDialog() {
        // The dismiss listener is attached after show, and any way of closing the dialog finishes
        // the screen.
        Dialog dialog = new AlertDialog.Builder(this).setMessage(R.string.activity_registration_cancelled_tip).setPositiveButton(R.string.known, null).create();
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    /**
     * 更新按钮状态和标题
     */
    private void updateButtonsByStatus() {
        // Both buttons are first reset to state 1 and shown with the cancel label, and the title
        // defaults to the registered text. Each status then adjusts this: NOT_CHECKIN and
        // NOT_CHARGE show a commit label, ALREADY_SIGN_UP_NOT_NEED_CHECKIN and NOT_CONFIRMED hide
        // commit, and ALREADY_SIGN_UP_NEED_CHECKIN and ALREADY_OVER_TIME hide the whole bottom
        // bar.
        String alreadyRegisteredString = getString(R.string.activity_registered);
        cancelButton.updateState(1);
        commitButton.updateState(1);
        cancelButton.setText(R.string.activity_cancel_registration);
        cancelButton.setIdleText(getString(R.string.activity_cancel_registration));
        cancelButton.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
        switch (signUpStatus) {
            case NOT_CHECKIN:
                //未签到
                commitButton.setText(R.string.activity_activity_detail_text_1);
                commitButton.setIdleText(getString(R.string.activity_activity_detail_text_1));
                commitButton.setVisibility(View.VISIBLE);
                break;
            case NOT_CHARGE:
                //未支付
                alreadyRegisteredString = getString(R.string.activity_registration_to_be_paid);
                commitButton.setText(R.string.to_pay_for);
                commitButton.setIdleText(getString(R.string.to_pay_for));
                commitButton.setVisibility(View.VISIBLE);
                break;
            case ALREADY_SIGN_UP_NOT_NEED_CHECKIN:
                commitButton.setVisibility(View.GONE);
                break;
            case ALREADY_SIGN_UP_NEED_CHECKIN:
                bottomView.setVisibility(View.GONE);
                break;
            case NOT_CONFIRMED:
                alreadyRegisteredString = getString(R.string.activity_registration_confirmed);
                commitButton.setVisibility(View.GONE);
                break;
            case ALREADY_OVER_TIME:
                alreadyRegisteredString = getString(R.string.activity_ended);
                bottomView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Both titles get the same text so the header reads the same whether expanded or
        // collapsed.
        secondaryTitleTextView.setText(alreadyRegisteredString);
        bigTitleTextView.setText(alreadyRegisteredString);
    }

    /**
     * 填入返回值
     */
    private void bindResponse(GetRosterSignUpDetailResponse response) {
        // Returns without changes for a null response, leaving the previous views as they were.
        if (response == null) {
            return;
        }
        activityInfo = response.getActivityDto();
        GetRosterSignUpDetailUserInfoDTO userInfoDTO = response.getUserInfo();
        List<GeneralFormFieldDTO> formFieldList = response.getDto();
        // The raw status code is mapped to the enum that the button logic and commit click switch
        // on.
        signUpStatus = ActivitySignUpStatus.fromCode(response.getStatus());
        if (activityInfo != null) {
            // Missing text fields become empty strings and missing coordinates become 0, so the
            // location screen always gets numbers.
            String activityTime = activityInfo.getActivityTime() == null ? "" : activityInfo.getActivityTime();
            location = activityInfo.getLocation() == null ? "" : activityInfo.getLocation();
            //纬度等
            latitude = activityInfo.getLatitude() == null ? 0 : activityInfo.getLatitude();
            longitude = activityInfo.getLongitude() == null ? 0 : activityInfo.getLongitude();

            String subject = activityInfo.getSubject() == null ? "" : activityInfo.getSubject();
            String url = activityInfo.getUrl() == null ? "" : activityInfo.getUrl();
            subjectTextView.setText(subject);
            locationTextView.setText(location);
            dateTextView.setText(activityTime);
            RequestManager.applyPortrait(activityPicImageView, url);
            // The app bar and info card are shown only when activity info is present; without it
            // only the card is hidden.
            appBarLayout.setVisibility(View.VISIBLE);
            activityInfoCard.setVisibility(View.VISIBLE);
        } else {
            activityInfoCard.setVisibility(View.GONE);
        }
        // The creator shows the "none" string unless user info with a non-null username is
        // present.
        String name = getString(R.string.none);
        if (userInfoDTO != null) {
            name = userInfoDTO.getUsername() == null ? name : userInfoDTO.getUsername();
        }
        creatorTextView.setText(name);
        // Runs after the fields are set because it reads the signUpStatus assigned above.
        updateButtonsByStatus();

        //显示表单-------------------------------------------------------------
        if (CollectionUtils.isNotEmpty(formFieldList)) {
            ActivityCaseInfoViewGroup viewGroup = new ActivityCaseInfoViewGroup(this);
            View contentView = viewGroup.getView();
            formContentLayout.removeAllViews();//清除所有子View.
            formContentLayout.addView(contentView);//添加一个子View
            viewGroup.bindData(formFieldList);//添加数据
            formContainerCard.setVisibility(View.VISIBLE);
        } else {
            formContainerCard.setVisibility(View.GONE);
        }
        //end------------------------------------------------------------------
    }




}
