/*
 * Runs a barcode check as queued background work. It reads the barcode from the intent, builds a
 * check command, sends it through the inherited request executor, and blocks for up to thirty
 * seconds on a future for the reply. The outcome goes out on the default EventBus as a
 * CheckBarcodeResultEvent. That event carries the returned barcode DTO on success and null on any
 * exception. newIntent builds the intent that stores the barcode under the same key that
 * onHandleWork reads.
 */
package com.taltevo.android.support.qrcode;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.manager.ServiceConnectionManager;
import com.taltevo.android.rest.qrcode.CheckBarcodeRequest;
import com.taltevo.android.services.JobIntentServiceBase;
import com.taltevo.android.volley.framwork.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.barcode.BarcodeDTO;
import com.taltevo.rest.barcode.CheckBarcodeCommand;
import com.taltevo.rest.barcode.CheckBarcodeRestResponse;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;

public class CheckBarcodeService extends JobIntentServiceBase {

    public static final int JOB_ID = CheckBarcodeService.class.hashCode();
    private static final String KEY_BARCODE = "key_barcode";

    @Override
    protected void onHandleWork(Intent intent) {
        String barcode = intent.getStringExtra(KEY_BARCODE);
        checkBarcode(barcode);
    }

    private void checkBarcode(String barcode) {
        CheckBarcodeCommand command = new CheckBarcodeCommand();
        command.setBarcode(barcode);
        CheckBarcodeRequest request = new CheckBarcodeRequest(this.getBaseContext(), command);
        RequestFuture<CheckBarcodeRestResponse> future = RequestFuture.newFuture();
        // The same future is passed as both the success and the error listener, so a request error
        // comes back out of get as an ExecutionException.
        this.executeRequest(new GsonRequest(request, future, future, false));
        try {
            // Blocks this worker thread. If no reply arrives within 30 seconds, the
            // TimeoutException branch posts a null result.
            CheckBarcodeRestResponse response = future.get(30, TimeUnit.SECONDS);
            BarcodeDTO barcodeDTO = response.getResponse();
            EventBus.getDefault().post(new CheckBarcodeResultEvent(barcodeDTO));
        }catch (InterruptedException e){
            e.printStackTrace();
            EventBus.getDefault().post(new CheckBarcodeResultEvent(null));
        }catch (ExecutionException e){
            e.printStackTrace();
            EventBus.getDefault().post(new CheckBarcodeResultEvent(null));
        }catch (TimeoutException e){
            e.printStackTrace();
            EventBus.getDefault().post(new CheckBarcodeResultEvent(null));
        }catch (Throwable e){
            // 其他异常也通知失败结果，再继续抛出
            EventBus.getDefault().post(new CheckBarcodeResultEvent(null));
            // Subscribers still receive a null result before the throwable propagates, for example
            // a NullPointerException from a null response.
            throw e;
        }finally {
            // Runs on every path, including the rethrow, so the service is always asked to stop
            // once the check finishes.
            stopSelf();
        }
    }

    /**
     * The implicit action is scoped to this app's package and then turned into an explicit intent
     * for starting the service.
     */
    public static Intent newIntent(Context context, String barcode){
        Intent intent = new Intent(EHAction.EH_LOCAL_ACTION_CHECK_BARCODE_SERVICE);
        intent.setPackage( TaltevoApp.getBaseConfig().getApplicationId() );
        intent.putExtra(KEY_BARCODE, barcode);
        return ServiceConnectionManager.createExplicitFromImplicitIntent(context, intent);
    }

}
