/*
 * Shows a password-gated debug screen for the push and message layers, with three panels: the live
 * message log, the device's stored push identifier, and push credentials read from app resources
 * and manifest meta-data. onViewCreated hides every panel and opens the password dialog, and
 * setupViews runs only when the entered text's digest matches admin_password. setupViews wires the
 * views, starts a one-second timer that posts the connection state through mainHandler, registers
 * for log events and fills the config panel. refreshMessageLog moves entries from the shared
 * Logger.mLogs buffer into the on-screen text, and onDestroyView stops the timer and the event
 * subscription.
 */
package com.taltevo.android.push;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.sdk.message.core.MessageLog;
import com.taltevo.android.sdk.message.core.event.MessageLogUpdateEvent;
import com.taltevo.android.sdk.message.support.Logger;
import com.taltevo.android.sdk.widget.dialog.ZlInputDialog;
import com.taltevo.android.utils.EncryptUtils;
import com.taltevo.android.utils.FileUtils;
import com.taltevo.android.utils.ListUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushAndMessageDebugFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Compared with equals against EncryptUtils.digestMD5 of the entered text, so this must hold
     * the digest in exactly that form, not the password itself.
     */
    public static String admin_password = "YOUR_ADMIN_PASSWORD_MD5";
    private TextView tvWebsocketStatus;
    private TextView tvWebsocketInfo;
    private TextView tvExpandCollapse;
    private TextView tvMipushRegid;
    private TextView tvHuaweipushToken;
    private TextView tvOppoPushRegisterid;
    private TextView tvMeizuPushid;
    private TextView tvGetuiClientid;
    private TextView tvMessageLog;
    private TextView tvConfigXiaomi;
    private TextView tvConfigHuawei;
    private TextView tvConfigOppo;
    private TextView tvConfigMeizu;
    private TextView tvConfigGetui;
    private ScrollView scrollView;
    private View layoutMessage;
    private View layoutPush;
    private View layoutConfig;
    private Timer refreshTimer;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment; the timer thread
     * posts through it so view updates run on that thread instead of the timer's.
     */
    private Handler mainHandler = new Handler();
    /**
     * Holds the value saved through PushPreferences in the form "prefix:id", where the prefix
     * picks which identifier row gets filled.
     */
    private String pushIdentify;

    /**
     * Runs only after the password check succeeds, so views, timer and event registration exist
     * only from then on; layoutMessage and layoutPush must already be set by onViewCreated.
     */
    private void setupViews() {
        tvWebsocketStatus = (TextView) findViewByRes(R.id.tv_websocket_status);
        tvWebsocketInfo = (TextView) findViewByRes(R.id.tv_websocket_info);
        tvMipushRegid = (TextView) findViewByRes(R.id.tv_mipush_regid);
        tvHuaweipushToken = (TextView) findViewByRes(R.id.tv_huaweipush_token);
        tvOppoPushRegisterid = (TextView) findViewByRes(R.id.tv_oppo_push_registerid);
        tvMeizuPushid = (TextView) findViewByRes(R.id.tv_meizu_pushid);
        tvGetuiClientid = (TextView) findViewByRes(R.id.tv_getui_clientid);
        scrollView = (ScrollView) findViewByRes(R.id.scrollView);
        tvMessageLog = (TextView) findViewByRes(R.id.tv_message_log);
        tvExpandCollapse = (TextView) findViewByRes(R.id.tv_expand_collapse);

        pushIdentify = PushPreferences.getPushIdentify();
        // Only the row whose prefix matches is filled, with the text after the first colon:
        // "xiaomi:abc" puts "abc" in the first row. An empty value or an unknown prefix leaves
        // every row blank.
        if (!Utils.isNullString(pushIdentify)) {
            if (pushIdentify.startsWith("xiaomi:"))
                tvMipushRegid.setText(pushIdentify.substring(pushIdentify.indexOf(":") + 1));
            else if (pushIdentify.startsWith("huawei:"))
                tvHuaweipushToken.setText(pushIdentify.substring(pushIdentify.indexOf(":") + 1));
            else if (pushIdentify.startsWith("oppo:"))
                tvOppoPushRegisterid.setText(pushIdentify.substring(pushIdentify.indexOf(":") + 1));
            else if (pushIdentify.startsWith("meizu:"))
                tvMeizuPushid.setText(pushIdentify.substring(pushIdentify.indexOf(":") + 1));
            else if (pushIdentify.startsWith("getui:"))
                tvGetuiClientid.setText(pushIdentify.substring(pushIdentify.indexOf(":") + 1));
        }

        findViewByRes(R.id.tv_expand_collapse).setOnClickListener(this);
        findViewByRes(R.id.tv_copy_mipush_regid).setOnClickListener(this);
        findViewByRes(R.id.tv_copy_huaweipush_token).setOnClickListener(this);
        findViewByRes(R.id.tv_copy_oppo_push_registerid).setOnClickListener(this);
        findViewByRes(R.id.tv_copy_meizu_pushid).setOnClickListener(this);
        findViewByRes(R.id.tv_copy_getui_clientid).setOnClickListener(this);

        findViewByRes(R.id.btn_message).setOnClickListener(this);
        findViewByRes(R.id.btn_push).setOnClickListener(this);
        findViewByRes(R.id.btn_config).setOnClickListener(this);
        // The message panel is shown first; layoutConfig keeps the GONE state set in onViewCreated
        // until its tab is pressed.
        layoutMessage.setVisibility(View.VISIBLE);
        layoutPush.setVisibility(View.GONE);

        // Fires immediately and then every 1000 ms on the Timer's own thread, so each tick only
        // posts the text update to mainHandler; onDestroyView cancels it so no tick touches the
        // views afterwards.
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvWebsocketStatus.setText("websocket connected = " + TaltevoApp.getClientController().isConnected());
                    }
                });

            }
        }, 0, 1000);


        // Drains whatever entries were buffered before this fragment subscribed to
        // MessageLogUpdateEvent.
        refreshMessageLog();
        if (null != getActivity()) {
            // onPrepareOptionsMenu reads layoutMessage's visibility, so the menu is rebuilt now
            // that the message panel is visible.
            getActivity().invalidateOptionsMenu();
        }

        // EventBus rejects registering the same subscriber twice, hence the isRegistered guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        tvConfigXiaomi = (TextView) findViewByRes(R.id.tv_config_xiaomi);
        tvConfigHuawei = (TextView) findViewByRes(R.id.tv_config_huawei);
        tvConfigOppo = (TextView) findViewByRes(R.id.tv_config_oppo);
        tvConfigMeizu = (TextView) findViewByRes(R.id.tv_config_meizu);
        tvConfigGetui = (TextView) findViewByRes(R.id.tv_config_getui);

        // The two values starting as null print as "null" if the lookup fails before they are set,
        // while the others print as empty text.
        String oppoAppKey = null;
        String oppoAppSecret = null;
        String huaweiAppId = "";
        String meizuAppKey = "";
        String meizuAppId = "";
        String getuiAppId = "";
        String getuiAppKey = "";
        String getuiAppSecret = "";
        // Assignments stop at the first exception, so fields read before it keep their values and
        // later ones keep their defaults; a null metaData surfaces here as NullPointerException.
        try {
            ApplicationInfo info = ModuleApplication.getContext().getPackageManager().getApplicationInfo(
                    ModuleApplication.getContext().getPackageName(), PackageManager.GET_META_DATA);
            oppoAppKey = info.metaData.getString("oppo_appKey");
            oppoAppSecret = info.metaData.getString("oppo_appSecret");
            // Numeric entries are read with getInt, which returns 0 when the key is missing, so
            // the panel then shows "appId: 0".
            huaweiAppId = String.valueOf(info.metaData.getInt("com.huawei.hms.client.appid"));
            meizuAppKey = info.metaData.getString("meizu_appKey");
            meizuAppId = String.valueOf(info.metaData.getInt("meizu_appId"));
            getuiAppId = info.metaData.getString("PUSH_APPID");
            getuiAppKey = info.metaData.getString("PUSH_APPKEY");
            getuiAppSecret = info.metaData.getString("PUSH_APPSECRET");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // These two values come from string resources rather than manifest meta-data.
        String textXiaomi = "appId: " + ModuleApplication.getContext().getResources().getString(R.string.mipush_appid) + "\n" +
                "appKey: " + ModuleApplication.getContext().getResources().getString(R.string.mipush_appkey);
        tvConfigXiaomi.setText(textXiaomi);

        String textHuawei = "appId: " + huaweiAppId;
        tvConfigHuawei.setText(textHuawei);

        String textOppo = "appKey: " + oppoAppKey + "\n" +
                "appSecret: " + oppoAppSecret;
        tvConfigOppo.setText(textOppo);

        String textMeizu = "appId: " + meizuAppId + "\n" +
                "appKey: " + meizuAppKey;
        tvConfigMeizu.setText(textMeizu);

        String textGetui = "appId: " + getuiAppId + "\n" +
                "appKey: " + getuiAppKey + "\n" +
                "appSecret: " + getuiAppSecret;
        tvConfigGetui.setText(textGetui);
    }


    /**
     * Appends only entries not yet shown, because the buffer is emptied as it is copied, then
     * scrolls towards the bottom once the text is taller than the scroll view.
     */
    private void refreshMessageLog() {
        List<MessageLog> logs;
        // Copy and clear happen under the list's own lock, so for any writer locking the same list
        // no entry can arrive between the copy and the clear and be lost.
        synchronized (Logger.mLogs) {
            logs = ListUtils.deepCopyList(Logger.mLogs);
            Logger.mLogs.clear();
        }

        String text = "";
        if (CollectionUtils.isNotEmpty(logs)) {
            for (MessageLog log : logs) {
                // Each entry's toString is followed by two HTML breaks, leaving a blank line
                // between entries; an empty buffer appends nothing.
                text += log + "<br /><br />";
            }
        }

        tvMessageLog.append(Html.fromHtml(text));

        // Example: 40 lines at 30 px each gives (40 + 3) * 30 = 1290; ScrollView clamps scrollTo
        // to its content, so the three extra lines just ensure the view lands at the very end.
        int i = tvMessageLog.getLineCount() + 3;

        int offset = i * tvMessageLog.getLineHeight();

        if (offset > scrollView.getMeasuredHeight()) {
            scrollView.scrollTo(0, offset);
        }
    }

    /**
     * Cancel finishes the host activity; a wrong entry shows a toast and reopens the dialog, so
     * the user stays in this loop until a match or a cancel.
     */
    private void showPasswordDialog(){
        new ZlInputDialog(getContext())
                .setTitle("请输入密码:")
                .setInputType(InputType.TYPE_CLASS_TEXT|
                        InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .setNegativeButton(R.string.cancel, new ZlInputDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(ZlInputDialog dialog, int which) {
                        if (getActivity() != null)
                            getActivity().finish();
                    }
                })
                .setPositiveButton(R.string.confirm, new ZlInputDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(ZlInputDialog dialog, int which) {
                        if (EncryptUtils.digestMD5(dialog.getContent()).equals(admin_password))
                            setupViews();
                        else {
                            ToastManager.show(getContext(), "密码错误！");
                            showPasswordDialog();
                        }
                    }
                }).show();
    }

    /**
     * Copy buttons copy their row's current text, the three tab buttons each show one panel and
     * hide the other two, and the toggle shows or hides the connection details.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_copy_mipush_regid) {
            copyToClipboard(tvMipushRegid.getText().toString());
        } else if (v.getId() == R.id.tv_copy_huaweipush_token) {
            copyToClipboard(tvHuaweipushToken.getText().toString());
        } else if (v.getId() == R.id.tv_copy_oppo_push_registerid) {
            copyToClipboard(tvOppoPushRegisterid.getText().toString());
        } else if (v.getId() == R.id.tv_copy_meizu_pushid) {
            copyToClipboard(tvMeizuPushid.getText().toString());
        } else if (v.getId() == R.id.tv_copy_getui_clientid) {
            copyToClipboard(tvGetuiClientid.getText().toString());
        } else if (v.getId() == R.id.btn_message) {
            layoutMessage.setVisibility(View.VISIBLE);
            layoutPush.setVisibility(View.GONE);
            layoutConfig.setVisibility(View.GONE);
            // Rebuilds the menu so export and clear appear only while the message panel is
            // visible.
            if (null != getActivity()) {
                getActivity().invalidateOptionsMenu();
            }
        } else if (v.getId() == R.id.btn_push) {
            layoutMessage.setVisibility(View.GONE);
            layoutPush.setVisibility(View.VISIBLE);
            layoutConfig.setVisibility(View.GONE);
            if (null != getActivity()) {
                getActivity().invalidateOptionsMenu();
            }
        } else if (v.getId() == R.id.btn_config) {
            layoutMessage.setVisibility(View.GONE);
            layoutPush.setVisibility(View.GONE);
            layoutConfig.setVisibility(View.VISIBLE);
            if (null != getActivity()) {
                getActivity().invalidateOptionsMenu();
            }
        } else if (v.getId() == R.id.tv_expand_collapse) {
            // The label always names the action the next tap will take: it reads "expand" while
            // the details are hidden.
            if (tvWebsocketInfo.getVisibility() == View.VISIBLE) {
                tvExpandCollapse.setText(R.string.expand);
                tvWebsocketInfo.setVisibility(View.GONE);
            } else {
                tvExpandCollapse.setText(R.string.collapse);
                tvWebsocketInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_push_and_message_debug, container, false);
    }

    @Override
    public void onDestroyView() {
        // refreshTimer is null when the password was never accepted, because only setupViews
        // creates it.
        if (refreshTimer != null)
            refreshTimer.cancel();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * MAIN delivery means refreshMessageLog touches the views on the main thread whatever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageLogUpdateEvent(MessageLogUpdateEvent event) {
        refreshMessageLog();
    }

    /**
     * Export writes the on-screen log text to a file. Clear drops both the buffer and the on-screen
     * text.
     */
    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        // Export only writes a file and leaves the buffer and screen as they are.
        if (item.getItemId() == R.id.menu_export) {
            loadDisplayName();
        } else if (item.getItemId() == R.id.menu_clear) {
            // Locks the same list as refreshMessageLog, so a refresh cannot copy entries while
            // this clear runs.
            synchronized (Logger.mLogs) {
                Logger.mLogs.clear();
            }
            tvMessageLog.setText("");
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing first stops items from piling up on each rebuild; when another panel is visible
        // the menu stays empty.
        menu.clear();
        if (layoutMessage.getVisibility() == View.VISIBLE)
            getActivity().getMenuInflater().inflate(R.menu.menu_push_debug, menu);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * All panels start hidden so nothing shows before the password check; layoutMessage and
     * layoutPush are set here because setupViews and onPrepareOptionsMenu read them.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("Push & Message");
        layoutMessage = findViewByRes(R.id.layout_message);
        layoutMessage.setVisibility(View.GONE);
        layoutPush = findViewByRes(R.id.layout_push);
        layoutPush.setVisibility(View.GONE);
        layoutConfig = findViewByRes(R.id.layout_config);
        layoutConfig.setVisibility(View.GONE);
        showPasswordDialog();
    }

    /**
     * Does nothing for null or empty text, so tapping copy on a row with no identifier shows no
     * toast.
     */
    private void copyToClipboard(String pushIdentify) {
        if (!Utils.isNullString(pushIdentify)) {
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("push identifier", pushIdentify);
            clipboardManager.setPrimaryClip(clipData);
            ToastManager.show(getContext(), R.string.finish_copy_to_clipboard);
        }
    }

    /**
     * Replaces any earlier push.log with the message log text as shown on screen. When that text
     * is empty nothing is written and no toast appears.
     */
    private void loadDisplayName() {
        // The file sits in the developer directory that FileManager returns for this context,
        // always named push.log.
        File file = new File(FileManager.getDeveloperFileDir(getContext()), "push.log");
        // An earlier export is removed now; the new file is also deleted when the process exits.
        file.delete();
        file.deleteOnExit();

        try {
            // createNewFile returns false if the delete above left a file behind, and then nothing
            // is written.
            if (file.createNewFile()) {
                // toString drops the HTML formatting, so the breaks added in refreshMessageLog
                // appear as newlines in the file.
                String text = tvMessageLog.getText().toString();
                if (!Utils.isNullString(text)) {
                    FileUtils.addContentToFile(file.getPath(), text);
                    ToastManager.show(getContext(), "日志已导出：\n" + file.getPath());
                }
            }
        } catch (Exception e) {
            // Any I/O or other failure is only printed, so a failed export shows no toast.
            e.printStackTrace();
        }
    }
}
