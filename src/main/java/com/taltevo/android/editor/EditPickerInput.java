/*
 * A form field whose value is chosen from a list in a PickerView rather than typed. The picker's
 * view is attached to the activity's content view at construction, so it exists before the row is
 * inflated. getView then wires the row so that a tap hides the soft keyboard and opens the picker.
 * The picker's confirm button writes the chosen item into the content TextView, which validation,
 * drafts and the JSON returned by getString all read.
 */
package com.taltevo.android.editor;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.picker.PickerView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.general_approval.PostApprovalFormTextValue;

import java.util.List;

public class EditPickerInput extends EditView implements TextWatcher {
    public String mTitle;
    public String mContent;
    public String mHint;
    public boolean mIsRequire;
    private View rootView;
    private TextView titleView;
    private String tag;
    private String formTagName;
    private TextView contentView;
    private PickerView picker;
    private PostApprovalFormTextValue textValue;

    public EditPickerInput(Activity activity, int viewId, String tag, String tagName, String title, String hint, String content, boolean require) {
        super(tagName);
        this.viewId = viewId;
        this.tag = tag;
        this.formTagName = tagName;
        this.mTitle = title;
        this.mContent = content;
        this.mHint = hint;
        this.mIsRequire = require;
        // Created eagerly so setDataList, show and hide work even before getView.
        picker = new PickerView(activity);
        View view = picker.getView();
        //region add the picker view to the activity's content view.
        View decorView = activity.getWindow().getDecorView();
        ViewGroup contentView = (ViewGroup) decorView.findViewById(android.R.id.content);
        // Added to android.R.id.content so the picker overlays the whole activity rather than
        // sitting inside the form's container.
        contentView.addView(view);
        //endregion
    }

    public String getTag() {
        return tag;
    }

    @Override
    public int getTitleSize() {
        return titleView.getText().toString().trim().length();
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        View view;
        // Built once; later calls return the cached row with its listeners already attached.
        if (rootView == null) {
            view = rootView = inflater.inflate(R.layout.topic_editer_picker_input, container, false);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            contentView = (TextView) view.findViewById(R.id.tv_edit_text_content);
            picker.setOnPositiveClickListener(new PickerView.OnPositiveClickListener() {
                @Override
                public void onClick(int selectedIndex) {
                    // A null item clears the field instead of showing "null".
                    String item = picker.getItem(selectedIndex);
                    contentView.setText(item == null ? "" : item);
                }
            });
            titleView.setText(mTitle);
            if (!TextUtils.isEmpty(mContent)) {
                contentView.setText(mContent);
            }
            if (!Utils.isNullString(mHint)) {
                contentView.setHint(mHint);
            }
            view.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // Focus moves to the content view and the keyboard is hidden, so an input
                    // method left open by another field doesn't cover the picker.
                    contentView.requestFocus();
                    // 隐藏虚拟键盘
                    InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && imm.isActive()) {
                        imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    picker.show();
                }
            });
            // The watcher callbacks are empty, so registering it does not change how the value is
            // handled.
            contentView.addTextChangedListener(this);
            view.setVisibility(visibility ? View.VISIBLE : View.GONE);
        } else {
            view = rootView;
        }
        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void setTitleSize(int tSize) {
        titleView.setMaxEms(tSize);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setDataList(List<String> dataList) {
        picker.setDataList(dataList);
    }

    @Override
    public boolean checkValid() {
        boolean isValid = true;
        // Whitespace-only text counts as missing for a required field.
        if (mIsRequire && TextUtils.isEmpty(contentView.getText().toString().trim())) {
            ToastManager.showToastShort(ModuleApplication.getContext(), ModuleApplication.getContext().getString(R.string.form_required_format, titleView.getText()));
            isValid = false;
        }
        return isValid;
    }

    public void setRequire(boolean require) {
        this.mIsRequire = require;
    }

    public String getContent() {
        return contentView != null ? contentView.getText().toString() : "";
    }

    public void setContent(String content) {
        if (content != null) {
            if (contentView != null) {
                contentView.setText(content);
            }
        }
    }

    public TextView getContentView() {
        return contentView;
    }

    @Override
    public String getString() {
        if (contentView != null) {
            // Reuses the object parsed by setText so its other fields survive; unlike the numeric
            // field, the text is sent untrimmed.
            if (textValue == null) {
                textValue = new PostApprovalFormTextValue();
            }
            String text = contentView.getText().toString();
            textValue.setText(text);
            return GsonHelper.toJson(textValue);
        }
        return "";
    }

    public void setText(String content){
        if (content != null) {
            if (contentView != null) {
                // A JSON null, or a value without text, clears the content view instead of
                // failing.
                textValue = GsonHelper.newGson().fromJson(content, PostApprovalFormTextValue.class);
                String text = textValue == null || textValue.getText() == null ? "" : textValue.getText();
                contentView.setText(text);
            }
        }
    }


    @Override
    public boolean isEmpty() {
        // A hidden field is always reported empty, whatever its text.
        if (rootView.getVisibility() != View.VISIBLE) {
            return true;
        } else {
            return Utils.isNullString(contentView.getText().toString());
        }
    }

    @Override
    public void setVisibility(boolean visible) {
        super.setVisibility(visible);
        if (rootView != null) {
            rootView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void saveDraft(String tag, SparseArray<String> array) {
        if (contentView != null && formTagName != null) {
            // Stored under the hash of tag plus field name, matching the key useDraft reads.
            array.put((tag + formTagName).hashCode(), contentView.getText().toString());
        }
    }

    @Override
    public void useDraft(String tag, SparseArray<String> array) {
        if (contentView != null && formTagName != null) {
            // A missing entry yields null, which clears the content view.
            contentView.setText(array.get((tag + formTagName).hashCode()));
        }

    }

    public void show() {
        picker.show();
    }
    public void hide(){
        picker.hide();
    }

    public boolean isShow(){
        return picker.isShow();
    }

    public static String formatTime(int time) {
        // Pads single digits to two characters: 5 gives "05" and 12 gives "12"; any value of 9 or
        // less, negatives included, gets the "0" prefix.
        return (time > 9 ? "" : "0") + time;
    }
}
