/*
 * Shows a bottom-anchored dialog that collects a link and a display name and passes both to a
 * listener. The constructor calls setupWindow, which sets up the window, builds the content
 * through initView and registers a dismiss hook that hides the keyboard. show() then reapplies
 * bottom gravity and full width once the window exists. One shared TextWatcher enables the send
 * button only while both fields hold text. On send, the link must start with "http" unless the
 * type is 2; with type 2 the prefilled link cannot be edited and is not checked.
 */
package com.taltevo.android.forum.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.core.log.Utils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.manager.ToastManager;

public class LinkInputDialog extends Dialog {
    private OnLinkDialogClickListener clickListener;
    private EditText linkInput;
    private EditText nameInput;
    private TextView cancelButton;
    private TextView sendButton;
    private Context context;
    /**
     * Type 2 also skips the link prefix check when send is pressed.
     */
    private int dialogType; //为2时链接不可编辑
    private String initialLink, initialName;//编辑链接所用数据

    /**
     * The fields are assigned before setupWindow because initView reads initialLink, initialName
     * and dialogType; calling setupWindow first would leave the fields empty and the link
     * editable.
     */
    public LinkInputDialog(@NonNull Context context, OnLinkDialogClickListener linkDialogClickListener, int type, String link, String name) {
        super(context);
        this.context = context;
        clickListener = linkDialogClickListener;
        dialogType = type;
        initialLink = link;
        initialName = name;
        setupWindow();
    }

    /**
     * With this constructor the listener stays null, the type is 0 and no initial text is set, so
     * a send that passes the check only dismisses the dialog.
     */
    public LinkInputDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setupWindow();
    }

    @Override
    public void show() {
        super.show();
        // Attributes are applied after super.show() so the shown window is placed at the bottom,
        // full width and content height.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Clearing the decor padding lets the content reach the screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(attributes);
    }

    private void initView() {
        ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_link_input, null, false);
        // setContentView comes before the findViewById calls so the children resolve from this
        // root.
        setContentView(view);
        cancelButton = view.findViewById(R.id.tv_cancel);
        sendButton = view.findViewById(R.id.tv_send);
        linkInput = view.findViewById(R.id.et_link_input_http);
        nameInput = view.findViewById(R.id.et_link_input_name);
        // Watchers are attached before the prefill so setText triggers afterTextChanged and the
        // send button matches the initial text, e.g. a link with no name leaves it disabled.
        linkInput.addTextChangedListener(textWatcher);
        nameInput.addTextChangedListener(textWatcher);
        linkInput.setSelection(linkInput.getText().length());
        if(!Utils.isEmpty(initialLink)) {
            linkInput.setText(initialLink);
            linkInput.setSelection(initialLink.length());
        }
        if(!Utils.isEmpty(initialName)) {
            nameInput.setText(initialName);
            nameInput.setSelection(initialName.length());
        }

        if (dialogType == 2) {
            linkInput.setEnabled(false);
        }

        sendButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                String link = linkInput.getText().toString();
                String name = nameInput.getText().toString();
                if(dialogType != 2 && !link.toLowerCase().startsWith("http") && !link.toLowerCase().startsWith("https")) {
                    ToastManager.show(getContext(), context.getString(R.string.link_illegal_tip));
                    return;
                }
                // Dismissing first runs the dismiss listener and hides the keyboard before the
                // callback gets the values.
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(link, name);
                }
            }
        });
        cancelButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                dismiss();
            }
        });
    }

    private void setupWindow() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = 0;
        final int cMakeBottom = Gravity.BOTTOM;
        lp.gravity = cMakeBottom;
        // onWindowAttributesChanged pushes the x offset and bottom gravity to the window before
        // any content is set.
        onWindowAttributesChanged(lp);

        Window window = getWindow();
        // requestFeature must run before content is added, so it comes before initView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.drawable.shape_bg_transparent);
        window.setWindowAnimations(R.style.bottom_dialog_anim);
        initView();

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hides the soft keyboard on dismiss so one opened by the inputs does not stay
                // up.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        });
    }

    public interface OnLinkDialogClickListener {//监听点击事件
        void onClick(String link, String name);
    }

    /**
     * The field initializer runs right after super(...) returns and before the constructor calls
     * setupWindow, so the watcher exists when initView attaches it.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are read on every change, so an edit to either one re-evaluates the
            // button from their combined state.
            String link = linkInput.getText().toString();
            String name = nameInput.getText().toString();
            if (Utils.isEmpty(link) || Utils.isEmpty(name)) {
                sendButton.setEnabled(false);
                sendButton.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_137));
            } else {
                sendButton.setEnabled(true);
                sendButton.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_134));
            }
        }
    };
}
