/*
 * Provides a demo screen for the colleague schedule table. The user picks a start and end time,
 * confirms, and chooses colleagues in the contact selector; the result then launches
 * RemindTableActivity with those times and colleagues. The two times live in fields that the
 * picker callbacks write and that are read on confirm and when the selection returns. The selector
 * is started with request code 1, and onActivityResult handles only that code, reading the
 * selection from a shared static list rather than from the result intent.
 */
package com.taltevo.android.vendor.modual.remind.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.oa.contacts.activity.OAContactsSelectActivity;
import com.taltevo.android.oa.contacts.bean.OAContactsSelectParamenter;
import com.taltevo.android.oa.contacts.bean.OAContactsSelected;
import com.taltevo.android.oa.contacts.utils.ListUtils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialog;
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialogCallback;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.remind.Colleague;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RemindTableDemoActivity extends BaseFragmentActivity {

    private TextView startTimeView;
    private TextView endTimeView;

    /**
     * Epoch milliseconds. onCreate sets start to the current time and end to two hours later, and
     * each is then replaced by its picker's confirmed value.
     */
    private long startTime;
    private long endTime;

    /**
     * Formats the initial times as year, month, day and 24-hour time to the minute. Later texts
     * come from the picker's own timeStr instead.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

    public static void actionActivity(Context context){
        context.startActivity(new Intent(context, RemindTableDemoActivity.class));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request code 1, the code set on confirm, is handled. A
        // cancelled selector does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case 1:
                    List<OAContactsSelected> selectedStaticList = ListUtils.selectedStaticList;
                    List<Colleague> colleagues = new ArrayList<>();
                    // Entries without a detail DTO are skipped, so the colleague list can be
                    // shorter than the selection, or empty.
                    for (OAContactsSelected oaContactsSelected : selectedStaticList) {
                        if(oaContactsSelected.getDetailDTO() == null){
                            continue;
                        }
                        Colleague colleague = new Colleague();
                        colleague.setSourceId(oaContactsSelected.getDetailDTO().getTargetId());
                        colleague.setSourceName(oaContactsSelected.getDetailDTO().getContactName());
                        colleagues.add(colleague);
                    }
                    // Launches the table with a fixed title, the chosen range, the colleagues, the
                    // current organization and the current user's id.
                    RemindTableActivity.actionActivity(this,
                            "同事日程组件",
                            null, null, startTime, endTime,
                            colleagues, WorkbenchHelper.getOrgId(), UserInfoCache.getUid());
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_table_demo);
        setTitle("同事日程组件DEMO");

        Calendar calendar = Calendar.getInstance();
        startTime = calendar.getTimeInMillis();
        // Calendar.add carries into the next day when needed, so a start at 23:30 gives an end of
        // 01:30 the following day.
        calendar.add(Calendar.HOUR_OF_DAY, 2); // 增加2小时
        endTime = calendar.getTimeInMillis();

        startTimeView = findViewById(R.id.tv_start_time);
        startTimeView.setText(dateFormat.format(startTime));
        endTimeView = findViewById(R.id.tv_end_time);
        endTimeView.setText(dateFormat.format(endTime));

        findViewById(R.id.layout_start_time).setOnClickListener(clickListener);
        findViewById(R.id.layout_end_time).setOnClickListener(clickListener);
        findViewById(R.id.btn_confirm).setOnClickListener(clickListener);
    }

    private MildClickListener clickListener = new MildClickListener() {
        // Requires both times to be non-zero and the start to be no later than the end, so equal
        // times pass.
        private boolean isRangeValid(){
            return startTime != 0 && endTime != 0 && startTime <= endTime;
        }
        @Override
        public void onMildClick(View v) {
            int id = v.getId();
            if (id == R.id.layout_start_time) {
                TimePickerDialog startTimePicker = new TimePickerDialog(RemindTableDemoActivity.this, TimePickerDialog.PickerType.YYYY_MM_DD_HH_MM);
                startTimePicker.setTimePickerDialogCallback(new TimePickerDialogCallback() {
                    @Override
                    public void onConfirm(String timeStr, long ms) {
                        // Stores the picked instant and shows the picker's own text rather than
                        // reformatting it with dateFormat.
                        startTime = ms;
                        startTimeView.setText(timeStr);
                    }
                    @Override
                    public void onClear() {

                    }
                });
                // The picker opens on the current value. Its clear option is hidden, which is why
                // onClear is empty.
                startTimePicker.setInitialPickerTime(startTime);
                startTimePicker.show(RemindTableDemoActivity.this);
                startTimePicker.showClear(false);
            } else if (id == R.id.layout_end_time) {
                TimePickerDialog endTimePicker = new TimePickerDialog(RemindTableDemoActivity.this, TimePickerDialog.PickerType.YYYY_MM_DD_HH_MM);
                endTimePicker.setTimePickerDialogCallback(new TimePickerDialogCallback() {
                    @Override
                    public void onConfirm(String timeStr, long ms) {
                        endTime = ms;
                        endTimeView.setText(timeStr);
                    }
                    @Override
                    public void onClear() {

                    }
                });
                endTimePicker.setInitialPickerTime(endTime);
                endTimePicker.show(RemindTableDemoActivity.this);
                endTimePicker.showClear(false);
            } else if (id == R.id.btn_confirm) {
                // An invalid range stops here with a toast, before the contact selector opens.
                if(!isRangeValid()){
                    ToastManager.show(RemindTableDemoActivity.this, "开始时间必须小于结束时间，并且开始和结束时间不能为0");
                    return;
                }
                OAContactsSelectParamenter paramenter = new OAContactsSelectParamenter();
                paramenter.setOrganizationId(WorkbenchHelper.getOrgId());
                paramenter.setSelectType(2);
                paramenter.setCanChooseUnSignup(false);
                paramenter.setMode(1);
                // Request code 1 must match the case handled in onActivityResult.
                paramenter.setRequestCode(1);
                paramenter.setTitle("选择同事");
                OAContactsSelectActivity.actionActivityForResult(RemindTableDemoActivity.this, paramenter);
            }
        }
    };


}
