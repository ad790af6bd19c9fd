/*
 * Collects a reason for rejecting a parking card request and submits it. The caller passes
 * referId, buttonId, flowCaseId and an optional title in a bundle. onCreate parses them, binds the
 * text box with a 500-character filter and a counter, and wires the counter updates. The submit
 * menu item sends refuseCardRequest with referId, buttonId and the trimmed reason. While the
 * request with id 2046 runs, a progress view is shown; on completion a RefreshFlowCaseEvent for
 * flowCaseId is posted before the screen closes.
 */
package com.taltevo.android.vendor.modual.park.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.approval.event.RefreshFlowCaseEvent;
import com.taltevo.android.oa.base.utils.InputFilterUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

import org.greenrobot.eventbus.EventBus;

public class ParkingApplyRejectActivity extends BaseFragmentActivity {
    /**
     * Shared by the input length filter and the counter text, so both use the same limit.
     */
    private static int maxLength = 500;

    private EditText inputEdit;
    private TextView limitView;

    /**
     * referId and buttonId go into the refuse request, and flowCaseId goes only into the refresh
     * event; missing extras read as 0.
     */
    private long referId;
    private long flowCaseId;
    private long buttonId;

    private String displayName11;

    /**
     * Null arguments are left out of the bundle, so ids read back as 0 and displayName as an empty
     * title.
     */
    public static void actionActivity(Context context, Long referId, Long buttonId, Long flowCaseId, String displayName) {
        Intent intent = new Intent(context, ParkingApplyRejectActivity.class);
        Bundle bundle = new Bundle();
        if (referId != null) {
            bundle.putLong("referId", referId);
        }
        if (buttonId != null) {
            bundle.putLong("buttonId", buttonId);
        }
        if (flowCaseId != null) {
            bundle.putLong("flowCaseId", flowCaseId);
        }
        if (displayName != null) {
            bundle.putString("displayName", displayName);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void setupActionBar() {
        // clearFixedOrientation must run before initListener, which attaches a watcher to the
        // inputEdit it binds.
        parseArgument();
        clearFixedOrientation();
        initListener();
    }

    private void isWindowTranslucent() {
        // Tells listeners to reload this flow case, then closes the screen; this runs only from
        // the handler's onComplete.
        EventBus.getDefault().post(new RefreshFlowCaseEvent(flowCaseId));
        finish();
    }

    private void initListener() {
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 12 typed characters give the format arguments "12" and "500".
                int curCount = inputEdit.getText().toString().length();
                String formatText = getString(R.string.formater_text_limit, String.valueOf(curCount), String.valueOf(maxLength));
                limitView.setText(formatText);
            }
        });
    }

    private void parseArgument() {
        Bundle bundle = getIntent().getExtras();
        // Without extras every id stays 0 and the title is left unchanged.
        if (bundle != null) {
            referId = bundle.getLong("referId");
            buttonId = bundle.getLong("buttonId");
            flowCaseId = bundle.getLong("flowCaseId");
            displayName11 = bundle.getString("displayName", "");
        }

        // A null or empty name keeps the default title.
        if (!Utils.isNullString(displayName11))
            setTitle(displayName11);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_apply_reject);
        setupActionBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_submit) {
            // The keyboard is hidden whether or not the reason passes the check.
            hideSoftInputFromWindow();
            String reason = inputEdit.getText().toString().trim();
            // Blank or whitespace-only reasons are refused with a toast; returning true consumes
            // the menu event and keeps the screen open.
            if (TextUtils.isEmpty(reason)) {
                ToastManager.showToastShort(this, getString(R.string.reject_reason_is_mandatory));
                return true;
            }

            // The result arrives in parkHandler.onComplete, which closes the screen.
            parkHandler.refuseCardRequest(referId, buttonId, reason);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void clearFixedOrientation() {
        inputEdit = (EditText) findViewById(R.id.et_edit_text);
        limitView = (TextView) findViewById(R.id.tv_input_limit);

        // The counter is shown right away from the initial text length; for example, an empty box
        // gives "0" and "500".
        inputEdit.setFilters(new InputFilter[]{InputFilterUtils.getLengthFilter(this, maxLength)});
        String formatText = getString(R.string.formater_text_limit, String.valueOf(inputEdit
                .getText().toString().length()), String.valueOf(maxLength));
        limitView.setText(formatText);
    }

    /**
     * 审批企业订单申请-停车月卡/年卡
     */
    private ParkHandler parkHandler = new ParkHandler(this) {

        @Override
        public void call(Request request) {
            executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            executeCancel(request);
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            // The screen closes only on success; no error path here closes it.
            isWindowTranslucent();
        }

        @Override
        public boolean onError(RestRequestBase request, int restCode, String errorDescription) {
            return false;
        }

        @Override
        public void progressShow() {

        }

        @Override
        public void progressHide() {

        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent param, int what) {

        }

        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            // 2046 is the id of the refuse card request
            switch (state) {
                // DONE and QUIT both hide the progress, so it clears whether the request finishes
                // or is abandoned; requests with other ids leave it alone.
                case DONE:
                case QUIT:
                    if (request.getId() == 2046) {
                        hideProgress();
                    }
                    break;
                case RUNNING:
                    if (request.getId() == 2046) {
                        showProgress();
                    }
                    break;
            }
        }


    };
}
