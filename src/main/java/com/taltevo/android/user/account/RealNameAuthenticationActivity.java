/*
 * Shows the user's real-name identity, a name plus an ID card number, and lets the user submit one
 * when not yet verified. The isRealName extra picks the mode. In verified mode the cached ID card
 * entry is shown read-only with the number masked. Otherwise both fields are editable, and submit
 * is enabled once both hold text. Submitting goes through a confirm dialog, replaces the ID card
 * entry in the in-memory UserInfo, and sends a create-identifier request; its success saves that
 * object and returns isRealName true. The pageType extra decides whether leaving without
 * submitting logs the user out.
 */
package com.taltevo.android.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.rest.user.GetCreateIdentifierRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.tools.UserInfoUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.CreateIdentifierCommand;
import com.taltevo.rest.user.IdentifierType;
import com.taltevo.rest.user.UserIdentifierDetailInfo;
import com.taltevo.rest.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 实名认证
 */
public class RealNameAuthenticationActivity extends BaseFragmentActivity implements RestCallback {
    /**
     * Extra key used both to pass the mode in and to return the outcome to the caller.
     */
    public static final String KEY_IS_REALNAME = "isRealName";
    public static final String KEY_TYPE_PAGE = "pageType";

    /**
     * On back, INFO and MAIN both log out and open the login screen, and only INFO also sets a
     * result. PROFILE just closes.
     */
    public static final int KEY_TYPE_PAGE_CODE_INFO = 0;

    public static final int KEY_TYPE_PAGE_CODE_MAIN = 1;

    public static final int KEY_TYPE_PAGE_CODE_PROFILE = 2;

    private EditText realNameEdit;
    private EditText idNumberEdit;
    private TextView tipText;
    private SubmitMaterialButton submitButton;
    private LinearLayout applyLayout;

    private BottomDialog confirmDialog;
    private UserInfo userInfo;
    /**
     * One label, so the confirm dialog has a single item with id 1, the id the click handler
     * checks.
     */
    private String[] buttonLabels = new String[]{ModuleApplication.getContext().getString(R.string.confirm)};

    private int pageType;
    /**
     * Defaults to false, which is also what the shorter request overload leads to, since it sends
     * no flag.
     */
    private Boolean isRealName = false;

