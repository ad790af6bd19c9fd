/*
 * Asks for one text value in an AlertDialog built around an inflated text input layout.
 * Constructors store the settings, then setupDialog creates the builder and binds the edit field,
 * length filter, counter, hint and initial text. The fluent setters change the builder or the
 * field and must come before show, because show builds the dialog from the builder's state at that
 * moment. show then keeps the positive button enabled only while the field is non-empty and raises
 * the keyboard shortly after. Callers read the text with getContent, usually inside their button
 * listener.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.taltevo.android.R;
import com.taltevo.android.utils.DensityUtils;
import com.google.android.material.textfield.TextInputLayout;

public class ZlInputDialog {

    private Context context;
    private AlertDialog.Builder dialogBuilder;
    private AppCompatEditText editText;
    private TextInputLayout inputLayout;
    /**
     * Null until show has run; the text watcher checks for that because setupDialog sets text
     * before any dialog exists.
     */
    private Button positiveButton;

    private String dialogTitle;
    private String hint;
    private String content;
    private boolean counterEnabled;
    /**
     * Zero or less means no length filter; the counter maximum is set from it either way.
     */
    private int maxLength;
    private boolean decimalPoint;

    public ZlInputDialog(Context context) {
        this.context = context;
        setupDialog();
    }

    /**
     * setupDialog runs first with null title, hint and content, then the resource ids are applied
     * over them.
     */
    public ZlInputDialog(Context context, int titleId, int hintId, int contentId) {
        this.context = context;
        setupDialog();
        setTitle(titleId);
        setHint(hintId);
        setContent(contentId);
    }

    /**
     * Fields are assigned before setupDialog because it reads them when building the view.
     */
    public ZlInputDialog(Context context, String title, String hint, String content) {
        this.context = context;
        this.dialogTitle = title;
        this.hint = hint;
        this.content = content;
        setupDialog();
    }

    public ZlInputDialog(Context context, String title, String hint, String content, boolean counterEnabled, int maxLength) {
        this.context = context;
        this.dialogTitle = title;
        this.hint = hint;
        this.content = content;
        this.counterEnabled = counterEnabled;
        this.maxLength = maxLength;
        setupDialog();
    }


    public ZlInputDialog(Context context, String title, String hint, String content, boolean counterEnabled, int maxLength, boolean decimalPoint) {
        this.context = context;
        this.dialogTitle = title;
        this.hint = hint;
        this.content = content;
        this.counterEnabled = counterEnabled;
        this.maxLength = maxLength;
        this.decimalPoint = decimalPoint;
        setupDialog();
    }

    private void setupDialog() {
        // 20 dp converted to pixels pads the left, top and right of the view; the bottom gets 25
        // dp.
        int padding = DensityUtils.dp2px(context, 20f);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_input_alertdialog, null);
        dialogBuilder = new AlertDialog.Builder(context)
                .setTitle(dialogTitle)
                .setView(contentView, padding, padding, padding,DensityUtils.dp2px(context, 25f));
        editText = contentView.findViewById(R.id.edit_text);
        inputLayout = contentView.findViewById(R.id.text_input_layout);
        // LengthFilter cuts any input or pasted text beyond maxLength characters, e.g. with
        // maxLength 5 typing "abcdef" keeps "abcde".
        if (maxLength > 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            editText.setFilters(filters);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (positiveButton != null) {
                    // Ties the positive button to the field: empty text disables it, any character
                    // enables it.
                    positiveButton.setEnabled(!TextUtils.isEmpty(s));
                }
            }
        });
        setHint(hint);
        inputLayout.setCounterEnabled(counterEnabled);
        inputLayout.setCounterMaxLength(maxLength);
        // Set last, after the watcher is attached; the watcher runs but does nothing yet since
        // positiveButton is still null.
        setContent(content);
    }

    /**
     * Passing true adds a new watcher on each call; passing false does not remove one added
     * earlier.
     */
    public void setDecimalPoint(boolean decimalPoint) {
        this.decimalPoint = decimalPoint;
        if (this.decimalPoint) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // 判断小数点后只能输入两位
                    if (s.toString().contains(".")) {
                        // Keeps at most two digits after the point. Example: "1.234" has length 5
                        // and the point at 1, so 5 - 1 - 1 = 3 > 2 and the text becomes the first
                        // 1 + 3 characters, "1.23", with the cursor at the end.
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString()
                                    .subSequence(0,
                                            s.toString().indexOf(".") + 3);
                            editText.setText(s);
                            editText.setSelection(s.length());
                        }
                    }
                    //判断第一位为0
                    if (s.toString().trim().equals(".")) {
                        s = "0" + s;
                        editText.setText(s);
                        editText.setSelection(2);
                    }
                    // A leading zero may only be followed by a point: "05" is cut back to "0",
                    // while "0.5" is kept. Each setText here triggers this watcher again, which
                    // stops once the text passes every check.
                    if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            editText.setText(s.subSequence(0, 1));
                            editText.setSelection(1);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    public String getContent() {
        return editText.getText().toString();
    }

    public ZlInputDialog setTitle(@StringRes int titleId){
        dialogBuilder.setTitle(titleId);
        return this;
    }

    public ZlInputDialog setTitle(String title){
        dialogBuilder.setTitle(title);
        return this;
    }

    public ZlInputDialog setHint(@StringRes int hintId){
        inputLayout.setHint(context.getResources().getString(hintId));
        return this;
    }

    public ZlInputDialog setHint(String hint){
        inputLayout.setHint(hint);
        return this;
    }

    /**
     * Unlike the String overload, this leaves the cursor where setText puts it.
     */
    public ZlInputDialog setContent(@StringRes int contentId){
        editText.setText(contentId);
        return this;
    }

    public ZlInputDialog setContent(String content){
        editText.setText(content);
        // With null the field is cleared and no selection is set.
        if (content != null) {
            editText.setSelection(content.length());
        }
        return this;
    }

    public ZlInputDialog setInputType(int type) {
        editText.setInputType(type);
        return this;
    }

    /**
     * Each button wrapper passes this ZlInputDialog instead of the DialogInterface, so the
     * listener can call getContent; with a null listener the button only closes the dialog.
     */
    public ZlInputDialog setNegativeButton(@StringRes int resId, final OnButtonClickListener clickListener) {
        if (dialogBuilder != null) {
            dialogBuilder.setNegativeButton(resId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (clickListener != null) {
                        clickListener.onClick(ZlInputDialog.this, which);
                    }
                }
            });
        }
        return this;
    }

    public ZlInputDialog setNegativeButton(CharSequence text, final OnButtonClickListener clickListener) {
        if (dialogBuilder != null) {
            dialogBuilder.setNegativeButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (clickListener != null) {
                        clickListener.onClick(ZlInputDialog.this, which);
                    }
                }
            });
        }
        return this;
    }

    public ZlInputDialog setPositiveButton(@StringRes int resId, final OnButtonClickListener clickListener) {
        if (dialogBuilder != null) {
            dialogBuilder.setPositiveButton(resId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (clickListener != null) {
                        clickListener.onClick(ZlInputDialog.this, which);
                    }
                }
            });
        }
        return this;
    }

    public ZlInputDialog setPositiveButton(CharSequence text,  final OnButtonClickListener clickListener) {
        if (dialogBuilder != null) {
            dialogBuilder.setPositiveButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (clickListener != null) {
                        clickListener.onClick(ZlInputDialog.this, which);
                    }
                }
            });
        }
        return this;
    }

    public void show() {
        if (dialogBuilder != null) {
            AlertDialog alertDialog = dialogBuilder.show();
            // The button exists only once the dialog is shown, so it is fetched here and its
            // initial state set from the current text.
            positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setEnabled(!TextUtils.isEmpty(getContent()));
            // The keyboard request runs 100 ms later on the field's thread, after the dialog
            // window has been shown.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, 0);
                }
            }, 100);
        }
    }

    /**
     * Callback for the positive and negative buttons; which is the AlertDialog button constant
     * that was pressed.
     */
    public interface OnButtonClickListener {
        void onClick(ZlInputDialog dialog, int which);
    }

}
