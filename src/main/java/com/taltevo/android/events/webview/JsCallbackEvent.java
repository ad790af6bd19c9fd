package com.taltevo.android.events.webview;

import android.content.Intent;

/**
 * An activity result handed on to the web view that asked for it.
 */
public class JsCallbackEvent {

    public int requestCode;
    public int resultCode;
    public Intent intent;

    public JsCallbackEvent(int requestCode, int resultCode, Intent intent) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.intent = intent;
    }
}
