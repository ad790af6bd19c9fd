/*
 * Lets a caller on another thread start an activity for result and block until the result arrives.
 * startActivityForResult posts the request to this Handler's looper, handleMessage passes it to
 * the ActivityProxy, and whoever receives the result calls setResultData, which wakes the waiting
 * caller. The proxy instance is the monitor both sides lock on, and setActivityProxy must be
 * called before any start call.
 */
package com.taltevo.android.browser;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 处理startActivityForResult跳转，并同步等待结果
 */
public class RequestProxy extends Handler {
    private ActivityProxy activityProxy;

    public static class RequestResult {
        private final Intent intent;
        private final RequestProxy proxy;
        private int resultCode;
        private Intent resultData;
        private boolean done;

        public RequestResult(RequestProxy proxy, Intent intent) {
            this.intent = intent;
            this.proxy = proxy;
        }

        public Intent getIntent() {
            return intent;
        }

        public int getResultCode() {
            return resultCode;
        }

        public Intent getResultData() {
            return resultData;
        }

        public void setResultData(int resultCode, Intent resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;

            // done is set under the same lock the waiter holds while checking it, so the notify
            // cannot slip in between the check and wait().
            synchronized (proxy) {
                done = true;
                proxy.notifyAll();
            }
        }
    }

    public void setActivityProxy(ActivityProxy proxy) {
        this.activityProxy = proxy;
    }

    @Override
    public void handleMessage(Message msg) {
        activityProxy.startActivityForResult((RequestResult) msg.obj);
    }

    public void startActivity(Intent intent) {
        activityProxy.startActivity(intent);
    }

    public RequestResult startActivityForResult(Intent intent) {
        Message msg;
        RequestResult result;
        result = new RequestResult(this, intent);
        msg = obtainMessage(0, result);
        // The message is sent while holding the lock. Even if the result arrives before wait()
        // runs, setResultData blocks until wait() releases the monitor. The loop re-checks done
        // because every request shares this monitor and notifyAll wakes them all.
        synchronized (this) {
            sendMessage(msg);
            try {
                while (!result.done) {
                    wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return result;
        }
    }

}
