/*
 * Creates a popup time picker of the type given as a PickerType and forwards calls to it. The
 * constructor looks up the view class in PickerTypeMapping, builds it through its Context
 * constructor, and wraps it in an XPopup whose show and dismiss callbacks go to the current
 * listener. If the type has no mapping or construction throws, pickerView stays null and every
 * forwarding method does nothing.
 */
package com.taltevo.android.oa.base.picker;

import android.content.Context;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Constructor;

public class TimePicker {

    private Context context;
    private BaseTimePickerView pickerView;
    private @PickerType int pickerType;
    private OnTimePickerListener listener;
    /**
     * Kept here as well as passed to the picker, so getSelectTimes returns the last value set even
     * when no picker exists.
     */
    private long selectTimes;

    public TimePicker(Context context, @PickerType int pickerType) {
        this.context = context;
        this.pickerType = pickerType;
        createPicker();
    }

    public void dismiss() {
        if (pickerView != null) {
            pickerView.dismiss();
        }
    }

    public long getSelectTimes() {
        return selectTimes;
    }

    public void setOnTimePickerListener(OnTimePickerListener listener) {
        // Also stored in the field because the popup callbacks read it when they fire, so a
        // listener set after construction still gets show and dismiss events.
        this.listener = listener;
        if (pickerView != null) {
            pickerView.setOnTimePickerListener(listener);
        }
    }

    public void setSelectTimes(long times) {
        this.selectTimes = times;
        if (pickerView != null) {
            pickerView.setSelectTimes(times);
        }
    }

    public void show() {
        if (pickerView != null) {
            pickerView.show();
        }
    }

    private void createPicker() {

        Class<? extends BaseTimePickerView> clazz = PickerTypeMapping.getClassByName(this.pickerType);

        if (clazz == null) {
            return;
        }

        try {
            // Each mapped class needs a public constructor that takes only a Context; otherwise
            // getConstructor throws, and the catch below leaves pickerView null.
            Constructor<? extends BaseTimePickerView> constructor = clazz.getConstructor(Context.class);
            this.pickerView = (BaseTimePickerView) new XPopup.Builder(context)
                    .moveUpToKeyboard(false)
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            if (listener != null) {
                                listener.onDismiss();
                            }
                        }
                        @Override
                        public void onShow(BasePopupView popupView) {
                            if (listener != null) {
                                listener.onShow();
                            }
                        }
                    })
                    .asCustom(constructor.newInstance(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Source-only int constants used as an annotation that marks which ints are valid picker
     * types.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PickerType {
        int WORK_REPORT_MONTHLY = 0;
        int WORK_REPORT_WEEKLY = 1;
        int WORK_REPORT_DAILY = 2;
    }

    public enum PickerTypeMapping {

        WORK_REPORT_MONTH(PickerType.WORK_REPORT_MONTHLY, WorkReportMonthlyReportPickerView.class),
        WORK_REPORT_WEEKLY(PickerType.WORK_REPORT_WEEKLY, WorkReportWeeklyReportPickerView.class),
        WORK_REPORT_DAY(PickerType.WORK_REPORT_DAILY, WorkReportDailyReportPickerView.class);

        private int typeCode;
        private Class<? extends BaseTimePickerView> viewClass;

        PickerTypeMapping(int typeCode, Class<? extends BaseTimePickerView> viewClass) {
            this.typeCode = typeCode;
            this.viewClass = viewClass;
        }

        /**
         * Linear search that returns the class of the first entry whose code matches, so 1 gives
         * WorkReportWeeklyReportPickerView. An unknown code gives null.
         */
        public static Class<? extends BaseTimePickerView> getClassByName(int typeCode) {
            Class<? extends BaseTimePickerView> clazz = null;
            for (PickerTypeMapping type : PickerTypeMapping.values()) {
                if (typeCode == type.typeCode) {
                    clazz = type.viewClass;
                    break;
                }
            }
            return clazz;
        }
    }

}
