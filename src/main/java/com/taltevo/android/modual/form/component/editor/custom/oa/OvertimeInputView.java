/*
 * Provides the overtime form field, in which the user picks a start and an end time and a server
 * computes the duration. Picker choices are stored as epoch milliseconds and shown as date plus
 * HH:mm text. calculateDuration sends the range and stores the returned minutes and display text.
 * While the request is pending, a Timer animates a dotted hint on the duration view. createView
 * restores a saved JSON value and also fetches an attendance-rule URL, which the hint line shows
 * as a link. getInput writes the current state back into the dto as JSON.
 */
package com.taltevo.android.modual.form.component.editor.custom.oa;

import android.content.Context;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.editor.rest.CalculateOverTimeDurationRequest;
import com.taltevo.android.editor.rest.GetUserPunchRuleInfoUrlRequest;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.event.FormInputUpdateEvent;
import com.taltevo.android.modual.form.model.CheckResult;
import com.taltevo.android.oa.base.picker.form.DateTimePicker;
import com.taltevo.android.oa.base.picker.form.PickerDialog;
import com.taltevo.android.oa.base.utils.SoftInputUtils;
import com.taltevo.android.oa.base.utils.WebViewUtils;
import com.taltevo.android.oa.salary.utils.SpanUtils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.FormatUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.enterpriseApproval.ComponentOverTimeValue;
import com.taltevo.officeauto.rest.officeauto.techpark.punch.TechparkPunchCalculateOverTimeDurationRestResponse;
import com.taltevo.officeauto.rest.officeauto.techpark.punch.TechparkPunchGetUserPunchRuleInfoUrlRestResponse;
import com.taltevo.officeauto.rest.techpark.punch.CalculateOverTimeDurationCommand;
import com.taltevo.officeauto.rest.techpark.punch.CalculateOverTimeDurationResponse;
import com.taltevo.officeauto.rest.techpark.punch.GetUserPunchRuleInfoUrlCommand;
import com.taltevo.officeauto.rest.techpark.punch.GetUserPunchRuleInfoUrlResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 加班时长组件
 */

public class OvertimeInputView extends BaseComponent {

    /**
     * Inflated in createView; findViews assigns every view field from it, so the view fields stay
     * null until createView has run.
     */
    private View rootView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView hintView;
    private TextView recountView;
    private TextView autoCountView;

    // 业务需要
    private ComponentOverTimeValue overTimeValue;
    /**
     * A value of 0 means unset; tryCalculate and applySavedValue treat values at or below 0 as
     * missing.
     */
    private long startTimeMillis; // 加班开始时间
    private long endTimeMillis; // 加班结束时间
    private String durationDisplay; // 加班时长显示
    /**
     * Holds the last server result. resetDuration sets it to 0, and checkInput then rejects the
     * form.
     */
    private long durationMinutes; // 加班时长分钟
    /**
     * calculateDuration sets this to 0 after each successful calculation, and getInput copies it
     * into the saved value.
     */
    private byte customEditFlag; // 加班时间是否自定义
    private Long organizationId;
    /**
     * Holds the in-flight calculation, so calculateDuration can cancel it before sending a new one
     * and only the latest range keeps running.
     */
    private GsonRequest calculateRequest;
    private int textColor;
    private String ruleUrl; // 考勤规则url
    private int highlightColor;
    /**
     * Read again on each dot tick; updateCalcHint changes the hint only while this is 0.
     */
    private int displayState; // 0:计算中状态(....) 1:普通显示状态
    /**
     * Starts true, so the first complete picker choice calculates automatically. After
     * tryCalculate sets it false, later picker edits call resetDuration and show the recount
     * button instead of recalculating.
     */
    private boolean autoRecount = true;

    public OvertimeInputView(Context context, FormLayoutController controller, GeneralFormFieldDTO dto) {
        super(context, controller, dto);
    }

    @Override
    public int getTitleViewWidth() {
        return super.getTitleViewWidth();
    }

