/*
 * Both onCreate and onNewIntent hand the current intent to IWXAPI.handleIntent, which calls back
 * onReq or onResp on this handler. The api instance is the activity's only state.
 */
package com.taltevo.android.kecangroup.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltevo.android.pay.PayConstant;
import com.taltevo.android.sdk.share.tencent.wxapi.WXApi;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat returns a payment's result to this activity of the application id's wxapi package. It
 * relays the result (the PayResp as extras) to the pay screen as the
 * PayConstant.EH_LOCAL_ACTION_WX_PAY local broadcast and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXApi.getInstance(this);
        // Without an api instance the intent cannot be handled, so the screen closes at once
        // instead of staying open and empty.
        if (api == null) {
            finish();
            return;
        }
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest result when this activity is reused
        // rather than created anew.
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types are not relayed, but the activity still finishes below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Bundle extras = new Bundle();
            // toBundle writes the response's fields, such as its error code, into the extras that
            // the pay screen reads back.
            resp.toBundle(extras);
            Intent intent = new Intent(PayConstant.EH_LOCAL_ACTION_WX_PAY);
            intent.putExtras(extras);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        finish();
    }
}
