package com.taltevo.android.sdk.widget.keyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.View;

/**
 * The plate keyboard: provinces for the first field, digits and letters for the others.
 */
public class NumberKeyboardView extends KeyboardView {

    private int numberKeyType;

    public NumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The index of the field being typed into; 0 is the province field.
     */
    public void setNumberKeyType(int numberKeyType) {
        this.numberKeyType = numberKeyType;
    }

    public int getNumberKeyType() {
        return numberKeyType;
    }

    public void showKeyboard() {
        setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        setVisibility(View.GONE);
    }

    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }
}
