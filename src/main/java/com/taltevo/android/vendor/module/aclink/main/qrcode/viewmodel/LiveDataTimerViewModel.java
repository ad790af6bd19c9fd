/*
 * Publishes the seconds elapsed since the view model was created. A background Timer refreshes the
 * value once a minute and is cancelled when the model is cleared.
 */
package com.taltevo.android.vendor.module.aclink.main.qrcode.viewmodel;

import android.os.SystemClock;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时器
 * 使用方法: 在需要使用计时器的页面操作中，实例化此LiveDataTimerViewModel classes，然后调用 getElapsedTime() 获取计时器数据
 */
public final class LiveDataTimerViewModel extends ViewModel {
    private final MutableLiveData<Long> elapsedSeconds = new MutableLiveData<>();
    private long initialTime = SystemClock.elapsedRealtime();

    private Timer timer = new Timer();

    public LiveDataTimerViewModel() {
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // elapsedRealtime keeps counting during deep sleep, so after two minutes this
                // yields about 120.
                long nextTick = (SystemClock.elapsedRealtime() - initialTime) / 1_000;
                // postValue is needed off the main thread; the LiveData holds no value before the
                // first tick at 60 s.
                elapsedSeconds.postValue(nextTick);
            }
        }, 60_000, 60_000);
    }

    public LiveData<Long> getElapsedTime() {
        return elapsedSeconds;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        timer.cancel();
    }
}
