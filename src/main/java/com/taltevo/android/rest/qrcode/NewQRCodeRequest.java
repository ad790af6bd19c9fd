/*
 * Creates a QR code on the server and stores the returned QRCodeDTO in QrCodeCache. The cache
 * write runs in a WeakAsyncTask started from onBackgroundResult, and the response is read inside
 * that task rather than on the thread that delivered it.
 */
package com.taltevo.android.rest.qrcode;

import android.content.Context;

import com.taltevo.android.cache.QrCodeCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.qrcode.NewQRCodeCommand;
import com.taltevo.rest.qrcode.NewQRCodeRestResponse;
import com.taltevo.rest.qrcode.QRCodeDTO;

public class NewQRCodeRequest extends RestRequestBase {

    public NewQRCodeRequest(Context context, NewQRCodeCommand cmd) {
        super(context, cmd);
        setApi("/qrcode/newQRCode");
        setResponseClazz(NewQRCodeRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        // The task reads getRestResponse() when it runs, so it uses whatever response the request
        // holds at that moment.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object obj, Object... params) {
                NewQRCodeRestResponse response = (NewQRCodeRestResponse) getRestResponse();
                QRCodeDTO dto = response.getResponse();

                QrCodeCache.update(getContext(), dto);
                return null;
            }
        });
    }

}
