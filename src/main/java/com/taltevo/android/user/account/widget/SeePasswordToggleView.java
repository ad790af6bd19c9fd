/*
 * Image button that shows or masks the text of an attached EditText. The view's tag holds the
 * state: null or false means masked and true means shown. Each click flips the tag and swaps the
 * icon, the accessibility description and the text's transformation method. Until setEditText is
 * called, a click changes only the icon and the description.
 */
package com.taltevo.android.user.account.widget;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatImageButton;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;

public class SeePasswordToggleView extends AppCompatImageButton {

    private EditText editText;

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public SeePasswordToggleView(Context context) {
        super(context);
        initView();
    }

    public SeePasswordToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SeePasswordToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Starts in the masked state, to match a null tag.
        setImageResource(R.drawable.ic_password_unsee_icon);
        setContentDescription(getContext().getString(R.string.see_password_show));
        setOnClickListener(toggleListener);
    }

    /**
     * A field initializer runs before the constructor body, so this listener already exists when
     * initView attaches it.
     */
    private MildClickListener toggleListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // A tag that was never set counts as masked, so the first click shows the text.
            if (getTag() == null || !((boolean) getTag())) {
                setTag(true);
                setImageResource(R.drawable.ic_password_see_icon);
                setContentDescription(getContext().getString(R.string.see_password_hide));
                if (editText != null) {
                    // HideReturnsTransformationMethod displays the typed characters instead of
                    // masking them.
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            } else {
                setTag(false);
                setImageResource(R.drawable.ic_password_unsee_icon);
                setContentDescription(getContext().getString(R.string.see_password_show));
                if (editText != null) {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
            if (editText != null) {
                // Puts the caret after the last character, at offset 8 for an 8-character
                // password, after the transformation change.
                editText.setSelection(editText.getText().length());
            }
        }
    };

}
