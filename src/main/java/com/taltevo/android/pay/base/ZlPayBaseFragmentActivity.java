/*
 * Base activity that queues pay requests in RestRequestManager under this activity and cancels all
 * of them when the activity is destroyed.
 */
package com.taltevo.android.pay.base;

import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

public class ZlPayBaseFragmentActivity extends BaseFragmentActivity {

    public void executePayRequest(Request request) {
        RestRequestManager.addRequest(request, this);
    }

    @Override
    protected void onDestroy() {
        RestRequestManager.cancelAll(this);
        super.onDestroy();
    }
}
