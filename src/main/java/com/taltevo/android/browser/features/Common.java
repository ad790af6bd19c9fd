/*
 * Implements the common page features that JavaScript reaches through the feature proxy; each
 * handler runs on the thread its @JsInterface annotation names, and most handlers receive a
 * JsContext holding the call's JSON argument. Handlers that never answer call interrupt on their
 * context, while startPageForResult, addEventListener and ajax keep it so they can answer later.
 * Page results flow from setDataForResult in the launched page back to onActivityResult, which
 * finds the waiting context by request code in pendingContexts. Listeners are kept per event name
 * in listeners, each addition and removal is reported to the Controller as a count change, and
 * onEvent fans events out to them.
 */
package com.taltevo.android.browser.features;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.util.SparseArray;
import android.widget.Toast;

import com.taltevo.android.R;
import com.taltevo.android.browser.ChoosePathDialog;
import com.taltevo.android.browser.Controller;
import com.taltevo.android.browser.Feature;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.PathConfig;
import com.taltevo.android.browser.PathManager;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.browser.ajax.AjaxUtil;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.support.json.JSONArray;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.utils.manager.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 本地功能定制（通用）
 */
public class Common extends Feature {

    private static final String TAG = "Common";
    /**
     * Shared Controller instance, which receives listener count changes and the events that pages
     * send.
     */
    private Controller controller = Controller.get();
    /**
     * Contexts waiting for a page result, keyed by the request code passed to
     * startActivityForResult; entries are removed in onActivityResult or cleared in onRecycle.
     */
    private SparseArray<JsContext> pendingContexts = new SparseArray<JsContext>();
    /**
     * Starts at 0 and advances after each successful launch, giving the next request its own code.
     */
    private int nextRequestCode;
    /**
     * For each event name, the contexts that asked for that event, in registration order;
     * duplicates are kept and counted separately. Every access synchronizes on this map.
     */
    private HashMap<String, ArrayList<JsContext>> listeners = new HashMap<String, ArrayList<JsContext>>();

    public Common(FeatureProxy proxy) {
        super(proxy);
    }

    /**
     * Answers the context with an error JSON that holds a localized description and the original
     * argument, as in {"errDesc": ..., "requestArg": {...}}, so a caller whose page could not open
     * still gets an answer.
     */
    private void launchError(JsContext context) {
        JSONObject json = new JSONObject();
        json.put("errDesc", getContext().getString(R.string.js_launch_error));
        json.put("requestArg", context.getArg());
        context.error(null, json, true);
    }

