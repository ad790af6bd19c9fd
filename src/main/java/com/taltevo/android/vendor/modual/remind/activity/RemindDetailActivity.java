/*
 * Shows one remind's details, loaded by id and identifier from the intent, and lets the user open
 * its location, change its notice or category, edit it, delete it or leave it when shared. A
 * network fetch (request id 1) and a local RemindCache read run side by side; either one may set
 * the remind field, and updateViews redraws every row and button from it. Delete (id 2) and quit
 * (id 3) requests report back through the same three RestCallback methods, which switch on the
 * request id. Cache change notices and UpdateRemindId events both trigger a new cache read, so the
 * screen follows changes made by the panels it opens.
 */
package com.taltevo.android.vendor.modual.remind.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.RemindCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.common.navigationbar.BaseToolbar;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.modual.address.LocateAddressActivity;
import com.taltevo.android.modual.address.model.Address;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.panel.dialog.ActionPanelDialog;
import com.taltevo.android.sdk.widget.panel.dialog.OnActionPanelItemClickListener;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.remind.RemindUtils;
import com.taltevo.android.vendor.modual.remind.event.UpdateRemindId;
import com.taltevo.android.vendor.modual.remind.fragment.CreateRemindFragment;
import com.taltevo.android.vendor.modual.remind.fragment.RemindNoticeSettingPanelFragment;
import com.taltevo.android.vendor.modual.remind.fragment.RemindSharingListFragment;
import com.taltevo.android.vendor.modual.remind.fragment.RemindTagSettingPanelFragment;
import com.taltevo.android.vendor.modual.remind.request.DeleteRemindRequest;
import com.taltevo.android.vendor.modual.remind.request.GetRemindDetailRequest;
import com.taltevo.android.vendor.modual.remind.request.QuitSharedRemindRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.remind.DeleteRemindCommand;
import com.taltevo.rest.remind.GetRemindCommand;
import com.taltevo.rest.remind.GetRemindDetailRestResponse;
import com.taltevo.rest.remind.RemindDTO;
import com.taltevo.rest.remind.ShareMemberDTO;
import com.taltevo.rest.remind.command.QuitSharedRemindCommand;
import com.taltevo.rest.remind.constants.FixRemindType;
import com.taltevo.rest.remind.constants.RemindDataType;
import com.taltevo.rest.remind.constants.RemindRepeatType;
import com.google.android.material.button.MaterialButton;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Routed as "remind/detail"; the listed long and string params match the intent extras that
 * fixLocaleOnNougat reads, so a routed launch can also set remindUserId, which actionActivity does
 * not pass.
 */
@Router(value = "remind/detail", longParams = {"remindId", "organizationId", "remindUserId"}, stringParams = {"remindIdentifier"})
public class RemindDetailActivity extends BaseFragmentActivity implements RestCallback, PermissionUtils.PermissionListener, ChangeNotifier.ContentListener {

    // Starts as the workbench organization and is replaced by the "organizationId" extra when one
    // is present; it is sent as ownerId in every request.
    private Long organizationId = WorkbenchHelper.getOrgId();
    // The remind on display; null until the fetch or the cache read returns one, and set back to
    // null just before finish after a delete or quit. Click handling and deleting depend on it
    // being non-null.
    private RemindDTO remind;
    // Registered in bindListeners and unregistered in onDestroy, so cache notices stop reaching
    // this activity once it is destroyed.
    private ChangeNotifier contentNotifier;
    // Switches the content area between loading, empty, error and network states; its retry
    // callbacks call setupActionBar again.
    private UiProgress uiProgress;

    // Copied by reference from remind.getShareToMembers() in updateViews; it drives the text of
    // the sharing row.
    private List<ShareMemberDTO> shareMembers = new ArrayList<>();

    // Does not put a "remindUserId" extra, so fixLocaleOnNougat falls back to the current user's
    // uid for the owner until updateViews replaces it.
    public static void actionActivity(Context context, Long organizationId, Long remindId, String remindIdentifier) {
        Intent intent = new Intent(context, RemindDetailActivity.class);
        intent.putExtra("organizationId", organizationId);
        intent.putExtra("remindId", remindId);
        intent.putExtra("remindIdentifier", remindIdentifier);
        context.startActivity(intent);
    }

    private TextView titleText;
    private TextView timeText;
    private View addressLayout;
    private TextView addressText;
    private TextView mapButton;
    private View repeatLayout;
    private TextView repeatText;
    private View remarkLayout;
    private TextView remarkText;
    private View inviterLayout;
    private TextView inviterText;
    private View sharingLayout;
    private TextView sharingText;
    private View noticeLayout;
    private TextView noticeText;
    private View categoryLayout;
    private TextView categoryText;
    private TextView trusteeText;
    private View mineButtonsLayout;
    private MaterialButton editButton;
    private MaterialButton deleteButton;
    private View inviteButtonsLayout;
    private MaterialButton exitButton;

