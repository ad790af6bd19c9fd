/*
 * A LiveData observer that, on each change, passes the new value cast to CheckVerifyCodeResponse
 * to the callback, together with the storage, key, two times, phone, code and doors captured when
 * it was built. It keeps no other state and does nothing itself.
 */
package com.taltevo.android.vendor.module.aclink.main.key;

import androidx.lifecycle.Observer;

import com.taltevo.aclink.rest.aclink.yunding.CheckVerifyCodeResponse;
import com.tencent.mmkv.MMKV;

import java.util.List;

// Passes the verify code check result, together with the captured values, back to the activity callback.
public final class VerifyCodeObserver implements Observer {
    // The activity callback that takes the check result with the captured values.
    public interface OnCheckVerifyCodeResponse {
        void onCheckVerifyCodeResponse(MMKV kv, String key, long timeA, long timeB, String phone, String code, List doors, CheckVerifyCodeResponse response);
    }

    private final String code;
    private final List doors;

    private final OnCheckVerifyCodeResponse onResponse;
    private final String phone;
    private final long timeA;
    private final long timeB;
    private final MMKV kv;
    private final String key;

    /**
     * All values are stored as given and never changed, so every change is reported with the same
     * captured values.
     */
    public VerifyCodeObserver(OnCheckVerifyCodeResponse onResponse, MMKV kv, String key, long timeA, long timeB, String phone, String code, List doors) {
        this.onResponse = onResponse;
        this.kv = kv;
        this.key = key;
        this.timeA = timeA;
        this.timeB = timeB;
        this.phone = phone;
        this.code = code;
        this.doors = doors;
    }

    @Override
    public final void onChanged(Object obj) {
        // The cast fails with ClassCastException for a value of another type; a null value is
        // passed on as null.
        this.onResponse.onCheckVerifyCodeResponse(this.kv, this.key, this.timeA, this.timeB, this.phone, this.code, this.doors, (CheckVerifyCodeResponse) obj);
    }
}
