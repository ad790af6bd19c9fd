/*
 * Form component for a shift exchange that picks a swap target and, when that target has no shift,
 * a return shift, and stores both as JSON in the form field. createView inflates the layout, adds
 * two PunchExchangeView panels, wires their clicks and restores any saved JSON value. A tap on
 * either panel launches a picker activity with request code 10004 for the exchange or 10005 for
 * the return. onActivityResult parses the returned ExchangeTargetDTO JSON into classTarget or
 * alsoClassTarget and refreshes the matching panel. Those two fields are the state read by
 * checkInput, getInput and isInputEmpty, and every panel refresh posts a FormInputUpdateEvent.
 */
package com.taltevo.android.modual.form.component.editor.custom.oa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.event.FormInputUpdateEvent;
import com.taltevo.android.modual.form.model.CheckResult;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.oa.punch.activity.PunchAlsoClassActivity;
import com.taltevo.android.oa.punch.activity.PunchExchangeClassActivity;
import com.taltevo.android.oa.punch.view.PunchExchangeView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.enterpriseApproval.ComponetExchangeValue;
import com.taltevo.officeauto.rest.techpark.punch.ExchangeTargetDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

import org.greenrobot.eventbus.EventBus;

/**
 * 换班
 * <p>表单已有值时，复用之前数据填充。</p>
 */
public class ClassExchangeInputView extends BaseComponent {

    private LinearLayout changeClassContainer;
    private LinearLayout alsoClassContainer;
    private LinearLayout alsoContainer;
    private TextView titleView;

    private PunchExchangeView changeClassView;
    private PunchExchangeView alsoClassView;

    private View componentView;
    private Activity activity;

    /**
     * Parsed saved value; getInput writes both targets back into this same object before
     * serializing it, and creates it only if nothing was parsed.
     */
    private ComponetExchangeValue exchangeValue;
    /**
     * Chosen swap target, null until picked or restored; its target time rule id decides whether a
     * return shift is required.
     */
    private ExchangeTargetDTO classTarget;
    /**
     * Chosen return shift, null until picked; cleared whenever a new swap target arrives.
     */
    private ExchangeTargetDTO alsoClassTarget;

    /**
     * Read once when the component is constructed and passed to every picker intent.
     */
    private long orgId = WorkbenchHelper.getOrgId();

    public ClassExchangeInputView(Context context, FormLayoutController formLayoutController, GeneralFormFieldDTO dto) {
        super(context, formLayoutController, dto);
    }

    @Override
    public View createView() {
        componentView = layoutInflater.inflate(R.layout.form_component_input_class_exchange, null, false);
        // Order matters: initViews creates the panels that bindListeners attaches to, and
        // restoreValue needs the panels to exist.
        resolveActivity();
        initViews();
        bindListeners();
        // If parsing or restoring throws, the exception is dropped and the panels keep the default
        // hints set in setupPunchViews.
        try {
            exchangeValue = GsonHelper.fromJson(dto.getFieldValue(), ComponetExchangeValue.class);
            restoreValue();
        } catch (Exception e){}
        return componentView;
    }

    @Override
    public CheckResult checkInput(boolean isCheckContent) {

        // 如果换班信息为空，提示填写；
        if (classTarget == null) {
            return new CheckResult(true, false, "请填写换班信息。");
        }

        // 判断是否排班
        // There is scheduling information, otherwise there is no scheduling information.
        boolean isScheduling = classTarget.getTargetTimeRuleId() != null && classTarget.getTargetTimeRuleId() > 0;

        // 如果还班信息为空，提示填写；
        // 针对无排班信息的对象，需要填写还班信息。
        if (isScheduling == false && alsoClassTarget == null) {
            // Reached only when the target has no shift, meaning a null or non-positive target
            // time rule id, for example 0; a target with id 12 skips this check.
            return new CheckResult(true, false, "请填写还班信息。");
        }
        // Base validation runs only after both component-specific checks pass.
        return super.checkInput(isCheckContent);
    }

    @Override
    public GeneralFormFieldDTO getInput() {
        if (exchangeValue == null) {
            exchangeValue = new ComponetExchangeValue();
        }
        exchangeValue.setExchangeVal(this.classTarget);
        exchangeValue.setExchangeBackVal(this.alsoClassTarget);
        // Either target may still be null here and is serialized as such.
        dto.setFieldValue(GsonHelper.toJson(exchangeValue));
        return dto;
    }

