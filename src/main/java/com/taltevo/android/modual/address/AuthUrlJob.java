/*
 * Fetches the personal address URL for the current namespace as a thread-pool job and returns it,
 * or null on any failure. It refreshes and checks network state first and shows a toast and gives
 * up when offline. When the context is a live Activity it shows a waiting dialog on the UI thread
 * that the back key cannot dismiss. Then it sends the REST request and blocks up to 60 seconds for
 * the reply. The finally block dismisses the dialog on the UI thread whether the request
 * succeeded, failed or timed out.
 */
package com.taltevo.android.modual.address;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.rest.address.GetUserAuthConfigurationsRequest;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.R;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.framwork.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.userauth.UserAuthConfigurationsCommand;
import com.taltevo.rest.userauth.UserAuthConfigurationsResponse;
import com.taltevo.rest.userauth.controller.GetUserAuthConfigurationsRestResponse;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

final class AuthUrlJob implements ThreadPool.Job<String> {

    private ProgressDialog progressDialog;
    private DialogInterface.OnKeyListener keyListener;
    final Context context;

    AuthUrlJob(Context context) {
        this.context = context;
        // Consumes the back key so the waiting dialog cannot be dismissed while the request runs;
        // other keys pass through.
        keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        };
    }

    @Override
    public String run(ThreadPool.JobContext jc) {
        String url = null;

        // Refreshed before the check so the connection state is current.
        VolleyTrigger.getNetHelper().updateState();
        if(!VolleyTrigger.getNetHelper().isConnected()) {
            ToastManager.show(context, R.string.network_unavailable);
            return null;
        }

        // The dialog is only shown for an Activity that is not finishing; other contexts run
        // without one.
        if(context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showWaitingDialog(context);
                }
            });
        }


        // The same future is passed as both the success and the error listener of the request.
        RequestFuture<GetUserAuthConfigurationsRestResponse> future = RequestFuture.newFuture();

        UserAuthConfigurationsCommand command = new UserAuthConfigurationsCommand();
        command.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());

        GetUserAuthConfigurationsRequest request = new GetUserAuthConfigurationsRequest(context, command);
        RestRequestManager.addRequest(new GsonRequest(request, future, future), context);

        try {
            // Blocks this worker thread for up to 60 seconds; an interruption, request error or
            // timeout is logged and leaves url null.
            GetUserAuthConfigurationsRestResponse response = future.get(60L, TimeUnit.SECONDS);
            // Only error code 200 yields a URL; any other code shows the server's error
            // description instead.
            if (response.getErrorCode() == 200) {
                UserAuthConfigurationsResponse restResponse = response.getResponse();
                if (restResponse != null) {
                    url = restResponse.getPersonalAddressUrl();
                }
            } else {
                ToastManager.toast(context, response.getErrorDescription());
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } finally {
            // Checks the Activity again, since it may have begun finishing while the request ran.
            if(context instanceof Activity && !((Activity) context).isFinishing()) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                });
            }
        }

        return url;
    }


    /**
     * 显示加载中提示框
     */
    final void showWaitingDialog(Context mContext) {
        if(mContext == null){
            return;
        }
        showProgressDialog(mContext, mContext.getString(com.taltevo.android.R.string.waiting));
    }

    private void showProgressDialog(Context mContext, String message) {
        if(message == null || mContext == null) {
            return;
        }

        // The dialog is created once and reused if this job shows it again.
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }

        progressDialog.setMessage(message);
        // Touches outside do not close it; together with the key listener the dialog only closes
        // through dismissProgressDialog.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(keyListener);
        progressDialog.show();
    }

    /**
     * 隐藏加载中提示框
     */
    private void dismissProgressDialog() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
