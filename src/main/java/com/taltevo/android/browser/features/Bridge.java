/*
 * Exposes Java methods to page JavaScript and forwards generic feature calls to the FeatureProxy.
 * Synchronous calls go through direct. With runOnUi set, the call is posted to MHandler, whose
 * looper belongs to the thread that built this Bridge, and the JavaScript thread blocks until the
 * handler stores the result and notifies it. Without runOnUi, the call runs in place. The typed
 * get*Direct wrappers convert that Object result, while indirect wraps the arguments in a
 * JsContext bound to the same web view so the feature can answer later. loadFile reads assets,
 * files inside the current web package, or remote files relative to the package path.
 */
package com.taltevo.android.browser.features;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.taltevo.android.browser.Feature;
import com.taltevo.android.browser.FeatureConfig;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.MyWebView;
import com.taltevo.android.browser.utils.DateUtils;
import com.taltevo.android.browser.utils.Utiles;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.utils.DeviceUtils;
import com.taltevo.android.utils.EncryptUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.util.EncodingUtils;

public class Bridge extends Feature {

    private static final String TAG = "Bridge";
    /**
     * Web view taken from the proxy at construction; it is used to create JsContext objects, to
     * post UI work and to resolve the current package path.
     */
    private final MyWebView bridgeWebView;

    public Bridge(FeatureProxy proxy) {
        super(proxy);
        bridgeWebView = proxy.getWebView();
    }

    @JavascriptInterface
    public String digestMD5(String key) {
        return EncryptUtils.digestMD5(key);
    }

    @JavascriptInterface
    public String digestSHA256(String key) {
        return EncryptUtils.digestSHA256(key);
    }

    /**
     * Replaces the current primary clip with value as plain text under the fixed label "Label".
     */
    @JavascriptInterface
    public void copy(String value) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        android.content.ClipData clip = android.content.ClipData.newPlainText("Label", value);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Carries one pending call from the waiting JavaScript thread to the handler thread and
     * carries the result back; caller is the handler whose monitor both sides synchronize on.
     */
    private static class InvokeInfo {
        public Handler caller;
        public Object result;
        public String featureName;
        public String methodName;
        public String arguments;
        public int argCount;

        public InvokeInfo(Handler caller, String featureName, String methodName, int argCount, String arguments) {
            this.caller = caller;
            this.featureName = featureName;
            this.methodName = methodName;
            this.argCount = argCount;
            this.arguments = arguments;
        }

        /**
         * The result is written before notify runs under the caller's monitor, and the waiting
         * thread reads it only after reacquiring that monitor, so it sees the stored value.
         */
        public void setResult(Object result) {
            this.result = result;
            synchronized (caller) {
                caller.notify();
            }
        }
    }

    /**
     * Runs proxied calls on its looper thread and holds the Bridge weakly, so a queued message
     * does not keep it alive; a message that arrives after the Bridge has been collected is
     * dropped.
     */
    private static class MHandler extends Handler {

        public static final int MSG_PROXY_JS = 2;

        WeakReference<Bridge> bridgeRef;

        public MHandler(Bridge bridge) {
            bridgeRef = new WeakReference<Bridge>(bridge);
        }

