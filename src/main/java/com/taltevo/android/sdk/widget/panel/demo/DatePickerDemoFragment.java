/*
 * Demo screen for TimePickerDialog: three text fields hold a start limit, an end limit and an
 * initial time, and five buttons each open the dialog with a different picker type. Every click
 * reparses the fields first, so the dialog uses whatever text is current. The fragment is both the
 * dialog's result callback and its status listener; confirm and clear show a toast, while the show
 * and dismiss callbacks do nothing.
 */
package com.taltevo.android.sdk.widget.panel.demo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialog;
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialogCallback;
import com.taltevo.android.sdk.widget.panel.base.OnDialogStatusListener;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.manager.ToastManager;

import java.util.Date;

/**
 * 日期选择器demo
 */
public class DatePickerDemoFragment extends BaseFragment implements View.OnClickListener, OnDialogStatusListener,
        TimePickerDialogCallback {

    private EditText editStart;
    private EditText editEnd;
    private EditText editSelect;
    /**
     * Milliseconds since the epoch from the matching field, or 0 when the field does not parse to
     * a date.
     */
    private long startLimit;
    private long endLimit;
    private long initialTime;

    private void bindViews(View view) {
        editStart = view.findViewById(R.id.edit_start);
        editEnd = view.findViewById(R.id.edit_end);
        editSelect = view.findViewById(R.id.edit_select);
        view.findViewById(R.id.tv_picker_0).setOnClickListener(this);
        view.findViewById(R.id.tv_picker_1).setOnClickListener(this);
        view.findViewById(R.id.tv_picker_2).setOnClickListener(this);
        view.findViewById(R.id.tv_picker_3).setOnClickListener(this);
        view.findViewById(R.id.tv_picker_4).setOnClickListener(this);
    }

    private void readLimits(){
        // Each field is trimmed and then parsed by DateUtils.changeString2DateDetail2; a null
        // result is stored as 0 rather than a time.
        String startStr = editStart.getEditableText().toString().trim();
        String limitStr = editEnd.getEditableText().toString().trim();
        String selectStr = editSelect.getEditableText().toString().trim();
        Date startDate = DateUtils.changeString2DateDetail2(startStr);
        Date limitDate = DateUtils.changeString2DateDetail2(limitStr);
        Date selectDate = DateUtils.changeString2DateDetail2(selectStr);
        startLimit = startDate == null ? 0 : startDate.getTime();
        endLimit = limitDate == null ? 0 : limitDate.getTime();
        initialTime = selectDate == null ? 0 : selectDate.getTime();
    }


    @Override
    public void onClear() {
        ToastManager.show(getContext(), "清除");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Runs for every button, including the two time-only pickers that never pass these values
        // on.
        readLimits();
        if (id == R.id.tv_picker_0) {
            // Picker 0 offers the clear option, receives all three values, and changes its confirm
            // label after the dialog has been shown.
            TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                    TimePickerDialog.PickerType.MM_DD_E_HH_MM);
            timePickerDialog.setTimePickerDialogCallback(this);
            timePickerDialog.setOnDialogStatusListener(this);
            timePickerDialog.showClear(true);
            //设置自定义的时间范围
            timePickerDialog.setStartLimitTime(startLimit);
            timePickerDialog.setEndLimitTime(endLimit);
            timePickerDialog.setInitialPickerTime(initialTime);
            timePickerDialog.show(getActivity());
            //设置自定确定按钮的文案
            timePickerDialog.setConfirmText(getString(R.string.button_done));
        } else if (id == R.id.tv_picker_1) {
            // Pickers 1 and 2 take the same limits and initial time and differ only in picker type
            // and in whether clear is offered.
            TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                    TimePickerDialog.PickerType.YYYY_MM_DD);
            timePickerDialog.setTimePickerDialogCallback(this);
            timePickerDialog.setOnDialogStatusListener(this);
            timePickerDialog.setStartLimitTime(startLimit);
            timePickerDialog.setEndLimitTime(endLimit);
            timePickerDialog.setInitialPickerTime(initialTime);
            timePickerDialog.show(getActivity());
            timePickerDialog.showClear(true);
        } else if (id == R.id.tv_picker_2) {
            TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                    TimePickerDialog.PickerType.YYYY_MM_DD_HH_MM);
            timePickerDialog.setTimePickerDialogCallback(this);
            timePickerDialog.setOnDialogStatusListener(this);
            timePickerDialog.setStartLimitTime(startLimit);
            timePickerDialog.setEndLimitTime(endLimit);
            timePickerDialog.setInitialPickerTime(initialTime);
            timePickerDialog.show(getActivity());
            timePickerDialog.showClear(false);
        } else if (id == R.id.tv_picker_3) {
            // The time-only pickers get no limits or initial time and no clear option.
            TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                    TimePickerDialog.PickerType.HH_MM);
            timePickerDialog.setTimePickerDialogCallback(this);
            timePickerDialog.setOnDialogStatusListener(this);
            timePickerDialog.show(getActivity());
            timePickerDialog.showClear(false);
        } else if (id == R.id.tv_picker_4) {
            TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                    TimePickerDialog.PickerType.HH_MM_SS);
            timePickerDialog.setTimePickerDialogCallback(this);
            timePickerDialog.setOnDialogStatusListener(this);
            timePickerDialog.show(getActivity());
            timePickerDialog.showClear(false);
        }
    }

    @Override
    public void onConfirm(String value, long dateTime) {
        String finalValue = "date = " + value + "  time = " + dateTime;
        // The toast shows only the selected value text; dateTime is not displayed.
        ToastManager.show(getContext(), value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("时间选择面板demo");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound right after inflation, so the fields exist before any click calls
        // readLimits.
        View view = inflater.inflate(R.layout.fragment_panel_time_picker_demo, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onShow() {

    }
}
