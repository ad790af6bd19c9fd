/*
 * Builds the main settings screen. One click listener routes each row to another settings screen,
 * a version check, the feedback or about pages, an app-share flow, or logging out. Sharing happens
 * in two steps: requestAppInfo fetches the app details, and onRestComplete stores them in appInfo
 * and only then opens the share grid, whose handlers read appInfo. A version check is started with
 * this fragment's own identifier, and its result comes back as an EventBus event that is filtered
 * by that identifier. The EventBus subscription is registered when the view is created and dropped
 * when it is destroyed.
 */
package com.taltevo.android.vendor.main.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.app.version.VersionUpdateHelper;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.events.AppVersionCheckerEvent;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.activity.FeedbackActivity;
import com.taltevo.android.push.PushNotification;
import com.taltevo.android.rest.user.GetAppInfoRequest;
import com.taltevo.android.rest.user.LogonOffRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.dialog.BottomGridDialog;
import com.taltevo.android.sdk.widget.dialog.model.Column;
import com.taltevo.android.sdk.widget.dialog.model.Item;
import com.taltevo.android.services.VersionCheckerService;
import com.taltevo.android.tools.NotificationUtils;
import com.taltevo.android.tools.ShareHelper;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.utils.shortcutbadger.ShortcutBadger;
import com.taltevo.android.vendor.main.AboutUsActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.appurl.AppUrlDTO;
import com.taltevo.rest.appurl.GetAppInfoCommand;
import com.taltevo.rest.appurl.GetAppInfoRestResponse;
import com.taltevo.rest.user.OSType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置
 */
public class SettingsFragment extends BaseFragment implements RestCallback {

    /**
     * Built lazily on the first exit tap and then reused, so later taps show the same dialog
     * instead of creating a new one.
     */
    private BottomDialog exitDialog;

    /**
     * Created once per fragment instance. Its id is handed to the version checker and compared
     * with incoming AppVersionCheckerEvent ids, so only checks started from this screen open the
     * update dialog.
     */
    private VersionCheckerService.VersionCheckerIdentifier versionCheckerIdentifier = new VersionCheckerService.VersionCheckerIdentifier();

    private TextView versionText;

    /**
     * Set by onRestComplete from the app-info response and null until then. The share handlers
     * return without acting while it is null.
     */
    private AppUrlDTO appInfo;

