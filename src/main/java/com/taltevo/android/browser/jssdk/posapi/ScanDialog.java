/*
 * Shows a single-line field for a keyboard-style scanner and answers the page's JsContext once.
 * Enter hands the trimmed text to onScanned, which answers success and dismisses. Cancelling the
 * dialog answers cancel instead. The answered flag lets only the first of these reach the page.
 * setJsContext must be called before either happens, or nothing is answered.
 */
package com.taltevo.android.browser.jssdk.posapi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.support.json.JSONObject;

/**
 * Waits for a code from a scanner that types like a keyboard and ends it with Enter. The page gets
 * {"code": text}, or a cancel when the dialog is closed first.
 */
public class ScanDialog extends Dialog {

    private JsContext jsContext;
    private EditText input;
    /**
     * Set by the first answer; both paths check it, so the page never gets both success and
     * cancel.
     */
    private boolean answered;

    public ScanDialog(Context context) {
        super(context);
    }

    public void setJsContext(JsContext jsContext) {
        this.jsContext = jsContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.js_posapi_scan_waiting);
        input = new EditText(getContext());
        input.setSingleLine(true);
        input.setHint(R.string.js_posapi_scan_waiting);
        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up acts, so one press answers once; the key-down is still consumed
                // below, so the field takes no line break.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    onScanned(input.getText().toString().trim());
                    return true;
                }
                return keyCode == KeyEvent.KEYCODE_ENTER;
            }
        });
        setContentView(input);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!answered && jsContext != null) {
                    answered = true;
                    jsContext.cancel();
                }
            }
        });
        input.requestFocus();
    }

    private void onScanned(String code) {
        // Enter with nothing typed, or only spaces, keeps the dialog open and waiting.
        if (code.isEmpty()) {
            return;
        }
        if (!answered && jsContext != null) {
            answered = true;
            JSONObject result = new JSONObject();
            result.put("code", code);
            jsContext.success(result);
        }
        // dismiss does not run the cancel listener, and answered is already set, so no cancel
        // follows.
        dismiss();
    }
}
