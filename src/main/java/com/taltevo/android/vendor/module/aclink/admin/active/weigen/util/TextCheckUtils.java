/*
 * Runs the same fill check as SNTextCheckUtils but reports from onTextChanged, where the view's
 * text already holds the new characters. Each TextView gets its own watcher at construction, and
 * the listener has no null check, so it must be set before any edit.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.weigen.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.taltevo.android.utils.Utils;

public class TextCheckUtils {
    private final TextView[] views;
    public OnCompleteListener onCompleteListener;

    public TextCheckUtils(TextView... views) {
        this.views = views;
        addWatchers();
    }

    /**
     * With no views the loop never runs and the result is true.
     */
    private boolean isAllFilled() {
        for(TextView view:views){
            if (Utils.isNullString(view.getText().toString())) {
                return false;
            }
        }
        return true;
    }

    public interface OnCompleteListener {
        void isComplete(boolean isComplete);
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    private void addWatchers() {
        for (TextView view:views){
            view.addTextChangedListener(new MyTextWatcher());
        }
    }

    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires on every keystroke in any watched view, with true only while all views pass
            // the check.
            if (isAllFilled()) {
                onCompleteListener.isComplete(true);
            } else {
                onCompleteListener.isComplete(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
