/*
 * A single-field text form entry. It inflates a title and an EditText once, keeps typed text on
 * one line by stripping newlines, and enforces the required flag with a toast. Its value travels
 * as JSON of a PostApprovalFormTextValue: setText parses such JSON into the field, and getString
 * writes the current text back into the same object and serializes it. Drafts sit in a SparseArray
 * under the hash of the caller's tag joined with draftKey, so saveDraft and useDraft must be given
 * the same tag. Most methods read the views built by getView and need it to have run first.
 */
package com.taltevo.android.editor;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.general_approval.PostApprovalFormTextValue;

public class EditTextInput extends EditView implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Every constructor overwrites this value; -1 means the layout's own input type is left in
     * place (see getView).
     */
    public int inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE;
    public String mTitle;
    public String mHint;
    public String mContent;
    public boolean mIsRequire;

    private String tag;
    private String draftKey;

    private int numLimit;
    private View contentView;
    private TextView titleView;
    private EditText editText;
    private PostApprovalFormTextValue textValue;

    /**
     * Delegates with inputType -1, so the field keeps the input type declared in its layout.
     */
    public EditTextInput(int viewId, String tag, String draftKey, String title, String hint, String
            content, boolean isRequire) {
        this(viewId, tag, draftKey, title, hint, content, -1, isRequire);
    }

    public EditTextInput(int viewId, String tag, String draftKey, String title, String hint, String
            content, int inputType, boolean isRequire){
        super(draftKey);
        this.viewId = viewId;
        this.tag = tag;
        this.draftKey = draftKey;
        this.mTitle = title;
        this.mContent = content;
        this.mHint = hint;
        this.inputType = inputType;
        this.mIsRequire = isRequire;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup root) {
        // Views are built once and cached, and later calls return the same contentView.
        // Constructor values are therefore applied only on this first call.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.topic_editer_text_input, root, false);

            titleView = ((TextView) contentView.findViewById(R.id.tv_title));
            editText = ((EditText) contentView.findViewById(R.id.et_edit_text_content));

            titleView.setText(mTitle);

            if (!TextUtils.isEmpty(mContent)) {
                editText.setText(mContent);
            }
            if (!TextUtils.isEmpty(mHint)) {
                editText.setHint(mHint);
            }

            editText.addTextChangedListener(this);
            editText.setOnFocusChangeListener(this);

            // An explicit type is applied only when one was given, and the field is then forced to
            // wrap onto several lines instead of scrolling sideways.
            if (-1 != inputType) {
                editText.setInputType(inputType);
                editText.setSingleLine(false);
                editText.setHorizontallyScrolling(false);
            }
            // Applies a visibility flag that was set before the view existed; setVisibility
            // handles later changes.
            if (visibility) {
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }
        }
        return contentView;
    }

    @Override
    public int getTitleSize() {
        // Counts the trimmed title characters; throws if getView has not yet created titleView.
        return titleView.getText().toString().trim().length();
    }

    /**
     * Strips line breaks so the input stays on a single line.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Setting the cleaned text fires this listener again, and that second pass finds no
        // newline and stops. For example, pasting "a\nb" leaves "ab" with the cursor after b.
        String text = s.toString();
        if (text.contains("\n")) {
            text = text.replaceAll("\n", "");
            editText.setText(text);
            editText.setSelection(text.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    @Override
    public boolean isEmpty() {
        // A hidden field, or one that cannot take focus, counts as empty even when it holds text.
        return contentView.getVisibility() != View.VISIBLE
                || Utils.isNullString(editText.getText().toString())
                || !getEditText().isFocusable()
                || !getEditText().isFocusableInTouchMode();
    }

    @Override
    public boolean checkValid() {
        // Whitespace-only input fails a required field, and the toast names the field by its
        // displayed title.
        if (mIsRequire && TextUtils.isEmpty(editText.getText().toString().trim())) {
            Context context = ModuleApplication.getContext();
            ToastManager.showToastShort(context, context.getString(R.string.form_required_format, titleView.getText()));
            return false;
        }
        return true;
    }

    @Override
    public void saveDraft(String tag, SparseArray<String> outState) {
        if(editText != null && draftKey != null){
            // The key is the hash of tag plus draftKey, so useDraft must receive the same tag to
            // find this entry.
            outState.put((tag + draftKey).hashCode(),editText.getText().toString());
        }
    }

    @Override
    public void useDraft(String tag, SparseArray<String> savedInstanceState) {
        if(editText != null && draftKey != null){
            editText.setText(savedInstanceState.get((tag + draftKey).hashCode()));
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            // Moving the cursor to the end is deferred by 10 ms so that it runs after the current
            // focus event has been handled.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    editText.setSelection(editText.getText().toString().length());
                }
            }, 10);
        }
    }

    public void setRequire(boolean isRequire) {
        mIsRequire = isRequire;
    }

    @Override
    public String getString() {
        if(editText != null){
            // Reuses the object parsed by setText, so its other fields go out again with only the
            // text replaced.
            if (textValue == null) {
                textValue = new PostApprovalFormTextValue();
            }
            String content = editText.getText().toString();
            textValue.setText(content);
            return GsonHelper.toJson(textValue);
        }
        // Before getView has run there is no field, and the result is an empty string rather than
        // JSON.
        return "";
    }

    public void setText(String content) {
        if (!Utils.isNullString(content) && editText != null) {
            // The content is JSON, not plain text; the parsed object is kept for getString.
            textValue = GsonHelper.newGson().fromJson(content, PostApprovalFormTextValue.class);
            String txt = (null == textValue.getText() ? "" : textValue.getText());
            // An empty text in the JSON leaves whatever the field already shows.
            if (!TextUtils.isEmpty(txt)) {
                // 字符数量限制
                int length = txt.length();
                // Cuts the text to its first numLimit characters: with numLimit 5, "abcdefg"
                // becomes "abcde". A limit of 0 or less means no cut.
                if (numLimit > 0 && length > numLimit) {
                    txt = txt.substring(0, numLimit);
                }
                editText.setText(txt);
                editText.setSelection(txt.length());
            }
        }
    }

    @Override
    public void setTitleSize(int length) {
        titleView.setMaxEms(length);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setTextNumLimit(int numLimit) {
        this.numLimit = numLimit;

        // The filter is attached to the current editText, which is null until getView has run; the
        // message is filled in with the limit.
        ValidatorUtil.lengthFilterIgnoreChineseOrEnglish(ModuleApplication.getContext(), editText, numLimit, ModuleApplication.getContext().getString(R.string.form_most_input_num_format, numLimit));
    }

    @Override
    public void setVisibility(boolean visibility) {
        super.setVisibility(visibility);
        // Before the view is built only the flag is stored, and getView applies it on inflate.
        if (contentView != null) {
            if (this.visibility) {
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }
        }
    }

    public void setContent(String content) {
        // Takes plain text, unlike setText. Null or empty content leaves the field unchanged, and
        // editText must already exist.
        if (!TextUtils.isEmpty(content)) {
            // 字符数量限制
            int length = content.length();
            if (numLimit > 0 && length > numLimit) {
                content = content.substring(0, numLimit);
            }
            editText.setText(content);
            editText.setSelection(content.length());
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public String getTag() {
        return tag;
    }

}
