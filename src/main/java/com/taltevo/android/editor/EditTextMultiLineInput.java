/*
 * A form entry that shows its text in a one-line scrolling TextView and edits it on another
 * screen. Tapping the row either calls an externally set listener or builds an intent from
 * DefaultMultiLineInputFragment. That intent goes through EditView.startActivityForResult to the
 * OnRequest listener, and onActivityResult then writes the returned "result" extra into the view.
 * Its value travels as JSON of a PostApprovalFormTextValue, read by setText and written by
 * getString with trimmed text. Drafts are not kept, and most methods need getView to have built
 * the views.
 */
package com.taltevo.android.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.editor.fragment.DefaultMultiLineInputFragment;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.general_approval.PostApprovalFormTextValue;

public class EditTextMultiLineInput extends EditView {
    private View contentView;
    private TextView contentTextView;
    private TextView titleView;
    private String tag;
    /**
     * Stays false until setEditable(true). While it is false, isEmpty reports the entry as empty,
     * and the editor screen is opened with this flag.
     */
    private boolean editable;
    private String hint;
    private PostApprovalFormTextValue textValue;
    private OnClickListener externalClickListener;
    private boolean required = false;
    private int numLimit;
    private Activity activity;

    private MildClickListener mildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Only clicks on the row root are handled, and request code 0 is the value
            // onActivityResult later receives.
            if (v.getId() == R.id.root) {
                // Focus moves to the content view before either branch runs.
                contentTextView.requestFocus();
                if (externalClickListener == null) {
                    String title = titleView.getText().toString();
                    String content = contentTextView.getText().toString();
                    Intent intent = DefaultMultiLineInputFragment.buildIntent(activity, title, numLimit, hint, content, isEditable());
                    EditTextMultiLineInput.this.startActivityForResult(intent, 0);
                } else {
                    externalClickListener.onClick();
                }
            }
        }
    };

    /**
     * The tag goes to the base class as tagName; the tag field here stays unset until setTag is
     * called.
     */
    public EditTextMultiLineInput(Activity activity, int viewId, String tag, String hint) {
        super(tag);
        this.activity = activity;
        this.viewId = viewId;
        this.hint = hint;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup root) {
        // Built once and cached; a visibility set earlier is applied here.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.topic_editer_text_multiline_input, root, false);
            if (visibility) {
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }
            titleView = (TextView) contentView.findViewById(R.id.tv_title);
            contentTextView = (TextView) contentView.findViewById(R.id.tv_content);
            if (!TextUtils.isEmpty(hint)) {
                contentTextView.setHint(hint);
            }
            // A marquee runs only on a selected single-line view, so these settings make long text
            // scroll instead of being cut off.
            contentTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            contentTextView.setSingleLine(true);
            contentTextView.setSelected(true);
            contentTextView.setFocusable(true);
            contentTextView.setFocusableInTouchMode(true);
            bindClickListener();
        }
        return contentView;
    }

    @Override
    public int getTitleSize() {
        return titleView.getText().toString().trim().length();
    }

    @Override
    public boolean isEmpty() {
        // Hidden, blank or non-editable entries all count as empty.
        return contentView.getVisibility() != View.VISIBLE
                || Utils.isNullString(contentTextView.getText().toString())
                || !editable;
    }

    @Override
    public boolean checkValid() {
        // Whitespace-only text fails a required entry, with a toast naming the title.
        if (required && TextUtils.isEmpty(contentTextView.getText().toString().trim())) {
            Context context = ModuleApplication.getContext();
            ToastManager.showToastShort(context, context.getString(R.string.form_required_format, titleView.getText()));
            return false;
        }
        return true;
    }

    @Override
    public void saveDraft(String tag, SparseArray<String> outState) {
    }

    @Override
    public void useDraft(String tag, SparseArray<String> savedInstanceState) {
    }

    public void setRequire(boolean isRequire) {
        required = isRequire;
    }

    @Override
    public String getString() {
        // Reuses the object parsed by setText, so its other fields are sent back with only the
        // text replaced.
        if (textValue == null) {
            textValue = new PostApprovalFormTextValue();
        }
        String content = contentTextView.getText().toString().trim();
        textValue.setText(content);
        return GsonHelper.toJson(textValue);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code keeps the current text.
        if (resultCode == Activity.RESULT_OK) {
            contentTextView.setText(data.getStringExtra("result"));
        }
    }

    private void bindClickListener() {
        contentView.setOnClickListener(mildClickListener);
    }

    public String getContent() {
        return contentTextView.getText().toString().trim();
    }

    /**
     * Takes plain text; null clears the view, and nothing happens before getView has run.
     */
    public void setContent(String content) {
        if (contentTextView != null) {
            if (content != null) {
                contentTextView.setText(content);
            } else {
                contentTextView.setText("");
            }
        }
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setText(String content) {
        if (contentTextView != null) {
            // The content is JSON; a null parse result or a missing text clears the view.
            textValue = GsonHelper.newGson().fromJson(content, PostApprovalFormTextValue.class);
            String txt = textValue != null ? textValue.getText() : null;
            if (txt != null) {
                contentTextView.setText(txt);
            } else {
                contentTextView.setText("");
            }
        }
    }

    @Override
    public void setTitleSize(int length) {
        titleView.setMaxEms(length);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setTextNumLimit(int numLimit) {
        // Only stored here and passed to the editor screen; no filter is placed on the view
        // itself.
        this.numLimit = numLimit;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void setVisibility(boolean visibility) {
        super.setVisibility(visibility);
        if (contentView != null) {
            if (this.visibility) {
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }
        }
    }

    public void setInputTextGravity(int gravity){
        if(contentTextView != null){
            contentTextView.setGravity(gravity);
        }
    }

    /**
     * An empty title hides the title view instead of showing blank text; does nothing before
     * getView has run.
     */
    public void setTitle(String title) {
        if (null == titleView) {
            return;
        }
        if (Utils.isNullString(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * When set, this replaces the built-in editor screen on row clicks.
     */
    public interface OnClickListener {
        void onClick();
    }

    public void setOnClickListener(final OnClickListener listener) {
        this.externalClickListener = listener;
    }
}