    /**
     * A single listener is shared by every row wired in initViews and dispatches on the clicked
     * view id. Ids not listed here do nothing.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.layout_account_settings) {
                SettingsAccountFragment.actionActivity(getActivity());
            } else if (v.getId() == R.id.layout_notice_settings) {
                SettingsNoticeFragment.actionActivity(getActivity());
            } else if (v.getId() == R.id.layout_storage) {
                FragmentLaunch.launch(getActivity(), AppStorageFragment.class.getName());
            } else if (v.getId() == R.id.layout_general) {
                SettingsGeneralFragment.actionActivity(getActivity());
            } else if (v.getId() == R.id.layout_check_update) {
                checkUpdate();
            } else if (v.getId() == R.id.layout_feedback) {
                FeedbackActivity.actionActivity(getActivity(), ForumHelper.getFeedbackForumId());
            } else if (v.getId() == R.id.layout_about_us) {
                AboutUsActivity.action(getActivity());
            } else if (v.getId() == R.id.layout_app_share) {
                // Does not open the share grid itself; the grid is shown only after the app-info
                // request completes in onRestComplete.
                requestAppInfo();
            } else if (v.getId() == R.id.tv_exit) {
                // Login is checked again at tap time. initViews only sets the button's visibility
                // once, when the view is built.
                if (LogonHelper.isLoggedIn())
                    showExitDialog();
            }
        }
    };

    /**
     * Starts the FragmentLaunch host with this class name in the fragmentName extra. The overload
     * further down also passes a displayName extra.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", SettingsFragment.class.getName());
        context.startActivity(intent);
    }

    /**
     * Only the dialog item with id 0 triggers logOff; any other item id is ignored.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            ArrayList<BottomDialogItem> dialogItems = new ArrayList<>();
            dialogItems.add(new BottomDialogItem(0, R.string.others_activity_exit, 1));
            exitDialog = new BottomDialog(getActivity(), dialogItems, new BottomDialog.OnBottomDialogClickListener() {
                @Override
                public void onClick(BottomDialogItem item) {
                    if (item.id == 0) {
                        logOff();
                    }
                }
            });
            exitDialog.setMessage(R.string.others_activity_exit_msg);
        }
        exitDialog.show();
    }

    /**
     * Builds a fresh one-column grid on each call. It holds the share targets from ShareHelper
     * followed by a copy-link entry with id 153, which the click handler below matches.
     */
    private void showShareDialog() {
        final ShareHelper shareHelper = new ShareHelper();
        ArrayList<Column> data = new ArrayList<>();
        Column column;

        column = new Column();

        List<Item> items = new ArrayList<>();
        items.addAll(shareHelper.shareItems(false, false));

        items.add(new Item(153, R.drawable.selector_action_copy, R.string.dialog_copy_link));

        column.setItems(items);
        data.add(column);

        BottomGridDialog bottomGridDialog = new BottomGridDialog(getContext(), data, new BottomGridDialog.BottomGridItemClickListener() {

            @Override
            public void onClick(int id) {
                // Auth is verified again at tap time. A null appInfo aborts silently, so a tap
                // before the app-info response arrives does nothing.
                if (!AccessController.verify(getActivity(), Access.AUTH))
                    return;
                if (appInfo == null)
                    return;

                //分享标题
                String title = TextUtils.isEmpty(appInfo.getName()) ? getString(R.string.flavor_app_name) : appInfo.getName();
                // The title falls back to the flavor app name when the server name is empty.
                // Example: with an empty name and an empty description, the 512 branch passes the
                // app name as the title and the download_immediately text followed by the app name
                // as the body.
                switch (id) {
                    case 153://复制链接
                        // Copies only the link URL to the clipboard as plain text, then confirms
                        // with a short toast.
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Label", appInfo.getLinkUrl());
                        clipboard.setPrimaryClip(clip);
                        ToastManager.showToastShort(getContext(), R.string.copy_success);
                        break;
                    case 256://以描述作为标题分享
                        // When the description is empty, the download_immediately text with the
                        // title appended is used instead, and the following text argument is left
                        // null.
                        shareHelper.share(getContext(), id, 0, null, TextUtils.isEmpty(appInfo.getDescription()) ? getString(R.string.download_immediately) + title : appInfo.getDescription(), null, appInfo.getLinkUrl(), appInfo.getLogoUrl(), true);
                        break;
                    case 512:
                        shareHelper.share(getContext(), id, 0, null, title, TextUtils.isEmpty(appInfo.getDescription()) ? getString(R.string.download_immediately) + title : appInfo.getDescription(), appInfo.getLinkUrl(), appInfo.getLogoUrl(), true);
                        break;
                }
            }
        });
        bottomGridDialog.show();
    }

    /**
     * Fires the logoff request through executeRequest and then, without waiting for its result,
     * runs the local logout steps in loadDisplayName.
     */
    private void logOff() {
        RestRequestBase request = new LogonOffRequest(getActivity());
        executeRequest(request.call());
        loadDisplayName();
    }