    @Override
    public int getTitleViewWidth() {
        if(this.titleView!=null){
            // measure(0, 0) passes UNSPECIFIED specs, so the width is the title's natural text
            // width even before layout.
            titleView.measure(0, 0);
            return this.titleView.getMeasuredWidth();
        }
        return super.getTitleViewWidth();
    }

    @Override
    public boolean isInputEmpty() {
        // True only when neither target is set; a swap target alone already counts as input.
        return classTarget == null && alsoClassTarget == null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {


        // The picker returns its choice as a JSON string in the "ExchangeTargetDTO" extra; a
        // cancelled result does not match and falls through to super.
        if (requestCode == 10004 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                String bundle = data.getExtras().getString("ExchangeTargetDTO");
                if (!TextUtils.isEmpty(bundle)) {
                    this.classTarget = GsonHelper.newGson().fromJson(bundle, ExchangeTargetDTO.class);
                    // 更新换班信息；
                    updateChangeClassInfo(this.classTarget);
                    // 当改变换班信息时，还班信息清空；
                    // reset
                    this.alsoClassTarget = null;
                    // Passing null puts the return panel back to its default hints, keeping the
                    // view in step with the cleared field.
                    updateAlsoClassInfo(this.alsoClassTarget);
                }
            }
            // The result is consumed even when the extra is missing or empty, leaving both targets
            // unchanged.
            return true;
        }

        if (requestCode == 10005 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                String bundle = data.getExtras().getString("ExchangeTargetDTO");
                if (!TextUtils.isEmpty(bundle)) {
                    // Only the return shift is replaced here; the swap target stays as it was.
                    this.alsoClassTarget = GsonHelper.newGson().fromJson(bundle, ExchangeTargetDTO.class);
                    updateAlsoClassInfo(this.alsoClassTarget);
                }
            }
            return true;
        }
        return super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 更新还班信息
     */
    private void updateAlsoClassInfo(ExchangeTargetDTO targetAlsoClassDTO) {
        // Null restores the placeholder hints, used both for the initial state and after a reset.
        if (targetAlsoClassDTO == null) {
            // 还班的默认提示
            alsoClassView.setInitiatorNameHint("我");
            alsoClassView.setInitiatorClassesHint("日期 班次");
            alsoClassView.setAccepterClassesHint("日期 班次");
        } else {
            // A missing exchange date falls back to the current time, and missing names become
            // empty strings so the view never receives null text.
            Long requestTime = targetAlsoClassDTO.getExchangeDate() == null ? System.currentTimeMillis() : targetAlsoClassDTO.getExchangeDate();
            String requestTimeRuleName = targetAlsoClassDTO.getRequestTimeRuleName() == null ? "" : targetAlsoClassDTO.getRequestTimeRuleName();
            String targetContactName = targetAlsoClassDTO.getTargetContactName() == null ? "" : targetAlsoClassDTO.getTargetContactName();
            String targetTimeRuleName = targetAlsoClassDTO.getTargetTimeRuleName() == null ? "" : targetAlsoClassDTO.getTargetTimeRuleName();

            alsoClassView.setInitiatorName("我");
            // 换班对象的名字
            alsoClassView.setAccepterName(targetContactName);

            // 发起人还班日期/班次
            alsoClassView.setInitiatorClasses(requestTime, requestTimeRuleName);

            // 换班对象所使用的班次
            alsoClassView.setAccepterClasses(requestTime, targetTimeRuleName);
        }
        // Posted on both branches so the form re-evaluates its state after any panel change.
        EventBus.getDefault().post(new FormInputUpdateEvent());
    }

    /**
     * Called only from createView after a parse; exchangeValue must be non-null here.
     */
    private void restoreValue() {
        this.classTarget = exchangeValue.getExchangeVal();
        this.alsoClassTarget = exchangeValue.getExchangeBackVal();
        // classTarget is assigned first because updateChangeClassInfo reads the field, not only
        // its argument, for the scheduling check.
        updateChangeClassInfo(this.classTarget);
        updateAlsoClassInfo(this.alsoClassTarget);
    }

    private void initViews() {
        // change class
        changeClassContainer = (LinearLayout) componentView.findViewById(R.id.ll_punch_change_class);
        alsoClassContainer = (LinearLayout) componentView.findViewById(R.id.ll_punch_also_class);
        alsoContainer = (LinearLayout) componentView.findViewById(R.id.ll_punch_also_container);
        titleView = (TextView) componentView.findViewById(R.id.tv_class_exchange_title);
        // Must run after the containers are found, since the panels are added into them.
        setupPunchViews();
    }

