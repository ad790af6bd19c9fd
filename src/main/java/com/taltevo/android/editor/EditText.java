/*
 * Wraps one Android EditText as a form field whose look, length limit, requirement and hint depend
 * on its TextStyle. getView inflates and styles the field once, then applies the hint, any preset
 * text and the visibility flag kept by the base class. setText, setTitle and setTextNumLimit act
 * on the views created there. checkValid tests required fields for empty or blank input and shows
 * a message when a check fails. The draft methods store and restore the text under a key built
 * from tagName.
 */
package com.taltevo.android.editor;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.ValidatorUtil;

public class EditText extends EditView {

    public enum TextStyle {
        TITLE, SUB_TITLE, CONTENT
    }

    /**
     * Read only by getView, so it must be set before the first inflation.
     */
    public String hint;
    public String text;
    public TextStyle textStyle;

    /**
     * A value of -1 keeps the input type from the layout; any other value is applied and also
     * makes the field multi-line.
     */
    public int inputType = 131072;

    private View rootView;
    private TextView titleView;
    private android.widget.EditText editText;
    private TextView textLimitView;

    /**
     * getView sets this to true for TITLE and SUB_TITLE; CONTENT stays optional unless setRequire
     * is called.
     */
    private boolean required = false;
    private String tag;

    public EditText(int viewId, String viewTag, String hint, TextStyle textStyle, int inputType) {
        super(viewTag);
        this.viewId = viewId;
        this.hint = hint;
        this.textStyle = textStyle;
        this.inputType = inputType;
    }

    /**
     * Passes -1, so the input type from the layout is kept.
     */
    public EditText(int viewId, String viewTag, String hint, TextStyle textStyle) {
        super(viewTag);
        this.viewId = viewId;
        this.hint = hint;
        this.textStyle = textStyle;
        this.inputType = -1;
    }

    /**
     * Defaults to the CONTENT style and the layout's input type.
     */
    public EditText(int viewId, String viewTag, String hint) {
        this(viewId, viewTag, hint, TextStyle.CONTENT, -1);
    }

    @Override
    public String getString() {
        // Returns empty text before getView has run.
        return editText != null ? editText.getText().toString() : "";
    }