    // Parent of the lower info rows; updateViews shows it only when at least one of its children
    // is visible.
    private LinearLayout bottomInfoLayout;

    // updateViews stretches topBackground so that it ends at the vertical middle of topInfoLayout.
    private View topInfoLayout;
    private View topBackground;

    // Must run after setContentView, since every lookup below searches the inflated layout.
    private void initViews() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();

        mBaseToolbar = new BaseToolbar(this);
        mBaseToolbar.getView((ViewGroup)findViewById(R.id.layout_toolbar));
        setTitle(getString(R.string.remind_detail));

        // Empty, error and network-blocked states each retry by calling setupActionBar, which
        // sends the fetch again and rereads the cache.
        uiProgress = new UiProgress(this, new UiProgress.Callback() {
            @Override
            public void todoAfterEmpty() {
                setupActionBar();
            }

            @Override
            public void todoAfterError() {
                setupActionBar();
            }

            @Override
            public void todoAfterNetworkBlocked() {
                setupActionBar();
            }
        });
        // The layout_content view is the part uiProgress hides and shows, inside layout_container.
        uiProgress.attach((ViewGroup) findViewById(R.id.layout_container), findViewById(R.id.layout_content));

        titleText = (TextView) findViewById(R.id.tv_remind_title);
        timeText = (TextView) findViewById(R.id.tv_time);
        addressLayout = findViewById(R.id.layout_address);
        addressText = (TextView) findViewById(R.id.tv_address);
        mapButton = (TextView) findViewById(R.id.btn_map);
        repeatLayout = findViewById(R.id.layout_repeat);
        repeatText = (TextView) findViewById(R.id.tv_repeat);
        remarkLayout = findViewById(R.id.layout_remark);
        remarkText = (TextView) findViewById(R.id.tv_remark);
        inviterLayout = findViewById(R.id.layout_inviter);
        inviterText = (TextView) findViewById(R.id.tv_inviter);
        sharingLayout = findViewById(R.id.layout_sharing);
        sharingText = (TextView) findViewById(R.id.tv_sharing);
        noticeLayout = findViewById(R.id.layout_notice);
        noticeText = (TextView) findViewById(R.id.tv_notice);
        categoryLayout = findViewById(R.id.layout_category);
        categoryText = (TextView) findViewById(R.id.tv_category);
        trusteeText = (TextView) findViewById(R.id.tv_trustee);
        mineButtonsLayout = findViewById(R.id.layout_button_mine);
        editButton = (MaterialButton) findViewById(R.id.btn_edit);
        deleteButton = (MaterialButton) findViewById(R.id.btn_delete);
        inviteButtonsLayout = findViewById(R.id.layout_button_invite);
        exitButton = (MaterialButton) findViewById(R.id.btn_exit);
        bottomInfoLayout = (LinearLayout) findViewById(R.id.layout_bottom_info);
        topInfoLayout = findViewById(R.id.layout_top_info);
        topBackground = findViewById(R.id.bg_top);
    }

    // One shared listener for every clickable row and button; it picks the action from the view
    // id.
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Nothing works before a remind has loaded, since every branch below reads its fields
            // or its server id.
            if (remind == null) {
                return;
            }

            int viewId = v.getId();
            // Without location permission, request code 1 is used here; onPermissionGranted and
            // onPermissionDenied react only to that code, and a grant opens the map just as a
            // click with permission does.
            if (viewId == R.id.btn_map) {
                if (!PermissionUtils.hasPermissionForLocation(RemindDetailActivity.this)) {
                    PermissionUtils.requestPermissions(RemindDetailActivity.this, PermissionUtils.PERMISSION_LOCATION,
                            1,
                            1);
                } else {
                    redirectToMainIfNeeded();
                }
            } else if (viewId == R.id.layout_sharing) {
                // Passes remindUserId and ownerDetailId as last set by updateViews, so the list
                // works for the remind's owner rather than always for the current user.
                FragmentLaunch.launch(RemindDetailActivity.this, RemindSharingListFragment.class.getName(),
                        RemindSharingListFragment.newInstance(
                                remind.getId(), remind.getRemindIdentifier(),
                                organizationId,
                                remindUserId,
                                ownerDetailId));
            } else if (viewId == R.id.layout_notice) {
                // The last argument is true only when the sharing flag reads TRUE; the same test
                // appears in the category panel, clearFixedOrientation and updateViews.
                new PanelFullDialog.Builder(RemindDetailActivity.this)
                        .setDraggable(false)
                        .setPanelFragmentBuilder(
                                RemindNoticeSettingPanelFragment.newBuilder(
                                        remindUserId,
                                        organizationId,
                                        remind.getRemindTypeId(),
                                        remind.getId(), remind.getRemindIdentifier(),
                                        remind.getRemindDataType(),
                                        TrueOrFalseFlag.fromCode(remind.getRemindManageUserInfo().getSharingFlag()) == TrueOrFalseFlag.TRUE))
                        .show();
            } else if (viewId == R.id.layout_category) {
                new PanelFullDialog.Builder(RemindDetailActivity.this)
                        .setDraggable(false)
                        .setPanelFragmentBuilder(
                                RemindTagSettingPanelFragment.newBuilder(
                                        organizationId,
                                        remind.getRemindCategoryId(),
                                        remind.getId(), remind.getRemindIdentifier(),
                                        remindUserId,
                                        remind.getRemindDataType(),
                                        TrueOrFalseFlag.fromCode(remind.getRemindManageUserInfo().getSharingFlag()) == TrueOrFalseFlag.TRUE))
                        .show();
            } else if (viewId == R.id.btn_delete) {
                //弹框确认
                clearFixedOrientation();
            } else if (viewId == R.id.btn_edit) {
                // Opens the create form in edit mode for this remind; any save it makes reaches
                // this screen only through a cache notice or an UpdateRemindId event.
                new PanelFullDialog.Builder(RemindDetailActivity.this)
                        .setDraggable(false)
                        .setPanelFragmentBuilder(
                                CreateRemindFragment.edit(
                                        organizationId,
                                        remind.getId(), remind.getRemindIdentifier(),
                                        remindUserId,
                                        ownerDetailId))
                        .show();
            } else if (viewId == R.id.btn_exit) {
                //重复日常
                if (RemindDataType.REPEATED_REMIND == RemindDataType.fromCode(remind.getRemindDataType())) {
                    // Item ids 1 and 2 are read back in onItemSelected below: 1 quits only the
                    // current occurrence (ONLY_TODAY) and 2 quits every occurrence (ALL).
                    List<ActionPanelDialog.Item> items = new ArrayList<>();
                    items.add(ActionPanelDialog.createListTypeItem(1, getString(R.string.remind_exit_current_only), null, null, 0));
                    items.add(ActionPanelDialog.createListTypeItem(2, getString(R.string.remind_exit_all), null, null, 0));
                    new ActionPanelDialog.Builder(RemindDetailActivity.this)
                            .setListTypeItems(items)
                            .setTitle(getString(R.string.remind_repeat_remind_tip))
                            .setItemClickListener(new OnActionPanelItemClickListener() {
                                @Override
                                protected void onItemSelected(ActionPanelDialog.Item item) {
                                    long id = item.getId();
                                    if (id == 1) {
                                        quitSharedRemind(FixRemindType.ONLY_TODAY.getCode());
                                    } else if (id == 2) {
                                        quitSharedRemind(FixRemindType.ALL.getCode());
                                    }
                                }
                            }).show();
                } else {
                    // A one-off remind has no occurrences to choose from, so a single warning
                    // confirm sends the quit with a null fix type.
                    new ActionPanelDialog.Builder(RemindDetailActivity.this)
                            .setConfirmTypeItem(ActionPanelDialog.createConfirmTypeItem(getString(R.string.exit), ActionPanelDialog.Item.OperationStyle.WARN))
                            .setTitle(getString(R.string.remind_exit))
                            .setItemClickListener(new OnActionPanelItemClickListener() {
                                @Override
                                protected void onItemSelected(ActionPanelDialog.Item item) {
                                quitSharedRemind(null);
                                }
                            }).show();
                }
            }
        }
    };

    // fixLocaleOnNougat must run before setupActionBar, since the fetch and the cache read use the
    // remindId, remindIdentifier, organizationId and remindUserId it fills from the intent.
    @Override
    protected void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        setContentView(R.layout.activity_remind_detail);
        // Reads the intent extras into the id fields; it does nothing when the intent is null.
        fixLocaleOnNougat();
        initViews();
        bindListeners();
        setupActionBar();
    }

    // super.onDestroy runs first, and the notifier is released only if bindListeners created it.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != contentNotifier)
        contentNotifier.unregister();
    }

    // PermissionUtils consumes the result when it returns true, and then calls back
    // onPermissionGranted or onPermissionDenied; otherwise the result goes to the superclass.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // For request code 1 from the map button, shows the PermissionUtils dialog with the app name
    // and the same code.
    @Override
    public void onPermissionDenied(int requestCode) {
        if (requestCode == 1) {
            PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, 1);
        }
    }

    // Request code 1 comes only from the map button, so a grant finishes the click the user
    // started.
    @Override
    public void onPermissionGranted(int requestCode) {
        if (requestCode == 1) {
            redirectToMainIfNeeded();
        }
    }

    // Request ids: 1 is the detail fetch from setupActionBar, 2 is deleteRemind and 3 is
    // quitSharedRemind. A finishing activity drops every result.
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (isFinishing()) {
            return true;
        }
        switch (request.getId()) {
            case 1: {
                // A null response body replaces any remind the cache read had already set and
                // shows the empty state, whose retry fetches again.
                GetRemindDetailRestResponse restResponse = (GetRemindDetailRestResponse) response;
                remind = restResponse.getResponse();
                if(remind != null){
                    uiProgress.loadingSuccess();
                    updateViews();
                }else{
                    uiProgress.loadingSuccessButEmpty();
                }

                break;
            }
            // Clearing remind before finish makes any late click or cache callback return without
            // acting.
            case 2: {
                ToastManager.show(RemindDetailActivity.this, R.string.toast_delete_success);
                remind = null;
                finish();
                break;
            }
            case 3: {
                ToastManager.show(RemindDetailActivity.this, R.string.exit_success);
                remind = null;
                finish();
                break;
            }

            default:
                break;
        }

        return true;
    }

    // Returns false only when the activity is finishing; otherwise every request id, known or not,
    // returns true.
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        if (isFinishing()) {
            return false;
        }

        switch (request.getId()) {
            case 1: {
                // A failed fetch shows the error state with code -1 and the server message; its
                // retry calls setupActionBar.
                uiProgress.error(-1, message, null);
                return true;
            }
            case 2: {
                ToastManager.show(RemindDetailActivity.this, R.string.toast_delete_failure);
                break;
            }
            case 3: {
                ToastManager.show(RemindDetailActivity.this, R.string.exit_failure);
                break;
            }
            default:
                break;
        }

        return true;
    }

    // Only QUIT matters for the fetch; loading stops in onRestComplete or onRestError, and this
    // branch covers a request that ends with neither.
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        if (isFinishing()) {
            return;
        }
        switch (request.getId()) {
            case 1: {
                switch (state) {
                    // If the cache read already supplied a remind, the page shows it; if not, it
                    // picks the no-network view when the device is offline and the blocked view
                    // when it is online.
                    case QUIT:
                        if(remind != null){
                            uiProgress.loadingSuccess();
                        } else {
                            if (!TaltevoApp.getNetHelper().isConnected()) {
                                uiProgress.networkNo();
                            } else {
                                uiProgress.networkblocked();
                            }
                        }
                        break;
                }
                break;
            }
            // Delete and quit share one blocking progress: shown while running and hidden on QUIT
            // or DONE.
            case 2:
            case 3: {
                switch (state) {
                    case RUNNING:
                        showProgress();
                        break;
                    case QUIT:
                    case DONE:
                        hideProgress();
                        hideProgress();
                        break;
                    default:
                        break;
                }
                break;
            }

            default:
                break;
        }
    }

    // Delivered on the main thread, so the field writes and the cache read that follows cannot
    // race with updateViews.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRemindId(UpdateRemindId updateRemindId) {
        if (isFinishing()) {
            return;
        }
        if (updateRemindId == null) {
            return;
        }
        // The new id and identifier become the key for the cache read that follows, and for the
        // next fetch.
        this.remindId = updateRemindId.getId();
        this.remindIdentifier = updateRemindId.getRemindIdentifier();
        isWindowTranslucent();
    }


    // Called by contentNotifier when the remind cache changes, to reread this remind from it.
    @Override
    public void onContentDirty(Uri uri) {
        // Compared by reference, so only the CacheUri.REMIND_CACHE object itself passes; any other
        // Uri returns here.
        if (uri != CacheProvider.CacheUri.REMIND_CACHE) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        isWindowTranslucent();
    }

    // Runs when the delete button is clicked, after the listener has checked for a remind, and
    // picks one of three confirm dialogs.
    private void clearFixedOrientation() {
        if (remind == null) {
            return;
        }
        // Repeated reminds ask which occurrences to delete; the sharing flag decides the label and
        // fix type of the second choice.
        if (RemindDataType.REPEATED_REMIND == RemindDataType.fromCode(remind.getRemindDataType())) {
            boolean isSharing = TrueOrFalseFlag.fromCode(remind.getRemindManageUserInfo().getSharingFlag()) == TrueOrFalseFlag.TRUE;// 是否是分享的日程

            //重复的日程， 弹框选择仅今日， 所有
            List<ActionPanelDialog.Item> items = new ArrayList<>();
            items.add(ActionPanelDialog.createListTypeItem(1, getString(R.string.remind_delete_current_only), null, null, 0));
            // Worked case: with the sharing flag TRUE, item 2 reads remind_delete_all and sends
            // ALL; otherwise it reads remind_delete_feature and sends FEATURE, while item 1 always
            // sends ONLY_TODAY.
            items.add(ActionPanelDialog.createListTypeItem(2, getString(isSharing ? R.string.remind_delete_all : R.string.remind_delete_feature), null, null, 0));

            new ActionPanelDialog.Builder(RemindDetailActivity.this)
                    .setListTypeItems(items)
                    .setTitle(getString(R.string.remind_repeat_remind_tip))
                    .setItemClickListener(new OnActionPanelItemClickListener() {
                        @Override
                        protected void onItemSelected(ActionPanelDialog.Item item) {
                            long id = item.getId();
                            if (id == 1) {
                                deleteRemind(FixRemindType.ONLY_TODAY.getCode());

                            } else if (id == 2) {

                                // isSharing is effectively final, so the listener can read it here
                                // after the dialog has closed.
                                deleteRemind((isSharing ? FixRemindType.ALL : FixRemindType.FEATURE).getCode());

                            }
                        }
                    })
                    .show();
        } else if (CollectionUtils.isNotEmpty(remind.getShareToMembers())) {
            // A one-off remind that is shared to members gets its own warning title; like the
            // plain case below, it deletes with a null fix type.
            new ActionPanelDialog.Builder(RemindDetailActivity.this)
                    .setConfirmTypeItem(ActionPanelDialog.createConfirmTypeItem(getString(R.string.menu_delete),
                            ActionPanelDialog.Item.OperationStyle.WARN))
                    .setTitle(getString(R.string.remind_exist_invite_delete))
                    .setItemClickListener(new OnActionPanelItemClickListener() {
                        @Override
                        protected void onItemSelected(ActionPanelDialog.Item item) {
                            deleteRemind(null);
                        }
                    })
                    .show();
        } else {
            new ActionPanelDialog.Builder(RemindDetailActivity.this)
                    .setConfirmTypeItem(ActionPanelDialog.createConfirmTypeItem(getString(R.string.menu_delete),
                            ActionPanelDialog.Item.OperationStyle.WARN))
                    .setTitle(getString(R.string.remind_delete))
                    .setItemClickListener(new OnActionPanelItemClickListener() {
                        @Override
                        protected void onItemSelected(ActionPanelDialog.Item item) {
                            deleteRemind(null);
                        }
                    })
                    .show();
        }
    }

    // Starts the detail fetch and the cache read together; both write remind, and each one that
    // returns non-null triggers updateViews.
    private void setupActionBar() {
        uiProgress.loading();
        GetRemindCommand cmd = new GetRemindCommand();
        cmd.setId(remindId);
        cmd.setRemindIdentifier(remindIdentifier);
        cmd.setOwnerId(organizationId);
        cmd.setRemindUserId(remindUserId);
        GetRemindDetailRequest request = new GetRemindDetailRequest(this, cmd);
        // Id 1 routes the response to the fetch branches of the three RestCallback methods.
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());

        // The cache read often returns first, so stored data can appear while the fetch is still
        // in flight.
        isWindowTranslucent();
    }

    // Sent as the fetch id and used as the cache key; set from the intent, from UpdateRemindId, or
    // from the loaded remind.
    private Long remindId;
    private String remindIdentifier;

    // Owner of the remind; sent as remindUserId in the fetch and as targetId in delete and quit.
    // It becomes null when the loaded remind has no owner info.
    private Long remindUserId;

    // This reads the remind from RemindCache on the thread pool, keyed by the current remindId and
    // remindIdentifier. A non-null result replaces remind; a null result keeps the current remind,
    // and updateViews then redraws from it.
    private void isWindowTranslucent() {
        TaltevoApp.getThreadPool().submit(new ThreadPool.Job<RemindDTO>() {
            @Override
            public RemindDTO run(ThreadPool.JobContext jc) {
                return RemindCache.getByRemindId(RemindDetailActivity.this, remindId, remindIdentifier);
            }
        }, new FutureListener<RemindDTO>() {
            @Override
            public void onFutureDone(Future<RemindDTO> future) {
                RemindDTO cached = future.get();
                if (cached != null) {
                    remind = cached;
                }
                updateViews();
            }
        }, true);
    }

    // Reads intent extras into the id fields; onCreate calls it before the first fetch.
    private void fixLocaleOnNougat() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // The current user's uid is the default owner for when the "remindUserId" extra is absent.
        remindUserId = UserInfoCache.getUid();//默认设置自己Id

        // An absent extra keeps the uid from the line above; a present one replaces it.
        remindUserId = intent.getLongExtra("remindUserId", remindUserId);

        organizationId = intent.getLongExtra("organizationId", organizationId);
        // A missing "remindId" leaves 0, and a missing "remindIdentifier" leaves null; both go
        // unchanged into the fetch and the cache read.
        remindId = intent.getLongExtra("remindId", 0);
        remindIdentifier = intent.getStringExtra("remindIdentifier");
    }

    // Must run after initViews, since it sets listeners on the views that initViews looked up.
    private void bindListeners() {
        // Watches REMIND_CACHE so that changes to the remind cache reach onContentDirty.
        contentNotifier = new ChangeNotifier(this, CacheProvider.CacheUri.REMIND_CACHE, this).register();
        mapButton.setOnClickListener(clickListener);
        sharingLayout.setOnClickListener(clickListener);
        noticeLayout.setOnClickListener(clickListener);
        categoryLayout.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
        exitButton.setOnClickListener(clickListener);
    }

    // Built in updateViews only when the remind has non-zero latitude and longitude;
    // redirectToMainIfNeeded opens the map only when it is set.
    private Address address;

    // Owner's user detail id from the loaded remind, or null without owner info; passed to the
    // sharing list and the edit form.
    private Long ownerDetailId;

    // Redraws every row from remind and returns early when the activity is finishing or no remind
    // is set. It may run more than once per load, once for the cache read and once for the fetch,
    // so every branch sets visibility both ways instead of assuming the layout defaults.
    private void updateViews() {
        if (isFinishing()) {
            return;
        }
        if (remind == null) {
            return;
        }

        // Taking the ids from the loaded remind keeps later cache reads and retries on the same
        // remind as the one shown.
        remindId = remind.getId();
        remindIdentifier = remind.getRemindIdentifier();

        // Missing manage or owner info clears both ids, so later requests carry a null target.
        if (remind.getRemindManageUserInfo() == null || remind.getRemindManageUserInfo().getOwnerUserInfo() == null) {
            remindUserId = null;
            ownerDetailId = null;
        } else {
            remindUserId = remind.getRemindManageUserInfo().getOwnerUserInfo().getUserId();
            ownerDetailId = remind.getRemindManageUserInfo().getOwnerUserInfo().getUserDetailId();
        }

        // A non-empty source type marks an external remind: it gets a bracketed prefix, and its
        // buttons, category row and trustee line are hidden further down.
        boolean hasSource = !TextUtils.isEmpty(remind.getSourceType());

        // Example: source type set, source name "Mail", plan description "Sync" gives the title
        // "[Mail]Sync"; a blank or null name gives just "Sync".
        StringBuilder remindDescription = new StringBuilder();
        if (hasSource && !(remind.getSourceName() == null || TextUtils.isEmpty(remind.getSourceName().trim()))) {
            remindDescription.append("[").append(remind.getSourceName()).append("]");
        }
        remindDescription.append(remind.getPlanDescription());
        titleText.setText(remindDescription);


        // Missing parts count as 0, so start = planDate + planTime in milliseconds; for example 0
        // + 32,400,000 gives 09:00 UTC on the epoch day.
        Long planDate = (remind.getPlanDate() == null ? 0 : remind.getPlanDate());
        Long planTime = (remind.getPlanTime() == null ? 0 : remind.getPlanTime());
        long startTime = (planDate + planTime);
        long endTime = remind.getPlanEndDate() == null ? 0 : remind.getPlanEndDate();
        StringBuilder strTime = new StringBuilder();
        // On the same day, the end shows only hour and minute (for example "date 09:00 ~ 10:30");
        // across days, both ends get the full date string. A null end counts as epoch 0.
        if (DateUtils.isSameDay(new Date(startTime), new Date(endTime))) {
            strTime.append(RemindUtils.changeDetailDateString(startTime))
                    .append(" ~ ").append(DateUtils.getHourAndMinTime(endTime));
        } else {
            strTime.append(RemindUtils.changeDetailDateString(startTime))
                    .append(" ~ ").append(RemindUtils.changeDetailDateString(endTime));
        }
        //设置日程时间
        timeText.setText(strTime);

        // Both coordinates must be non-null and non-zero for the map button; a name alone shows
        // the address as wrapping text with no map.
        if (remind.getLatitude() != null && remind.getLatitude() != 0 && remind.getLongitude() != null && remind.getLongitude() != 0) {
            address = new Address();
            address.setName(remind.getAddressName());
            address.setLatitude(remind.getLatitude());
            address.setLongitude(remind.getLongitude());
            addressLayout.setVisibility(View.VISIBLE);
            addressText.setText(remind.getAddressName());
            addressText.setSingleLine(true);
            mapButton.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(remind.getAddressName())) {
            addressLayout.setVisibility(View.VISIBLE);
            addressText.setText(remind.getAddressName());
            addressText.setSingleLine(false);
            mapButton.setVisibility(View.GONE);
        } else {
            addressLayout.setVisibility(View.GONE);
            mapButton.setVisibility(View.GONE);
        }

        // The repeat row needs a repeat type other than NONE and a REPEATED_REMIND data type;
        // either one alone hides it.
        if (remind.getRepeatType() != null && remind.getRepeatType().byteValue() != RemindRepeatType.NONE.getCode()) {
            if (RemindDataType.REPEATED_REMIND == RemindDataType.fromCode(remind.getRemindDataType())) {
                repeatLayout.setVisibility(View.VISIBLE);
                repeatText.setText(getString(R.string.remind_repeat, remind.getRepeateTypeName()));
            } else {
                repeatLayout.setVisibility(View.GONE);
            }
        } else {
            repeatLayout.setVisibility(View.GONE);
        }

        //备注
        if (!TextUtils.isEmpty(remind.getRemark())) {
            remarkLayout.setVisibility(View.VISIBLE);
            remarkText.setText(remind.getRemark());
        } else {
            remarkLayout.setVisibility(View.GONE);
        }

        //邀请人
        if(remind.getRemindManageUserInfo() != null && TrueOrFalseFlag.TRUE == TrueOrFalseFlag.fromCode(remind.getRemindManageUserInfo().getSharingFlag())
                && remind.getRemindManageUserInfo().getSharingUserInfo() != null){
            inviterLayout.setVisibility(View.VISIBLE);
            inviterText.setText(remind.getRemindManageUserInfo().getSharingUserInfo().getContactName());
        } else {
            inviterLayout.setVisibility(View.GONE);
        }

        //分享中
        shareMembers = remind.getShareToMembers();
        // An empty or null member list hides the row; the size branches below set its text.
        if (CollectionUtils.isNotEmpty(shareMembers)) {
            sharingLayout.setVisibility(View.VISIBLE);
            int sharing_size = shareMembers.size();
            // One member shows its source name; two or more show the first name with the total
            // count, so three members read as the first name plus 3.
            if (sharing_size == 1) {
                sharingText.setText(shareMembers.get(0).getSourceName());
            } else if (sharing_size > 1) {
                String sharingTextTemp = getString(R.string.create_remind_sharing_count, shareMembers.get(0).getSourceName(), sharing_size);
                sharingText.setText(sharingTextTemp);
            }

        } else {
            sharingLayout.setVisibility(View.GONE);
        }

        //提醒
        if (remind.getRemindTypeId() != null && remind.getRemindTypeId() != 0L) {
            noticeText.setText(remind.getRemindDisplayName());
        } else {
            noticeText.setText(R.string.none);
        }

        //类别
        if (remind.getRemindCategoryId() != null && remind.getRemindCategoryId() != 0L) {
            categoryText.setText(remind.getDisplayCategoryName());
        } else {
            categoryText.setText(R.string.none);
        }

        //委托类的日程
        if(remind.getRemindManageUserInfo() != null
                && TrueOrFalseFlag.TRUE == TrueOrFalseFlag.fromCode(remind.getRemindManageUserInfo().getTrusteeShipFlag())
                && remind.getRemindManageUserInfo().getCreatorUserInfo() != null){
            trusteeText.setVisibility(View.VISIBLE);
            trusteeText.setText(getString(R.string.create_remind_by_trustee, remind.getRemindManageUserInfo().getCreatorUserInfo().getContactName()));
        } else {
            trusteeText.setVisibility(View.GONE);
        }

        //默认显示
        noticeLayout.setVisibility(View.VISIBLE);
        categoryLayout.setVisibility(View.VISIBLE);

        // Own or trustee reminds that are not external show one button set: leave (invite buttons)
        // when the sharing flag is TRUE, else edit and delete. Other people's reminds also hide
        // the notice and category rows.
        if (RemindUtils.isOwnSelfRemind(remind) || RemindUtils.isTrusteeRemind(remind)) {
            //自己的日程
            if (!hasSource) {
                //非外部日程
                if (TrueOrFalseFlag.fromCode(remind.getRemindManageUserInfo().getSharingFlag()) == TrueOrFalseFlag.TRUE) {
                    // A remind shared to this user can only be left, not edited or deleted.
                    mineButtonsLayout.setVisibility(View.GONE);
                    inviteButtonsLayout.setVisibility(View.VISIBLE);
                } else {
                    mineButtonsLayout.setVisibility(View.VISIBLE);
                    editButton.setVisibility(View.VISIBLE);
                    inviteButtonsLayout.setVisibility(View.GONE);
                }
            } else {
                //外部日程
                mineButtonsLayout.setVisibility(View.GONE);
                inviteButtonsLayout.setVisibility(View.GONE);
            }
        } else {
            //他人的日程
            mineButtonsLayout.setVisibility(View.GONE);
            inviteButtonsLayout.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.GONE);
            categoryLayout.setVisibility(View.GONE);
        }

        // Applied after the ownership branch, so external reminds lose the category row and
        // trustee line even when they are the user's own.
        if (hasSource) {
            categoryLayout.setVisibility(View.GONE);

            trusteeText.setVisibility(View.GONE);
        }

        // Hidden first and shown again on the first visible child, so an all-hidden group leaves
        // no empty block.
        bottomInfoLayout.setVisibility(View.GONE);
        for (int i = 0; i < bottomInfoLayout.getChildCount(); i++) {
            View view = bottomInfoLayout.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                bottomInfoLayout.setVisibility(View.VISIBLE);
                break;
            }
        }

        // background height

        ViewGroup viewGroup = (ViewGroup) topBackground.getParent();
        // A pre-draw listener runs after layout, when screen positions and measured heights are
        // known; earlier they may still be zero.
        viewGroup
                .getViewTreeObserver()
                .addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                ViewGroup viewGroup = (ViewGroup) topBackground.getParent();
                                // Removing itself at once means each updateViews call resizes the
                                // background only once.
                                viewGroup.getViewTreeObserver().removeOnPreDrawListener(this);

                                final int status[] = new int[2];
                                topBackground.getLocationOnScreen(status);

                                // The Y value is copied out before the array is reused for
                                // topInfoLayout.
                                final int bgY = status[1];

                                topInfoLayout.getLocationOnScreen(status);
                                int topY = status[1];

                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topBackground.getLayoutParams();
                                // Height runs from the background's top to the middle of the info
                                // block; for example bgY 200, topY 300 and measured height 160
                                // give 300 + 80 - 200 = 180.
                                layoutParams.height = (topY + (topInfoLayout.getMeasuredHeight() / 2) - bgY);
                                topBackground.setLayoutParams(layoutParams);

                                return true;
                            }
                        });
    }

    // Opens LocateAddressActivity with the address, name and coordinates of the stored Address; it
    // does nothing when no coordinates were loaded.
    private void redirectToMainIfNeeded() {
        if (address != null) {
            LocateAddressActivity.actionActivity(this, LocateAddressActivity.buildBundle(address.getAddress(),
                    address.getName(), address.getLatitude(), address.getLongitude()), true);
        }
    }

    // Caller must ensure remind is non-null; a null fix type is sent for one-off reminds, and id 2
    // routes the result to the delete branches.
    private void deleteRemind(Byte fixRemindType) {
        DeleteRemindCommand cmd = new DeleteRemindCommand();
        cmd.setId(remind.getId());
        cmd.setRemindIdentifier(remind.getRemindIdentifier());
        cmd.setOwnerId(organizationId);
        cmd.setTargetId(remindUserId);
        cmd.setFixRemindType(fixRemindType);
        DeleteRemindRequest request = new DeleteRemindRequest(this, cmd);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    // Same shape as deleteRemind but passes the remind id as remindId, and id 3 routes the result
    // to the quit branches; the fix type is null for one-off reminds.
    private void quitSharedRemind(Byte fixRemindType) {
        QuitSharedRemindCommand cmd = new QuitSharedRemindCommand();
        cmd.setRemindId(remind.getId());
        cmd.setRemindIdentifier(remind.getRemindIdentifier());
        cmd.setOwnerId(organizationId);
        cmd.setTargetId(remindUserId);
        cmd.setFixRemindType(fixRemindType);
        QuitSharedRemindRequest request = new QuitSharedRemindRequest(this, cmd);
        request.setId(3);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

}
