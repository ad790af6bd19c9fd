/*
 * Renders one numeric form field, either as a single stepper-backed input or as a min/max pair,
 * depending on the input mode in the field's JSON extra config. createView inflates the layout,
 * then initViews parses the config and any saved value, fills the edits and wires listeners, and
 * only then is the component registered on EventBus. Every edit posts FormInputUpdateEvent and
 * notifies the data pool under the calculator key. In single mode with subscribed keys, the shown
 * value is recomputed through the calculator when pool data, layout loading or sub-form addition
 * signal a change. checkInput, getInput, getDraftDataInput and getData read the live edit texts,
 * so they depend on createView having run first.
 */
package com.taltevo.android.modual.form.component.editor;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.FormUtils;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.component.IFormDataObserver;
import com.taltevo.android.modual.form.component.IFormDataProvider;
import com.taltevo.android.modual.form.datahelper.DataPoolHelper;
import com.taltevo.android.modual.form.event.AddSubFormLayoutEvent;
import com.taltevo.android.modual.form.event.FormInputUpdateEvent;
import com.taltevo.android.modual.form.event.FormLayoutFinishLoadEvent;
import com.taltevo.android.modual.form.model.CheckResult;
import com.taltevo.android.modual.form.widget.Stepper;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldModeType;
import com.taltevo.rest.generalformv2.GeneralFormNumberDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormNumberValue;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NumberInputView extends BaseComponent implements IFormDataProvider, IFormDataObserver {
    /**
     * Parsed from the field extra JSON in initViews. It is replaced by an empty
     * GeneralFormNumberDTO when parsing fails or yields null, so later reads never need a null
     * check on the object itself.
     */
    private GeneralFormNumberDTO numberConfig;
    private Stepper stepper;
    private TextView titleView;
    private ViewStub singleStub;
    private ViewStub rangeStub;

    /**
     * Set once in initViews. In range mode only minEdit and maxEdit exist; otherwise only
     * singleEdit and stepper exist. Each method branches on this flag before touching an edit,
     * because the other mode's fields remain null.
     */
    private boolean isRange = false;

    private EditText minEdit;
    private EditText maxEdit;

    private EditText singleEdit;

    /**
     * Built only in single mode. When no precision applies it is empty, which makes the formatters
     * strip trailing zeros instead of applying a DecimalFormat.
     */
    private String decimalPattern;

    /**
     * Result of calculator.subscribe(tag), set only in single mode. A non-empty list marks the
     * field as computed. It gates data-pool observer registration, and refreshCalculatedValue does
     * nothing without it.
     */
    private List<String> subscribedKeys;

    private View componentView;

    public NumberInputView(Context context, FormLayoutController controller, GeneralFormFieldDTO dto) {
        super(context, controller, dto);
    }

    private View.OnFocusChangeListener focusListener =  (v, hasFocus) -> {
        String minText = minEdit.getText().toString();
        String maxText = maxEdit.getText().toString();
        try {
            int min = Integer.parseInt(minText);
            int max = Integer.parseInt(maxText);
            if (max < min) {
               maxEdit.setText(String.valueOf(min));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * Normalizes the single value to the configured precision only when the edit loses focus,
     * rather than on every keystroke.
     */
    private View.OnFocusChangeListener singleFocusListener =  (v, hasFocus) -> {
        if (!hasFocus) {
            formatSingleInput();
        }
    };

    private TextWatcher valueWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Shared by all edits in both modes. It clears any red error colour that checkInput
        // applied, then announces the change so listeners and dependent computed fields can react.
        @Override
        public void afterTextChanged(Editable s) {
            // Reset any error highlighting once the user edits again
            if (minEdit != null) {
                minEdit.setTextColor(ContextCompat.getColor(context, R.color.form_color));
            }
            if (maxEdit != null) {
                maxEdit.setTextColor(ContextCompat.getColor(context, R.color.form_color));
            }
            if (singleEdit != null) {
                singleEdit.setTextColor(ContextCompat.getColor(context, R.color.form_color));
            }
            EventBus.getDefault().post(new FormInputUpdateEvent());
            // The pool is told which key changed using this component's data tag, which lets
            // observers registered through DataPoolHelper.registDataObserver receive
            // onDataChanged.
            DataPoolHelper.notifyChange(calculator.getKey(), getDataTag());
        }
    };

    @Override
    public View createView() {
        // Registration happens after initViews, so the subscriber methods only ever run once the
        // edits and subscribedKeys are set up. The isRegistered guard keeps a repeated createView
        // from registering twice, which EventBus rejects with an exception.
        componentView = layoutInflater.inflate(R.layout.form_component_input_number, null, false);
        initViews();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return componentView;
    }

    /**
     * Rewrites the text through formatNumberString and moves the cursor to the end. For example,
     * with pattern "#0.00", "3.14159" becomes "3.14", and with an empty pattern "2.50" becomes
     * "2.5". Text that BigDecimal cannot parse, such as an empty field, throws, and the exception
     * is swallowed so the text stays as it was.
     */
    private void formatSingleInput() {
        try {
            singleEdit.setText(formatNumberString(singleEdit.getText().toString(), decimalPattern));
            singleEdit.setSelection(singleEdit.getText().toString().length());
        } catch (Exception e) {

        }
    }


    /**
     * Precision counts only when precisionStatus equals the TRUE flag code. For precision 2, the
     * first pass appends "." and "0" and the second pass appends "0", giving "#0.00". A precision
     * that is null or not positive gives an empty pattern.
     */
    private void buildDecimalPattern() {
        Integer pointNumber = null;
        if (null != numberConfig.getPrecisionStatus() && numberConfig.getPrecisionStatus().byteValue() == TrueOrFalseFlag.TRUE.getCode().byteValue()) {
            pointNumber = numberConfig.getPrecision();
        }
        if (pointNumber != null && pointNumber > 0) {
            StringBuilder pointPatternBuilder = new StringBuilder("#0");
            for (int i = 0; i < pointNumber; i++) {
                if (i == 0)
                    pointPatternBuilder.append(".");
                pointPatternBuilder.append("0");
            }
            decimalPattern = pointPatternBuilder.toString();
        } else {
            decimalPattern = "";
        }
    }

    private void initViews() {
        singleStub = (ViewStub) componentView.findViewById(R.id.viewstub_single);
        rangeStub = (ViewStub) componentView.findViewById(R.id.viewstub_range);

        try {
            // Malformed or missing extra JSON is ignored here. The finally block still guarantees
            // a non-null config, so the defaults of an empty DTO drive the rest of the setup.
            numberConfig = GsonHelper.fromJson(dto.getFieldExtra(), GeneralFormNumberDTO.class);
        } catch (Exception e) {

        } finally {
            if (null == numberConfig) {
                numberConfig = new GeneralFormNumberDTO();
            }
        }

        // The description is shown only when it is non-blank after trimming, but it is passed on
        // untrimmed.
        if (numberConfig.getDescription() != null) {
            if (!TextUtils.isEmpty(numberConfig.getDescription().trim())) {
                setFieldDesc(numberConfig.getDescription());
            }
        }


        PostGeneralFormNumberValue value = null;
        try {
            // The saved value may be absent or unparsable, in which case value stays null and only
            // the default value can fill the edits.
            value = GsonHelper.fromJson(dto.getFieldValue(), PostGeneralFormNumberValue.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing input mode counts as single mode.
        isRange = (null != numberConfig.getInputMode() && numberConfig.getInputMode().byteValue() == GeneralFormFieldModeType.RANGE.getCode());

            if (isRange) {
                View rangeView = rangeStub.inflate();
                titleView = (TextView) rangeView.findViewById(R.id.tv_title);
                // The unit is appended in parentheses only when unitDisplay is TRUE and a unit
                // exists. For example, name "Weight" with unit "kg" gives the title "Weight(kg)".
                // The required marker is requested only for editable required fields.
                StringBuilder sbTitle = new StringBuilder(dto.getFieldName() != null ? dto.getFieldName() : "");
                if (null != numberConfig.getUnitDisplay() && numberConfig.getUnitDisplay().byteValue() == TrueOrFalseFlag.TRUE.getCode().byteValue() && numberConfig.getUnit() != null) {
                    sbTitle.append("(").append(numberConfig.getUnit()).append(")");
                }
                FormUtils.formatTitle(titleView, sbTitle.toString(), require && !readOnly);
                minEdit = (EditText) rangeView.findViewById(R.id.et_min);
                maxEdit = (EditText) rangeView.findViewById(R.id.et_max);

                if (!Utils.isNullString(numberConfig.getPlaceholder())) {
                    minEdit.setHint(numberConfig.getPlaceholder());
                }
                if (!Utils.isNullString(numberConfig.getPlaceholderB())) {
                    maxEdit.setHint(numberConfig.getPlaceholderB());
                }

                String defaultValue = numberConfig.getDefaultValue();
                String minValue = null;
                String maxValue = null;

                // Index 0 of texts holds the minimum and index 1 the maximum. A shorter array
                // leaves the missing side null.
                if (null != value && value.getTexts() != null) {
                    if (value.getTexts().length > 0) {
                        minValue = value.getTexts()[0];
                    }
                    if (value.getTexts().length > 1) {
                        maxValue = value.getTexts()[1];
                    }
                }
                // In read-only mode the default value takes precedence over the saved value, and
                // the same default fills both sides. Neither value is checked with isNumeric, and
                // the form_empty string is the final fallback.
                if (readOnly) {
                    // 默认值或为空
                    minEdit.setEnabled(false);
                    maxEdit.setEnabled(false);
                    if (!Utils.isNullString(defaultValue)) {
                        minEdit.setText(defaultValue);
                    } else if (!Utils.isNullString(minValue)) {
                        minEdit.setText(minValue);
                    } else {
                        minEdit.setText(R.string.form_empty);
                    }

                    if (!Utils.isNullString(defaultValue)) {
                        maxEdit.setText(defaultValue);
                    } else if (!Utils.isNullString(maxValue)) {
                        maxEdit.setText(maxValue);
                    } else {
                        maxEdit.setText(R.string.form_empty);
                    }

                } else {
                    // 默认值或为空
                    if (!Utils.isNullString(minValue) && isNumeric(minValue)) {
                        minEdit.setText(minValue);
                    } else if (!Utils.isNullString(defaultValue) && isNumeric(defaultValue)) {
                        minEdit.setText(defaultValue);
                    }

                    if (!Utils.isNullString(maxValue) && isNumeric(maxValue)) {
                        maxEdit.setText(maxValue);
                    } else if (!Utils.isNullString(defaultValue) && isNumeric(defaultValue)) {
                        maxEdit.setText(defaultValue);
                    }
                }

                // The watcher is attached only after the initial texts are set, so filling the
                // fields does not post update events or notify the pool.
                minEdit.addTextChangedListener(valueWatcher);
                maxEdit.addTextChangedListener(valueWatcher);
            } else {
                View singleView = singleStub.inflate();

                View rootView = null;
                // verticalMode picks which nested stub to inflate, and below it also sets the edit
                // gravity: left for vertical, right for horizontal.
                if (verticalMode) {
                    ViewStub verticalStub = (ViewStub) singleView.findViewById(R.id.viewstub_vertical);
                    rootView = verticalStub.inflate();
                } else {
                    ViewStub horizontalStub = (ViewStub) singleView.findViewById(R.id.viewstub_horizontal);
                    rootView = horizontalStub.inflate();
                }

                titleView = (TextView)rootView.findViewById(R.id.tv_title);
                StringBuilder sbTitle = new StringBuilder(dto.getFieldName() != null ? dto.getFieldName() : "");
                if (null != numberConfig.getUnitDisplay() && numberConfig.getUnitDisplay().byteValue() == TrueOrFalseFlag.TRUE.getCode().byteValue() && numberConfig.getUnit() != null) {
                    sbTitle.append("(").append(numberConfig.getUnit()).append(")");
                }
                FormUtils.formatTitle(titleView, sbTitle.toString(), require && !readOnly);

                LinearLayout container = (LinearLayout) rootView.findViewById(R.id.layout_input_container);
                stepper = (Stepper) rootView.findViewById(R.id.stepper);
                singleEdit = stepper.getEditText();

                if (verticalMode) {
                    stepper.setEditGravity(Gravity.LEFT);
                } else {
                    stepper.setEditGravity(Gravity.RIGHT);
                }

                // The pattern must exist before setDecimalFormatPattern and the formatSingleInput
                // calls further down use it.
                buildDecimalPattern();
                if (!Utils.isNullString(numberConfig.getPlaceholder())) {
                    singleEdit.setHint(numberConfig.getPlaceholder());
                }

                String defaultValue = numberConfig.getDefaultValue();
                // When a default value is configured, it replaces the tag that is later passed to
                // calculator.subscribe and calculator.calculate.
                if (!Utils.isNullString(defaultValue)) {
                    this.tag = defaultValue;
                }

                String valueText = null;
                if(null != value){
                    valueText = value.getText();
                }
                // Limits apply only when inputLimit is TRUE. They are truncated with intValue, so
                // a configured max of 9.8 becomes 9. checkInput later compares against the
                // stepper's own min and max limits.
                if (numberConfig.getInputLimit() != null && numberConfig.getInputLimit().byteValue() == TrueOrFalseFlag.TRUE.getCode().byteValue()) {
                    if (null != numberConfig.getMin()) {
                        stepper.setMin(numberConfig.getMin().intValue());
                    }

                    if (null != numberConfig.getMax()) {
                        stepper.setMax(numberConfig.getMax().intValue());
                    }
                }

                if (null != numberConfig.getStep()) {
                    stepper.setStepLength(numberConfig.getStep().floatValue());
                }

                // The step buttons are enabled only when stepStatus is TRUE. A missing status
                // disables them.
                stepper.setStepEnable(null != numberConfig.getStepStatus() && numberConfig.getStepStatus().byteValue() == TrueOrFalseFlag.TRUE.getCode().byteValue());
                stepper.setDecimalFormatPattern(decimalPattern);
                singleEdit.setOnFocusChangeListener(singleFocusListener);

                // This one-shot listener caps the stepper width at the container's width after the
                // first layout pass, then removes itself so later layout passes do not resize the
                // stepper again.
                container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        stepper.setMaxWidth(container.getWidth());
                        container.removeOnLayoutChangeListener(this);
                    }
                });

                // The read-only precedence matches range mode: default, then saved value, then
                // form_empty. The placeholder text is not formatted, since formatting it would
                // throw.
                if (readOnly) {
                    stepper.setReadOnly(true);
                    if (!Utils.isNullString(defaultValue)) {
                        singleEdit.setText(defaultValue);
                        formatSingleInput();
                    } else if (!Utils.isNullString(valueText)) {
                        singleEdit.setText(valueText);
                        formatSingleInput();
                    } else {
                        singleEdit.setText(R.string.form_empty);
                    }
                } else {

                    // Editable values are formatted to the precision pattern as soon as they are
                    // shown, with the cursor at the end.
                    if (!Utils.isNullString(valueText) && isNumeric(valueText)) {
                        singleEdit.setText(valueText);
                        formatSingleInput();
                        singleEdit.setSelection(singleEdit.getText().length());
                    } else if (!Utils.isNullString(defaultValue) && isNumeric(defaultValue)) {
                        singleEdit.setText(defaultValue);
                        formatSingleInput();
                        singleEdit.setSelection(singleEdit.getText().length());
                    }


                }
                // The subscription uses the tag as it stands after the default-value replacement
                // above.
                subscribedKeys = calculator.subscribe(tag);
                // 监听数值变化
                singleEdit.addTextChangedListener(valueWatcher);

                // Only computed fields observe the pool. Plain inputs never receive onDataChanged.
                if(CollectionUtils.isNotEmpty(subscribedKeys)) {
                    DataPoolHelper.registDataObserver(calculator.getKey(), this);
                }
            }
    }

    /**
     * The required check runs first and returns early with isEmpty set. Under isInputEmpty, a
     * range field with just one side filled passes this check. When isCheckDefaultValue is true,
     * only the message is built: focus, keyboard and red text are skipped.
     */
    @Override
    public CheckResult checkInput(boolean isCheckDefaultValue) {
        CheckResult checkResult = new CheckResult();
        checkResult.isEmpty = false;
        if (this.require) {
            if (isInputEmpty()) {
                checkResult.isEmpty = true;
                checkResult.isValid = false;
                checkResult.errorMsg = context.getString(R.string.form_edit_empty_hint, dto.getFieldName());
                return checkResult;
            }
        }

        if (isRange) {
            String minText = minEdit.getText().toString();
            String maxText = maxEdit.getText().toString();
            // Both sides are parsed as doubles. For example, min "10" and max "5" marks the result
            // invalid. If either side is blank or not a number, the exception is swallowed and no
            // range error is reported.
            try {
                double min = Double.parseDouble(minText);
                double max = Double.parseDouble(maxText);
                if (max < min) {
                    checkResult.isValid = false;
                    checkResult.errorMsg = context.getString(R.string.form_number_range_error, dto.getFieldName());
                    if (!isCheckDefaultValue) {
                        minEdit.requestFocus();
                        minEdit.setSelection(minText.length());
                        SmileyUtils.showKeyBoard(context, minEdit);
                        minEdit.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_red));
                        maxEdit.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_red));
                    }
                }
            } catch (Exception e) {
            }
        } else {
            String text = singleEdit.getText().toString();
            try {
                // The bounds check runs only when inputLimit is TRUE. Text that cannot be parsed
                // leaves the result unmarked. The limits are printed with an empty pattern, so 5.0
                // appears as "5".
                if (numberConfig.getInputLimit() != null && numberConfig.getInputLimit().byteValue() == TrueOrFalseFlag.TRUE.getCode().byteValue()) {
                    double val = Double.parseDouble(text);
                    if (val < stepper.getMinLimit() || val > stepper.getMaxLimit()) {
                        if (!isCheckDefaultValue) {
                            singleEdit.requestFocus();
                            singleEdit.setSelection(text.length());
                            SmileyUtils.showKeyBoard(context, singleEdit);
                            singleEdit.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_red));
                        }
                        checkResult.isValid = false;
                        checkResult.errorMsg = context.getString(R.string.form_input_only_number_ranger, dto.getFieldName(), formatNumber(stepper.getMinLimit(), ""), formatNumber(stepper.getMaxLimit(), ""));
                    }
                }
            } catch (NumberFormatException e){

            }
        }
        return checkResult;
    }

    /**
     * Only numeric text is serialized. A non-numeric side becomes null inside the array; for
     * example, "3" and "abc" give texts ["3", null]. When neither side is numeric the field value
     * is cleared. Single mode formats the text first, so the stored value already has the
     * configured precision.
     */
    @Override
    public GeneralFormFieldDTO getInput() {
        PostGeneralFormNumberValue value = new PostGeneralFormNumberValue();
        if (isRange) {
            String firstValue = null;
            if (!Utils.isNullString(minEdit.getText()) && isNumeric(minEdit.getText().toString())) {
                firstValue = minEdit.getText().toString();
            }

            String secondValue = null;
            if (!Utils.isNullString(maxEdit.getText()) && isNumeric(maxEdit.getText().toString())) {
                secondValue = maxEdit.getText().toString();
            }


            if (!Utils.isNullString(firstValue) ||
                    !Utils.isNullString(secondValue)) {
                value.setTexts(new String[]{firstValue, secondValue});
            } else {
                value = null;
            }
        } else {
            formatSingleInput();
            if (!Utils.isNullString(singleEdit.getText()) && isNumeric(singleEdit.getText().toString())) {
                value.setText(singleEdit.getText().toString());
            } else {
                value = null;
            }
        }

        if(null == value){
            dto.setFieldValue(null);
        }else {
            dto.setFieldValue(GsonHelper.toJson(value));
        }
        return dto;
    }

    /**
     * Drafts keep the raw text without the numeric check, so partial or invalid input survives
     * being saved and restored. In range mode both texts are stored as typed, including empty
     * ones.
     */
    @Override
    public GeneralFormFieldDTO getDraftDataInput() {
        PostGeneralFormNumberValue value = new PostGeneralFormNumberValue();
        if (isRange) {
            if (!Utils.isNullString(minEdit.getText()) || !Utils.isNullString(maxEdit.getText())) {
                value.setTexts(new String[]{minEdit.getText().toString(), maxEdit.getText().toString()});
            } else {
                value = null;
            }
        } else {
            formatSingleInput();
            if(!Utils.isNullString(singleEdit.getText())) {
                value.setText(singleEdit.getText().toString());
            } else {
                value = null;
            }
        }

        if(null == value){
            dto.setFieldValue(null);
        }else {
            dto.setFieldValue(GsonHelper.toJson(value));
        }
        return dto;
    }

    /**
     * In range mode the value is returned as "min~max", for example "1~5", only when both sides
     * are filled; otherwise it is an empty string.
     */
    @Override
    public String getData() {
        if (isRange) {
            String minText = minEdit.getText().toString();
            String maxText = maxEdit.getText().toString();
            if (!Utils.isNullString(minText) && !Utils.isNullString(maxText)) {
                return minText + "~" + maxText;
            } else {
                return "";
            }
        } else {
            return singleEdit.getText().toString();
        }
    }

    /**
     * A range counts as empty only when both sides are empty.
     */
    @Override
    public boolean isInputEmpty() {
        if (isRange) {
            if(Utils.isNullString(minEdit.getText()) && Utils.isNullString(maxEdit.getText())) {
                return true;
            }
            return false;
        } else {
            if (Utils.isNullString(singleEdit.getText())) {
                return true;
            }

            return false;
        }
    }

    @Override
    public int getTitleViewWidth() {
        // measure(0, 0) uses unspecified measure specs, so the returned width is the title's
        // natural width and can be used to align titles across fields.
        if (!isRange && null != titleView) {
            titleView.measure(0, 0);
            return titleView.getMeasuredWidth();
        }
        return super.getTitleViewWidth();
    }

    @Override
    public void updateTitleViewWidth(int width) {
        super.updateTitleViewWidth(width);
        // Only the single-mode title takes part in width alignment. The range title keeps its own
        // width.
        if (!isRange) {
            titleView.setWidth(width);
        }
    }

    @Override
    public void onDataChanged(String key) {
        // Only read-only fields recompute from pool changes, and only for keys they subscribed to.
        // An editable computed field keeps the user's input here.
        if (readOnly && subscribedKeys != null) {
            if(subscribedKeys.contains(key)) {
                refreshCalculatedValue();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnAddSubFormLayoutEvent(final AddSubFormLayoutEvent event) {
        // The refresh runs only for a sub-form added under this same controller, and not for
        // copies.
        if (event.getFormLayoutController()== this.getFormLayoutController() && !event.isCopy()) {
            refreshCalculatedValue();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnFormLayoutFinishLoad(final FormLayoutFinishLoadEvent event) {
        // Every finish-load event triggers a refresh, whichever form it comes from. A field with
        // no subscribed keys simply does nothing.
        refreshCalculatedValue();
    }

    /**
     * A nested controller passes its position so the calculation is scoped to that row. A failed
     * or null result clears the text. Because the watcher is already attached, each setText here
     * notifies the pool again, which lets chains of computed fields update in turn.
     */
    private void refreshCalculatedValue() {
        if (CollectionUtils.isNotEmpty(subscribedKeys)) {
            BigDecimal value = null;
            try {
                if (null != controller.getParentComponent()) {
                    value = calculator.calculate(tag, controller.getPosition());
                } else {
                    value = calculator.calculate(tag, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (value != null) {
                singleEdit.setText(formatNumberString(value.toPlainString(), decimalPattern));
                singleEdit.setSelection(singleEdit.getText().toString().length());
            } else {
                singleEdit.setText("");
            }

        }
    }

    /**
     * new BigDecimal(double) takes the exact binary value, so without a pattern 5.0 becomes "5". A
     * null input is shown as 0.
     */
    private String formatNumber(Double number, String pattern) {
        if (null == number) {
            number = 0d;
        }
        return Utils.isNullString(pattern) ? new BigDecimal(number).stripTrailingZeros().toPlainString() : new DecimalFormat(pattern).format(number);
    }

    /**
     * Unlike formatNumber, this parses the string directly. Empty or non-numeric text throws
     * NumberFormatException, which callers must catch. A null input is formatted as "0".
     */
    private String formatNumberString(String number, String pattern) {
        if (null == number) {
            number = "0";
        }
        return Utils.isNullString(pattern) ? new BigDecimal(number).stripTrailingZeros().toPlainString() : new DecimalFormat(pattern).format(new BigDecimal(number));
    }

    private boolean isNumeric(String str){
        if(str == null){
            return false;
        }
        // An optional leading minus, then digits, then an optional fraction with at least one
        // digit. "-1.5" matches, while "1.", ".5", "+1" and "1e3" do not.
        Pattern pattern = Pattern.compile("^-?\\d+(\\.\\d+)?$");
        return pattern.matcher(str).matches();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed component.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
