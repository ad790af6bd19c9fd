package com.taltevo.android.sdk.widget.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * One character field of a VerificationCodeView; it is typed into through a NumberKeyboardView,
 * never the system keyboard.
 */
public class KeyBoardEdtiText extends AppCompatEditText {

    public KeyBoardEdtiText(Context context) {
        this(context, null);
    }

    public KeyBoardEdtiText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setShowSoftInputOnFocus(false);
    }
}