    @Override
    public View createView() {
        rootView = layoutInflater.inflate(R.layout.form_component_input_overtime, null, false);
        // initConfig runs first because setupRuleHint needs its colours. findViews must precede
        // bindListeners, setupRuleHint and applySavedValue, which all touch the views.
        initConfig();
        findViews();
        bindListeners();
        setupRuleHint();
        try {
            // If parsing throws, the exception is swallowed and applySavedValue is skipped, so the
            // fields stay empty.
            overTimeValue = GsonHelper.fromJson(dto.getFieldValue(), ComponentOverTimeValue.class);
            applySavedValue();
        } catch (Exception ignored) {

        }
        // This sits outside the try, so the rule URL is requested even if the saved JSON fails to
        // parse.
        loadRuleUrl(); // 加载考勤规则的url
        return rootView;
    }

    @Override
    public CheckResult checkInput(boolean validateAll) {
        // The checks run in order: empty start, empty end, then a duration that is not positive.
        // The base-class check is reached only when all three pass.
        String startTime = startTimeView.getText().toString().trim();
        String endTime = endTimeView.getText().toString().trim();

        if (TextUtils.isEmpty(startTime)) {
            return new CheckResult(true, false, "开始时间必填");
        }

        if (TextUtils.isEmpty(endTime)) {
            return new CheckResult(true, false, "结束时间必填");
        }

        if (durationMinutes <= 0) {
            return new CheckResult(false, false, "加班时长不能为0");
        }

        return super.checkInput(validateAll);
    }

    @Override
    public GeneralFormFieldDTO getInput() {
        // When a value was parsed in createView it is reused, so any fields it holds that are not
        // set below are kept as they were.
        if (overTimeValue == null) {
            overTimeValue = new ComponentOverTimeValue();
        }

        String startTime = startTimeView.getText().toString().trim();
        String endTime = endTimeView.getText().toString().trim();

        // UI 数据
        overTimeValue.setStartTime(startTime);
        overTimeValue.setEndTime(endTime);
        overTimeValue.setDurationInMinute(durationMinutes);
        overTimeValue.setDurationDisPlay(durationDisplay);
        overTimeValue.setCustomEditFlag(customEditFlag);

        dto.setFieldValue(GsonHelper.toJson(overTimeValue));
        return dto;
    }

    @Override
    public boolean isInputEmpty() {
        boolean emptyStart = TextUtils.isEmpty(startTimeView.getText().toString().trim());
        boolean emptyEnd = TextUtils.isEmpty(endTimeView.getText().toString().trim());
        // The field counts as empty only when both times are blank; one filled time makes it
        // non-empty.
        return emptyStart && emptyEnd;
    }

    /*===============局部方法===============*/

    public void setHintVisibility(boolean visible){
        // Guards against calls made before createView has assigned the view.
        if (hintView==null){
            return;
        }
        if (visible){
            hintView.setVisibility(View.VISIBLE);
        }else {
            hintView.setVisibility(View.GONE);
        }
    }


