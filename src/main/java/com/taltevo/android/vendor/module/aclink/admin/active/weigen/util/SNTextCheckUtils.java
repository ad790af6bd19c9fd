/*
 * Watches a set of TextViews and, after every edit to any of them, tells a listener whether all of
 * them now hold text as judged by Utils.isNullString. Watchers are attached in the constructor and
 * the listener is called without a null check, so setOnCompleteListener must run before any field
 * can be edited.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.weigen.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.taltevo.android.utils.Utils;

public class SNTextCheckUtils {
    private final TextView[] views;
    public OnCompleteListener onCompleteListener;

    public SNTextCheckUtils(TextView... views) {
        this.views = views;
        addWatchers();
    }

    /**
     * Returns true when no view's text is rejected, including when no views were given.
     */
    private boolean isAllFilled() {
        for(TextView view:views){
            if (Utils.isNullString(view.getText().toString())) {
                return false;
            }
        }
        return true;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public interface OnCompleteListener {
        void isComplete(boolean isComplete);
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

        }

        /**
         * Reports false as well as true, so the listener can turn its action off again when a
         * field is cleared.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (isAllFilled()) {
                onCompleteListener.isComplete(true);
            } else {
                onCompleteListener.isComplete(false);
            }
        }
    }
}
