/*
 * Screen that completes a scan-based logon in two REST calls that must run in order. Request 1
 * sends the launch JSON to fetch a secret key. Its string response then becomes the message of
 * request 2, a blocking event sent for the scanned subject id. Success of request 2 posts
 * LogonSucByScanEvent and shows the success layout. A failure of request 2 shows the failed
 * layout, and a failure of request 1 shows the UiProgress error, whose retry starts again from
 * request 1.
 */
package com.taltevo.android.scan.logon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.scan.logon.request.BlockingEventRequest;
import com.taltevo.android.scan.logon.request.GetSecretKeyForScanRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.message.rest.messaging.BlockingEventCommand;
import com.taltevo.message.rest.messaging.GetSercetKeyForScanCommand;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;

import org.greenrobot.eventbus.EventBus;

public class ScanLogonActivity extends BaseFragmentActivity implements RestCallback, UiProgress.Callback {

    private FrameLayout rootLayout;
    private FrameLayout contentLayout;
    private UiProgress progress;
    private TextView completeButton, retryButton;
    private TextView failedDesc;
    private View successLayout, failedLayout;
    /**
     * Both buttons only close the screen. The retry button does not restart anything here.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.btn_complete ||
                    v.getId() == R.id.btn_retry_scan) {
                finish();
            }
        }
    };


    private String subjectId;
    private String jsonString;

    private void redirectToMainIfNeeded() {
        GetSercetKeyForScanCommand cmd = new GetSercetKeyForScanCommand();
        cmd.setArgs(jsonString);
        GetSecretKeyForScanRequest request = new GetSecretKeyForScanRequest(ScanLogonActivity.this, cmd);
        // Id 1 is how onRestComplete and onRestError tell this call apart from the blocking-event
        // call.
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void requestBlockingEvent(String message) {
        final BlockingEventCommand cmd = new BlockingEventCommand();
        cmd.setMessage(message);
        cmd.setSubjectId(subjectId);
        cmd.setTimeOut(1000);
        BlockingEventRequest request = new BlockingEventRequest(this, cmd);
        // Id 2 marks the second step in the callback switches.
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    public static void actionActivity(Context context, String subjectId, String jsonString) {
        Intent intent = new Intent(context, ScanLogonActivity.class);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("jsonString", jsonString);
        context.startActivity(intent);
    }

    private void clearFixedOrientation() {
        rootLayout = (FrameLayout) findViewById(R.id.root);
        contentLayout = (FrameLayout) findViewById(R.id.layout_content);
        completeButton = (TextView) findViewById(R.id.btn_complete);
        failedDesc = (TextView) findViewById(R.id.tv_failed_des);
        retryButton = (TextView) findViewById(R.id.btn_retry_scan);
        successLayout = findViewById(R.id.layout_success);
        failedLayout = findViewById(R.id.layout_failed);
        // Both result layouts stay hidden until request 2 finishes, while UiProgress shows loading
        // over the content.
        successLayout.setVisibility(View.GONE);
        failedLayout.setVisibility(View.GONE);
        progress = new UiProgress(this, this);
        progress.attach(rootLayout, contentLayout);
        progress.loading();
        isWindowTranslucent();
    }

    private void setupActionBar() {
        subjectId = getIntent().getStringExtra("subjectId");
        jsonString = getIntent().getStringExtra("jsonString");
    }

    private void isWindowTranslucent() {
        completeButton.setOnClickListener(clickListener);
        retryButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_logon_layout);

        setSupportHomeButtonFinish(false);
        if (getSupportActionBar() != null) {
            setTitle("");
        }

        // The extras must be read before redirectToMainIfNeeded, because the request uses
        // jsonString and the later step uses subjectId.
        setupActionBar();
        clearFixedOrientation();
        redirectToMainIfNeeded();
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            overridePendingTransition(R.anim.activity_close_enter, 0);
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public boolean onRestComplete(RestRequestBase requestBase, RestResponseBase responseBase) {
        switch (requestBase.getId()) {
            case 1:
                // The cast assumes request 1 always answers with a StringRestResponse. Its text
                // becomes the message for request 2.
                String message = ((StringRestResponse) responseBase).getResponse();
                requestBlockingEvent(message);
                break;
            case 2:
                // This event is what makes PcLogonStepActivity finish.
                EventBus.getDefault().post(new LogonSucByScanEvent());
                progress.loadingSuccess();
                failedLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
                break;
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase requestBase, int errorCode, String message) {
        switch (requestBase.getId()) {
            case 1:
                progress.error(getString(R.string.load_data_fail));
                break;
            case 2:
                progress.loadingSuccess();
                failedLayout.setVisibility(View.VISIBLE);
                successLayout.setVisibility(View.GONE);
                // Uses the request's error description when it is not empty, and the generic
                // scan_error text otherwise.
                failedDesc.setText(!Utils.isNullString(requestBase.getErrDesc()) ? requestBase.getErrDesc() : getString(R.string.scan_error));
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase requestBase, RestRequestBase.RestState restState) {
        // Only QUIT changes the UI, switching to the network-blocked view. Other states are
        // ignored.
        switch (restState) {
            case QUIT:
                progress.networkblocked();
                break;
        }
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {
        // Retry always restarts from request 1, even if a quit happened during request 2.
        redirectToMainIfNeeded();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        redirectToMainIfNeeded();
    }
}
