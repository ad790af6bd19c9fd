/*
 * Confirmation screen shown once an application has been submitted. On creation it closes every
 * activity tracked by AppManager and reads the flow case id. Confirm opens the flow case detail as
 * the applier for the parking recharge module, then closes this screen.
 */
package com.taltevo.android.vendor.modual.park.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.utils.AppManager;
import com.taltevo.android.vendor.modual.workflow.FlowCaseDetailActivity;
import com.taltevo.parking.rest.parking.ParkingFlowConstant;
import com.taltevo.rest.flow.FlowUserType;

/**
 * 申请完成
 */
public class ApplyCompleteActivity extends BaseFragmentActivity {

    private SubmitMaterialButton confirmButton;
    private Long flowCaseId;

    public static void actionActivity(Context context, Long flowCaseId) {
        Intent intent = new Intent(context, ApplyCompleteActivity.class);
        intent.putExtra("flowCaseId", flowCaseId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_complete);
        // Closes the tracked activity stack, so back from here does not return to the application
        // form.
        AppManager.finishAllActivity();

        // putExtra with a Long resolves to the Serializable overload, so the id is read back as
        // Serializable and may be null.
        flowCaseId = (Long) getIntent().getSerializableExtra("flowCaseId");

        confirmButton = (SubmitMaterialButton) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {

                // A null id falls back to 0. The three trailing byte arguments are all passed as
                // 0.
                Bundle bundle = FlowCaseDetailActivity.getFlowCaseDetailBundle(flowCaseId == null ? 0 : flowCaseId, FlowUserType.APPLIER.getCode(), ParkingFlowConstant.PARKING_RECHARGE_MODULE, (byte) 0, (byte) 0, (byte) 0);
                FlowCaseDetailActivity.actionActivityForResult(ApplyCompleteActivity.this, bundle);

                // Finishing here means returning from the detail screen does not land back on this
                // confirmation page.
                finish();

            }
        });
    }
}