    /**
     * The context is interrupted at once. With a single matching path, the intent is launched
     * directly; with several, a chooser lists the configurations for the argument's namespace, and
     * a null choice or a cancel opens nothing.
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void startPage(JsContext context) {
        context.interrupt();

        if (!PathManager.isMultiple(getContext(), context.getArg())) {
            Intent intent = PathManager.buildIntent(getContext(), false, context.getArg());
            launchIntent(intent);
        } else {
            ArrayList<PathConfig> configs = PathManager.findPath(getContext(), context.getArg().getString("namespace",
                    null));
            ChoosePathDialog dialog = new ChoosePathDialog(getContext(), configs);
            dialog.setOnChoosedListener(new ChoosePathDialog.OnChoosedListener() {
                @Override
                public void onChoosed(PathConfig config) {
                    if (config == null) {
                        return;
                    }
                    Intent intent = PathManager.buildIntent(getContext(), config, false, context.getArg());
                    launchIntent(intent);
                }

                @Override
                public void onCancel() {
                    ELog.d(TAG, "onCancel ");
                }
            });

            dialog.show();
        }
    }

    /**
     * Unlike startPage, each outcome that opens no page calls launchError: a null intent, a
     * missing activity, a null choice or a cancelled chooser. A null intent also shows a toast,
     * but only in the single-path branch.
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void startPageForResult(JsContext context) {

        if (!PathManager.isMultiple(getContext(), context.getArg())) {
            Intent intent = PathManager.buildIntent(getContext(), true, context.getArg());
            if (intent == null) {
                Toast.makeText(getContext(), R.string.js_launch_params_error, Toast.LENGTH_SHORT).show();
                ELog.e(TAG, "startPage can't build Intent with: " + context.getArg());
                launchError(context);
            } else {
                try {
                    // The context is stored before launching so the result can find it, and the
                    // counter advances only after startActivityForResult returns without throwing.
                    pendingContexts.put(nextRequestCode, context);
                    startActivityForResult(nextRequestCode, intent);
                    nextRequestCode++;
                } catch (ActivityNotFoundException e) {
                    ELog.e(TAG, "startPage can't build Intent with: " + context.getArg());
                    launchError(context);
                }
            }
        } else {
            ArrayList<PathConfig> configs = PathManager.findPath(getContext(), context.getArg().getString("namespace",
                    null));
            ChoosePathDialog dialog = new ChoosePathDialog(getContext(), configs);
            dialog.setOnChoosedListener(new ChoosePathDialog.OnChoosedListener() {
                @Override
                public void onChoosed(PathConfig config) {
                    if (config == null) {
                        launchError(context);
                        return;
                    }

                    Intent intent = PathManager.buildIntent(getContext(), config, true, context.getArg());
                    if (intent == null) {
                        ELog.e(TAG, "startPage can't build Intent with: " + context.getArg());
                        launchError(context);
                    } else {
                        try {
                            pendingContexts.put(nextRequestCode, context);
                            startActivityForResult(nextRequestCode, intent);
                            nextRequestCode++;
                        } catch (ActivityNotFoundException e) {
                            ELog.e(TAG, "startPage can't build Intent with: " + context.getArg());
                            launchError(context);
                        }

                    }
                }

                @Override
                public void onCancel() {
                    launchError(context);
                }
            });

            dialog.show();
        }
    }

    /**
     * An argument that is exactly {"arg": value} loads that string with 7 as the first loadPage
     * argument, and any other argument loads its whole JSON text with 0. For example,
     * {"arg":"a.html"} gives loadPage(7, "a.html").
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void coverCurrentPage(JsContext ctx) {
        ctx.interrupt();
        JSONObject json = ctx.getArg();
        if (json.length() == 1 && json.has("arg")) {
            getWebView().loadPage(7, json.getString("arg", ""));
        } else {
            getWebView().loadPage(0, ctx.getArg().toString());
        }
    }

    /**
     * Sends the argument JSON as the "resultJson" extra with RESULT_OK; onActivityResult in the
     * page that opened this one parses that extra for its waiting context.
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void setDataForResult(JsContext context) {
        JSONObject arg = context.getArg();
        context.interrupt();
        ELog.d(TAG, "setDataForResult " + arg.toString());

        Intent intent = new Intent();
        intent.putExtra("resultJson", arg.toString());
        getProxy().setDataForResult(Activity.RESULT_OK, intent);
    }

    /**
     * When "arg" is an array of millisecond durations, the vibrator plays that pattern once
     * (repeat index -1), for example [0,200,100,200]. A missing "arg", a non-array value or a
     * non-numeric element falls back to a single 100 ms vibration.
     */
    @JsInterface(RunOnType.NON_UI_THREAD)
    public void vibrate(JsContext context) {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        JSONObject json = context.getArg();
        context.interrupt();
        if (json.has("arg")) {

            try {
                JSONArray jsonArray = json.getJSONArraySecurity("arg");
                long[] cheese = new long[jsonArray.length()];
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    cheese[i] = jsonArray.getLong(i);
                }
                vibrator.vibrate(cheese, -1);
            } catch (Exception e) {
                e.printStackTrace();
                vibrator.vibrate(100);
            }
        } else {
            vibrator.vibrate(100);
        }
    }

    /**
     * {"msg": text, "duration": "long"} shows a long toast; the duration is compared
     * case-insensitively, and any other value or no value means short. {"arg": text} always gives
     * a short toast, "msg" wins when both keys are present, and a null text is only logged.
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void toast(JsContext ctx) {
        JSONObject json = ctx.getArg();
        ctx.interrupt();

        String info = null;
        int time = Toast.LENGTH_SHORT;
        if (json.has("msg")) {
            info = json.getString("msg", null);
            time = json.getString("duration", "short").equalsIgnoreCase("long") ? Toast.LENGTH_LONG
                    : Toast.LENGTH_SHORT;
        } else if (json.has("arg")) {
            info = json.getString("arg", null);
        }

        if (info != null) {
            Toast.makeText(getContext(), info, time).show();
        } else {
            ELog.w(TAG, "toast nonsupport arg : " + json);
        }

    }

    /**
     * {"phone": p, "msg": m} opens the SMS composer for p with body m, and m defaults to "".
     * {"arg": m} opens the composer with an empty recipient ("smsto:"). Only an argument with
     * neither key leaves info null, and that argument is logged instead.
     */
    @JsInterface(RunOnType.NON_UI_THREAD)
    public void sms(JsContext ctx) {
        JSONObject json = ctx.getArg();
        ctx.interrupt();

        String recipient = "";
        String info = null;

        if (json.has("phone")) {
            recipient = json.getString("phone", "");
            info = json.getString("msg", "");
        } else if (json.has("arg")) {
            info = json.getString("arg", "");
        }

        if (info != null) {
            Uri smsToUri = Uri.parse("smsto:" + recipient);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", info);
            getProxy().startActivity(intent);
        } else {
            ELog.w(TAG, "sms nonsupport arg : " + json);
        }
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void share(JsContext ctx) {
        JSONObject json = ctx.getArg();
        ctx.interrupt();

        ELog.d(TAG, "share " + json);
    }

    /**
     * Keeps the context uninterrupted so onEvent can deliver every later event of that name to it.
     * Each call raises the Controller's count for the name by 1, so registering twice gives two
     * deliveries per event and a count of 2. Without a name in "arg", the context is interrupted
     * and nothing is registered.
     */
    @JsInterface(RunOnType.NON_UI_THREAD)
    public void addEventListener(JsContext ctx) {
        synchronized (listeners) {

            JSONObject json = ctx.getArg();
            String eventName = json.getString("arg", null);
            if (eventName == null) {
                ctx.interrupt();
                return;
            }

            ArrayList<JsContext> tList = listeners.get(eventName);
            if (tList == null) {
                tList = new ArrayList<JsContext>();
                listeners.put(eventName, tList);
            }

            controller.controlEventListener(eventName, 1);
            tList.add(ctx);
        }
    }

    /**
     * Takes the event name itself rather than a context. Every context registered for that name is
     * interrupted, and the Controller's count drops by the list size, which balances the +1 from
     * each addEventListener; an unknown name does nothing.
     */
    @JsInterface(RunOnType.NON_UI_THREAD)
    public void removeEventListener(String eventName) {
        synchronized (listeners) {
            ArrayList<JsContext> tList = listeners.remove(eventName);
            if (tList != null) {
                for (JsContext ctx : tList) {
                    ctx.interrupt();
                }
                controller.controlEventListener(eventName, -tList.size());
                tList.clear();
            }
        }
    }

    /**
     * The argument must carry a "name"; the whole JSON, name included, is handed to the
     * Controller, and onEvent looks up listeners by the same "name" key.
     */
    @JsInterface(RunOnType.NON_UI_THREAD)
    public void sendEvent(JsContext ctx) {
        ctx.interrupt();
        JSONObject json = ctx.getArg();
        if (json.getString("name", null) == null) {
            return;
        }
        controller.sendEvent(ctx.getArg());
    }

    /**
     * The context is passed on uninterrupted to AjaxUtil.request, along with this feature.
     */
    @JsInterface(RunOnType.NON_UI_THREAD)
    public void ajax(JsContext ctx) {
        ELog.i(TAG, "ajax " + ctx);
        AjaxUtil.request(this, ctx);
    }

    /**
     * Opens the image viewer namespace with the request as its object: a plain {"arg": url}
     * becomes {"url": url}, and any other argument passes through unchanged. Nothing opens when
     * getString returns null for "arg" or when no intent can be built.
     */
    @JsInterface(RunOnType.NON_UI_THREAD)
    public void openImage(JsContext ctx) {
        JSONObject json = new JSONObject();
        json.put("namespace", "app/image.viewer");

        JSONObject objJson = ctx.getArg();
        ctx.interrupt();
        if (objJson.has("arg")) {
            String imgUrl = objJson.getString("arg", null);
            if (imgUrl == null) {
                return;
            }
            objJson = new JSONObject();
            objJson.put("url", imgUrl);
        }
        json.put("object", objJson);
        Intent intent = PathManager.buildIntent(getContext(), false, json);
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Delivers the event JSON to each context registered under its "name", and ignores events that
     * have no name or no listeners. It holds the listeners lock, so registration and removal
     * cannot change a list during delivery.
     */
    public void onEvent(JSONObject json) {
        synchronized (listeners) {
            String eventName = json.getString("name", null);
            if (eventName == null) {
                return;
            }
            ArrayList<JsContext> tList = listeners.get(eventName);
            if (tList == null) {
                return;
            }

            for (JsContext ctx : tList) {
                ctx.success(json, false);
            }
        }
    }

    /**
     * Fails each context still waiting for a page result, then lowers the Controller's count for
     * every event name by the number of its listeners before clearing the maps. For example, two
     * listeners on "login" and one on "logout" give controlEventListener("login", -2) and
     * controlEventListener("logout", -1).
     */
    @Override
    protected void onRecycle() {

        if (pendingContexts.size() > 0) {
            int size = pendingContexts.size();
            for (int i = 0; i < size; i++) {
                pendingContexts.valueAt(i).error(null, null, true);
            }
            pendingContexts.clear();
        }

        synchronized (listeners) {
            Set<Map.Entry<String, ArrayList<JsContext>>> entrySet = listeners.entrySet();
            for (Map.Entry<String, ArrayList<JsContext>> entry : entrySet) {
                controller.controlEventListener(entry.getKey(), -entry.getValue().size());
                entry.getValue().clear();
            }
            listeners.clear();
        }

        super.onRecycle();
    }

    /**
     * Removes the context before answering, so a repeated result for the same code is ignored.
     * Success needs RESULT_OK, non-null data and a "resultJson" extra that parses as a JSON
     * object, as setDataForResult produces; a cancelled page, a missing extra or malformed JSON
     * each end in an error.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ELog.d(TAG, "onActivityResult " + requestCode + ", " + resultCode);
        JsContext context = pendingContexts.get(requestCode);
        if (context == null) {
            return;
        }

        pendingContexts.remove(requestCode);

        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                String resultJson = data.getStringExtra("resultJson");
                ELog.d(TAG, "onActivityResult " + context + ", " + resultJson);
                if (resultJson == null) {
                    context.error(null, null, true);
                } else {
                    JSONObject json = new JSONObject(resultJson);
                    context.success(json, true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                context.error(null, null, true);
            }
        } else {
            context.error(null, null, true);
        }
    }

    /**
     * Shows the launch-parameter toast both when no intent could be built and when no activity
     * handles it, so a bad target ends in a toast rather than an ActivityNotFoundException.
     */
    private void launchIntent(Intent intent) {
        if (intent != null) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastManager.showToastShort(getContext(), R.string.js_launch_params_error);
            }
        } else {
            ToastManager.showToastShort(getContext(), R.string.js_launch_params_error);
        }
    }
}
