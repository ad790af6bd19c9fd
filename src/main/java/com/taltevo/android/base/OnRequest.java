package com.taltevo.android.base;

import android.content.Intent;

/**
 * A screen that starts activities for the views it hosts (the editor's fields) and hands the
 * result back to the view that asked.
 */
public interface OnRequest {

    void onRequest(OnRequestListener listener, Intent intent, int requestCode);

    interface OnRequestListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
