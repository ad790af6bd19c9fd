/*
 * Drives vendor POS devices from the page by action name. pos reads a vendorId and parallel
 * "actions" and "params" arrays, and gets or caches a BasePos for that vendor. It then posts the
 * work to a lazily started background HandlerThread. There, invokeActions runs the actions in
 * order, matching each to a public method annotated with PosInterface and filling its arguments
 * from the matching params object. The first failure stops the chain and fails the call; only a
 * full run reports success, each result shaped as code 0 or -1 plus a description.
 */
package com.taltevo.android.browser.jssdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;
import android.view.inputmethod.InputMethodManager;

import com.taltevo.android.R;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.browser.jssdk.posapi.ScanDialog;
import com.taltevo.android.sdk.pos.PosCallResult;
import com.taltevo.android.sdk.pos.PosController;
import com.taltevo.android.sdk.pos.PosInterface;
import com.taltevo.android.sdk.pos.base.BasePos;
import com.taltevo.android.sdk.pos.base.UnSupport;
import com.taltevo.android.support.json.JSONArray;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PosApi extends ApiWrapper {

    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Device handlers by vendor id, so each vendor's BasePos is created once per instance. A
     * stored null reads back as missing, so getPos is tried again on the next call.
     */
    private SparseArray<BasePos> posMap = new SparseArray<>();

    public PosApi(FeatureProxy proxy) {
        super(proxy);
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            //隐藏键盘
            imm.hideSoftInputFromWindow(getContext().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void pos(final JsContext context){
        JSONObject arg = context.getArg();
        // vendorId defaults to 0 when absent.
        int vendorId = arg.getInt("vendorId", 0);
        JSONArray actionsArray = arg.getJSONArraySecurity("actions");
        // Array lengths are taken as sent; invokeActions checks them later on the background
        // thread, so a mismatch still fails the call.
        String[] actionsValue = new String[actionsArray.length()];
        for (int i=0; i<actionsValue.length; i++){
            actionsValue[i] = actionsArray.optString(i);
        }

        JSONArray paramsArray = arg.getJSONArraySecurity("params");
        JSONObject[] paramsValue = new JSONObject[paramsArray.length()];
        for (int i=0; i<paramsValue.length; i++){
            paramsValue[i] = paramsArray.optJSONObject(i);
        }

        // Started on the first pos call and reused afterwards, so the actions of all calls run one
        // after another on this single thread.
        if (handlerThread == null){
            handlerThread = new HandlerThread("pos thread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        BasePos pos = posMap.get(vendorId);
        if (pos == null){
            pos = PosController.getPos(getContext(), vendorId);
            posMap.put(vendorId, pos);
        }

        // A vendor with no handler or an UnSupport handler fails at once on the UI thread; only a
        // usable handler reaches the background thread.
        if (pos == null){
            context.fail(buildResult(-1, getContext().getString(R.string.js_posapi_null)));
        } else if (pos instanceof UnSupport){
            context.fail(buildResult(-1, getContext().getString(R.string.js_posapi_unsupport)));
        } else {
            postInvoke(pos, context, actionsValue, paramsValue);
        }
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void scanWatcherDialog(final JsContext context){
        ScanDialog scanDialog = new ScanDialog(getContext());
        scanDialog.setJsContext(context);
        scanDialog.show();
    }

    private void postInvoke(final BasePos pos,
                            final JsContext context,
                            final String[] actions,
                            final JSONObject[] params){

        // Runs off the UI thread so device calls do not block it; the context is then answered
        // from this background thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                invokeActions(pos, context, actions, params);
            }
        });
    }

    private void invokeActions(BasePos pos,
                               JsContext context,
                               String[] actions,
                               JSONObject[] params){
        // The arrays must be non-empty and of equal length; e.g. two actions need two params
        // objects.
        if (actions == null || actions.length == 0){
            context.fail(buildResult(-1, getContext().getString(R.string.js_posapi_actions_params_error)));
            return;
        }

        if (params == null || params.length == 0) {
            context.fail(buildResult(-1, getContext().getString(R.string.js_posapi_params_error)));
            return;
        }

        if (actions.length != params.length){
            context.fail(buildResult(-1, getContext().getString(R.string.js_posapi_actions_params_number_not_equal)));
            return;
        }

        // getMethods returns public methods, including inherited ones, so annotated methods of a
        // superclass are found too.
        Method[] methods = pos.getClass().getMethods();
        int len = actions.length;
        for (int i=0; i<len; i++){
            String action  = actions[i];
            JSONObject paramJson = params[i];
            try{
                boolean find = false;
                for (Method method : methods){
                    if (method.isAnnotationPresent(PosInterface.class)){
                        PosInterface annotation = method.getAnnotation(PosInterface.class);
                        // Both names are trimmed and lowercased before comparing, so " Print "
                        // matches an annotation value "print".
                        if (annotation.value().toLowerCase().trim().equals(action.toLowerCase().trim())){
                            find = true;
                            String[] annotationParams = annotation.params();
                            // An annotation whose params is a single empty string marks a method
                            // with no arguments.
                            if (annotationParams.length == 1 && Utils.isNullString(annotationParams[0])){
                                PosCallResult result = (PosCallResult) method.invoke(pos);
                                if (!result.isSuc()){
                                    context.fail(buildResult(-1, result.getDesc()));
                                    return;
                                }
                            } else {
                                Object[] args = new Object[annotationParams.length];
                                int argSize = annotationParams.length;
                                for (int j=0; j<argSize; j++){
                                    // Arguments are taken from this action's params object by the
                                    // annotation's names, in order; e.g. params {"text"} with
                                    // {"text": "hi"} calls the method with "hi".
                                    args[j] = paramJson.opt(annotationParams[j]);
                                }

                                PosCallResult result = (PosCallResult) method.invoke(pos, args);
                                if (!result.isSuc()){
                                    context.fail(buildResult(-1, result.getDesc()));
                                    return;
                                }
                            }

                            // Stops at the first match, so if two methods share a name only the
                            // first in getMethods order runs.
                            break;
                        }
                    }
                }

                if (!find){
                    context.fail(buildResult(-1, getContext().getString(R.string.js_posapi_no_such_method, action)));
                    return;
                }
            } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e){
                context.fail(buildResult(-1, getContext().getString(R.string.js_posapi_method_invoke_failed, action)));
                e.printStackTrace();
                return;
            }
        }

        // Reached only after every action has succeeded.
        context.success(buildResult(0, getContext().getString(R.string.js_posapi_method_invoke_success)));
    }

    @Override
    protected void onRecycle() {
        // Each cached device gets onRecycle. quit then stops the background looper and discards
        // work that was queued but not yet started.
        super.onRecycle();

        int len = posMap.size();
        for (int i=0; i<len; i++){
            BasePos pos = posMap.valueAt(i);
            if (pos != null){
                pos.onRecycle();
            }
        }

        if (handlerThread != null){
            handlerThread.quit();
        }
    }

    /**
     * e.g. buildResult(-1, desc) gives {"code": -1, "desc": desc}.
     */
    private JSONObject buildResult(int code, String desc){
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("desc", desc);
        return result;
    }
}
