/*
 * Shows the result of binding a phone number. On success it shows a screen that closes itself
 * after three seconds. On failure it shows the account that already holds the number, and from
 * there the user can ask to move the number to the current account. The caller passes the outcome,
 * the replace command and the bound account's info as JSON extras, and onCreate decodes them
 * before showResultState picks a layout. When the replace request completes, the cached account,
 * phones and region codes are updated, a phone-changed event is posted and the success layout is
 * shown.
 */
package com.taltevo.android.user.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.common.navigationbar.BaseToolbar;
import com.taltevo.android.events.user.UserPhoneChangedEvent;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.user.account.rest.ReplaceBindPhoneRequest;
import com.taltevo.android.utils.LoginUtils;
import com.taltevo.android.utils.TimeUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.user.ReplaceBindPhoneCommand;
import com.taltevo.rest.user.user.UserInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BindResultActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * Extra keys shared by actionActivityForResult and parseArgument; the user info goes under the
     * simple name of its class instead.
     */
    private static String isSuccessKey = "isSuccess";
    private static String commandKey = "command";
    /**
     * Chooses which layout showResultState shows and whether the toolbar back arrow works; read
     * from the extras and set to true once the replace request completes.
     */
    private boolean success;
    /**
     * A ColorDrawable with no color set is transparent, so using it as the back arrow leaves no
     * visible arrow on the success screen.
     */
    private ColorDrawable backArrowDrawable;
    private LinearLayout container;
    private BaseToolbar toolbar;
    private LinearLayout successLayout;
    /**
     * Inflated only on the failure path, so the views inside it are looked up in bindBindedInfo
     * rather than bindViews.
     */
    private ViewStub failureViewStub;

    /**
     * The account already bound to the number, shown on the failure screen; its type differs from
     * the cached UserInfo used in onRestComplete.
     */
    private UserInfo userInfo;
    /**
     * Carries the new phone and region code; it is the body of the replace request and also the
     * source of the phone shown on the failure screen and saved on success.
     */
    private ReplaceBindPhoneCommand command;

    private TextView backView;
    private TextView backTipView;

    private TextView bindedTipView;
    private CircleImageView avatarView;
    private TextView userNameView;
    private TextView registTimeView;
    private SubmitMaterialButton bindButton;
    private SubmitMaterialButton cancelButton;

    /**
     * Built on first use and kept, so repeated taps on the bind button reuse the same dialog.
     */
    private BottomDialog bottomDialog;

    /**
     * Both objects go through Gson into string extras; a null one is left out and stays null after
     * parseArgument, while a missing flag reads back as false.
     */
    public static void actionActivityForResult(Activity activity, boolean success, ReplaceBindPhoneCommand command, UserInfo userInfo, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(isSuccessKey, success);
        if (command != null) {
            bundle.putString(commandKey, GsonHelper.toJson(command));
        }
        if (userInfo != null) {
            bundle.putString(UserInfo.class.getSimpleName(), GsonHelper.toJson(userInfo));
        }
        Intent intent = new Intent(activity, BindResultActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // The back link and the cancel button report RESULT_OK, the same result the finished
            // countdown sets.
            if (v.getId() == R.id.tv_back) {
                setResult(RESULT_OK);
                finish();
            } else if (v.getId() == R.id.smb_bind) {
                showChangePhoneDialog();
            } else if (v.getId() == R.id.smb_cancel) {
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    /**
     * Order matters: showResultState needs the fields parsed first and the views bound by
     * bindViews before listeners and data are applied.
     */
    private void initViews() {
        parseArgument();
        bindViews();
        initListener();
        initData();
    }

    /**
     * The activity is the callback, so the outcome arrives in onRestComplete, onRestError and
     * onRestStateChanged.
     */
    private void requestReplaceBindPhone() {
        RestRequestBase request = new ReplaceBindPhoneRequest(BindResultActivity.this, command);
        request.setRestCallback(BindResultActivity.this);
        executeRequest(request.call());
    }

    /**
     * The dialog holds one action item; choosing it sends the replace request, while the dialog's
     * own cancel item closes it with no request.
     */
    private void showChangePhoneDialog() {
        if (bottomDialog == null) {
            List<BottomDialogItem> dataList = new ArrayList<>(4);
            dataList.add(new BottomDialogItem(1, getString(R.string.change_phone), 1));

            bottomDialog = new BottomDialog(this, dataList, item -> {
                // 65536 is the dialog's cancel item
                if (item.id == 65536) {
                    return;
                }
                requestReplaceBindPhone();
            });
            bottomDialog.setMessage(getString(R.string.confirm_change_phone));
        }
        bottomDialog.show();
    }

    /**
     * Reset in showResultState when the success layout appears, so the countdown runs from that
     * moment rather than from activity creation.
     */
    private long startTime = System.currentTimeMillis();
    Handler handler = new Handler();
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            updateCountdown();
        }
    };

    /**
     * Recomputes the time left from the clock on each tick instead of counting ticks. For example,
     * with 1,200 ms used, 1,800 ms remain and the text shows 1. Once 3,000 ms have passed, the
     * activity finishes with RESULT_OK.
     */
    private void updateCountdown() {
        if (isFinishing()) {
            return;
        }

        long used = System.currentTimeMillis() - startTime;
        long remain = 3 *1000L - used;
        if (remain > 0) {
            backTipView.setText(getString(R.string.change_phone_redirect_after_second, String.valueOf(remain / 1000L)));
            // A half-second tick keeps the whole-second text at most about half a second behind
            // the clock.
            handler.postDelayed(countdownRunnable, 500L);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The failure branch inflates the stub, so it can run only once per activity; onRestComplete
     * sets success before calling this again, so the second call takes the success branch.
     */
    private void showResultState() {
        if (success) {
            this.toolbar.setBackArrow(backArrowDrawable);
            successLayout.setVisibility(View.VISIBLE);
            // After inflation, ViewStub.setVisibility applies to the inflated layout, so this
            // hides failure views shown earlier.
            failureViewStub.setVisibility(View.GONE);

            startTime = System.currentTimeMillis();
            handler.postDelayed(countdownRunnable, 0);
        } else {
            this.toolbar.setBackArrow(R.drawable.uikit_navigator_back_btn_selector);
            failureViewStub.inflate();
            successLayout.setVisibility(View.GONE);
            failureViewStub.setVisibility(View.VISIBLE);

            bindBindedInfo();
        }
    }

    private void initData() {
        showResultState();
    }

    private void initListener() {
        // Only the back link exists at this point; the bind and cancel buttons get the listener in
        // bindBindedInfo once the stub is inflated.
        backView.setOnClickListener(clickListener);
    }

    private void parseArgument() {
        backArrowDrawable = new ColorDrawable();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            success = bundle.getBoolean(isSuccessKey, false);
            String argument = bundle.getString(commandKey, "");
            String userInfoJson = bundle.getString(UserInfo.class.getSimpleName(), "");

            if (!TextUtils.isEmpty(argument)) {
                command = GsonHelper.fromJson(argument, ReplaceBindPhoneCommand.class);
            }
            if (!TextUtils.isEmpty(userInfoJson)) {
                userInfo = GsonHelper.fromJson(userInfoJson, UserInfo.class);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_result);
        initViews();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    /**
     * This local userInfo is the cached com.taltevo.rest.user.UserInfo and shadows the field of
     * another UserInfo type. The account is saved before anything else. The phone and region lists
     * change only when the cache holds a phone list, but the event is posted in every case.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        com.taltevo.rest.user.UserInfo userInfo = UserInfoCache.getUserInfo();
        String oldPhone = UserInfoCache.getAccount();
        String newPhone = command.getIdentifierToken();
        Integer regionCode = command.getRegionCode();

        // update local cache
        UserInfoCache.saveAccount(newPhone);

        if (userInfo != null && userInfo.getPhones() != null) {
            // remove the original phone
            List<String> phones = userInfo.getPhones();
            int removedIndex = -1;
            for (String phone : phones) {
                if (!Utils.isNullString(phone)) {
                    if (phone.equals(oldPhone)) {
                        // indexOf returns the first equal entry, which is this one because the
                        // loop stops at the first match; the index is kept so the matching region
                        // code can be dropped.
                        removedIndex = phones.indexOf(phone);
                        phones.remove(phone);
                        // Leaving the loop right after the removal keeps the for-each from
                        // stepping on over a list it has just changed.
                        break;
                    }
                }
            }

            // The new phone goes first whether or not the old one was found; phones [A, B] with
            // old phone A become [C, B] when the new phone is C.
            phones.add(0, newPhone);
            userInfo.setPhones(phones);

            // update the region code
            List<Integer> regionCodes = userInfo.getRegionCodes();
            if (regionCodes == null) {
                regionCodes = new ArrayList<>();
            }
            // The code of the removed phone is dropped and the new one goes first, so the list
            // stays parallel to the phones; an empty or null list becomes one entry.
            if (removedIndex >= 0 && removedIndex < regionCodes.size()) {
                regionCodes.remove(removedIndex);
            }
            // Continuing the example, region codes [r1, r2] with removedIndex 0 become [r2], and
            // then the new code is put in front of it.
            regionCodes.add(0, LoginUtils.getRegionCode(regionCode));
            userInfo.setRegionCodes(regionCodes);

            // update local cache
            UserInfoCache.saveUserInfo(userInfo);
            UserInfoCache.savePhoneRegion(LoginUtils.getRegionCode(regionCode));
        }

        EventBus.getDefault().post(new UserPhoneChangedEvent());

        // update UI
        success = true;
        showResultState();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String strMessage) {
        // The screen stays as it was, so the user can tap the bind button again.
        ToastManager.showToastShort(this, strMessage);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Progress shows while the request runs and hides on either DONE or QUIT; other states are
        // ignored.
        switch (state) {
            case RUNNING:
                showProgress();
                break;

            case DONE:
            case QUIT:
                hideProgress();
                break;

            default:
                break;
        }
    }

    /**
     * Looks up the views of the inflated failure layout, wires the two buttons and fills in the
     * bound account. A missing phone, avatar URL or nickname becomes an empty string. Without a
     * creation time, the registration line is left empty.
     */
    private void bindBindedInfo() {
        bindedTipView = (TextView) findViewById(R.id.tv_binded_tip);
        avatarView = (CircleImageView) findViewById(R.id.civ_user_avatar);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        registTimeView = (TextView) findViewById(R.id.tv_regist_time);
        bindButton = (SubmitMaterialButton) findViewById(R.id.smb_bind);
        cancelButton = (SubmitMaterialButton) findViewById(R.id.smb_cancel);

        bindButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);


        String phone = command.getIdentifierToken() == null ? "" : command.getIdentifierToken();
        String avatarUrl = userInfo.getAvatarUrl() == null ? "" : userInfo.getAvatarUrl();
        String nickName = userInfo.getNickName() == null ? "" : userInfo.getNickName();
        String registedOn = "";
        Timestamp createTime = userInfo.getCreateTime();
        if (createTime != null) {
            registedOn = getString(R.string.registered_on, TimeUtils.getDefaultDisplay(createTime));
        }

        bindedTipView.setText(getString(R.string.account_has_been_bound, phone));
        RequestManager.applyPortrait(avatarView, R.drawable.user_avatar_icon, avatarUrl);
        userNameView.setText(nickName);
        registTimeView.setText(registedOn);
    }

    private void bindViews() {
        container = (LinearLayout) findViewById(R.id.ll_container);
        successLayout = (LinearLayout) findViewById(R.id.ll_bind_success);
        failureViewStub = (ViewStub) findViewById(R.id.view_stub_bind_failure);

        backView = (TextView) findViewById(R.id.tv_back);
        backTipView = (TextView) findViewById(R.id.tv_back_tip);

        // Add the toolbar
        this.toolbar = new BaseToolbar(this);
        this.toolbar.getView(container);
        // set the title
        this.toolbar.setTitle("");
        this.toolbar.setBackArrow(backArrowDrawable);
        this.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.sdk_color_001));
        // The toolbar back click finishes only on the failure screen and sets no result; on
        // success the user waits for the countdown or taps the back link.
        this.toolbar.setOnToolbarClickListener(new BaseToolbar.OnToolbarClickListener() {
            @Override
            public void onBackClick() {
                if (!success) {
                    finish();
                }
            }

            @Override
            public void onTitleClick(String title) {
            }
        });
    }
}
