/*
 * Delivers one LiveData value to an observer and then detaches.
 */
package com.taltevo.android.vendor.module.aclink.main.qrcode.util;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

public final class QRCodeUtilKt {
    public static <T> void observeOnce(LiveData<T> liveData, LifecycleOwner lifecycleOwner, Observer<T> observer) {
        //performing observe method
        liveData.observe(lifecycleOwner, new Observer<T>() {
            @Override
            public void onChanged(T value) {
                //passing result to our observer
                observer.onChanged(value);
                //removing observer
                liveData.removeObserver(this);
            }
        });
    }
}
