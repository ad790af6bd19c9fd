/*
 * Implements a numeric input: an editable text field flanked by minus and plus buttons. The number
 * is held in value, which stays null until text is parsed or a button is pressed. Each press
 * re-reads the typed text, moves value by stepLength, and clamps it to minLimit or maxLimit.
 * updateViews then writes value back to the field and enables or disables each button. An optional
 * DecimalFormat controls both parsing and display. setStepEnable shows or hides both buttons
 * together and switches the field between centered text and editGravity.
 */
package com.taltevo.android.modual.form.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;

import java.text.DecimalFormat;

public class Stepper extends LinearLayout {

    public Stepper(Context context) {
        super(context);
        initViews();
    }

    public Stepper(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public Stepper(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
    
    /**
     * Both limits start at the int range stored as doubles and are checked only when a button is
     * pressed, not when text is typed.
     */
    private double minLimit = Integer.MIN_VALUE;
    private double maxLimit = Integer.MAX_VALUE;
    private double stepLength = 1;
    /**
     * Null means no number yet; a press then starts from 0.0.
     */
    private Double value = null;

    private boolean stepEnable = false;
    /**
     * Applied only when setStepEnable(false) runs, so call setEditGravity before it.
     */
    private int editGravity = Gravity.RIGHT;

    private AppCompatButton minusButton;
    private AppCompatButton addButton;
    private EditText editText;
    /**
     * When null, text is parsed with Double.parseDouble and shown without a pattern.
     */
    private DecimalFormat decimalFormat;
    private View rootView;

    public EditText getEditText() {
        return editText;
    }

    public double getMaxLimit() {
        return maxLimit;
    }

    public double getMinLimit() {
        return minLimit;
    }

    public boolean isStepEnable(){
        return stepEnable;
    }

    /**
     * 设置值格式化样式, e.g. "###,###.00"
     */
    public void setDecimalFormatPattern(String pattern){
        if(pattern == null){
            return;
        }
        this.decimalFormat = new DecimalFormat(pattern);
    }

    public void setEditGravity(int gravity){
        this.editGravity = gravity;
    }

    public void setMax(double max) {
        this.maxLimit = max;
        updateViews();
    }

    /**
     * While steps are enabled, maxWidth is ignored and the field takes a fixed dimension width.
     */
    public void setMaxWidth(int maxWidth) {
        ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
        if(isStepEnable()){
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.form_stepper_width);
        }else{
            layoutParams.width = maxWidth;
        }
        editText.setLayoutParams(layoutParams);
    }

    public void setMin(double min) {
        this.minLimit = min;
        updateViews();
    }

    public void setReadOnly(boolean readOnly){
        if(readOnly){
            setStepEnable(false);
            editText.setEnabled(false);
        }else{
            setStepEnable(true);
            editText.setEnabled(true);
        }
    }

    public void setStepEnable(boolean enable){
        stepEnable = enable;
        addButton.setVisibility(enable ? View.VISIBLE : View.GONE);
        minusButton.setVisibility(enable ? View.VISIBLE : View.GONE);

        editText.setGravity(enable ? Gravity.CENTER : editGravity);
    }

    public void setStepLength(double stepLength) {
        this.stepLength = stepLength;
    }

    /**
     * Field initializers, including clickListener, run before the constructor body, so every field
     * is set by the time this runs. The buttons are tinted with the theme color selector.
     */
    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.widget_stepper, this, true);
        ColorStateList colorStateList = ContextCompat.getColorStateList(getContext(), R.color.theme_color_selector);
        minusButton = rootView.findViewById(R.id.btn_minus);
        ViewCompat.setBackgroundTintList(minusButton, colorStateList);
        ViewCompat.setBackgroundTintMode(minusButton, PorterDuff.Mode.SRC_IN);

        addButton = rootView.findViewById(R.id.btn_add);
        ViewCompat.setBackgroundTintList(addButton, colorStateList);
        ViewCompat.setBackgroundTintMode(addButton, PorterDuff.Mode.SRC_IN);

        editText = rootView.findViewById(R.id.edit_text);
        updateViews();

        bindClickListeners();
    }

    /**
     * Empty text or a parse failure leaves value at its previous number; the exception is only
     * printed.
     */
    private void readInputValue() {
        String string = editText.getText().toString();
        try {
            if (!Utils.isNullString(string)) {
                value = decimalFormat != null ? decimalFormat.parse(string).doubleValue() : Double.parseDouble(string);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When value is null the text is left untouched, and only the button states are refreshed.
     */
    private void updateViews() {
        if (value != null) {
            String string = String.valueOf(value);
            if (decimalFormat != null) {
                string = decimalFormat.format(value);
            } else {
                // Optimize value's text, e.g., 1.0 ==> 1
                int intValue = value.intValue();
                // Without a pattern, whole numbers drop ".0": 3.0 shows as "3". 3e10 clamps to
                // Integer.MAX_VALUE in intValue, so the values differ and "3.0E10" stays.
                if (intValue == value) {
                    string = String.valueOf(intValue);
                }
            }

            editText.setText(string);

            if (editText.getText() != null) {
                // Places the cursor after the new text.
                editText.setSelection(editText.getText().length());
            }
        }

        // Unboxed numeric comparison: a button is disabled only when value equals its limit
        // exactly.
        minusButton.setEnabled(value == null || value != minLimit);
        addButton.setEnabled(value == null || value != maxLimit);
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            if(view.getId() == R.id.btn_minus){
                editText.requestFocus();
                // Reads the typed text first, so stepping starts from any manual edit.
                readInputValue();

                if(value == null){
                    value = 0.0;
                }
                value -= stepLength;
                // Example: minLimit 0, stepLength 1, value 0.5 gives -0.5, which is clamped to 0;
                // the minus button is then disabled.
                if (value < minLimit) {
                    value = minLimit;
                }
                updateViews();
            }else if(view.getId() == R.id.btn_add){
                editText.requestFocus();
                readInputValue();
                if(value == null){
                    value = 0.0;
                }
                value += stepLength;
                // Example: maxLimit 10, stepLength 1, typed 9.5 gives 10.5, which is clamped to
                // 10.
                if (value > maxLimit) {
                    value = maxLimit;
                }
                updateViews();
            }
        }
    };

    private void bindClickListeners() {
        minusButton.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
    }

}
