/*
 * Half-panel dialog that chooses the picker panel from a PickerType and relays its settings to
 * that panel. Each setter stores its value and, while a panel fragment is held, forwards it at
 * once. dispatchShowPanelFragment copies every stored value into a newly shown
 * BasePanelDatePickerFragment, so settings can be made before or after showing. afterDismiss drops
 * the fragment, so later calls only store.
 */
package com.taltevo.android.sdk.widget.dialog.timepicker;

import android.content.Context;

import com.taltevo.android.sdk.widget.panel.base.BasePanelFragment;
import com.taltevo.android.sdk.widget.panel.dialog.PanelHalfDialog;

/**
 * 时间 picker
 */
public class TimePickerDialog extends PanelHalfDialog {

    private BasePanelDatePickerFragment fragment;
    private TimePickerDialogCallback callback;
    private String confirmText;
    /**
     * Both limits are stored as 0 when given null or a negative value.
     */
    private long startLimitTime;
    private long endLimitTime;
    /**
     * Kept nullable and passed through as given; the HH_MM_SS panel treats null or non-positive as
     * the current moment.
     */
    private Long initialPickerTime;
    private boolean clearVisible;

    public TimePickerDialog(Context context, PickerType pickerType) {
        super(context);
        setPickerType(pickerType);
    }

    public enum PickerType {
        MM_DD_E_HH_MM,
        YYYY_MM_DD, YYYY_MM_DD_HH_MM, HH_MM, HH_MM_SS
    }

    @Override
    protected void dispatchShowPanelFragment(BasePanelFragment showFragment) {
        super.dispatchShowPanelFragment(showFragment);
        // Only date-picker panels are configured; the callback reaches a fragment only here, as
        // its setter does not forward.
        if(showFragment instanceof BasePanelDatePickerFragment) {
            fragment = (BasePanelDatePickerFragment) showFragment;
            fragment.setTimePickerDialogCallback(callback);
            fragment.setInitialPickerTime(initialPickerTime);
            fragment.showClear(clearVisible);
            fragment.setConfirmText(confirmText);
            fragment.setStartLimitTime(startLimitTime);
            fragment.setEndLimitTime(endLimitTime);
        }
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        if(fragment != null) {
            fragment.setConfirmText(confirmText);
        }
    }

    public void setEndLimitTime(Long endLimitTime) {
        // Example: null or -5 becomes 0; the parameter is replaced before both storing and
        // forwarding.
        if(endLimitTime == null || endLimitTime < 0) {
            endLimitTime = 0L;
        }
        this.endLimitTime = endLimitTime;
        if(fragment != null) {
            fragment.setEndLimitTime(endLimitTime);
        }
    }

    public void setInitialPickerTime(Long initialPickerTime) {
        this.initialPickerTime = initialPickerTime;
        if(fragment != null) {
            fragment.setInitialPickerTime(initialPickerTime);
        }
    }

    /**
     * Null falls back to YYYY_MM_DD, which the default branch maps to PanelYearMonthDayPickerFragment.
     */
    public void setPickerType(PickerType pickerType) {
        if(pickerType == null) {
            pickerType = PickerType.YYYY_MM_DD;
        }
        switch (pickerType) {
            case MM_DD_E_HH_MM:
                setPanelFragmentBuilder(PanelDateHourMinutePickerFragment.newBuilder());
                break;
            case YYYY_MM_DD_HH_MM:
                setPanelFragmentBuilder(PanelYearMonthDayHourMinutePickerFragment.newBuilder());
                break;
            case HH_MM:
                setPanelFragmentBuilder(PanelHourMinutePickerFragment.newBuilder());
                break;
            case HH_MM_SS:
                setPanelFragmentBuilder(PanelHourMinuteSecondPickerFragment.newBuilder());
                break;
            default:
                setPanelFragmentBuilder(PanelYearMonthDayPickerFragment.newBuilder());
        }
    }

    public void setStartLimitTime(Long startLimitTime) {
        if(startLimitTime == null || startLimitTime < 0) {
            startLimitTime = 0L;
        }
        this.startLimitTime = startLimitTime;
        if(fragment != null) {
            fragment.setStartLimitTime(startLimitTime);
        }
    }

    /**
     * Stored only; it reaches a fragment on the next dispatchShowPanelFragment.
     */
    public void setTimePickerDialogCallback(TimePickerDialogCallback callback) {
        this.callback = callback;
    }

    public void showClear(boolean show) {
        this.clearVisible = show;
        if(this.fragment != null) {
            fragment.showClear(show);
        }
    }

    @Override
    protected void afterDismiss() {
        super.afterDismiss();
        // Clearing the reference stops setters from forwarding to a dismissed fragment.
        this.fragment = null;
    }
}
