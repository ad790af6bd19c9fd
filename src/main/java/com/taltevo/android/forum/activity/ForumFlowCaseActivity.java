/*
 * Shows the outcome of one forum preview application: it fetches the preview by id and fills in
 * the applicant name and the apply time. The done button just closes the screen. onCreate runs
 * argument parsing, view setup, listener binding and the request in that order. That order matters
 * because the request needs previewId and the UiProgress built during view setup. UiProgress moves
 * between loading, content, error and network-blocked states, and its error and network-blocked
 * callbacks send the request again.
 */
package com.taltevo.android.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.common.navigationbar.BaseActionBar;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.forum.GetPreviewInfoRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.GetPreviewInfoCommand;
import com.taltevo.rest.forum.GetPreviewInfoResponse;
import com.taltevo.rest.forum.admin.ForumGetPreviewInfoRestResponse;

public class ForumFlowCaseActivity extends BaseFragmentActivity implements UiProgress.Callback, RestCallback {

    private UiProgress uiProgress;
    private FrameLayout container;
    private LinearLayout contentContainer;
    private TextView applicantName;
    private TextView applyTime;
    private SubmitMaterialButton submitButton;
    /**
     * Null when the intent has no extras at all; 0 when extras exist without the key.
     */
    private Long previewId;

    /**
     * A null name or time becomes an empty string, so the formatted text never shows the word
     * null.
     */
    private void showPreviewInfo(GetPreviewInfoResponse response) {

        if (response == null) {
            return;
        }

        String applicantNameText = response.getApplicationName() == null ? "" : response.getApplicationName();
        String applyTimeText = response.getApplyTime() != null ? response.getApplyTime() : "";

        applicantName.setText(getString(R.string.submit_apply_format, applicantNameText));
        applyTime.setText(applyTimeText);

    }

    /**
     * A null id is not put into the intent.
     */
    public static void actionActivity(Context context, Long previewId) {
        Intent intent = new Intent(context, ForumFlowCaseActivity.class);
        if (previewId != null) {
            intent.putExtra("forumPreviewId", previewId);
        }
        context.startActivity(intent);
    }

    /**
     * Shows the loading state, then requests the preview for previewId. It also serves as the
     * retry path for the error and network-blocked callbacks.
     */
    private void redirectToMainIfNeeded() {
        uiProgress.loading();

        GetPreviewInfoCommand cmd = new GetPreviewInfoCommand();
        cmd.setId(previewId);
        GetPreviewInfoRequest request = new GetPreviewInfoRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Hides the action bar divider and clears the title, if this activity has an action bar.
     */
    private void clearFixedOrientation() {
        BaseActionBar actionBar = getBaseActionBar();
        if (actionBar != null) {
            actionBar.setShowDivide(false);
            actionBar.setTitle("");
        }
    }

    /**
     * Binds the views and tints the two timeline icons with the theme color. UiProgress is
     * attached last, over container and contentContainer. It must exist before
     * redirectToMainIfNeeded calls loading().
     */
    private void setupActionBar() {

        clearFixedOrientation();

        container = (FrameLayout) findViewById(R.id.fl_container);
        contentContainer = (LinearLayout) findViewById(R.id.ll_container);

        applicantName = (TextView) findViewById(R.id.tv_apply_name);
        applyTime = (TextView) findViewById(R.id.tv_apply_time);
        TextView processor = (TextView) findViewById(R.id.tv_processor);

        submitButton = (SubmitMaterialButton) findViewById(R.id.smb_commit);

        ImageView ivTimeLineSuccess = (ImageView) findViewById(R.id.iv_add_timeline_success);
        ImageView ivTimeLineProcessing = (ImageView) findViewById(R.id.iv_add_timeline_processing);

        Drawable drwSuccess = TintUtils.tintDrawableRes(this, R.drawable.active_add_timeline_success_icon, R.color.sdk_color_theme);
        ivTimeLineSuccess.setImageDrawable(drwSuccess);
        Drawable drwProcess = TintUtils.tintDrawableRes(this, R.drawable.active_add_timeline_processing_icon, R.color.sdk_color_theme);
        ivTimeLineProcessing.setImageDrawable(drwProcess);

        submitButton.setText(R.string.button_done);

        uiProgress = new UiProgress(this, this);
        uiProgress.setThemeColor(R.color.sdk_color_001);
        uiProgress.attach(container, contentContainer);

    }

    private void isWindowTranslucent() {
        parseArgument();
        setupActionBar();
        initListener();
        initData();
    }

    private void initData() {
        redirectToMainIfNeeded();
    }

    private void initListener() {
        submitButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                finish();
            }
        });
    }

    private void parseArgument() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            previewId = bundle.getLong("forumPreviewId", 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_flow_case);
        isWindowTranslucent();
    }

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

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A response of any other type leaves UiProgress in the loading state.
        if (response instanceof ForumGetPreviewInfoRestResponse) {
            GetPreviewInfoResponse previewInfo = ((ForumGetPreviewInfoRestResponse) response).getResponse();
            showPreviewInfo(previewInfo);
            uiProgress.loadingSuccess();
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, errorDescription, getString(R.string.retry));
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        switch (restState) {
            case QUIT:
                uiProgress.networkblocked();
                break;
            default:
                // do nothing
                break;
        }
    }
}