    /**
     * Binds the two inputs, the tip, the apply row and the submit button, and feeds both inputs
     * into inputWatcher.
     */
    private void initViews() {
        LinearLayout realNameLayout = findViewById(R.id.info_realname);
        realNameEdit = findViewById(R.id.et_realname);
        LinearLayout credentialTypeLayout = findViewById(R.id.info_credential_type);
        LinearLayout idNumberLayout = findViewById(R.id.info_id_number);
        idNumberEdit = findViewById(R.id.et_id_number);
        tipText = findViewById(R.id.tv_realname_tip);
        applyLayout = findViewById(R.id.llt_btn_apply);
        View dividerLine = findViewById(R.id.divider);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(submitClickListener);

        realNameEdit.addTextChangedListener(inputWatcher);
        idNumberEdit.addTextChangedListener(inputWatcher);

    }

    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads both fields on every change, so editing either one updates submit: state 1
            // when both have text, else 0.
            String idNumber = idNumberEdit.getText().toString();
            String realName = realNameEdit.getText().toString();
            if (idNumber.length() > 0 && realName.length() > 0) {
                submitButton.updateState(1);
            } else {
                submitButton.updateState(0);
            }
        }
    };

    private MildClickListener submitClickListener = new MildClickListener() {

        @Override
        public void onMildClick(View v) {
            // Submit only opens the confirm dialog; the request is sent from the dialog item.
            if (v.getId() == R.id.btn_submit) {
                showConfirmDialog();
            }

        }
    };

    /**
     * @param activity    上下文对象
     * @param isRealName  是否实名
     * @param requestCode requestCode
     */
    public static void request(Activity activity, Boolean isRealName, int requestCode, int pageType) {
        if (null == activity) {
            return;
        }

        Intent intent = new Intent(activity, RealNameAuthenticationActivity.class);
        intent.putExtra(KEY_IS_REALNAME, isRealName);
        intent.putExtra(KEY_TYPE_PAGE, pageType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends no isRealName extra, so the page opens in editable mode.
     */
    public static void request(Activity activity, int requestCode, int pageType) {
        if (null == activity) {
            return;
        }

        Intent intent = new Intent(activity, RealNameAuthenticationActivity.class);
        intent.putExtra(KEY_TYPE_PAGE, pageType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        // On any page but PROFILE, backing out calls exitOffline and opens LogonActivity before
        // closing.
        if (pageType != KEY_TYPE_PAGE_CODE_PROFILE) {
            UserInfoUtils.exitOffline(this);
            LogonActivity.actionActivity(this);
            // Only INFO reports a result, with isRealName false, so its caller sees that
            // verification was not completed.
            if (pageType == KEY_TYPE_PAGE_CODE_INFO) {
                Intent intent = new Intent();
                intent.putExtra(KEY_IS_REALNAME, false);
                setResult(RESULT_OK, intent);
            }
            finish();
        }else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_realname_authentication);
        // The toolbar home item is routed to onBackPressed in onOptionsItemMildSelected, so it
        // gets the same back handling.
        setSupportHomeButtonFinish(false);
        if (!EventBus.getDefault().isRegistered(this)) {
            // Paired with the unregister in onDestroy.
            EventBus.getDefault().register(this);
        }
        isRealName = getIntent().getBooleanExtra(KEY_IS_REALNAME, false);
        // A missing page type counts as INFO.
        pageType = getIntent().getIntExtra(KEY_TYPE_PAGE, KEY_TYPE_PAGE_CODE_INFO);
        initViews();
        loadData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            // Id 1 is the create-identifier request set in createIdentifier. Success returns
            // isRealName true to the caller and closes the page.
            case 1:
                UserInfoCache.saveUserInfo(userInfo);
                Intent intent = new Intent();
                intent.putExtra(KEY_IS_REALNAME, true);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Any failure puts submit back to state 1 so the user can try again.
        if (null != submitButton) {
            submitButton.updateState(1);
        }

        // Error 500001 gets its own dialog asking the user to check the filled info, and returns
        // true. Other codes return false.
        if (errorCode == 500001) {
            new AlertDialog.Builder(this).setTitle(R.string.verify_failed).setMessage(R.string.please_check_info_filled)
                    .setPositiveButton(R.string.contacts_i_know, null).create().show();
            return true;
        }
        return false;
    }

    // Keeps the first and last character and masks everything in between
    private String maskIdentifier(String identify) {
        // For example, AB1234 becomes A****4. One or two characters come back unchanged, and null
        // or empty input gives an empty string.
        if (!Utils.isNullString(identify)) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < identify.length(); i++) {
                if (i != 0 && i != identify.length() - 1){
                    buffer.append("*");
                }else {
                    buffer.append(identify.charAt(i));
                }
            }
            return buffer.toString();
        }
        return "";
    }

    /**
     * 填充数据
     */
    private void loadData() {
        // Reads the cached user. Submit starts at state 0 until inputWatcher sees both fields
        // filled.
        userInfo = UserInfoCache.getUserInfo();
        submitButton.updateState(0);
        // 身份证实名认证
        if (isRealName) {
            // Verified mode hides every submit control and locks both fields in gray.
            applyLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);

            realNameEdit.setEnabled(false);
            idNumberEdit.setEnabled(false);
            idNumberEdit.setTextColor(getResources().getColor(R.color.sdk_color_gray_light));
            realNameEdit.setTextColor(getResources().getColor(R.color.sdk_color_gray_light));
                List<UserIdentifierDetailInfo> identifiers = this.userInfo.getIdentifiers();
                if (identifiers != null) {
                    for (UserIdentifierDetailInfo identifierInfo : identifiers) {
                        // Only ID card entries are shown, and if several exist the last one wins.
                        // The name comes from the entry's extra info and stays blank when that is
                        // empty.
                        if (identifierInfo.getIdentifierType().byteValue() == IdentifierType.ID_CARD.getCode()) {
                            idNumberEdit.setText(maskIdentifier(identifierInfo.getIdentifierToken()));
                            if (!Utils.isNullString(identifierInfo.getExtraInfo())) {
                                realNameEdit.setText(identifierInfo.getExtraInfo());
                            }
                        }
                    }
                }
        }


    }


    /**
     * 确认并提交实名信息
     */
    private void showConfirmDialog() {
        // Built once and reused. The click handler reads the fields when tapped, so later edits
        // are picked up.
        if (confirmDialog == null) {
            ArrayList<BottomDialogItem> dialogItemList = new ArrayList<>();
            int id = 0;
            for (int i = 0; i < buttonLabels.length; i++) {
                dialogItemList.add(new BottomDialogItem(++id, buttonLabels[i]));
            }
            confirmDialog = new BottomDialog(this, dialogItemList);
            confirmDialog.setOnBottomDialogClickListener(item -> {
                if (item.getId() == 1) {
                    String realName = realNameEdit.getText().toString();
                    String idNumber = idNumberEdit.getText().toString();
                    List<UserIdentifierDetailInfo> identifierDetailInfos = new ArrayList<>();
                    if (userInfo.getIdentifiers() != null) {
                        for (UserIdentifierDetailInfo existing : userInfo.getIdentifiers()) {
                            // Keeps every identifier that is not an ID card, including ones with
                            // no type, and then appends the new ID card entry.
                            if (existing.getIdentifierType() == null
                                    || existing.getIdentifierType().byteValue() != IdentifierType.ID_CARD.getCode()) {
                                identifierDetailInfos.add(existing);
                            }
                        }
                    }
                    UserIdentifierDetailInfo identifierDetailInfo = new UserIdentifierDetailInfo();
                    identifierDetailInfo.setIdentifierToken(idNumber);
                    identifierDetailInfo.setExtraInfo(realName);
                    identifierDetailInfo.setIdentifierType(IdentifierType.ID_CARD.getCode());
                    identifierDetailInfos.add(identifierDetailInfo);
                    // Replaces any ID card entry on userInfo with the new one, keeping the other
                    // identifiers. It is written to the cache only on success, in onRestComplete.
                    userInfo.setIdentifiers(identifierDetailInfos);
                    createIdentifier(realName, idNumber);
                }
            });
            confirmDialog.setMessage(getString(R.string.please_confirm_self_filled));
        }
        confirmDialog.show();
    }

    /**
     * Sends the name as extra info and the number as the token, with the ID card type and current
     * namespace, under request id 1. Submit stays in state 2 until onRestError restores it or
     * onRestComplete closes the page.
     */
    private void createIdentifier(String realName, String idNumber) {
        CreateIdentifierCommand cmd = new CreateIdentifierCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setUserId(userInfo.getId());
        cmd.setExtraInfo(realName);
        cmd.setIdentifierToken(idNumber);
        cmd.setIdentifierType(IdentifierType.ID_CARD.getCode());
        RestRequestBase request = new GetCreateIdentifierRequest(this, cmd);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());

        submitButton.updateState(2);
    }
}
