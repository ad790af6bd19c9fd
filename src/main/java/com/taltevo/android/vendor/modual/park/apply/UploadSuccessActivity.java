/*
 * Confirmation screen shown after licence material has been uploaded. It reads its settings from
 * the launching intent and can show a step line made of the uploaded licences plus a final done
 * step. Its confirm button opens the flow-case detail screen when a positive flow case id was
 * passed, and then closes this screen.
 */
package com.taltevo.android.vendor.modual.park.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.vendor.modual.park.widget.StepsLineView;
import com.taltevo.android.vendor.modual.workflow.FlowCaseDetailActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.ParkingFlowConstant;
import com.taltevo.parking.rest.parking.ParkingLotDTO;
import com.taltevo.rest.flow.FlowUserType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class UploadSuccessActivity extends BaseFragmentActivity {
    private SubmitMaterialButton confirmButton;
    private Intent intent;
    private StepsLineView stepsLineView;
    private List<String> licenseNames = new ArrayList<>();

    private Long flowCaseId;
    private String json;
    private int progressVisible;
    private ArrayList<String> licenses;


    /**
     * Starts nothing when bundle is null. It adds the progress flag and, if present, the flow case
     * id to the caller's bundle. parseArgument also reads "json" and "licenses" from the same
     * extras, so those must already be in the caller's bundle.
     */
    public static void actionActivity(Context context, Bundle bundle, int progressVisible, Long flowCaseId){
        Intent intent = new Intent(context, UploadSuccessActivity.class);
        if (bundle == null) {
            return;
        }
        bundle.putInt("progress_visible", progressVisible);
        if(null != flowCaseId){
            bundle.putLong("flowCaseId",flowCaseId);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_success);
        // parseArgument must run before initData, which needs progressVisible and licenses. The
        // views looked up in redirectToMainIfNeeded must exist before initListener and initData
        // use them.
        parseArgument();
        redirectToMainIfNeeded();
        initListener();
        initData();
    }

    private void redirectToMainIfNeeded(){
        confirmButton = (SubmitMaterialButton) findViewById(R.id.btn_confirm);
        stepsLineView = (StepsLineView) findViewById(R.id.stepsline_view);
    }

    private void initData() {
        // The step line appears only when progress_visible is 0 and more than one licence code was
        // passed; in every other case it is hidden.
        if (progressVisible == 0) {
            // 仅在需要显示进度且有多个证件步骤时显示进度条
            if (!CollectionUtils.isEmpty(licenses) && licenses.size() > 1) {
                for (String license : licenses) {
                    // Unknown codes are skipped, so they add no name to the step line.
                    UploadLicenseType type = UploadLicenseType.fromCode(license);
                    if (type != null) licenseNames.add(type.getName());
                }
                licenseNames.add(getString(R.string.button_done));
                // For licences ["identity","driving"] the names are the IDENTITY name, the DRIVING
                // name and the done label, with a count of 3. The count is always licenses.size()
                // + 1, however many codes resolved.
                stepsLineView.setup(licenseNames, licenses.size() + 1);
                stepsLineView.setVisibility(View.VISIBLE);
            } else {
                stepsLineView.setVisibility(View.GONE);
            }
        } else {
            stepsLineView.setVisibility(View.GONE);
        }

        // Clears the toolbar title so that the screen shows no title text.
        setTitle("");
    }

    private void initListener() {
        confirmButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // A missing flowCaseId extra reads as 0, which skips the detail screen, so the
                // button then only closes this activity.
                if(null != flowCaseId && flowCaseId > 0){
                    //跳转到工作流流程详情页面
                    Bundle bundle = FlowCaseDetailActivity.getFlowCaseDetailBundle(flowCaseId, FlowUserType.APPLIER.getCode(), ParkingFlowConstant.PARKING_RECHARGE_MODULE, (byte) 0, (byte)0, (byte) 0);
                    FlowCaseDetailActivity.actionActivityForResult(UploadSuccessActivity.this, bundle);
                }
                finish();
            }
        });
    }

    private void parseArgument() {
        intent = getIntent();
        // Defaults to 0 when the extra is absent, so flowCaseId is never null after this line.
        flowCaseId = intent.getLongExtra("flowCaseId",0);
        json = intent.getStringExtra("json");
        ParkingLotDTO dto = GsonHelper.fromJson(json, ParkingLotDTO.class);
        progressVisible = intent.getIntExtra("progress_visible", 0);
        licenses = intent.getStringArrayListExtra("licenses");
    }
}
