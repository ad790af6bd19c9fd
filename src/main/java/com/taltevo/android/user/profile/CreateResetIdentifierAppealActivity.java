/*
 * Collects an appeal to change the account's phone identifier: old and new phone numbers with
 * optional region codes, a name, an email and remarks, and sends them as a
 * CreateResetIdentifierAppealCommand. onCreate inflates the layout, initViews looks up the views,
 * and isWindowTranslucent attaches the watchers and click listener. Text watchers copy the edit
 * texts into the String fields through setupActionBar and enable the confirm button. Confirm runs
 * redirectToMainIfNeeded, then clearFixedOrientation builds and executes the request. On
 * completion the screen toasts, sets RESULT_OK and finishes. Region picks come back through
 * onActivityResult.
 */
package com.taltevo.android.user.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.rest.user.CreateResetIdentifierAppealRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.user.account.ChoiceCountryAndRegionActivity;
import com.taltevo.android.utils.LoginUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.RegionCodeDTO;
import com.taltevo.rest.user.CreateResetIdentifierAppealCommand;

/**
 * Acts as its own RestCallback, so the request's progress and success land in the three on-Rest
 * methods below.
 */
public class CreateResetIdentifierAppealActivity extends BaseFragmentActivity implements RestCallback {
    private View oldRegionLayout;
    private View newRegionLayout;
    private TextView oldRegionCodeText;
    private TextView newRegionCodeText;
    private EditText oldPhoneEdit;
    private EditText newPhoneEdit;
    private EditText nameEdit;
    private EditText emailEdit;
    private EditText remarkEdit;
    private TextView remarkLimitText;
    private Button confirmButton;

    /**
     * Copies of the edit texts, refreshed only by setupActionBar; redirectToMainIfNeeded reads
     * email as last copied by inputWatcher, while the submit and back paths refresh first.
     */
    private String oldIdentifier;
    private String newIdentifier;
    private String name;
    private String email;
    private String remarks;

    /**
     * Stay null until the chooser returns a pick, and then the command gets
     * LoginUtils.getRegionCode(null) for that side.
     */
    private RegionCodeDTO oldRegion;
    private RegionCodeDTO newRegion;

    /**
     * The caller's onActivityResult sees RESULT_OK only after a successful submit, because
     * onRestComplete is the only place that sets a result.
     */
    public static void actionActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, CreateResetIdentifierAppealActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initViews() {
        setTitle(R.string.change_phone_page_title_appeal);
        // The home button is handled in onOptionsItemMildSelected, which routes it to
        // onBackPressed so it gets the same leave prompt.
        setSupportHomeButtonFinish(false);

        oldRegionLayout = findViewById(R.id.layout_old_regioncode);
        // Region rows appear only when the base config supports foreign phones; when hidden, the
        // region text keeps whatever the layout gives it.
        oldRegionLayout.setVisibility(TaltevoApp.getBaseConfig().isSupportForeignPhone() ? View.VISIBLE : View.GONE);

        newRegionLayout = findViewById(R.id.layout_new_regioncode);
        newRegionLayout.setVisibility(TaltevoApp.getBaseConfig().isSupportForeignPhone() ? View.VISIBLE : View.GONE);

        oldRegionCodeText = (TextView) findViewById(R.id.tv_old_regioncode);
        newRegionCodeText = (TextView) findViewById(R.id.tv_new_regioncode);
        oldPhoneEdit = (EditText) findViewById(R.id.et_old_phone);
        newPhoneEdit = (EditText) findViewById(R.id.et_new_phone);
        nameEdit = (EditText) findViewById(R.id.et_name);
        emailEdit = (EditText) findViewById(R.id.et_email);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        remarkLimitText = (TextView) findViewById(R.id.tv_remark_text_limit);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 and 2 match the ones mildClickListener passes when the old or new region
        // text is tapped.
        switch (requestCode) {
            case 1:
                if(data != null && resultCode == Activity.RESULT_OK) {
                    // The chooser returns the region as JSON under "region_json"; it is parsed and
                    // its region code is shown in the old-region text.
                    oldRegion = GsonHelper.fromJson(data.getStringExtra("region_json"), RegionCodeDTO.class);
                    oldRegionCodeText.setText(oldRegion.getRegionCode());
                }
                break;
            case 2:
                if(data != null && resultCode == Activity.RESULT_OK) {
                    newRegion = GsonHelper.fromJson(data.getStringExtra("region_json"), RegionCodeDTO.class);
                    newRegionCodeText.setText(newRegion.getRegionCode());
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // With every field empty there is nothing to lose, so the screen closes without asking.
        if (fixLocaleOnNougat()){
            finish();
            return;
        }
        // Otherwise the user must confirm leaving; the cancel button has a null listener, so it
        // just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.change_phone_appeal_leave)
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_reset_identifier_appeal);
        initViews();
        // Must run after initViews, because it attaches listeners to the views that initViews
        // looked up.
        isWindowTranslucent();
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ToastManager.show(this, R.string.change_phone_appeal_create_success);
        setResult(Activity.RESULT_OK);
        finish();
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // A spinner shows while the request runs and is hidden on both QUIT and DONE, so it does
        // not stay up after an abort.
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case QUIT:
            case DONE:
                hideProgress();
                break;
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        return false;
    }

    private boolean redirectToMainIfNeeded() {
        // The phone format check applies only when LoginUtils.isChinaRegion accepts the shown
        // region text; other regions skip it. The first failed check returns false and stops the
        // submit.
        if (LoginUtils.isChinaRegion(oldRegionCodeText.getText().toString()) && !LoginUtils.checkPhone(oldPhoneEdit, this)) {
            return false;
        }

        if (LoginUtils.isChinaRegion(newRegionCodeText.getText().toString()) && !LoginUtils.checkPhone(newPhoneEdit, this)) {
            return false;
        }

        // The email is checked for every region, using the value last copied by inputWatcher.
        if (!ValidatorUtil.isEmail(email)) {
            ToastManager.showToastShort(this, R.string.info_editor_email_error);
            return false;
        }

        return true;
    }

    private void clearFixedOrientation() {
        // Refreshes the fields first, since remarkWatcher does not copy the text and remarks typed
        // last would otherwise be missed.
        setupActionBar();

        CreateResetIdentifierAppealCommand cmd = new CreateResetIdentifierAppealCommand();
        cmd.setOldIdentifier(oldIdentifier);
        // A null region passes null to LoginUtils.getRegionCode, which supplies the value sent
        // when no region was picked.
        cmd.setOldRegionCode(LoginUtils.getRegionCode((oldRegion == null ? null : oldRegion.getCode())));
        cmd.setNewIdentifier(newIdentifier);
        cmd.setNewRegionCode(LoginUtils.getRegionCode((newRegion == null ? null : newRegion.getCode())));
        cmd.setName(name);
        cmd.setEmail(email);
        cmd.setRemarks(remarks);

        // With this activity as the callback, the request's state changes drive the spinner and
        // its completion finishes the screen.
        CreateResetIdentifierAppealRequest request = new CreateResetIdentifierAppealRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Refreshes the copies before testing them, because this runs after each edit to the
            // four watched fields.
            setupActionBar();

            // Each &= can only turn enable off; for example, an empty name leaves it false and the
            // button disabled. Remarks are not required.
            boolean enable = true;
            enable &= !Utils.isNullString(oldIdentifier);
            enable &= !Utils.isNullString(newIdentifier);
            enable &= !Utils.isNullString(name);
            enable &= !Utils.isNullString(email);
            confirmButton.setEnabled(enable);
        }
    };

