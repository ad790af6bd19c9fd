/*
 * Request that creates a QR code for an activity. Once the result is handled, it stores the
 * returned QRCodeDTO in QrCodeCache on a background task.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.cache.QrCodeCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.qrcode.NewQRCodeCommand;
import com.taltevo.rest.qrcode.NewQRCodeRestResponse;
import com.taltevo.rest.qrcode.QRCodeDTO;

//生成二维码
public class NewQRCodeForActivityRequest extends RestRequestBase {

    public NewQRCodeForActivityRequest(Context context, NewQRCodeCommand cmd) {
        super(context, cmd);

        setApi("/qrcode/newQRCodeForActivity");
        setResponseClazz(NewQRCodeRestResponse.class);
    }

    /**
     * The response is cast and read inside the background task. Its QRCodeDTO, null or not, goes
     * straight to QrCodeCache.update.
     */
    @Override
    protected void onBackgroundResult() {
        //更新缓存
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()){

            @Override
            protected Object doInBackground(Object o, Object... objects) {

                // The cast holds because the constructor set NewQRCodeRestResponse as the response
                // class.
                NewQRCodeRestResponse response = (NewQRCodeRestResponse) NewQRCodeForActivityRequest.this.getRestResponse();

                QRCodeDTO dto = response.getResponse();

                QrCodeCache.update(NewQRCodeForActivityRequest.this.getContext(), dto);

                return null;
            }
        });
    }
}
