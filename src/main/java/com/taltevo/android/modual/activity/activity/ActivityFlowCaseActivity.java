package com.taltevo.android.modual.activity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;

/**
 * Shown after a new activity is sent for approval (the server asked for the jump). The tree has no
 * request that reads an activity's flow case, so it tells that the activity waits for approval.
 */
public class ActivityFlowCaseActivity extends BaseFragmentActivity {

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
        findViewById(R.id.btn_done).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                finish();
            }
        });
    }
}
