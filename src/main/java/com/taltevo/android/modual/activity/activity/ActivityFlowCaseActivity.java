package com.taltevo.android.modual.activity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.activity.rest.GetPreviewInfoByPostIdRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.GetPreviewInfoByPostIdCommand;
import com.taltevo.rest.activity.GetPreviewInfoByPostIdRestResponse;
import com.taltevo.rest.forum.GetPreviewInfoResponse;

/**
 * Shown after a new activity is sent for approval (the server asked for the jump): it tells that the
 * activity waits for approval and shows who applied and when, asked of the server by the post id
 * (topicId), as ForumFlowCaseActivity does for a forum post.
 */
public class ActivityFlowCaseActivity extends BaseFragmentActivity implements RestCallback {

    private TextView applicantName;
    private TextView applyTime;

    public static void actionActivity(Context context, Long topicId, Long categoryId, Long communityId) {
        Intent intent = new Intent(context, ActivityFlowCaseActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("communityId", communityId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_flow_case);
        applicantName = findViewById(R.id.tv_apply_name);
        applyTime = findViewById(R.id.tv_apply_time);
        findViewById(R.id.btn_done).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                finish();
            }
        });

        GetPreviewInfoByPostIdCommand cmd = new GetPreviewInfoByPostIdCommand();
        cmd.setPostId((Long) getIntent().getSerializableExtra("topicId"));
        GetPreviewInfoByPostIdRequest request = new GetPreviewInfoByPostIdRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        GetPreviewInfoResponse previewInfo = ((GetPreviewInfoByPostIdRestResponse) response).getResponse();
        // A null answer leaves the views as they are; null fields show as empty text.
        if (previewInfo != null) {
            applicantName.setText(getString(R.string.submit_apply_format, previewInfo.getApplicationName() == null ? "" : previewInfo.getApplicationName()));
            applyTime.setText(previewInfo.getApplyTime() == null ? "" : previewInfo.getApplyTime());
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
