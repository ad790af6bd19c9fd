/*
 * Renders and edits a leave-request form field with a category picker, start and end time pickers,
 * an auto-calculated duration and a balance hint with a link. createView inflates the layout and
 * reads the field's JSON value into the views. It then sends two requests: one for the category
 * list with balances, and one for the adjustment-rule link. Their callbacks fill the picker names,
 * the name-to-id map and the balance text. Picking times asks the server for the duration, and a
 * 500 ms ticker animates a calculating hint until a result or error arrives. getInput writes the
 * views and last result back into the field's JSON, and checkInput validates them.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.editor.rest.CalculateAskForLeaveDurationRequest;
import com.taltevo.android.editor.rest.GetAdjustRuleUrlRequest;
import com.taltevo.android.editor.rest.ListApprovalCategoriesRequest;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.event.FormInputUpdateEvent;
import com.taltevo.android.modual.form.model.CheckResult;
import com.taltevo.android.oa.base.picker.form.AskForLeaveDayPicker;
import com.taltevo.android.oa.base.picker.form.AskForLeaveHourPicker;
import com.taltevo.android.oa.base.picker.form.PickerDialog;
import com.taltevo.android.oa.base.picker.form.SingleChoosePicker;
import com.taltevo.android.oa.base.utils.SoftInputUtils;
import com.taltevo.android.oa.base.utils.WebViewUtils;
import com.taltevo.android.oa.salary.utils.SpanUtils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.approval.ApprovalCategoryDTO;
import com.taltevo.officeauto.rest.approval.ApprovalCategoryReminderFlag;
import com.taltevo.officeauto.rest.approval.ApprovalCategoryTimeUnit;
import com.taltevo.officeauto.rest.enterpriseApproval.ComponentAskForLeaveValue;
import com.taltevo.officeauto.rest.officeauto.techpark.punch.TechparkPunchCalculateAskForLeaveDurationRestResponse;
import com.taltevo.officeauto.rest.officeauto.techpark.punch.TechparkPunchGetAdjustRuleUrlRestResponse;
import com.taltevo.officeauto.rest.officeauto.techpark.punch.TechparkPunchListApprovalCategoriesRestResponse;
import com.taltevo.officeauto.rest.techpark.punch.CalculateAskForLeaveDurationCommand;
import com.taltevo.officeauto.rest.techpark.punch.CalculateAskForLeaveDurationResponse;
import com.taltevo.officeauto.rest.techpark.punch.GetAdjustRuleUrlResponse;
import com.taltevo.officeauto.rest.techpark.punch.ListApprovalCategoriesCommand;
import com.taltevo.officeauto.rest.techpark.punch.admin.ListApprovalCategoriesResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.EntityType;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * createView must run before any other method, because findViews and initResources set every view
 * and resource field there. checkInput, getInput and isInputEmpty read the views directly.
 */
public class AskForLeaveInputView extends BaseComponent {
    private ComponentAskForLeaveValue leaveValue;       // 表单数据

    /**
     * Null until initResources copies it from the controller config. It is sent as the owner in
     * the category request and as the organization in the duration request.
     */
    private Long ownerId;       // 企业id

    private View rootView;

    private LinearLayout categoryLayout;  // 请假类型 布局
    private TextView categoryView;

    private LinearLayout selectDateLayout;  // 时间选择布局
    private TextView startTimeView;         // 开始时间
    private TextView endTimeView;           // 结束时间

    /**
     * Zero means not picked in this view. fillFromValue only restores the texts, so these stay
     * zero until a picker is used, which relaxes the order checks in the pickers and in
     * tryCalculate.
     */
    private long startTimeMillis;   // 开始时间的毫秒数
    private long endTimeMillis;     // 结束时间的毫秒数

    /**
     * Set from the stored unit in fillFromValue and overwritten by applyCategory. It chooses the
     * hour or half-day picker, the unit code sent and saved, and the divide-by-8 scaling of
     * duration.
     */
    private boolean hourUnit;   // 请假单位为小时
    /**
     * Holds the raw server result. In hour unit a stored value is multiplied by 8 when read and
     * divided by 8 in getInput and the balance check, so a stored 1.5 becomes 12 here.
     */
    private double duration;    // 时长

    private TextView automaticCountView;    // 自动核算
    private TextView recountView;           // 重新核算
    private TextView ruleDetailView;        // 校准规则详情