        @Override
        public void handleMessage(Message msg) {
            Bridge bridge = bridgeRef.get();
            if (bridge == null)
                return;
            switch (msg.what) {
                case MSG_PROXY_JS:
                    // The invocation result, including null, is handed back through setResult,
                    // which wakes the thread blocked in proxyInvoke.
                    InvokeInfo info = (InvokeInfo) msg.obj;
                    info.setResult(bridge.getProxy().invokeDirect(info.featureName,
                            info.methodName, info.argCount, info.arguments));
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

        /**
         * Blocks the calling thread until handleMessage has run the call. The message is sent
         * while this handler's monitor is held, and setResult must take the same monitor to
         * notify, so the notify cannot happen before wait has released it. It must not be called
         * on the handler's own looper thread, because the message could then never be processed.
         */
        public Object proxyInvoke(String featureName, String methodName, int argCount,
                                  String arguments) {
            InvokeInfo info = new InvokeInfo(this, featureName, methodName, argCount, arguments);
            Message msg = obtainMessage(MSG_PROXY_JS, info);
            synchronized (this) {
                sendMessage(msg);
                try {
                    wait(); // 等待结果返回
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return info.result;
        }
    }

    /**
     * Created while the Bridge is being constructed, so the Handler binds to that thread's looper.
     */
    private MHandler handler = new MHandler(this);

    /**
     * 调用本地功能；runOnUi 为 true 时交给 handler 执行并等待结果。
     */
    public Object direct(boolean runOnUi, String featureName, String methodName, int argCount,
                         String arguments) {
        ELog.i(TAG, "direct argCount=" + argCount + ", " + featureName + "." + methodName + "("
                + arguments + ")");
        // The other branch runs invokeDirect on the calling thread, which for a
        // @JavascriptInterface call is a WebView background thread rather than the UI thread; both
        // branches return the feature's raw Object.
        if (runOnUi) {
            return handler.proxyInvoke(featureName, methodName, argCount, arguments);
        } else {
            return getProxy().invokeDirect(featureName, methodName, argCount, arguments);
        }
    }

    /**
     * A null or non-Boolean result makes the cast or the unboxing throw, and the exception
     * propagates back to the JavaScript call.
     */
    @JavascriptInterface
    public boolean getBooleanDirect(boolean runOnUi, String featureName, String methodName,
                                    int argCount, String arguments) {
        return (Boolean) direct(runOnUi, featureName, methodName, argCount, arguments);
    }

    @JavascriptInterface
    public String getStringDirect(boolean runOnUi, String featureName, String methodName,
                                  int argCount, String arguments) {
        return (String) direct(runOnUi, featureName, methodName, argCount, arguments);
    }

    /**
     * Goes through toString, so any numeric result converts; for example, an Integer 3 becomes "3"
     * and then 3.0. A null result throws NullPointerException.
     */
    @JavascriptInterface
    public double getDoubleDirect(boolean runOnUi, String featureName,
                                  String methodName, int argCount, String arguments) {
        return Double.valueOf(direct(runOnUi, featureName, methodName, argCount, arguments).toString());
    }

    @JavascriptInterface
    public void getVoidDirect(boolean runOnUi, String featureName,
                              String methodName, int argCount, String arguments) {
        direct(runOnUi, featureName, methodName, argCount, arguments);
    }

    /**
     * Also parsed from toString, so an Integer 42 gives 42, but a Double 4.0 prints as "4.0" and
     * makes Long.valueOf throw NumberFormatException.
     */
    @JavascriptInterface
    public long getLongDirect(boolean runOnUi, String featureName, String methodName,
                              int argCount, String arguments) {
        return Long.valueOf(direct(runOnUi, featureName, methodName, argCount, arguments)
                .toString());
    }

    /**
     * Returns to JavaScript at once, and the feature answers later through the JsContext, which
     * wraps the web view and the raw argument string. With runOnUi the call is queued on the web
     * view's UI thread through post; otherwise it runs on the JavaScript bridge thread.
     */
    @JavascriptInterface
    public void indirect(boolean runOnUi, final String featureName, final String methodName,
                         String arguments) {
        ELog.i(TAG, "indirect " + featureName + "." + methodName + "(" + arguments + ")");
        final JsContext context = new JsContext(bridgeWebView, arguments);
        if (runOnUi) {
            bridgeWebView.post(new Runnable() {
                @Override
                public void run() {
                    getProxy().invokeIndirect(featureName, methodName, context);
                }
            });
        } else {
            getProxy().invokeIndirect(featureName, methodName, context);
        }
    }

    /**
     * 设置页面标题
     */
    @JavascriptInterface
    public void setTitle(String title) {
        // Returns without doing anything when no activity is available, so the call has no effect
        // in that state.
        if (!isActivityAvailable())
            return;
        getProxy().getActivityProxy().setTitle(title);
    }

    @JavascriptInterface
    public String getFeatureList() {
        return FeatureConfig.getFeatureList();
    }

    @JavascriptInterface
    public String getFeatureCode(String feature) {
        return FeatureConfig.getJsCode(feature);
    }

    /**
     * 弹出提示对话框
     *
     * @param info 提示语
     */
    @JavascriptInterface
    public void showWaitingDialog(String info) {
        if (!isActivityAvailable())
            return;
        getProxy().getActivityProxy().showWaitingDialog(info);
    }

    /**
     * 关闭提示对话框
     */
    @JavascriptInterface
    public void dismissWaitingDialog() {
        if (!isActivityAvailable())
            return;
        getProxy().getActivityProxy().dismissWaitingDialog();
    }

    /**
     * Unlike setTitle and the dialog methods, this method makes no activity check before reaching
     * the activity proxy.
     */
    @JavascriptInterface
    public void showTitleBar(boolean isShownTitleBar) {
        getProxy().getActivityProxy().showTitleBar(isShownTitleBar);
    }

    @JavascriptInterface
    public void phoneCall(String phoneNumber) {
        DeviceUtils.call(getContext(), phoneNumber);
    }

    @JavascriptInterface
    public String writeOut(String content, String extention) {
        return Utiles.writeOut(getContext(), content, extention);
    }

    /**
     * Always reports the fixed size "16px"; no setting is consulted.
     */
    @JavascriptInterface
    public String getFontSize() {
        return 16 + "px";
    }

    // 是否支持加载图片资源
    @JavascriptInterface
    public boolean isSupportLoadImage() {
        if (!isActivityAvailable())
            return false;
        return Utiles.supportLoadImge(getContext());
    }

    /**
     * Levels 0 to 4 map to verbose, debug, info, warn and error, and any other value logs at
     * debug. Each tag is prefixed, so the tag "home" becomes "everhome_JS_home".
     */
    @JavascriptInterface
    public void log(int level, String tag, String info) {
        switch (level) {
            case 0:
                ELog.v("everhome_JS_" + tag, info);
                break;
            case 1:
                ELog.d("everhome_JS_" + tag, info);
                break;
            case 2:
                ELog.i("everhome_JS_" + tag, info);
                break;
            case 3:
                ELog.w("everhome_JS_" + tag, info);
                break;
            case 4:
                ELog.e("everhome_JS_" + tag, info);
                break;
            default:
                ELog.d("everhome_JS_" + tag, info);
                break;
        }
    }

    // 格式化提示时间
    @JavascriptInterface
    public String formatHintTime(long time) {
        return DateUtils.formatHintTime(time);
    }

    @JavascriptInterface
    public void finishCurrentPage() {
        getProxy().finish();
    }

    /** Opens a file of the current web package; a path outside its folder is refused. */
    private FileInputStream openInWebFolder(String path) throws IOException {
        File folder = new File(bridgeWebView.getVersionController().getCurrentPath().substring("file://".length()))
                .getCanonicalFile();
        File file = new File(path).getCanonicalFile();
        if (!file.getPath().startsWith(folder.getPath() + File.separator)) {
            throw new FileNotFoundException("loadFile outside the web folder: " + path);
        }
        return new FileInputStream(file);
    }

    @JavascriptInterface
    public String loadFile(String fileName) {
        String content = null;
        InputStream inputStream = null;
        try {
            if (fileName.startsWith("file:///android_asset/")) {
                inputStream = getContext().getAssets().open(fileName.substring("file:///android_asset/".length()));
            } else if (fileName.startsWith("file://")) {
                inputStream = openInWebFolder(fileName.substring("file://".length()));
            } else {
                // The scheme is judged on the joined path, so the current package location,
                // whether http, asset or file, selects the source; a remote path returns the
                // downloaded text directly.
                String path = bridgeWebView.getVersionController().getCurrentPath() + "/" + fileName;
                if (path.startsWith("http")) {
                    return Utiles.readRemoteFile(bridgeWebView.getVersionController()
                            .getCurrentPath() + "/" + fileName);
                } else if (path.startsWith("file:///android_asset/")) {
                    inputStream = getContext().getAssets().open(path.substring("file:///android_asset/".length()));
                } else if (path.startsWith("file://")) {
                    inputStream = openInWebFolder(path.substring("file://".length()));
                } else {
                    ELog.d(TAG, "loadFile unsupport path: " + path);
                }
            }
            // When no stream was opened, the empty buffer yields an empty string rather than null.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (inputStream != null) {
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
            }
            // Bytes are decoded as UTF-8 only after the whole file has been read, so a multibyte
            // character split across two 1024-byte chunks stays intact.
            content = EncodingUtils.getString(bos.toByteArray(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            bridgeWebView.getVersionController();
        } finally {
            // Closed in finally, so the stream is released whether reading succeeded or threw.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    @JavascriptInterface
    public void enableLoadingBar(boolean enable) {
        getProxy().enableLoadingBar(enable);
    }
}