    /**
     * The outcome is not returned here; it arrives later through onAppVersionCheckerEvent, tagged
     * with versionCheckerIdentifier's id.
     */
    private void checkUpdate() {
        VersionCheckerService.start(getActivity(), versionCheckerIdentifier, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // displayName is inherited from the base class. When Utils.isNullString flags it, the
        // fixed account_setting title is used instead.
        if (Utils.isNullString(displayName)) {
            setTitle(R.string.account_setting);
        } else {
            setTitle(displayName);
        }
    }

    /**
     * Delivered on the main thread, so the update dialog can be shown directly from this handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppVersionCheckerEvent(AppVersionCheckerEvent event) {
        handleVersionCheckerEvent(event);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        initViews(view);
        // Guarded because onCreateView can run again on the same fragment instance, and EventBus
        // throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView so that no events are delivered once the
        // view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Casts the response straight to GetAppInfoRestResponse. This fragment registers itself as
        // the callback in requestAppInfo, and a completed response is what makes the share grid
        // appear.
        GetAppInfoRestResponse orderRestResponse = (GetAppInfoRestResponse) response;
        appInfo = orderRestResponse.getResponse();
        showShareDialog();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Returns false without touching appInfo, so no share grid is shown after a failed
        // request.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows the progress indicator, and both QUIT and DONE hide it, so it is cleared
        // whether the request finishes or stops. Other states leave it unchanged.
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case QUIT:
            case DONE:
                hideProgress();
                break;
        }
    }

    private void initViews(View view) {
        view.findViewById(R.id.layout_account_settings).setOnClickListener(clickListener);
        view.findViewById(R.id.layout_notice_settings).setOnClickListener(clickListener);
        view.findViewById(R.id.layout_storage).setOnClickListener(clickListener);
        view.findViewById(R.id.layout_general).setOnClickListener(clickListener);
        view.findViewById(R.id.layout_check_update).setOnClickListener(clickListener);
        view.findViewById(R.id.layout_feedback).setOnClickListener(clickListener);
        view.findViewById(R.id.layout_about_us).setOnClickListener(clickListener);
        view.findViewById(R.id.layout_app_share).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_exit).setOnClickListener(clickListener);
        // Visibility is fixed when the view is built, from the login state at that moment.
        view.findViewById(R.id.tv_exit).setVisibility((LogonHelper.isLoggedIn()) ? View.VISIBLE : View.GONE);

        versionText = (TextView) view.findViewById(R.id.text_version);
        // Fills the app_version string with the version name reported by StaticUtils.
        versionText.setText(getString(R.string.app_version, StaticUtils.getVersionName()));
    }

    /**
     * Runs the local side of logging out, in this order: cancels a notification, the push
     * notifications and the launcher badge count; marks the user offline; turns off the host's
     * disconnect-on-pause flag if the host is a BaseFragmentActivity; disconnects the client
     * controller; then opens the logon screen and finishes the current activity.
     */
    private void loadDisplayName() {
        NotificationUtils.cancelNotification(getActivity(), 1);
        PushNotification.getInstance(getContext()).cancelNotification();
        ShortcutBadger.removeCount(getContext());
        LogonHelper.offLine(getActivity());
        if (null != getActivity())
            if (getActivity() instanceof BaseFragmentActivity)
                ((BaseFragmentActivity) getActivity()).setDisconnectMessageClientOnPause(false);
        TaltevoApp.getClientController().disconnect(true);
        LogonActivity.actionActivity(getActivity());
        getActivity().finish();
    }

    /**
     * The auth check runs before any network call; if it fails, nothing is requested and no dialog
     * appears. The command carries the configured namespace and the Android OS type code. The
     * reply reaches onRestComplete because this fragment is set as the callback.
     */
    private void requestAppInfo() {
        if (!AccessController.verify(getActivity(), Access.AUTH))
            return;
        GetAppInfoCommand cmd = new GetAppInfoCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setOsType(OSType.Android.getCode());
        GetAppInfoRequest request = new GetAppInfoRequest(getContext(), cmd);
        request.setRestCallback(this);
        executeRequest(request.call());

    }

    /**
     * Same as the one-argument launcher, plus a displayName extra.
     */
    public static void actionActivity(Context context, String displayName) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", SettingsFragment.class.getName());
        intent.putExtra("displayName", displayName);
        context.startActivity(intent);
    }

    private void handleVersionCheckerEvent(AppVersionCheckerEvent event) {
        // Skips null events, events that arrive while the host is finishing, and events whose
        // checkerId belongs to a different checker instance, such as one started from another
        // screen.
        if (event != null && !isHostFinishing() && event.checkerId == versionCheckerIdentifier.getId()) {
            VersionUpdateHelper.showUpdateDialog(getActivity(), event);
        }
    }
}