    private LinearLayout balanceDesLayout;
    private TextView balanceDesView;        // 余额描述

    private List<ApprovalCategoryDTO> categories;    // 请假类型列表
    private List<String> categoryNames;              // 请假名称列表（格式：年假（剩余 **天））
    /**
     * Filled from the category list and, when absent, from the stored restId, so getInput can
     * resolve a restored name before the list arrives. Names are keys, so duplicate names keep the
     * last id put.
     */
    private HashMap<String, Long> categoryIds = new HashMap<>();         // key-请假类型名称 value-请假id

    /**
     * Set only by applyCategory and read by checkInput for the balance check.
     */
    private ApprovalCategoryDTO approvalCategory;   // 当前选中的请假类型
    /**
     * Index into categories and categoryNames, which are built in the same order. It is passed as
     * the initial choice of the single-choice picker.
     */
    private int selectedCategoryIndex;              // 当前选中的请假类型的下标

    private Timer timer;
    private TimerTask refreshTask; // 核算中提示刷新的定时任务
    /**
     * Read by dotsRunnable on the UI thread. Only 0 makes updateCalcHint change the view.
     */
    private int calcState;  // 核算状态

    private GsonRequest calcRequest; // 核算时长的请求
    /**
     * Formatted duration text, either restored from the stored value or taken from the calculation
     * response, where empty becomes "0". It is shown with a unit suffix and saved back by
     * getInput.
     */
    private String durationDisplay;
    /**
     * True until the first calculation starts. After that, each time pick shows the recount button
     * instead of calculating at once.
     */
    private boolean recountOnChange = true;

    private String adjustRuleUrl; // 规则详情链接
    String balanceUrl; // 余额链接
    private String ownerType = EntityType.ORGANIZATIONS.getCode(); // 企业id 对应的类型

    /**
     * Resolved once in initResources for the balance text: the bottom gap under a hint, the link
     * color and the transparent tap highlight.
     */
    private int paddingSmall;
    int linkColor;
    private int transparentColor;

    public AskForLeaveInputView(Context context, FormLayoutController controller, GeneralFormFieldDTO dto) {
        super(context, controller, dto);
    }

    /**
     * Checks run in order and the first failure wins: empty category, empty start, empty end, a
     * non-positive duration, then the balance. The base check runs only when all of these pass.
     * The zero-duration and balance results use false as the first constructor flag, while the
     * empty-field results use true.
     */
    @Override
    public CheckResult checkInput(boolean submit) {
        if (TextUtils.isEmpty(categoryView.getText().toString().trim())) {
            return new CheckResult(true, false, "请假类型必填");
        }

        if (TextUtils.isEmpty(startTimeView.getText().toString().trim())) {
            return new CheckResult(true, false, "开始时间必填");
        }
        if (TextUtils.isEmpty(endTimeView.getText().toString().trim())) {
            return new CheckResult(true, false, "结束时间必填");
        }

        if (duration <= 0) {
            return new CheckResult(false, false, "请假时长不能为0");
        }

        // 余额警告
        if (approvalCategory != null) {
            // The balance check applies only when the selected category has the active reminder
            // flag. A null remaining count counts as zero, so any positive duration then fails.
            Byte remindFlag = approvalCategory.getRemainderFlag();
            Double remainCount = approvalCategory.getRemainCount();
            boolean remind = remindFlag != null && remindFlag == ApprovalCategoryReminderFlag.ACTIVE.getCode();
            double remainingBalance = remainCount != null ? remainCount : 0;
            if (remind) {
                // In hour unit the duration is divided by 8 before comparing: 12 gives (12 + 8) /
                // 8 - 1 = 1.5. getInput stores the same scaled value.
                double comparedDuration = hourUnit ? (duration + 8) / 8 - 1 : duration;
                if (comparedDuration > remainingBalance) {
                    return new CheckResult(false, false, "余额不足");
                }
            }
        }


        return super.checkInput(submit);
    }

    @Override
    public View createView() {
        // Order matters here. Views must be found and initResources must set ownerId before
        // fillFromValue and loadCategories use them.
        rootView = layoutInflater.inflate(R.layout.form_component_input_ask_for_leave, null, false);
        initResources();
        findViews();
        bindListeners();

        // An exception from parsing or filling is swallowed, and it also skips both requests that
        // follow, leaving the views as inflated.
        try {
            leaveValue = GsonHelper.fromJson(dto.getFieldValue(), ComponentAskForLeaveValue.class);
            fillFromValue();

            loadCategories();
            loadAdjustRuleUrl();
        } catch (Exception e) {

        }
        return rootView;
    }