    public android.widget.EditText getEditText() {
        return editText;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        // Inflates once; the style, filters and watchers below are attached only on this first
        // call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.topic_editer_text, parent, false);
            titleView = (TextView) rootView.findViewById(R.id.tv_title);
            editText = (android.widget.EditText) rootView.findViewById(R.id.et_edit_text);
            textLimitView = (TextView) rootView.findViewById(R.id.tv_text_limit);

            //高度为wrap_content
            ViewGroup.LayoutParams params = editText.getLayoutParams();
            params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            editText.setLayoutParams(params);

            switch (textStyle) {
                case TITLE:
                    required = true;
                    //标题输入框需大于等于48dp
                    editText.setTextAppearance(editText.getContext(), R.style.Sdk_TextAppearance_Black_Light_Large_Bold);
                    editText.setHintTextColor(editText.getContext().getResources().getColor(R.color.sdk_color_black_light_opaque_more));
                    editText.setLineSpacing(0, 1.4f);
                    editText.setTypeface(Typeface.DEFAULT_BOLD);
                    editText.setMinHeight(StaticUtils.dpToPixel(48));
                    editText.setGravity(Gravity.CENTER_VERTICAL);

                    // Titles are capped at 60 characters by the shared length filter, which shows
                    // the title limit hint.
                    ValidatorUtil.lengthFilter(ModuleApplication.getContext(), editText, 60, ModuleApplication.getContext().getResources().
                            getString(R.string.forum_editor_post_title_limit_hint));
                    editText.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            //限制不能换行
                            String input = s.toString();
                            // Line breaks, including pasted ones, are removed and the caret is
                            // moved to the end; for example, "ab\ncd" becomes "abcd" with the
                            // caret at 4. The setText call fires this watcher again, but the new
                            // text has no line break, so it stops there.
                            if(input.contains("\n")) {
                                String singleLine = input.replaceAll("\n", "");
                                editText.setText(singleLine);
                                editText.setSelection(singleLine.length());
                            }
                        }
                    });
                    break;
                case SUB_TITLE:
                    required = true;
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getResources().getDimensionPixelSize(R.dimen.sdk_text_size_large));
                    editText.setTypeface(Typeface.DEFAULT);
                    //标题输入框需大于等于48dp
                    editText.setMinHeight(StaticUtils.dpToPixel(48));
                    break;
                case CONTENT:
                    editText.setSingleLine(false);
                    editText.setTextAppearance(editText.getContext(), R.style.Sdk_TextAppearance_Black_Light_Large);
                    editText.setHintTextColor(editText.getContext().getResources().getColor(R.color.sdk_color_black_light_opaque_more));
                    editText.setTypeface(Typeface.DEFAULT);
                    // The body field shows between 5 and 10 lines.
                    editText.setMinLines(5);
                    editText.setMaxLines(10);
                    editText.setLineSpacing(0, 1.2f);

                    // Body text is capped at 2000 characters by the same filter.
                    ValidatorUtil.lengthFilter(ModuleApplication.getContext(), editText, 2000, ModuleApplication.getContext().getResources().
                            getString(R.string.forum_editor_post_content_limit_hint));
                    break;
                default:
                    required = true;
                    editText.setSingleLine(false);
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getResources().getDimensionPixelSize(R.dimen.sdk_text_size_large));
                    editText.setTypeface(Typeface.DEFAULT);
                    break;
            }

            // A custom input type is applied after the style and makes the field multi-line with
            // wrapping; for TITLE, the watcher above still removes line breaks.
            if (-1 != inputType) {
                editText.setInputType(inputType);
                editText.setSingleLine(false);
                editText.setHorizontallyScrolling(false);
            }

            // The hint is trimmed and, when longer than 30 characters, cut to 30 plus "..."; for
            // example, a 35-character hint shows its first 30 characters. With no hint, two known
            // tag names get a stock hint from the resources.
            if (!Utils.isNullString(hint)) {
                hint = hint.trim();
                if(hint.length() > 30) {
                    editText.setHint(hint.substring(0, 30) + "...");
                } else {
                    editText.setHint(hint);
                }
            } else {
                if ("remark".equals(tagName)) {
                    editText.setHint(R.string.form_please_enter_remarks);
                } else if ("show_content".equals(tagName)) {
                    editText.setHint(R.string.form_please_enter_display_content);
                }
            }

            // Preset text can only be applied once the field exists; setText ignores null.
            setText(text);

            // Applies any visibility that was set before inflation.
            rootView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
        return rootView;
    }

    @Override
    public void setVisibility(boolean visibility) {
        super.setVisibility(visibility);
        if(rootView != null) {
            rootView.setVisibility(super.visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void saveDraft(String namespace, SparseArray<String> params) {
        if (editText != null && tagName != null) {
            // The key is the hash of the fixed prefix + tagName, the key useDraft reads.
            params.put(("cachemainkey_link_content" + tagName).hashCode(), editText.getText().toString());
        }
    }

    @Override
    public void useDraft(String namespace, SparseArray<String> params) {
        if (editText != null && tagName != null) {
            // Reads under a fixed prefix whatever the namespace, the key saveDraft writes and the
            // editor screens fill. Empty stored text leaves the field unchanged.
            String text = params.get(("cachemainkey_link_content" + tagName).hashCode());
            if (!Utils.isNullString(text)) {
                editText.setText(text);
                editText.setSelection(text.length());
            }
        }
    }

    @Override
    public boolean checkValid() {
        // A field that is not yet inflated, or not required, passes.
        if (editText == null){
            return true;
        }
        if(!required) {
            return true;
        }

        // Runs two checks in order, first for empty text and then for text that is only
        // whitespace, each with its own message. Title styles and the other styles use different
        // messages.
        switch (textStyle) {
            case TITLE:
            case SUB_TITLE:
                if(TextUtils.isEmpty(editText.getText())) {
                    showMessage(editText.getContext(), ModuleApplication.getContext().getString(R.string.form_please_enter_title));
                    return false;
                }
                if(TextUtils.isEmpty(editText.getText().toString().trim())) {
                    showMessage(editText.getContext(), ModuleApplication.getContext().getString(R.string.form_titles_format_is_prohibited));
                    return false;
                }
                break;
            default:
                if(TextUtils.isEmpty(editText.getText())) {
                    showMessage(editText.getContext(), editText.getResources().getString(R.string.toast_input_null_content));
                    return false;
                }
                if(TextUtils.isEmpty(editText.getText().toString().trim())) {
                    showMessage(editText.getContext(), editText.getResources().getString(R.string.toast_input_format_forbidden));
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Does nothing for null text or before inflation; otherwise the caret is placed at the end of
     * the new text.
     */
    public void setText(String text) {
        if (text != null && editText != null) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
    }

    /**
     * Needs getView to have run, since it uses both views. The counter first reads 0 and, after
     * every change, shows the count from ValidatorUtil.getCharacterCount against the limit, while
     * the filter enforces the limit.
     */
    public void setTextNumLimit(final int limit) {
        textLimitView.setVisibility(View.VISIBLE);
        textLimitView.setText(ModuleApplication.getContext().getString(R.string.formater_text_limit, "0", String.valueOf(limit)));
        ValidatorUtil.lengthFilterIgnoreChineseOrEnglish(ModuleApplication.getContext(), editText, limit, ModuleApplication.getContext().getString(R.string.form_most_input_num_format, limit));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                textLimitView.setText(ModuleApplication.getContext().getString(R.string.formater_text_limit, String.valueOf(ValidatorUtil.getCharacterCount(s.toString())), String.valueOf(limit)));
            }
        });

    }

    /**
     * getView sets this to true when TITLE or SUB_TITLE fields are inflated, so call it afterwards
     * to change them.
     */
    public void setRequire(boolean required) {
        this.required = required;
    }

    public void setTitle(String title) {
        // Does nothing before inflation; an empty title hides the title view.
        if(titleView == null) {
            return;
        }

        if(Utils.isNullString(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Only stored here, for getTag to return.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
