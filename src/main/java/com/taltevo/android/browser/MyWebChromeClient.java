/*
 * A WebChromeClient that connects web page events to a host activity. JavaScript alert, confirm
 * and prompt calls become blocking AlertDialogs, and progress and title changes are posted as
 * EventBus events. Fullscreen video goes into a black landscape overlay on the window's decor
 * view. File uploads go through a system chooser, and its outcome comes back when the host
 * forwards onActivityResult. setCurrentActivity must be called first, because the dialogs, overlay
 * and chooser all need that activity. The filePathCallback and cameraImagePath fields carry an
 * upload from launch to result, and customView, fullscreenHolder and customViewCallback carry
 * fullscreen state from show to hide.
 */
package com.taltevo.android.browser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.taltevo.android.R;
import com.taltevo.android.browser.utils.WebUrlUtils;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.events.webview.ProgressChangedEvent;
import com.taltevo.android.events.webview.ReceivedTitleEvent;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.support.camera.ZlCameraActivity;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.FileUtils2;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class MyWebChromeClient extends WebChromeClient {

    /**
     * Width takes getDisplayHeight and height takes getDisplayWidth, matching the landscape
     * orientation set in onShowCustomView; it is used both for the video view inside the holder
     * and for the holder inside the decor view.
     */
    static FrameLayout.LayoutParams FULLSCREEN_PARAMS = new FrameLayout
            .LayoutParams(StaticUtils.getDisplayHeight(), StaticUtils.getDisplayWidth());
    private final static String TAG = MyWebChromeClient.class.getSimpleName();
    private Activity activity;
    /**
     * Non-null only while a fullscreen view is shown; onHideCustomView uses it to tell whether
     * there is anything to undo.
     */
    private View customView;
    private FullscreenHolder fullscreenHolder;
    private CustomViewCallback customViewCallback;
    /**
     * Raw type so it can hold either a single-Uri callback from openFileChooser or a Uri-array
     * callback from onShowFileChooser; it stays pending from launchFileChooser until
     * onActivityResult.
     */
    private ValueCallback filePathCallback;
    /**
     * The host activity must pass results with this request code to onActivityResult, which
     * ignores every other code.
     */
    public static final int CHOOSE_FILE_REQUEST_CODE = 888;
    private String cameraImagePath; //相机图片拍完保存的地址

    public MyWebChromeClient() {
        super();
    }

    public void setCurrentActivity(Activity activity) {
        this.activity = activity;
    }

    private void applyFullscreenFlag(boolean done) {
        // setFlags only changes bits inside the FLAG_FULLSCREEN mask, so done=true clears
        // fullscreen and done=false sets it, leaving other window flags untouched.
        int flags = done ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (null != activity && !activity.isFinishing()) {
            activity.getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // get file and send til callback
    @TargetApi(16)
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        launchFileChooser(valueCallback);
    }

    @TargetApi(16)
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        launchFileChooser(valueCallback);
    }

    @TargetApi(16)
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        launchFileChooser(valueCallback);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // LOG and DEBUG both map to debug level, and any level not listed, such as TIP, goes to
        // info.
        switch (consoleMessage.messageLevel()) {
            case LOG:
                ELog.d(TAG, "onConsoleMessage " + consoleMessage.message());
                break;
            case ERROR:
                ELog.e(TAG, "onConsoleMessage " + consoleMessage.message());
                break;
            case WARNING:
                ELog.w(TAG, "onConsoleMessage " + consoleMessage.message());
                break;
            case DEBUG:
                ELog.d(TAG, "onConsoleMessage " + consoleMessage.message());
                break;
            default:
                ELog.i(TAG, "onConsoleMessage " + consoleMessage.message());
                break;
        }
        // Returning true marks the message as handled by this client.
        return true;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture,
                                  Message resultMsg) {
        // The new window's page is loaded into the same WebView, not shown in a separate one.
        final WebView parentView = view;
        // The popup WebView is never attached to a layout; it only receives the first navigation,
        // which the client below redirects into the parent.
        WebView popupView = new WebView(view.getContext());
        popupView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                parentView.loadUrl(url);
                return true;
            }
        });
        // Handing the popup to the transport and sending resultMsg completes the window request
        // that returning true promises.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(popupView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        if (customView == null) {
            return;
        }

        if (null != activity && !activity.isFinishing()) {
            // Restores the portrait orientation and non-fullscreen window that onShowCustomView
            // changed.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            applyFullscreenFlag(true);
            FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
            decor.removeView(fullscreenHolder);
        }

        fullscreenHolder = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

        // Returning true below means this client owns the JsResult, so the page stays blocked
        // until the dialog confirms it; setCancelable(false) stops back or outside taps from
        // dismissing without an answer.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.warning);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
        builder.setCancelable(false);
        builder.create().show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_title_hint);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        }).setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel resolves the confirm as false in the page; OK resolves it as
                        // true.
                        result.cancel();
                    }
                });
        builder.setCancelable(false);
        builder.create();
        builder.show();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, final String message, final String value,
                              final JsPromptResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.input_info).setMessage(message);
        // Prefilled with the page's default value; OK returns the edited text, while the neutral
        // Cancel button makes the prompt resolve with no value.
        final EditText input = new EditText(view.getContext());
        input.setSingleLine();
        input.setText(value);
        builder.setView(input);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm(input.getText().toString());
            }
        }).setNeutralButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
        builder.setCancelable(false);
        builder.create().show();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Runs on every progress update for the view being loaded.
        CrashReport.setJavascriptMonitor(view, true);

        ProgressChangedEvent event = new ProgressChangedEvent(view, newProgress);
        EventBus.getDefault().post(event);
        if (null != activity && !activity.isFinishing()) {
            // Activity.setProgress expects 0 to 10000, so the WebView's 0 to 100 percentage is
            // scaled, e.g. 57 becomes 5700.
            activity.setProgress(newProgress * 100);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (null != activity && !activity.isFinishing()) {
            // Null or empty titles post nothing; the same holds when no usable activity is set.
            if (!Utils.isNullString(title)) {
                if (view.getUrl() != null) {
                    // When WebUrlUtils judges the title to be the URL itself, an empty title is
                    // posted instead, so listeners do not show the raw address.
                    if (WebUrlUtils.isUrlTitle(view.getUrl(), title)) {
                        ReceivedTitleEvent event = new ReceivedTitleEvent(view, "");
                        EventBus.getDefault().post(event);
                        return;
                    }
                }
                ReceivedTitleEvent event = new ReceivedTitleEvent(view, title);
                EventBus.getDefault().post(event);
            }
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        if (null != activity && !activity.isFinishing()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
            // The holder covers the whole window on top of the decor view's existing content;
            // onHideCustomView removes this same instance.
            fullscreenHolder = new FullscreenHolder(activity);
            fullscreenHolder.addView(view, FULLSCREEN_PARAMS);
            decor.addView(fullscreenHolder, FULLSCREEN_PARAMS);
        }

        // The view and callback are stored even without an activity, so a later onHideCustomView
        // can still notify the WebView.
        this.customView = view;
        applyFullscreenFlag(false);
        this.customViewCallback = callback;
    }

    /**
     * 兼容android 5.0
     */
    @TargetApi(21)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return launchFileChooser(filePathCallback);
    }

    private boolean launchFileChooser(ValueCallback filePathCallback) {
        // Without both permissions a request is started and false is returned, so the WebView does
        // not wait on the callback; the user has to try the upload again after granting.
        if (!checkFileChooserPermissions()) {
            return false;
        }
        // Any earlier pending callback is replaced here.
        this.filePathCallback = filePathCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        // The camera target path is fixed before the chooser opens so that onActivityResult can
        // check whether a photo was written there.
        cameraImagePath = FileManager.createImagePath(ModuleApplication.getContext());
        Intent cameraIntent = new Intent();
        cameraIntent.setClass(ModuleApplication.getContext(), ZlCameraActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("output_path", cameraImagePath);
        cameraIntent.putExtras(bundle);

        Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        // The chooser lists the camera activity and video capture as extra entries beside the
        // generic any-type document picker.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent, captureIntent});
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        chooser.putExtra(Intent.EXTRA_TITLE, ModuleApplication.getContext().getString(R.string.choose));

        if (null != activity && !activity.isFinishing()) {
            activity.startActivityForResult(chooser, CHOOSE_FILE_REQUEST_CODE);
        } else {
            // Without a usable activity the callback is answered with null at once and the upload
            // state is cleared; true is still returned because the callback has been invoked.
            filePathCallback.onReceiveValue(null);
            this.filePathCallback = null;
            cameraImagePath = null;
        }
        return true;
    }


    /**
     * 检测相机和读取文件的权限
     */
    private boolean checkFileChooserPermissions() {
        // If only storage is missing, storage is requested; if only camera is missing, camera is
        // requested; if both are missing, only storage is requested this time.
        if (!PermissionUtils.hasPermissionForCamera(ModuleApplication.getContext())
                || !PermissionUtils.hasPermissionForStorage(ModuleApplication.getContext())) {
            if (PermissionUtils.hasPermissionForCamera(ModuleApplication.getContext())) {
                PermissionUtils.requestPermissions(activity, PermissionUtils.PERMISSION_STORAGE, 2);
            } else if (PermissionUtils.hasPermissionForStorage(ModuleApplication.getContext())) {
                PermissionUtils.requestPermissions(activity, PermissionUtils.PERMISSION_CAMERA, 4);
            } else {
                PermissionUtils.requestPermissions(activity, PermissionUtils.PERMISSION_STORAGE, 2);
            }
            return false;
        }
        return true;
    }

    /**
     * Must be called by the host activity's onActivityResult, since the chooser was started from
     * that activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == CHOOSE_FILE_REQUEST_CODE && filePathCallback != null) {
            Uri uri = null;
            if (intent != null) {
                if (resultCode == Activity.RESULT_OK) {
                    uri = intent.getData();
                }
            }
            // A photo at cameraImagePath takes priority over any returned URI; the camera result
            // may carry a null intent, which is why this check does not depend on intent.
            if (!TextUtils.isEmpty(cameraImagePath) && new File(cameraImagePath).exists()
                    && resultCode == Activity.RESULT_OK) {
                deliverFileResult(Uri.fromFile(new File(cameraImagePath)));
            } else {
                // For a picked document, e.g. a content URI, FileUtils2.getPath resolves a
                // filesystem path and the result is delivered as a file URI; on cancel or an empty
                // result, null is delivered and all upload state is cleared.
                if (uri != null) {
                    String path = FileUtils2.getPath(ModuleApplication.getContext(), uri);
                    deliverFileResult(Uri.fromFile(new File(path)));
                } else {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                    cameraImagePath = null;
                }
            }
        }
    }

    /**
     * 一定不能传null
     */
    private void deliverFileResult(Uri uri) {
        if (filePathCallback == null) {
            return;
        }

        // Lollipop and later use onShowFileChooser, whose callback expects a Uri array; earlier
        // versions use openFileChooser, which expects a single Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            filePathCallback.onReceiveValue(new Uri[]{uri});

        } else {
            filePathCallback.onReceiveValue(uri);
        }
    }

    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch that reaches the holder so it does not fall through to the page
            // beneath the overlay.
            return true;
        }
    }
}