    /**
     * 获取考勤规则url
     */
    private void loadRuleUrl() {
        // Asks for the rule URL using the organization id, the current time and the device's
        // default time-zone id.
        GetUserPunchRuleInfoUrlCommand cmd = new GetUserPunchRuleInfoUrlCommand();
        cmd.setOwnerId(organizationId);
        cmd.setPunchDate(System.currentTimeMillis());
        cmd.setTimeZone(TimeZone.getDefault().getID());
        GetUserPunchRuleInfoUrlRequest request = new GetUserPunchRuleInfoUrlRequest(context, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                if (response instanceof TechparkPunchGetUserPunchRuleInfoUrlRestResponse) {
                    GetUserPunchRuleInfoUrlResponse rsp = ((TechparkPunchGetUserPunchRuleInfoUrlRestResponse) response).getResponse();
                    // On success the URL is stored and the hint is rebuilt as a link. Errors are
                    // ignored, so the hint keeps the not-configured notice.
                    ruleUrl = rsp.getUrl();
                    setupRuleHint();
                }
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String restErrorDescription) {
                return true;
            }
        });
        RestRequestManager.addRequest(request.call(), this);
    }

    private void applySavedValue() {
        if (overTimeValue == null) {
            return;
        }

        Date date;
        // 获取已编辑数据
        String startTxt = overTimeValue.getStartTime();
        String endTxt = overTimeValue.getEndTime();
        Long durationMinutesLong = overTimeValue.getDurationInMinute();
        durationDisplay = overTimeValue.getDurationInMinuteDisplay();
        // A missing saved duration becomes 0, which fails checkInput until a new calculation
        // succeeds.
        durationMinutes = durationMinutesLong == null ? 0 : durationMinutesLong;
        customEditFlag = overTimeValue.getCustomEditFlag() == null ? 0 : overTimeValue.getCustomEditFlag();

        if (Utils.isNullString(startTxt)) {
            startTxt = "";
            startTimeMillis = 0;
        } else {
            // A time that cannot be parsed leaves the millis at 0, which blocks the recalculation
            // below.
            date = DateUtils.changeString2DateDetail2(startTxt);
            startTimeMillis = date == null ? 0 : date.getTime();
        }

        if (Utils.isNullString(endTxt)) {
            endTxt = "";
            endTimeMillis = 0;
        } else {
            date = DateUtils.changeString2DateDetail2(endTxt);
            endTimeMillis = date == null ? 0 : date.getTime();
        }

        // 开始,结束时间
        startTimeView.setText(startTxt);
        endTimeView.setText(endTxt);

        // 加班时长状态设置
        setDisplayState(1);

        // 回显重新计算时长
        if (startTimeMillis > 0 && endTimeMillis > 0) { // 保存了开始,结束时间并且正常
            // Passing true skips the range checks in tryCalculate, so a saved end earlier than the
            // start is still sent. This call also turns autoRecount off.
            tryCalculate(true);
        }

    }

    private void bindListeners() {
        startTimeView.setOnClickListener(clickListener);
        endTimeView.setOnClickListener(clickListener);
        recountView.setOnClickListener(clickListener);
        autoCountView.setOnClickListener(clickListener);
        // Each change to the duration text, including those made by setDisplayState, posts a
        // FormInputUpdateEvent to the default EventBus.
        autoCountView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                EventBus.getDefault().post(new FormInputUpdateEvent());
            }
        });
    }

    private void findViews() {
        startTimeView = rootView.findViewById(R.id.tv_start_time);
        endTimeView = rootView.findViewById(R.id.tv_end_time);
        hintView=rootView.findViewById(R.id.tv_hint);
        autoCountView = rootView.findViewById(R.id.tv_automatic_count);
        recountView = rootView.findViewById(R.id.tv_recount);
        // The rule hint is visible by default; callers can hide it through setHintVisibility.
        setHintVisibility(true);
    }

    private void initConfig() {
        textColor = ContextCompat.getColor(context, R.color.sdk_color_099);
        // A transparent highlight stops the link from flashing a background colour when tapped.
        highlightColor = ContextCompat.getColor(context, android.R.color.transparent);

        FormLayoutController.Config config = controller.getConfig();
        if (config != null) {
            // organizationId stays null when the controller has no config, and is sent as null in
            // both requests.
            organizationId = config.orgId;
        }
    }

    /**
     * 重置加班时长
     */
    private void resetDuration() {
        // Called on network failure and on picker edits made after the first calculation. The zero
        // duration makes checkInput fail until the user taps recount.
        durationMinutes = 0;
        stopDots();
        recountView.setVisibility(View.VISIBLE);
        autoCountView.setVisibility(View.GONE);
    }

    /**
     * 设置考勤规则url
     */
    private void setupRuleHint() {
        if (hintView == null || context == null) {
            return;
        }

        ClickableSpan span = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(textColor);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Opens whatever ruleUrl holds when the link is tapped.
                WebViewUtils.openWebViewActivity(context, ruleUrl, "考勤规则");
            }
        };

        SpanUtils builder = new SpanUtils();
        boolean notSetting = Utils.isNullString(ruleUrl);
        // The clickable "查看规则" link appears only when a URL is present; otherwise the plain notice
        // is shown.
        if (!notSetting) {
            builder.append("查看规则").setClickSpan(span);
        } else {
            builder.append("管理员未设置你的考勤规则，申请无法生效。");
        }

        hintView.setClickable(true);
        // LinkMovementMethod is what lets the ClickableSpan receive taps inside the TextView.
        hintView.setMovementMethod(LinkMovementMethod.getInstance());
        hintView.setHighlightColor(highlightColor);
        hintView.setText(builder.create());
    }

    /**
     * 计算加班时长
     */
    private void calculateDuration() {
        if (calculateRequest != null) {
            // Cancelling first leaves at most one calculation running.
            calculateRequest.cancel();
        }

        CalculateOverTimeDurationCommand cmd = new CalculateOverTimeDurationCommand();
        cmd.setOrganizationId(organizationId);
        cmd.setOverTimeBeginTime(startTimeMillis);
        cmd.setOverTimeEndTime(endTimeMillis);

        CalculateOverTimeDurationRequest request = new CalculateOverTimeDurationRequest(context, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                if (response instanceof TechparkPunchCalculateOverTimeDurationRestResponse) {
                    CalculateOverTimeDurationResponse rsp = ((TechparkPunchCalculateOverTimeDurationRestResponse) response).getResponse();
                    // 获取计算过的数据
                    durationDisplay = rsp.getDurationDisPlay();
                    Long longTmp = rsp.getDurationInMinute();
                    durationMinutes = longTmp == null ? 0 : longTmp;
                    customEditFlag = 0;
                    setDisplayState(1);
                }
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                switch (state) {
                    case QUIT:
                        // When the request enters the QUIT state, a retry toast is shown and the
                        // duration is reset.
                        ToastManager.show(context, R.string.net_error_wait_retry);
                        resetDuration();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String restErrorDescription) {
                // Resets the duration; unlike the other callbacks, this one returns false.
                resetDuration();
                return false;
            }
        });
        calculateRequest = request.call();
        RestRequestManager.addRequest(calculateRequest, this);
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.tv_start_time) {
                startTimeView.requestFocus();
                SoftInputUtils.hideSoftInputFromWindow(startTimeView);
                showPicker(true);
            } else if (v.getId() == R.id.tv_end_time) {
                startTimeView.requestFocus();
                SoftInputUtils.hideSoftInputFromWindow(startTimeView);
                showPicker(false);
            } else if (v.getId() == R.id.tv_recount) {
                // Recount goes through the checked path, so an unset or inverted range sends
                // nothing.
                tryCalculate(false);
            } else if (v.getId() == R.id.tv_automatic_count) {

            }
        }
    };

    // check 为 false 时，开始/结束时间无效或结束早于开始则不计算
    private void tryCalculate(boolean check) {
        // Example: start 10:00 and end 09:00 with check false returns here without sending a
        // request.
        if (!check) {
            if (startTimeMillis <= 0) {
                return;
            }

            if (endTimeMillis <= 0) {
                return;
            }

            if (endTimeMillis < startTimeMillis) {
                return;
            }
        }

        // Any calculation attempt turns automatic recalculation off for later picker edits.
        autoRecount = false;
        setDisplayState(0);
        calculateDuration();
    }

    private void showPicker(boolean start) {
        PickerDialog dialog = new PickerDialog(context);

        // The picker opens at the stored time for the chosen side, which is 0 when that side is
        // unset.
        DateTimePicker.Builder builder = DateTimePicker.newBuilder(start ? startTimeMillis : endTimeMillis,
                start ? "开始时间" : "结束时间");
        dialog.setPanelFragmentBuilder(builder);
        dialog.setOnCallBackListener(new PickerDialog.SimpleCallbackListener() {
            @Override
            public void onClick(long milliseconds, int checkedStartHourId, int checkedFirstMinuteId) {
                // The display text is the picker's date followed by the zero-padded hour and
                // minute, for example 09:05.
                String timeTxt = DateUtils.getYearMonthDay(milliseconds) + " " + FormatUtils.getFormatNum2(checkedStartHourId) + ":" + FormatUtils.getFormatNum2(checkedFirstMinuteId);
                // The time is the day's start plus the hour and minute. Example: 9:30 adds
                // 9*3600000 + 30*60000 = 34,200,000 ms.
                long realMilliseconds = DateUtils.getDayMinTimes(milliseconds) + checkedStartHourId * 3600000L + checkedFirstMinuteId * 60000L;

                if (start) { // 开始时间
                    startTimeView.setText(timeTxt);
                    startTimeMillis = realMilliseconds;

                    // 保护结束时间
                    if (endTimeMillis > 0 && endTimeMillis < startTimeMillis) {
                        // If the existing end is earlier than the new start, the end is pulled up
                        // to the start, so the range is never inverted. Example: end 09:00 and new
                        // start 10:00 make both 10:00.
                        endTimeView.setText(timeTxt);
                        endTimeMillis = startTimeMillis;
                    }

                } else {
                    endTimeView.setText(timeTxt);
                    endTimeMillis = realMilliseconds;

                    // 保护开始时间
                    if (startTimeMillis == 0 || startTimeMillis > endTimeMillis) {
                        // Picking an end while the start is unset or later copies the end into the
                        // start.
                        startTimeView.setText(timeTxt);
                        startTimeMillis = endTimeMillis;
                    }
                }

                // 是否要自动计算时长
                if (autoRecount) {
                    // The range is checked here; on the first valid pair this sends a calculation.
                    tryCalculate(false);
                } else {
                    resetDuration();
                }
            }
        });
        dialog.show(context);
    }

    // 控制状态
    private void setDisplayState(int state) {
        // State 1 stops the animation and shows durationDisplay, or empty text. State 0 starts the
        // dots.
        displayState = state;
        if (displayState == 1) {
            stopDots();
            autoCountView.setText(TextUtils.isEmpty(durationDisplay) ? "" : durationDisplay);
        } else if (displayState == 0) {
            // 开始计算动画
            if (dotsTimer == null) {
                // A new Timer is needed after stopDots, because a cancelled Timer cannot schedule
                // tasks again.
                dotsTimer = new Timer();
            }

            // The timer task is created when a calculation starts and stopped when it ends.
            if (dotsTask == null) {
                dotsTask = new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's background thread, so the UI update is
                        // posted to the view's thread.
                        autoCountView.post(dotsRunnable);
                    }
                };
                // Ticks immediately and then every 500 ms.
                dotsTimer.schedule(dotsTask, 0, 500);
            }
            updateCalcHint(displayState);
        }

        // Both states hide the recount button and show the duration view.
        recountView.setVisibility(View.GONE);
        autoCountView.setVisibility(View.VISIBLE);
    }

    private Timer dotsTimer;
    private TimerTask dotsTask;
    private String dotsSuffix = "";

    private void stopDots() {
        if (dotsTimer != null) {
            // Cancels the timer and drops both references, so the next state-0 call creates a
            // fresh timer and task.
            dotsTimer.cancel();
            dotsTimer = null;
        }
        dotsTask = null;
    }

    private Runnable dotsRunnable = () -> {
        // 后缀
        int count = dotsSuffix.length();
        if (count == 0) {
            dotsSuffix = ".";
        } else if (count == 1) {
            dotsSuffix = "..";
        } else if (count == 2) {
            dotsSuffix = "...";
        } else {
            dotsSuffix = ""; // 0
        }
        updateCalcHint(displayState);
    };

    private void updateCalcHint(int state) {
        if (state == 0) {
            // Clearing the text lets the hint, which carries the dots, show through. Other states
            // leave the view as it is.
            autoCountView.setText("");
            autoCountView.setHint("核算中" + dotsSuffix);
        }
    }
}