    @Override
    public GeneralFormFieldDTO getInput() {
        // Rebuilds the stored value from what the views show, not from the millis fields. The
        // texts go in as they are, the id is looked up by the shown name, and the unit comes from
        // hourUnit.
        if (leaveValue == null){
            leaveValue = new ComponentAskForLeaveValue();
        }

        String startTime = startTimeView.getText().toString().trim();
        String endTime = endTimeView.getText().toString().trim();
        // Same divide-by-8 scaling as the balance check, reversing the multiply in fillFromValue.
        double dur = hourUnit ? (duration + 8) / 8 - 1 : duration;

        String restName = categoryView.getText().toString();
        // Null when the shown name has no entry in the map, for example an empty category text.
        Long restId = categoryIds.get(restName);
        String timeUnit = hourUnit ? ApprovalCategoryTimeUnit.HOUR.getCode() : ApprovalCategoryTimeUnit.DAY.getCode();

        leaveValue.setStartTime(startTime);
        leaveValue.setEndTime(endTime);
        leaveValue.setDuration(dur);
        leaveValue.setTimeUnit(timeUnit);
        leaveValue.setRestId(restId);
        leaveValue.setRestName(restName);
        leaveValue.setDurationDisplay(durationDisplay);

        // The value is serialized back into the same dto that is returned.
        dto.setFieldValue(GsonHelper.toJson(leaveValue));

        return dto;
    }

    @Override
    public int getTitleViewWidth() {
        return super.getTitleViewWidth();
    }

    /**
     * 请假类型、开始时间和结束时间都为空时视为未输入
     */
    @Override
    public boolean isInputEmpty() {
        // The category text is not trimmed, unlike the two times, so a whitespace-only name counts
        // as input.
        boolean emptyCategory = TextUtils.isEmpty(categoryView.getText().toString());
        boolean emptyStartTime = TextUtils.isEmpty(startTimeView.getText().toString().trim());
        boolean emptyEndTime = TextUtils.isEmpty(endTimeView.getText().toString().trim());

        return emptyCategory && emptyStartTime && emptyEndTime;
    }