    private void resolveActivity() {
        // The context must be an Activity; otherwise this cast throws before createView reaches
        // its try block.
        activity = (Activity) context;
    }

    private void bindListeners() {
        changeClassContainer.setOnClickListener(clickListener);
        alsoClassContainer.setOnClickListener(clickListener);
        // Both roles on the exchange panel open the same picker with the current swap target.
        changeClassView.setOnPunchExchageListener(new PunchExchangeView.OnPunchExchangeListener() {
            @Override
            public void onPunchAccpter() {
                startActivityForResult(PunchExchangeClassActivity.buildIntent(activity, orgId, classTarget), 10004);
            }

            @Override
            public void onPunchInitiator() {
                // 发起人换班
                startActivityForResult(PunchExchangeClassActivity.buildIntent(activity, orgId, classTarget), 10004);
            }
        });

        alsoClassView.setOnPunchExchageListener(new PunchExchangeView.OnPunchExchangeListener() {
            @Override
            public void onPunchAccpter() {

                // 换班对象选择还班
                startActivityForResult(PunchAlsoClassActivity.buildIntent(activity, orgId, classTarget, alsoClassTarget), 10005);
            }

            @Override
            public void onPunchInitiator() {
                // 发起人选择还班
                startActivityForResult(PunchAlsoClassActivity.buildIntent(activity, orgId, classTarget, alsoClassTarget), 10005);
            }
        });
    }

    private void setupPunchViews() {
        changeClassView = new PunchExchangeView(context);
        View view = changeClassView.getView();
        changeClassContainer.addView(view);

        alsoClassView = new PunchExchangeView(context);
        View twoView = alsoClassView.getView();
        alsoClassContainer.addView(twoView);

        // 默认状态
        updateChangeClassInfo(null);
        updateAlsoClassInfo(null);
    }

    /**
     * Container taps launch the same pickers, with the same request codes, as the panel callbacks.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.ll_punch_change_class) {
                //选择换班对象
                startActivityForResult(PunchExchangeClassActivity.buildIntent(activity, orgId, classTarget), 10004);
            } else if (v.getId() == R.id.ll_punch_also_class) {
                //选择还班对象
                startActivityForResult(PunchAlsoClassActivity.buildIntent(activity, orgId, classTarget, alsoClassTarget), 10005);
            }
        }
    };

    public static String formatTime(int time) {
        // Pads one digit to two: 7 gives "07", 10 gives "10".
        return (time > 9 ? "" : "0") + time;
    }

    private void updateChangeClassInfo(ExchangeTargetDTO targetClassDTO) {
        if (targetClassDTO == null) {
            changeClassView.setAccepterNameHint("换班对象");
            changeClassView.setAccepterClassesHint("日期 班次");
            changeClassView.setInitiatorClassesHint("日期 班次");
            changeClassView.setInitiatorNameHint("我");
        } else {

            // One exchange date is shown for both sides of the swap.
            Long exchangeTime = targetClassDTO.getExchangeDate() == null ? System.currentTimeMillis() : targetClassDTO.getExchangeDate();
            String timeRuleName = targetClassDTO.getRequestTimeRuleName() == null ? "" : targetClassDTO.getRequestTimeRuleName();
            String targetContactName = targetClassDTO.getTargetContactName() == null ? "" : targetClassDTO.getTargetContactName();
            String targetTimeRuleName = targetClassDTO.getTargetTimeRuleName() == null ? "" : targetClassDTO.getTargetTimeRuleName();

            changeClassView.setInitiatorName("我");
            changeClassView.setAccepterName(targetContactName);
            changeClassView.setInitiatorClasses(exchangeTime, timeRuleName);
            changeClassView.setAccepterClasses(exchangeTime, targetTimeRuleName);
            // The target's name doubles as the return panel's accepter hint. The scheduling check
            // that follows reads the classTarget field; every non-null call assigns that field to
            // the same object first, and a positive target time rule id hides the return
            // container.
            alsoClassView.setAccepterNameHint(targetContactName);

            // 判断是否排班
            // There is scheduling information, otherwise there is no scheduling information.
            boolean isScheduling = this.classTarget.getTargetTimeRuleId() != null && this.classTarget.getTargetTimeRuleId() > 0;
            // 所选的换班对象有排班，不需要填写还班信息；
            // 所选的换班对象无排班，则需要填写还班信息；
            alsoContainer.setVisibility(isScheduling ? View.GONE : View.VISIBLE);
        }

        EventBus.getDefault().post(new FormInputUpdateEvent());
    }
}
