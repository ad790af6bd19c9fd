/*
 * Starts an Alipay payment off the main thread and hands the outcome back through a Handler. The
 * blocking PayTask.payV2 call runs in doInBackground of a WeakAsyncTask built for the activity,
 * and the result map is then sent to the handler as a message with what set to 1.
 */
package com.taltevo.android.pay.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;

import java.util.Map;

public class AliPayUtils {

    /**
     * The handler is optional; when it is null the payment still runs but its result is dropped.
     */
    public static void pay(Activity activity, final String payInfo, final Handler handler) {
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Map<String, String>, Object>(activity) {

            @Override
            protected Map<String, String> doInBackground(Object ctx, Object... p2) {
                PayTask alipay = new PayTask(activity);
                // payV2 returns only after the payment flow ends, which is why it runs in
                // doInBackground.
                Map<String, String> result = alipay.payV2(payInfo, true);
                return result;
            }

            @Override
            protected void onPostExecute(Object ctx, Map<String, String> result) {
                super.onPostExecute(ctx, result);
                if (handler != null) {
                    Message msg = new Message();
                    // The only code this sends is 1, with the result map in obj, so receivers must
                    // check what and cast obj.
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        });
    }
}
