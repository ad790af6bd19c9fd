package com.taltevo.android.support.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.core.app.JobIntentService;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.rest.qrcode.GetQRCodeInfoRequest;
import com.taltevo.android.router.Router;
import com.taltevo.android.services.JobIntentServiceBase;
import com.taltevo.android.support.qrcode.common.QRCodeConst;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.framwork.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.qrcode.GetQRCodeInfoCommand;
import com.taltevo.rest.qrcode.GetQRCodeInfoRestResponse;
import com.taltevo.rest.qrcode.QRCodeDTO;
import com.taltevo.rest.qrcode.QRCodeStatus;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class QRCodeService extends JobIntentServiceBase {

    public static final int JOB_ID = QRCodeService.class.hashCode();

    public static final int ACTION_GET_QRCODE_INFO = 1;
    public static final String KEY_ACTION = "key_action";

    public static boolean isRouterUrl(String url) {
        if (Utils.isNullString(url)) {
            return false;
        }
        return url.startsWith("zl://");
    }

    /**
     * Bound to the main looper, because onHandleWork runs on a worker thread while toasts must be
     * shown from the UI thread.
     */
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(getMainLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ELog.d("QRCodeService", "onDestroy");
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // An intent without KEY_ACTION yields -1, which matches no case, so it is ignored.
        int action = intent.getIntExtra(KEY_ACTION, -1);
        switch (action) {
            case ACTION_GET_QRCODE_INFO:
                // The id comes from the "qrId" extra, so the bundle passed to startService must
                // carry it under that key.
                String id = intent.getStringExtra("qrId");
                getQRCodeInfo(id);
                break;
            default:
                break;
        }
    }

    public static void startService(Context context, int action, Bundle bundle) {
        if (context == null){
            return;
        }

        Intent intent = new Intent(EHAction.EH_LOCAL_ACTION_QRCODE_SERVICE);
        intent.setPackage( TaltevoApp.getBaseConfig().getApplicationId() );
        intent.putExtra(KEY_ACTION, action);
        // The bundle is merged after KEY_ACTION is set, so a bundle entry named "key_action" would
        // replace the action code.
        intent.putExtras(bundle);

        JobIntentService.enqueueWork(context,QRCodeService.class, JOB_ID, intent);
    }

    /**
     * 获取二维码信息
     */
    public void getQRCodeInfo(String qrId) {
        GetQRCodeInfoCommand command = new GetQRCodeInfoCommand();
        command.setQrid(qrId);
        // A source is sent only when the shared static source has been set beforehand.
        if (QRCodeConst.mQrCodeSource != null) {
            command.setSource(QRCodeConst.mQrCodeSource.getCode());
        }
        GetQRCodeInfoRequest request = new GetQRCodeInfoRequest(getBaseContext(), command);
        RequestFuture<GetQRCodeInfoRestResponse> future = RequestFuture.newFuture();
        executeRequest(new GsonRequest(request, future, future));

        try {
            // Blocks for up to 30 seconds. Interruption, request errors and timeouts are only
            // logged below, so the user sees no toast in those cases.
            GetQRCodeInfoRestResponse response = future.get(30, TimeUnit.SECONDS);
            final QRCodeDTO qrCodeDTO = response.getResponse();
            if (null != qrCodeDTO) {
                String routeUri = qrCodeDTO.getRouteUri();
                //二维码跳到应用内部处理.
                if (!Utils.isNullString(routeUri) && isRouterUrl(routeUri)) {
                    // A routable code opens its in-app page and returns early, skipping every
                    // toast below.
                    Router.open(this.getBaseContext(), routeUri);
                    return;
                }

                //二维码已失效
                if (qrCodeDTO.getStatus() == QRCodeStatus.INACTIVE.getCode()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastManager.showToastShort(QRCodeService.this.getBaseContext(), R.string.qrcode_already_invalid);
                        }
                    });
                    return;
                }
            }

            // Reached when the DTO is null or is neither routable nor inactive. A server-supplied
            // error description takes precedence over the generic message.
            final String errorDescription = response.getErrorDescription();
            //error_description
            if (!Utils.isNullString(errorDescription)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(QRCodeService.this.getBaseContext(),errorDescription, Toast.LENGTH_SHORT).show();;
                    }
                });
                return;
            }

            //无效的二维码
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastManager.showToastShort(QRCodeService.this.getBaseContext(), R.string.invalid_qrcode);
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }finally {
            // Runs after every early return as well, so the service always asks to stop once the
            // lookup ends.
            stopSelf();
        }
    }
}