    private void loadAdjustRuleUrl() {
        // Fetches the link behind the rule-detail text. Errors are ignored, so
        // updateRuleDetailVisibility is then never called.
        RestRequestBase request = new GetAdjustRuleUrlRequest(context);

        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // Other response types are ignored. A null url hides the link.
                if (response instanceof TechparkPunchGetAdjustRuleUrlRestResponse){
                    GetAdjustRuleUrlResponse res = ((TechparkPunchGetAdjustRuleUrlRestResponse) response).getResponse();
                    adjustRuleUrl = res.getUrl();
                    updateRuleDetailVisibility();
                }
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String message) {
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {

            }
        });

        RestRequestManager.addRequest(request.call(), this);
    }

    private void fillFromValue() {
        // Restores the views from the parsed value. Nulls become empty text, and the stored unit
        // sets hourUnit. A stored duration is shown as already calculated, and a fresh calculation
        // is then started when both times are present.
        if (leaveValue == null){
            return;
        }

        String startTime = leaveValue.getStartTime();
        String endTime = leaveValue.getEndTime();
        Double duration = leaveValue.getDuration();
        String restName = leaveValue.getRestName();
        String timeUnit = leaveValue.getTimeUnit();
        Long restId = leaveValue.getRestId();
        String durationDisplay = leaveValue.getDurationDisplay();

        // Any unit other than the hour code, including null, means day unit.
        hourUnit = !Utils.isNullString(timeUnit) && timeUnit.equals(ApprovalCategoryTimeUnit.HOUR.getCode());
        startTime = Utils.isNullString(startTime) ? "" : startTime;
        endTime = Utils.isNullString(endTime) ? "" : endTime;
        restName = Utils.isNullString(restName) ? "" : restName;
        restId = restId == null ? 0 : restId;

        // Seeds the map so getInput keeps the stored id if the category list never loads. An
        // existing entry is not overwritten here, but the list callback later puts its own id.
        if (restId > 0 && !Utils.isNullString(restName)){
            if (categoryIds.get(restName) == null) {
                categoryIds.put(restName, restId);
            }
        }

        startTimeView.setText(startTime);
        endTimeView.setText(endTime);
        // A missing or negative duration keeps the field's value. Otherwise a stored 1.5 in hour
        // unit becomes 12, and setCalcState(1) shows the stored display text.
        if (duration != null && duration >= 0){
            this.duration = hourUnit ? duration * 8 : duration;
            this.durationDisplay = durationDisplay;

            setCalcState(1);
        }
        categoryView.setText(restName);
        // When called from createView, categories has not loaded yet, so this loop finds nothing
        // and the list callback does the match instead.
        if (categories != null && !categories.isEmpty()){
            for (int i = 0; i < categories.size(); i++){
                ApprovalCategoryDTO approvalCategoryDTO = categories.get(i);
                if (approvalCategoryDTO.getCategoryName().equals(restName)){
                    applyCategory(approvalCategoryDTO);
                }
            }
        }

        // 值不为空，处理一下计算中的状态
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)){
            // must is true because the restored millis are zero, so the time checks are skipped
            // and the server recalculates from the shown texts.
            tryCalculate(true);
        }
    }

    private void bindListeners() {
        // All clicks share one MildClickListener that branches on view id. The watcher posts a
        // FormInputUpdateEvent on every change of the duration text, including those made by
        // setCalcState and clearTimes.
        categoryLayout.setOnClickListener(clickListener);
        startTimeView.setOnClickListener(clickListener);
        endTimeView.setOnClickListener(clickListener);
        ruleDetailView.setOnClickListener(clickListener);
        recountView.setOnClickListener(clickListener);
        automaticCountView.addTextChangedListener(new TextWatcher() {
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
        // The category layout id found here is also the id the click listener matches.
        categoryLayout = (LinearLayout) rootView.findViewById(R.id.ll_topic_editer_picker_input);
        categoryView = (TextView) rootView.findViewById(R.id.tv_edit_text_content);

        selectDateLayout = (LinearLayout) rootView.findViewById(R.id.ll_select_date);
        startTimeView = (TextView) rootView.findViewById(R.id.tv_start_time);
        endTimeView = (TextView) rootView.findViewById(R.id.tv_end_time);

        automaticCountView = (TextView) rootView.findViewById(R.id.tv_automatic_count);
        recountView = (TextView) rootView.findViewById(R.id.tv_recount);
        ruleDetailView = (TextView) rootView.findViewById(R.id.tv_leave_rule_detail);
        balanceDesLayout = (LinearLayout) rootView.findViewById(R.id.ll_leave_balance_des);
        balanceDesView = (TextView) rootView.findViewById(R.id.tv_leave_balance_des);
    }

    private void loadCategories() {
        // Requests the organization's leave categories for the app namespace. On success it
        // rebuilds the list, the display names and the id map, and stores the balance link. It
        // then either shows the link with an empty hint or re-applies the shown category so its
        // unit and hint take effect.
        ListApprovalCategoriesCommand cmd = new ListApprovalCategoriesCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setOwnerId(ownerId);
        cmd.setOwnerType(ownerType);

        RestRequestBase request = new ListApprovalCategoriesRequest(context, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                ListApprovalCategoriesResponse res = ((TechparkPunchListApprovalCategoriesRestResponse) response).getResponse();
                // A null body or list leaves the previous categories and balance link unchanged.
                if (res == null || res.getCategoryList() == null){
                    return true;
                }

                categories = res.getCategoryList();
                categoryNames = new ArrayList<>();
                for (int i = 0; i < categories.size(); i++){
                    ApprovalCategoryDTO category = categories.get(i);
                    categoryIds.put(category.getCategoryName(), category.getId());
                    Byte remindFlag = category.getRemainderFlag();
                    String remainDisplay = category.getRemainCountDisplay();
                    boolean remind = remindFlag != null && remindFlag == ApprovalCategoryReminderFlag.ACTIVE.getCode();
                    // A category with the active reminder gets its remaining text appended, as
                    // name plus （剩余 X）. Only the picker shows this form, while the id map keeps
                    // the bare name.
                    String description = remind ? "（剩余 "+ remainDisplay +"）" : "";
                    String name = category.getCategoryName() + description;
                    categoryNames.add(name);
                }

                balanceUrl = res.getUrl();
                // With no view or no shown category, only the balance link is rendered, with an
                // empty hint.
                if (categoryView == null){
                    showBalance("");
                    return true;
                }

                String text = categoryView.getText().toString().trim();
                if (Utils.isNullString(text)){
                    showBalance("");
                    return true;
                }

                // Matches the bare name. The first match sets the picker index and re-applies that
                // category.
                if (CollectionUtils.isNotEmpty(categories)){
                    for (int i = 0; i < categories.size(); i++){
                        ApprovalCategoryDTO category = categories.get(i);
                        if (category.getCategoryName().equals(text)){
                            selectedCategoryIndex = i;
                            applyCategory(category);
                            break;
                        }
                    }

                }
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String message) {
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {

            }
        });
        RestRequestManager.addRequest(request.call(), this);
    }

    /**
     * 获取在类构造其中获取外界传入的值，初始化资源
     */
    private void initResources() {
        FormLayoutController.Config config = controller.getConfig();
        // Without a config, ownerId stays null.
        if (config != null) {
            ownerId = config.orgId;
        }

        // getDimension returns pixels as a float, and the cast truncates them.
        paddingSmall = (int) context.getResources().getDimension(R.dimen.padding_small);
        linkColor = ContextCompat.getColor(context, R.color.sdk_color_099);
        transparentColor = ContextCompat.getColor(context, android.R.color.transparent);
    }

    /**
     * 请假类型列表选择器
     */
    private void showCategoryPicker() {
        PickerDialog dialog = new PickerDialog(context);
        // categoryNames is built only in the list callback, so it holds names only after that
        // request succeeds.
        dialog.setPanelFragmentBuilder(SingleChoosePicker.newBuilder(categoryNames, selectedCategoryIndex));
        PickerDialog.SimpleCallbackListener callbackListener = new PickerDialog.SimpleCallbackListener() {
            @Override
            public void onClick(int index) {
                selectedCategoryIndex = index;
                if (categories != null && categories.size() > index){
                    ApprovalCategoryDTO category = categories.get(index);
                    String categoryName = category.getCategoryName();
                    String text = categoryView.getText().toString().trim();
                    // Choosing a different category, or picking when either name is empty, clears
                    // the times and duration so values picked under the old category are not kept.
                    // Reselecting the same category keeps them.
                    if (Utils.isNullString(categoryName) || Utils.isNullString(text) || !text.equals(categoryName)){
                        clearTimes();
                    }
                    categoryView.setText(categoryName == null ? "" : categoryName);
                    applyCategory(category);

                    // Posted here because the category text has no watcher of its own.
                    EventBus.getDefault().post(new FormInputUpdateEvent());
                }
            }
        };
        dialog.setOnCallBackListener(callbackListener);
        dialog.show(context);
    }

    private void showRecount() {
        // Runs after a time change once a calculation has started, and on request errors or quits.
        // Zeroing duration makes checkInput reject the form until a recount succeeds. The ticker
        // stops, and the recount button replaces the result text.
        duration = 0;
        stopCalcTimer();
        recountView.setVisibility(View.VISIBLE);
        automaticCountView.setVisibility(View.GONE);

        EventBus.getDefault().post(new FormInputUpdateEvent());
    }

    private void updateRuleDetailVisibility() {
        // Shows the rule link only when a url is known.
        if (context == null || ruleDetailView == null){
            return;
        }
        ruleDetailView.setVisibility(Utils.isNullString(adjustRuleUrl) ? View.GONE : View.VISIBLE);
    }

    private void clearTimes() {
        // Returns times and duration to the empty state and shows 0 in place of the recount
        // button. recountOnChange is left unchanged, so later picks still follow its current
        // value.
        startTimeMillis = 0;
        endTimeMillis = 0;

        duration = 0;
        startTimeView.setText("");
        endTimeView.setText("");

        automaticCountView.setText("0");
        recountView.setVisibility(View.GONE);
        automaticCountView.setVisibility(View.VISIBLE);
    }

    /**
     * Before opening a picker, focus moves to the tapped field and the keyboard is hidden. Each
     * time field opens the hour or day picker chosen by hourUnit, passing true for the start
     * field.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.ll_topic_editer_picker_input) { // 请假类型列表选择
                categoryView.requestFocus();
                SoftInputUtils.hideSoftInputFromWindow(categoryLayout);

                showCategoryPicker();
            } else if (v.getId() == R.id.tv_start_time) { // 开始时间
                startTimeView.requestFocus();
                SoftInputUtils.hideSoftInputFromWindow(startTimeView);

                if (hourUnit) {
                    showHourPicker(true);
                } else {
                    showDayPicker(true);
                }
            } else if (v.getId() == R.id.tv_end_time) { // 结束时间
                endTimeView.requestFocus();
                SoftInputUtils.hideSoftInputFromWindow(endTimeView);

                if (hourUnit) {
                    showHourPicker(false);
                } else {
                    showDayPicker(false);
                }
            } else if (v.getId() == R.id.tv_leave_rule_detail){ // 校准规则详情
                WebViewUtils.openWebViewActivity(context, adjustRuleUrl, "自动校准规则");
            } else if (v.getId() == R.id.tv_recount){ // 重新核算
                // Recount runs with the checks on, so it does nothing when a time is empty or the
                // picked end is before the start.
                tryCalculate(false);
            }
        }
    };

    /**
     * 请假小时单位，开始/结束时间选择
     */
    private void showHourPicker(boolean isStartTime) {
        // Opens on the chosen field's current millis, which are zero when nothing has been picked
        // here. On confirm it builds the text and millis from the day start, hour and half-hour
        // index. It then keeps the pair ordered by moving the other side to the new value.
        PickerDialog dialog = new PickerDialog(context);
        dialog.setPanelFragmentBuilder(AskForLeaveHourPicker.newBuilder(isStartTime ? startTimeMillis : endTimeMillis, isStartTime ? "开始时间" : "结束时间"));
        PickerDialog.SimpleCallbackListener callbackListener = new PickerDialog.SimpleCallbackListener() {
            @Override
            public void onClick(long dayTimeMillis, int hour, int minuteIndex) {
                String hourDisplay = hour < 10 ? "0"+ hour : String.valueOf(hour);
                String timeDisplay = DateUtils.getYearMonthDay(dayTimeMillis) +" "+ hourDisplay +":"+ DateUtils.getHalfHour(minuteIndex);

                long dayMinTimes = DateUtils.getDayMinTimes(dayTimeMillis);
                // For example, hour 9 with minuteIndex 1 gives day start + 9 × 3600000 + 1 × 30 ×
                // 60000 = day start + 34200000 ms.
                long currentTimeMillis = dayMinTimes + hour * 3600000L + minuteIndex * 30 * 60000L;

                if (isStartTime) {
                    startTimeView.setText(timeDisplay);
                    startTimeMillis = currentTimeMillis;
                    // A new start after the end moves the end to the same time. An end of zero
                    // means not picked and is left alone.
                    if (endTimeMillis > 0 && endTimeMillis < startTimeMillis){
                        endTimeView.setText(timeDisplay);
                        endTimeMillis = startTimeMillis;
                    }
                } else {
                    endTimeView.setText(timeDisplay);
                    endTimeMillis = currentTimeMillis;
                    // A new end before the start, or with no start yet, sets the start to the same
                    // time, so one pick can fill both fields.
                    if (startTimeMillis == 0 || startTimeMillis > endTimeMillis ){
                        startTimeView.setText(timeDisplay);
                        startTimeMillis = endTimeMillis;
                    }
                }
                // Only while no calculation has started does a pick calculate at once. After that
                // the user must tap recount.
                if (recountOnChange){
                    tryCalculate(false);
                } else {
                    showRecount();
                }
            }
        };
        dialog.setOnCallBackListener(callbackListener);
        dialog.show(context);
    }

    /**
     * 请假列表-天单位，开始-结束时间
     */
    private void showDayPicker(boolean isStartTime) {
        // Same flow as the hour picker, but in half-day steps.
        PickerDialog dialog = new PickerDialog(context);
        dialog.setPanelFragmentBuilder(AskForLeaveDayPicker.newBuilder(isStartTime ? startTimeMillis : endTimeMillis, isStartTime ? "开始时间" : "结束时间"));
        PickerDialog.SimpleCallbackListener callbackListener = new PickerDialog.SimpleCallbackListener() {
            @Override
            public void onClick(long dayTimeMillis, int selectedIndex) {
                String timeDisplay = DateUtils.getYearMonthDay(dayTimeMillis) +" "+ DateUtils.getHalfDay(selectedIndex);

                long dayMinTimes = DateUtils.getDayMinTimes(dayTimeMillis);
                // selectedIndex counts 12-hour halves: 0 is the day start, and 1 is the day start
                // + 43200000 ms.
                long currentTimeMillis = dayMinTimes + selectedIndex * 12 * 3600000L;

                if (isStartTime) {
                    startTimeView.setText(timeDisplay);
                    startTimeMillis = currentTimeMillis;
                    if (endTimeMillis > 0 && endTimeMillis < startTimeMillis){
                        endTimeView.setText(timeDisplay);
                        endTimeMillis = startTimeMillis;
                    }
                } else {
                    endTimeView.setText(timeDisplay);
                    endTimeMillis = currentTimeMillis;
                    if (startTimeMillis == 0 || startTimeMillis > endTimeMillis ){
                        startTimeView.setText(timeDisplay);
                        startTimeMillis = endTimeMillis;
                    }
                }
                if (recountOnChange){
                    tryCalculate(false);
                } else {
                    showRecount();
                }
            }
        };
        dialog.setOnCallBackListener(callbackListener);
        dialog.show(context);
    }

    /**
     * 计算请假时长
     */
    private void calculateDuration() {
        // Cancels the previous calculation request, if any, before sending a new one. The request
        // carries the shown texts, not the millis, with the unit code.
        if (calcRequest != null){
            calcRequest.cancel();
        }

        String startTime = startTimeView.getText().toString().trim();
        String endTime = endTimeView.getText().toString().trim();

        String timeUnit = hourUnit ? ApprovalCategoryTimeUnit.HOUR.getCode() : ApprovalCategoryTimeUnit.DAY.getCode();
        CalculateAskForLeaveDurationCommand cmd = new CalculateAskForLeaveDurationCommand();
        cmd.setOrganizationId(ownerId);
        cmd.setStartTime(startTime);
        cmd.setEndTime(endTime);
        cmd.setTimeUnit(timeUnit);

        RestRequestBase request = new CalculateAskForLeaveDurationRequest(context, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                if (response instanceof TechparkPunchCalculateAskForLeaveDurationRestResponse){
                    CalculateAskForLeaveDurationResponse res = ((TechparkPunchCalculateAskForLeaveDurationRestResponse) response).getResponse();
                    // A null duration becomes 0 and an empty display becomes "0", which checkInput
                    // then rejects as a zero duration.
                    duration = res.getDuration() == null ? 0 : res.getDuration();
                    durationDisplay = res.getDurationDisplay();
                    durationDisplay = TextUtils.isEmpty(durationDisplay) ? "0" : durationDisplay;
                    setCalcState(1);
                }

                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String message) {
                // On error the duration is zeroed and the recount button is shown.
                showRecount();

                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
                switch (restState){
                    // QUIT shows a network retry toast as well as the recount button.
                    case QUIT:
                        ToastManager.show(context, R.string.net_error_wait_retry);
                        showRecount();
                        break;
                }
            }
        });

        // Kept so the next calculateDuration call can cancel it.
        calcRequest = request.call();
        RestRequestManager.addRequest(calcRequest, this);
    }

    /**
     * 更新核算状态的显示：1-已核算，0-核算中
     */
    private void setCalcState(int calcState) {
        // State 1 shows the result followed by 小时 or 天 and stops the ticker. State 0 starts a
        // ticker every 500 ms that animates the hint. In both states the recount button is hidden.
        this.calcState = calcState;
        if (calcState == 1){
            automaticCountView.setText(durationDisplay +(hourUnit ? "小时": "天"));
            stopCalcTimer();
        } else if (calcState == 0){
            if (timer == null){
                timer = new Timer();
            }
            if (refreshTask == null){
                refreshTask = new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's own thread, so the view update is posted
                        // to the UI thread.
                        automaticCountView.post(dotsRunnable);
                    }
                };
                // Timer and task are reused while calculating. Calling this again while the task
                // exists does not schedule a second 500 ms ticker.
                timer.schedule(refreshTask, 0, 500);
            }
            updateCalcHint(calcState);
        }

        recountView.setVisibility(View.GONE);
        automaticCountView.setVisibility(View.VISIBLE);
    }

    private void stopCalcTimer() {
        // A cancelled java.util.Timer cannot schedule again, so it is dropped and a new one is
        // made on the next calculation. Clearing refreshTask lets setCalcState schedule again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        refreshTask = null;
    }

    /**
     * 处理选中请假类型
     */
    private void applyCategory(ApprovalCategoryDTO category) {
        // Stores the selection, and sets hourUnit from its unit, where empty or unknown means day.
        // It then reveals the date and balance rows and shows the unit hint with the balance link.
        if (category == null || context == null){
            return;
        }

        approvalCategory = category;
        String timeUnit = category.getTimeUnit();
        String infoTip = category.getTimeUnitTipInfo();

        infoTip = Utils.isNullString(infoTip) ? "" : infoTip;
        timeUnit = Utils.isNullString(timeUnit) ? "" : timeUnit;

        hourUnit = timeUnit.equals(ApprovalCategoryTimeUnit.HOUR.getCode())? true : false;

        selectDateLayout.setVisibility(View.VISIBLE);
        balanceDesLayout.setVisibility(View.VISIBLE);

        showBalance(infoTip);
    }

    /**
     * 尝试开启计算功能
     * @param must 为 true 时不校验开始、结束时间
     */
    private void tryCalculate(boolean must) {
        // Without must, both times have to be shown, and when both were picked here the end must
        // not be before the start. Equal times still calculate.
        if (!must){
            if (TextUtils.isEmpty(startTimeView.getText().toString().trim()) || TextUtils.isEmpty(endTimeView.getText().toString().trim())
                    || (startTimeMillis > 0 && endTimeMillis > 0 && endTimeMillis < startTimeMillis)){
                return;
            }
        }
        recountOnChange = false;

        // The hint is shown before sending, so the ticker runs for the whole request.
        setCalcState(0);
        calculateDuration();
    }

    private String loadingDots = "";
    private Runnable dotsRunnable = () -> {
        // Cycles "", ".", "..", "..." and then back to "", one step per 500 ms tick. Ticks stop
        // once calculated, and updateCalcHint ignores any tick already posted.
        int length = loadingDots.length();
        if (length == 0) {
            loadingDots = ".";
        } else if (length == 1) {
            loadingDots = "..";
        } else if (length == 2) {
            loadingDots = "...";
        } else {
            loadingDots = "";
        }
        updateCalcHint(calcState);
    };

    private void updateCalcHint(int calcState) {
        // The text is emptied so that the hint, with its current dots, becomes visible.
        if (calcState == 0) {
            automaticCountView.setText("");
            automaticCountView.setHint("核算中"+ loadingDots);
        }
    }

    private void showBalance(@NonNull String content) {
        // Shows the unit hint, followed by a tappable balance link when balanceUrl is known. A
        // non-empty hint gets a small gap below it.
        if (TextUtils.isEmpty(content)){
            balanceDesView.setPadding(0, 0, 0, 0);
        } else {
            balanceDesView.setPadding(0, 0, 0, paddingSmall);
        }
        if (!Utils.isNullString(balanceUrl)) {
            balanceDesView.setVisibility(View.VISIBLE);
            String bottomTipText = "查看假期余额";
            // Deferred with post so the width is read after the view is laid out.
            balanceDesView.post(() -> {
                TextPaint paint = balanceDesView.getPaint();
                paint.setTextSize(balanceDesView.getTextSize());
                int maxWidth = balanceDesView.getWidth();
                // Estimates the width used on the hint's last line as its measured width modulo
                // the view width. For example, with width 600, hint 1000 and link 250: 1000 % 600
                // = 400, and 400 + 250 > 600, so the link moves to a new line.
                float remainWidth = paint.measureText(content) % maxWidth;
                float bottomTipWidth = paint.measureText(bottomTipText);
                boolean alignBottom = remainWidth + bottomTipWidth > maxWidth;
                ClickableSpan subscriptSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        WebViewUtils.openWebViewActivity(context, balanceUrl, "假期余额");
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(linkColor);
                        ds.setUnderlineText(false);
                    }
                };
                // LinkMovementMethod makes the span respond to taps, and the transparent highlight
                // hides the tap color.
                balanceDesView.setClickable(true);
                balanceDesView.setMovementMethod(LinkMovementMethod.getInstance());
                balanceDesView.setHighlightColor(transparentColor);
                SpanUtils spans = new SpanUtils().append(content);
                if (alignBottom) {
                    spans.appendLine();
                }
                spans.append(bottomTipText).setClickSpan(subscriptSpan);
                balanceDesView.setText(spans.create());
            });
        } else {
            // Without a balance link the hint is plain text, and the row hides when the hint is
            // empty.
            balanceDesView.setText(content);
            balanceDesView.setVisibility(Utils.isNullString(content) ? View.GONE : View.VISIBLE);
        }
    }
}
