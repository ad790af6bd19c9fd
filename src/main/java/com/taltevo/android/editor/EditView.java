/*
 * Abstract base for the form entries. Each subclass builds its view, validates, reports emptiness
 * and value, and saves or restores drafts. Subclasses that need another screen call
 * startActivityForResult, which hands the intent to the OnRequest set by setOnEditViewRequest, and
 * the result comes back through onActivityResult. Optional hooks default to no header or footer
 * view, an empty value and an empty state.
 */
package com.taltevo.android.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.OnRequest;

public abstract class EditView implements OnRequest.OnRequestListener {
    public int viewId;
    public boolean visibility = true;

    protected String tagName;
    protected OnRequest requestListener;
    private int tagCode;

    public EditView(String tagName) {
        this.tagName = tagName;
        // A null tag becomes "NO_ID", so tagCode can always be computed.
        if (this.tagName == null) {
            this.tagName = "NO_ID";
        }
        tagCode = this.tagName.hashCode();
    }

    /**
     * A plain dialog with a single acknowledge button; tapping outside also dismisses it.
     */
    protected void showMessage(Context context, String message) {
        AlertDialog dialogs = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.known, null)
                .create();

        dialogs.setCanceledOnTouchOutside(true);

        dialogs.show();
    }

    public int getTagCode() {
        return tagCode;
    }

    public String getTagName() {
        return tagName;
    }

    public abstract View getView(LayoutInflater inflater, ViewGroup root);

    public View getHeaderView(LayoutInflater inflater, ViewGroup root) {
        return null;
    }

    public View getFooterView(LayoutInflater inflater, ViewGroup root) {
        return null;
    }

    public void setTitleSize(int length) {

    }

    public int getTitleSize() {
        return 0;
    }

    /**
     * Defaults to true, so entries that do not override it count as empty.
     */
    public boolean isEmpty() {
        return true;
    }

    public abstract boolean checkValid();

    public String getString() {
        return "";
    }

    public abstract void saveDraft(String tag, SparseArray<String> outState);

    public abstract void useDraft(String tag, SparseArray<String> savedInstanceState);

    public void onInterrupt() {
    }

    public void destroy() {

    }

    public void setOnEditViewRequest(OnRequest request) {
        requestListener = request;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    public void startActivityForResult(Intent exIntent, int requestCode){
        // Without a listener the request is dropped, and no result reaches onActivityResult for
        // it.
        if (requestListener != null) {
            requestListener.onRequest(this, exIntent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
