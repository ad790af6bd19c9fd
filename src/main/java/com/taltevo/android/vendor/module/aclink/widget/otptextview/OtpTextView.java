package com.taltevo.android.vendor.module.aclink.widget.otptextview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.ranges.IntRange;

/**
 * A one-time-code entry of six boxes (ItemView, styled by the OtpTextView attributes). The digits
 * are typed into one edit text that lies over the boxes; each box shows one digit. The box of the
 * next digit is active, the others inactive, until showError or showSuccess colours them.
 */
public class OtpTextView extends FrameLayout {

    private static final int LENGTH = 6;

    private final List<ItemView> itemViews = new ArrayList<>();
    private EditText editText;

    public OtpTextView(Context context) {
        this(context, null);
    }

    public OtpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        int boxSize = Utils.INSTANCE.getPixels(getContext(), 48);
        int boxMargin = Utils.INSTANCE.getPixels(getContext(), 4);
        LinearLayout boxes = new LinearLayout(getContext());
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        boxes.setGravity(Gravity.CENTER);
        for (int i = 0; i < LENGTH; i++) {
            ItemView itemView = new ItemView(getContext(), attrs);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(boxSize, boxSize);
            params.setMargins(boxMargin, 0, boxMargin, 0);
            boxes.addView(itemView, params);
            itemViews.add(itemView);
        }
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        editText = new EditText(getContext());
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        editText.setOnClickListener(v -> performClick());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showDigits(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showDigits("");
    }

    private void showDigits(String otp) {
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setText(i < otp.length() ? String.valueOf(otp.charAt(i)) : "");
        }
        markFocus(otp.length());
    }

    private void markFocus(int position) {
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setViewState(i == position ? ItemView.ACTIVE : ItemView.INACTIVE);
        }
    }

    public EditText getEditText() {
        return editText;
    }

    /** The entered code, or null before the view has its edit text. */
    public String getOtp() {
        return editText == null ? null : editText.getText().toString();
    }

    public void requestFocusOTP() {
        editText.requestFocus();
    }

    /** Marks the boxes of the range (box indexes) as wrong. */
    public void showError(IntRange range) {
        for (int i = 0; i < itemViews.size(); i++) {
            if (range.contains(i)) {
                itemViews.get(i).setViewState(ItemView.ERROR);
            }
        }
    }

    public void showSuccess() {
        for (ItemView itemView : itemViews) {
            itemView.setViewState(ItemView.SUCCESS);
        }
    }

    /** Back to the plain state: the box of the next digit active, the others inactive. */
    public void resetState() {
        markFocus(getOtp() == null ? 0 : getOtp().length());
    }
}
