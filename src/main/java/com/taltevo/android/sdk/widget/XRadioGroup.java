/*
 * Keeps one RadioButton checked among buttons found at any depth below this layout. Buttons are
 * found by a recursive walk after inflation and for each added child. Each one gets an id if it
 * lacks one and shares a single check listener. When a button becomes checked, that listener
 * unchecks the previously checked button by id, records the new id and notifies the group
 * listener.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit at any depth inside its children (each in its own
 * row layout): checking one unchecks the others, and the listener is told the checked id.
 */
public class XRadioGroup extends LinearLayout {
    private int checkedId = View.NO_ID;
    private OnCheckedChangeListener listener;
    private boolean protectFromCheckedChange;

    private final CompoundButton.OnCheckedChangeListener childListener = (buttonView, isChecked) -> {
        // Unchecks are ignored, and the flag skips any callback fired while the old button is
        // being unchecked below, so only the newly checked button drives the update.
        if (protectFromCheckedChange || !isChecked) {
            return;
        }
        protectFromCheckedChange = true;
        // Checking the already recorded button again leaves it alone. The old button is looked up
        // by id, so each id must be unique in this tree.
        if (checkedId != View.NO_ID && checkedId != buttonView.getId()) {
            View old = findViewById(checkedId);
            if (old instanceof RadioButton) {
                ((RadioButton) old).setChecked(false);
            }
        }
        protectFromCheckedChange = false;
        setCheckedId(buttonView.getId());
    };

    public XRadioGroup(Context context) {
        super(context);
    }

    public XRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindButtons(this);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        bindButtons(child);
    }

    private void bindButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                // A generated id lets findViewById find this button later, when another one gets
                // checked.
                button.setId(View.generateViewId());
            }
            if (button.isChecked()) {
                checkedId = button.getId();
            }
            button.setOnCheckedChangeListener(childListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindButtons(group.getChildAt(i));
            }
        }
    }

    public void check(int id) {
        View view = findViewById(id);
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(true);
        }
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    private void setCheckedId(int id) {
        checkedId = id;
        if (listener != null) {
            listener.onCheckedChanged(this, id);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(XRadioGroup group, int checkedId);
    }
}
