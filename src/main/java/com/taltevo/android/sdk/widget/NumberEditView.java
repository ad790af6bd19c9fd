/*
 * A stepper control: the minus and plus buttons move num down or up by stepLength, clamped to min
 * and max, and setNum clamps a value set from code the same way. Every change of num goes through
 * updateView, which shows the number, or the DisplayLoader's text if one is set, and disables each
 * button once num equals the bound on its side.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberEditView extends LinearLayout {

    /**
     * Receives no value from the view, so an implementation has to read the number itself, for
     * example through getNum.
     */
    public interface DisplayLoader {
        String onNumberDisplayLoad();
    }

    private ImageButton minusButton;
    private TextView numText;
    private ImageButton plusButton;
    private DisplayLoader displayLoader;

    private double min = 0;
    /**
     * The default upper bound is Integer.MAX_VALUE held as a double; the min, max and step setters
     * only store the value, and num and the buttons follow at the next updateView.
     */
    private double max = Integer.MAX_VALUE;
    private double stepLength = 1;
    private double num = 0;

    public NumberEditView(Context context) {
        super(context);
        initView();
    }

    public NumberEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NumberEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_number_editview, this);
        minusButton = (ImageButton) findViewById(R.id.count_view_minus);
        numText = (TextView) findViewById(R.id.count_view_num);
        plusButton = (ImageButton) findViewById(R.id.count_view_plus);
        updateView();
        bindListeners();
    }

    public DisplayLoader getDisplayLoader() {
        return displayLoader;
    }

    public double getMax() {
        return max;
    }

    public double getMin() {
        return min;
    }

    public double getNum() {
        return num;
    }

    public double getStepLength() {
        return stepLength;
    }

    public void setDisplayLoader(DisplayLoader displayLoader) {
        this.displayLoader = displayLoader;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public void setNum(double num) {
        // Example: with min 0 and max 10, setNum(12) stores 10 and updateView disables plus.
        if (num < min) {
            num = min;
        }
        if (num > max) {
            num = max;
        }
        this.num = num;
        updateView();
    }

    public void setStepLength(double stepLength) {
        this.stepLength = stepLength;
    }

    /**
     * A field initializer, so it exists before the constructor body calls initView and
     * bindListeners; as a MildClickListener it drops taps on a button that come within
     * RESPONSE_GAP_TIME ms of the last accepted one.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.count_view_minus) {
                num -= stepLength;
                if (num < min) {
                    num = min;
                }
                updateView();
            } else if (v.getId() == R.id.count_view_plus) {
                num += stepLength;
                // Clamping lands exactly on the bound so the equality test in updateView can
                // disable the button: num 9.5 plus step 1 with max 10 gives 10.5, stored as 10.
                if (num > max) {
                    num = max;
                }
                updateView();
            }
        }
    };

    private void bindListeners() {
        minusButton.setOnClickListener(clickListener);
        plusButton.setOnClickListener(clickListener);
    }

    private void updateView() {
        if (displayLoader != null) {
            numText.setText(displayLoader.onNumberDisplayLoad());
        } else {
            numText.setText(String.valueOf(num));
        }

        minusButton.setEnabled(num != min);
        plusButton.setEnabled(num != max);
    }

}
