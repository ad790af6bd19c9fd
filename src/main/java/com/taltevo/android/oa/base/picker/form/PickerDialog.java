/*
 * Hosts picker panels in a half-height dialog and hands its stored OnCallBackListener to a shown
 * panel when that panel is one of five known picker types. The pickers shown here each report
 * through a different onClick overload: SingleChoosePicker through onClick(int), OADatePicker
 * through onClick(long) and DateTimePicker through onClick(long, int, int).
 */
package com.taltevo.android.oa.base.picker.form;

import android.content.Context;

import com.taltevo.android.sdk.widget.panel.base.BasePanelFragment;
import com.taltevo.android.sdk.widget.panel.dialog.PanelHalfDialog;

public class PickerDialog extends PanelHalfDialog {

    private OnCallBackListener callbackListener;

    public interface OnCallBackListener {
        void onClick(int param);

        void onClick(long param);

        void onClick(long param1, int param2);

        void onClick(long param1, int param2, int param3);
    }

    public PickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void dispatchShowPanelFragment(BasePanelFragment panelFragment) {
        super.dispatchShowPanelFragment(panelFragment);
        // The listener is handed over only here, so setOnCallBackListener must be called before
        // the panel is shown. Panels of other types get no listener.
        if(callbackListener != null){
            if(panelFragment instanceof SingleChoosePicker){
                ((SingleChoosePicker) panelFragment).setOnPositiveClickListener(callbackListener);
            }else if (panelFragment instanceof AskForLeaveDayPicker) {
                ((AskForLeaveDayPicker) panelFragment).setOnPositiveClickListener(callbackListener);
            }else if (panelFragment instanceof AskForLeaveHourPicker) {
                ((AskForLeaveHourPicker) panelFragment).setOnPositiveClickListener(callbackListener);
            }else if (panelFragment instanceof DateTimePicker) {
                ((DateTimePicker) panelFragment).setOnPositiveClickListener(callbackListener);
            }else if(panelFragment instanceof OADatePicker){
                ((OADatePicker) panelFragment).setOnPositiveClickListener(callbackListener);
            }
        }
    }

    public void setOnCallBackListener(OnCallBackListener listener){
        this.callbackListener = listener;
    }

    /**
     * Empty implementations of all four overloads, so a caller can override just the one its
     * picker uses.
     */
    public static class SimpleCallbackListener implements PickerDialog.OnCallBackListener{

        @Override
        public void onClick(int param) {

        }

        @Override
        public void onClick(long param) {

        }

        @Override
        public void onClick(long param1, int param2) {

        }

        @Override
        public void onClick(long param1, int param2, int param3) {

        }
    }
}
