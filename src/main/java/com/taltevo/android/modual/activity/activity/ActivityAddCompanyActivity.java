/*
 * Lets the user type a custom company name and hands the result back to the screen that opened it
 * for a result. The confirm button starts disabled, and afterTextChanged enables it only while the
 * field holds text. On confirm, a new ActivityCompanyEntity is given a negative time-based id and
 * the typed name, then passed to ActivityCompanyUtils.addCustomCompany. The long that call returns
 * goes back under RESULT_DATA with RESULT_OK, and the screen finishes.
 */
package com.taltevo.android.modual.activity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.activity.ActivityCompanyUtils;
import com.taltevo.android.modual.activity.entity.ActivityCompanyEntity;
import com.taltevo.android.oa.base.utils.InputFilterUtils;
import com.taltevo.android.sdk.widget.MildClickListener;

/**
 * 添加自定义公司
 */
public class ActivityAddCompanyActivity extends BaseFragmentActivity implements TextWatcher {

    /**
     * Intent extra key for the long id returned to the caller when the result is RESULT_OK.
     */
    public static final String RESULT_DATA = "result_data";

    private Toolbar toolbar;
    private EditText companyEditText;
    private TextView confirmTextView;

    /**
     * The caller gets the outcome in its own onActivityResult, matched by the requestCode passed
     * here.
     */
    public static void actionActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ActivityAddCompanyActivity.class), requestCode);
    }

    private MildClickListener confirmClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {

            if(v.getId() == R.id.confirm_tv){
                // Checked again even though the button is disabled while the field is empty, so an
                // empty name never creates an entity.
                if (!TextUtils.isEmpty(companyEditText.getText())) {
                    ActivityCompanyEntity activityCompanyEntity = new ActivityCompanyEntity();
                    // Negating the current time in milliseconds gives a negative id; for example,
                    // a clock reading of 5000 ms yields -5000.
                    activityCompanyEntity.setId(System.currentTimeMillis() * -1);
                    activityCompanyEntity.setName(companyEditText.getText().toString());

                    // The id sent back is the value this call returns, not the one set on the
                    // entity above.
                    long id = ActivityCompanyUtils.addCustomCompany(ActivityAddCompanyActivity.this, activityCompanyEntity);

                    Intent intent = new Intent();
                    intent.putExtra(RESULT_DATA, id);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_company_activity);

        // Finds the views, attaches the text watcher and length filter, sets up the toolbar and
        // wires the confirm button; it must run after setContentView or findViewById returns null.
        redirectToMainIfNeeded();
    }

    private void redirectToMainIfNeeded() {

        companyEditText = (EditText) findViewById(R.id.add_company_edit_text);
        companyEditText.addTextChangedListener(this);
        // Input is capped by the length filter built with a limit of 40.
        companyEditText.setFilters(new InputFilter[]{InputFilterUtils.getLengthFilter(this, 40)});
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is read right after setSupportActionBar, which installs the toolbar
        // as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(0);
        toolbar.setTitle(R.string.activity_add_company);

        confirmTextView = (TextView) findViewById(R.id.confirm_tv);
        confirmTextView.setOnClickListener(confirmClickListener);
        // Starts disabled because the field starts empty; only afterTextChanged turns it on.
        confirmTextView.setEnabled(false);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Runs after every edit, so clearing the field disables confirm again and typing one
        // character enables it.
        confirmTextView.setEnabled(!TextUtils.isEmpty(s));
    }
}
