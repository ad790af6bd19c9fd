package com.taltevo.android.sdk.widget.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.taltevo.android.R;

import java.util.ArrayList;

/**
 * A row of eight one-character fields for a plate number; field i has the view id i. The eighth
 * field (id 7) is for new-energy plates.
 */
public class VerificationCodeView extends LinearLayout {

    public interface OnEtLoadEndListener {
        void onLoadEnd();
    }

    private static final int COUNT = 8;

    private final ArrayList<KeyBoardEdtiText> listEditText = new ArrayList<>();
    private final int mEtTextBg = R.drawable.shape_bg_plate_number_field;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < COUNT; i++) {
            KeyBoardEdtiText editText = new KeyBoardEdtiText(context);
            editText.setId(i);
            editText.setBackgroundResource(i == COUNT - 1 ? R.drawable.et_plate_number_bg_transparent : mEtTextBg);
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(4, 0, 4, 0);
            addView(editText, lp);
            listEditText.add(editText);
        }
    }

    public ArrayList<KeyBoardEdtiText> getListEditText() {
        return listEditText;
    }

    public int getmEtTextBg() {
        return mEtTextBg;
    }

    /**
     * The listener is called once the fields are laid out.
     */
    public void setOnEtLoadEndListener(OnEtLoadEndListener listener) {
        if (listener != null) {
            post(listener::onLoadEnd);
        }
    }
}
