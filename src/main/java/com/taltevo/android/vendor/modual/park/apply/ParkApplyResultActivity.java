/*
 * Shows a success screen after an apply: a message built from the waitingPeople text and a
 * theme-tinted tick. The back button opens the flow case detail as the applier when a positive
 * flowCaseId was passed, then always closes this screen. onCreate binds the views, wires the click
 * listener, then reads the extras, since both the listener and loadData need the bound views.
 */
package com.taltevo.android.vendor.modual.park.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.vendor.modual.workflow.FlowCaseDetailActivity;
import com.taltevo.parking.rest.parking.ParkingFlowConstant;
import com.taltevo.rest.flow.FlowUserType;

/**
 * <p>车辆/月卡-申请结果</p>
 */
public class ParkApplyResultActivity extends BaseFragmentActivity {

    private TextView tipsView;
    private TextView backButton;
    private AppCompatImageView tickBg;

    /**
     * Set in loadData; a missing extra leaves it at 0, so the back button then just closes the
     * screen.
     */
    private Long flowCaseId;

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            switch (view.getId()) {
                case R.id.btn_back:
                    // Only a positive id opens the detail screen; finish() follows either way.
                    if (flowCaseId != null && flowCaseId > 0) {
                        // Opens the detail as the applier in the parking recharge module, with the
                        // three trailing byte arguments all 0.
                        Bundle bundle = FlowCaseDetailActivity.getFlowCaseDetailBundle(flowCaseId,
                                FlowUserType.APPLIER.getCode(),
                                ParkingFlowConstant.PARKING_RECHARGE_MODULE,
                                (byte) 0,
                                (byte) 0,
                                (byte) 0);
                        FlowCaseDetailActivity.actionActivityForResult(ParkApplyResultActivity.this, bundle);
                    }
                    finish();
                    break;
            }
        }
    };

    public static void actionActivity(Context context, String waitingPeople, Long flowCaseId) {
        Intent intent = new Intent(context, ParkApplyResultActivity.class);
        intent.putExtra("waitingPeople", waitingPeople);
        intent.putExtra("flowCaseId", flowCaseId);
        context.startActivity(intent);
    }

    private void redirectToMainIfNeeded() {
        tipsView = (TextView) findViewById(R.id.tv_success_tips);
        backButton = (TextView) findViewById(R.id.btn_back);
        tickBg = (AppCompatImageView) findViewById(R.id.tick_bg);
        TintUtils.tintViewBackground(tickBg, ContextCompat.getColor(getApplicationContext(), R.color.sdk_color_theme));
    }

    private void initListener() {
        backButton.setOnClickListener(clickListener);
    }

    private void loadData() {
        Intent intent = getIntent();
        String waitingPeople = intent.getStringExtra("waitingPeople");
        flowCaseId = intent.getLongExtra("flowCaseId", 0);

        // waitingPeople fills the placeholder in the success hint; a missing extra passes null.
        tipsView.setText(getString(R.string.success_apply_hint, waitingPeople));

        setTitle("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_apply_result);
        redirectToMainIfNeeded();
        initListener();
        loadData();
    }
}
