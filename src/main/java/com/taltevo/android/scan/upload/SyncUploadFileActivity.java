/*
 * Sends one sync request for a scanned upload and shows its outcome. onCreate parses the
 * BusinessUploadInfo JSON and upload id from the intent, binds the views with both result panels
 * hidden behind a loading overlay, then posts a SignalScanEventRequest with this activity as
 * callback. onRestComplete reveals the success panel and sets uploadSucceeded; onRestError reveals
 * the failure panel. Once uploadSucceeded is true, back and home presses show a confirm dialog
 * instead of closing directly.
 */
package com.taltevo.android.scan.upload;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.scan.upload.request.SignalScanEventRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.NetworkSdkPreferences;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.contentserver.UploadFileInfoCommand;

import org.greenrobot.eventbus.EventBus;

public class SyncUploadFileActivity extends BaseFragmentActivity implements RestCallback {

    public static void actionActivity(Context context, String jsonString, String uploadId) {
        Intent intent = new Intent(context, SyncUploadFileActivity.class);
        intent.putExtra("jsonString", jsonString);
        intent.putExtra("uploadId", uploadId);
        context.startActivity(intent);
    }

    private FrameLayout rootLayout;
    private FrameLayout contentLayout;
    private UiProgress loadingProgress;

    private TextView taskIdText;
    private TextView completeButton;

    private TextView failedDescText;
    private TextView retryButton;

    private View successLayout;
    private View failedLayout;

    private BusinessUploadInfo uploadInfo;
    private String uploadId;

    /**
     * False until onRestComplete. It decides whether back and home presses need the confirm
     * dialog.
     */
    private boolean uploadSucceeded;

    /**
     * Must run after setContentView, because it looks the views up in that layout. It must also
     * run before fixLocaleOnNougat, which uses loadingProgress even when no request is sent.
     */
    private void redirectToMainIfNeeded() {
        rootLayout = (FrameLayout) findViewById(R.id.root);
        contentLayout = (FrameLayout) findViewById(R.id.layout_content);
        taskIdText = (TextView) findViewById(R.id.tv_task_id);
        completeButton = (TextView) findViewById(R.id.btn_upload_complete);

        failedDescText = (TextView) findViewById(R.id.tv_failed_des);
        retryButton = (TextView) findViewById(R.id.btn_retry_scan);

        successLayout = findViewById(R.id.layout_success);
        failedLayout = findViewById(R.id.layout_failed);
        successLayout.setVisibility(View.GONE);
        failedLayout.setVisibility(View.GONE);

        // The overlay is attached over contentLayout, so the loading state covers the hidden
        // result panels until a callback ends it.
        loadingProgress = new UiProgress(this, null);
        loadingProgress.attach(rootLayout, contentLayout);
        loadingProgress.loading();

        initListeners();
    }

    /**
     * Acts only when uploadSucceeded is true and does nothing otherwise. The positive button
     * closes with the close animation; the negative button has a null listener, so it only
     * dismisses the dialog.
     */
    private void clearFixedOrientation() {
        if (uploadSucceeded) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm_cancel_upload)
                    .setMessage(R.string.cancel_upload_will_not_sync)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            overridePendingTransition(R.anim.activity_close_enter, 0);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create().show();
        }
    }

    /**
     * A parse failure is only logged and leaves uploadInfo null, which fixLocaleOnNougat then
     * reports as a load failure. uploadId is read separately, so it is set even when the JSON is
     * bad.
     */
    private void setupActionBar() {
        try {
            uploadInfo = GsonHelper.fromJson(getIntent().getStringExtra("jsonString"), BusinessUploadInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        uploadId = getIntent().getStringExtra("uploadId");
    }

    private void initListeners() {
        completeButton.setOnClickListener(clickListener);
        retryButton.setOnClickListener(clickListener);
    }

    /**
     * Complete posts SyncFileCompleteEvent, which makes PcUploadStepActivity finish, then closes
     * this screen. Retry closes without posting, so the step screen stays open for another scan.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.btn_upload_complete) {
                EventBus.getDefault().post(new SyncFileCompleteEvent(uploadId));
                finish();
            } else if (v.getId() == R.id.btn_retry_scan) {
                finish();
            }
        }
    };

    /**
     * With no parsed info, it shows the load-failure message and sends no request.
     */
    private void fixLocaleOnNougat() {
        if (uploadInfo == null) {
            loadingProgress.error(getString(R.string.load_data_fail));
            return;
        }
        // The command copies every upload field from the parsed JSON and adds the scanned id, the
        // stored user token and the content server address.
        UploadFileInfoCommand command = new UploadFileInfoCommand();
        command.setTitle(uploadInfo.getTitle());
        command.setInfos(uploadInfo.getInfos());
        command.setFileExtension(uploadInfo.getFileExtension());
        command.setLimitCount(uploadInfo.getLimitCount());
        command.setUploadId(uploadId);
        command.setUserToken(NetworkSdkPreferences.getToken(this));
        command.setLimitPerSize(uploadInfo.getLimitPerSize());
        command.setReadOnly(uploadInfo.getReadOnly());
        command.setContentServer(NetworkSdkPreferences.getContentServer(this));
        RestRequestBase request = new SignalScanEventRequest(this, command);
        // This activity is the callback, so the result arrives in onRestComplete or onRestError.
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onBackPressed() {
        // When the upload succeeded, this shows the dialog and skips super, leaving closing to the
        // dialog's confirm button. Otherwise back closes as usual.
        clearFixedOrientation();
        if (!uploadSucceeded) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_upload_file_layout);

        // Order matters: the intent must be parsed before the views are bound and the request is
        // sent.
        setSupportHomeButtonFinish(false);
        setTitle(getString(R.string.sync_upload_file));
        setupActionBar();
        redirectToMainIfNeeded();

        fixLocaleOnNougat();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercepts the back key only after success, consuming it so the dialog handles closing.
        // All other keys go to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && uploadSucceeded) {
            clearFixedOrientation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        // Consumes the home press in every case. Before success, clearFixedOrientation does
        // nothing, so the press has no effect.
        if (item.getItemId() == android.R.id.home) {
            clearFixedOrientation();
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    /**
     * Intermediate request states are ignored; only completion and error change the UI.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Ends the loading overlay, marks success, swaps to the success panel and fills the task
        // id text from uploadId.
        loadingProgress.loadingSuccess();
        uploadSucceeded = true;
        failedLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        taskIdText.setText(getString(R.string.upload_task_id, uploadId));
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Also ends loading with loadingSuccess, so the failure panel shows instead of the
        // overlay's error view. The message comes from request.getErrDesc(), not the
        // errorDescription argument.
        loadingProgress.loadingSuccess();
        uploadSucceeded = false;
        failedLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
        failedDescText.setText(request.getErrDesc());
        return true;
    }
}
