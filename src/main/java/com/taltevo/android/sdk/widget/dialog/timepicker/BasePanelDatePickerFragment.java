/*
 * Base for half-screen panels that pick a date or time: it supplies the cancel, clear and confirm
 * bar and leaves the wheels to subclasses. initViews wires the bar, inflates the subclass layout
 * from getLayoutId into the wheel container and then calls setupWheels. Callers set the limits,
 * initial time, callback, clear visibility and confirm text. Confirm passes getFormattedTime and
 * getPickedTime to the callback only once a subclass has set dataLoaded, and each of the three
 * buttons closes the dialog.
 */
package com.taltevo.android.sdk.widget.dialog.timepicker;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.panel.base.BasePanelHalfFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.Utils;

import java.util.Calendar;

public abstract class BasePanelDatePickerFragment extends BasePanelHalfFragment {

    /**
     * These patterns are read from string resources when the class loads, so the application
     * context must already be available by then.
     */
    public static final String PATTERN_DATE             = ModuleApplication.getContext().getString(R.string.date_format_yyyyMMdd_cn);
    public static final String PATTERN_DETAIL_TIME      = ModuleApplication.getContext().getString(R.string.date_format_yyyyMMdd_HHmm_cn);
    public static final String PATTERN_MONTH_DAY_DAYOFWEEK = ModuleApplication.getContext().getString(R.string.date_format_mmddE_cn);
    public static final String PATTERN_HH_MM_SS = "HH:mm:ss";
    public static final String PATTERN_HH_MM = "HH:mm";

    /**
     * Limits are epoch milliseconds; PanelDateHourMinutePickerFragment treats 0 as no limit.
     */
    protected long startLimitTime;
    protected long endLimitTime;
    private TextView cancelView, clearView, confirmView;
    private TimePickerDialogCallback callback;
    protected Long initialPickerTime;  //需要把默认的时间展示到picker
    private boolean clearVisible;
    private String confirmText;


    /**
     * Subclasses set this once the wheel lists are built; until then confirm reports nothing.
     */
    protected boolean dataLoaded;

    private MildClickListener clickListener = new MildClickListener() {

        @Override
        public void onMildClick(View v) {
            switch (v.getId()){
                case R.id.tv_cancel:
                    closeDialog();
                    break;
                case R.id.tv_clear:
                    if (callback != null)
                        callback.onClear();
                    closeDialog();
                    break;
                // Confirm still closes the panel when data is not loaded, but the callback then
                // gets no values from unbuilt lists.
                case R.id.tv_confirm:
                    if (callback != null){
                        if (dataLoaded)
                            //返回格式化字符串和时间戳
                            callback.onConfirm(getFormattedTime(), getPickedTime());
                    }
                    closeDialog();
                    break;
            }
        }
    };

    protected boolean isSameDay(Calendar c1, Calendar c2){
        return DateUtils.isSameDay(c1, c2);
    }

    protected boolean isSameMonth(Calendar c1, Calendar c2){
        return DateUtils.isSameMonth(c1, c2);
    }

    protected boolean isSameYear(Calendar c1, Calendar c2){
        return DateUtils.isSameYear(c1, c2);
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.fragment_layout_panel_picker_base;
    }

    @Override
    protected void initViews() {

        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(clickListener);

        clearView = (TextView) findViewById(R.id.tv_clear);
        clearView.setOnClickListener(clickListener);
        showClear(clearVisible);

        confirmView = (TextView) findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(clickListener);
        // Falls back to R.string.confirm when no text was set.
        if (Utils.isNullString(confirmText)) {
            confirmText = getString(R.string.confirm);
        }
        setConfirmText(confirmText);


        FrameLayout container = (FrameLayout) findViewById(R.id.layout_wheel_container);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The subclass layout must be attached here, before setupWheels, so that its findViewById
        // calls find the wheels.
        inflater.inflate(getLayoutId(), container, true);

        setupWheels();
    }

    /**
     * 设置“确定”按钮的文案，不调用的话默认为R.string.confirm
     */
    public void setConfirmText(String confirmText) {
        // Null or empty text is ignored. Otherwise the text is stored for initViews and applied at
        // once if the view already exists.
        if (Utils.isNullString(confirmText)) {
            return ;
        }
        this.confirmText = confirmText;
        if (confirmView != null) {
            confirmView.setText(confirmText);
        }
    }

    @Override
    protected PanelTitleView createTitleView() {
        return null;
    }

    @Override
    protected void onPanelCreated() {

    }

    @Override
    protected void onPanelDestroyed() {

    }

    public void setEndLimitTime(long endLimitTime) {
        this.endLimitTime = endLimitTime;
    }

    public void setInitialPickerTime(Long initialPickerTime) {
        this.initialPickerTime = initialPickerTime;
    }

    public void setStartLimitTime(long startLimitTime) {
        this.startLimitTime = startLimitTime;
    }

    public void setTimePickerDialogCallback(TimePickerDialogCallback callback) {
        this.callback = callback;
    }

    /**
     * The flag is stored so initViews can apply it when this is called before the views exist.
     */
    public  void showClear(boolean visibility){
        this.clearVisible = visibility;
        if (clearView != null){
            clearView.setVisibility(clearVisible ? View.VISIBLE : View.GONE);
        }
    }

    protected int parseInteger(String s){
        return DateUtils.getIntegerFromString(s);
    }

    protected int daysBetween(Calendar smdate,Calendar bdate){
        return DateUtils.daysBetween(smdate, bdate);
    }

    /**
     * 获得最大天数
     */
    protected int getMaxDay(int year, int month){
        return DateUtils.getMaxDayByYearMonth(year, month);
    }

    /**
     * Inclusive at both ends: a moment equal to the min or the max counts as in range.
     */
    protected boolean isInRange(Calendar when, Calendar minCalendar, Calendar maxCalendar){
        return !when.before(minCalendar) && !when.after(maxCalendar);
    }

    protected abstract int getLayoutId();

    /**
     * Called from initViews after the subclass layout is inflated into the wheel container.
     */
    protected abstract void setupWheels();

    /**
     * 获取选中的时间戳
     */
    protected abstract long getPickedTime();

    /**
     * 获取格式化好的时间字符串
     */
    protected abstract String getFormattedTime();
}