    private TextWatcher remarkWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Shows the current length against 100, e.g. 12 characters gives "12" and "100" to the
            // format string; the layout's maxLength stops the text at 100.
            remarkLimitText.setText(getString(R.string.formater_text_limit, String.valueOf(editable.toString().length()), "100"));
        }
    };

    private MildClickListener mildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Dispatches on view id, because one listener serves both region texts and the confirm
            // button.
            if(v.getId() == R.id.tv_old_regioncode) {
                ChoiceCountryAndRegionActivity.actionActivityForResult(CreateResetIdentifierAppealActivity.this, 1);
            } else if(v.getId() == R.id.tv_new_regioncode) {
                ChoiceCountryAndRegionActivity.actionActivityForResult(CreateResetIdentifierAppealActivity.this, 2);
            } else if(v.getId() == R.id.btn_confirm){
                // Sends the request only when validation passes; a failed check leaves the form
                // open.
                if (redirectToMainIfNeeded()){
                    clearFixedOrientation();
                }
            }
        }
    };

    private void setupActionBar() {
        oldIdentifier = oldPhoneEdit.getText().toString();
        newIdentifier = newPhoneEdit.getText().toString();
        name = nameEdit.getText().toString();
        email = emailEdit.getText().toString();
        remarks = remarkEdit.getText().toString();
    }

    private void isWindowTranslucent() {
        oldPhoneEdit.addTextChangedListener(inputWatcher);
        newPhoneEdit.addTextChangedListener(inputWatcher);
        nameEdit.addTextChangedListener(inputWatcher);
        emailEdit.addTextChangedListener(inputWatcher);
        remarkEdit.addTextChangedListener(remarkWatcher);

        oldRegionCodeText.setOnClickListener(mildClickListener);
        newRegionCodeText.setOnClickListener(mildClickListener);
        confirmButton.setOnClickListener(mildClickListener);
    }

    private boolean fixLocaleOnNougat() {
        // Refreshes first so the test sees current text, including remarks.
        setupActionBar();
        // The non-short-circuit & evaluates all five checks; the result is true only if every
        // field is empty, so typing only remarks already makes back ask for confirmation.
        return true
                & Utils.isNullString(oldIdentifier)
                & Utils.isNullString(newIdentifier)
                & Utils.isNullString(name)
                & Utils.isNullString(email)
                & Utils.isNullString(remarks);
    }
}
