/*
 * Shows the detail screen for one community activity attached to a forum post, and drives sign-up,
 * cancellation, check-in, payment, favoriting, sharing, editing and deletion from it. loadData
 * takes the activity from a JSON extra, from ActivityCache, or from both, and then asks
 * ActivityRequestManager for the topic. Every request passes this screen as its RestCallback and
 * is answered in onRestError, onRestStateChanged and onRestComplete, which switch on the request
 * id; 1001, the topic, feeds bindTopicResponse. bindTopicResponse rebuilds the shared activityDTO
 * and postDTO fields, then calls updateRegistrationStatus, updateProcessStatus and updateButtons
 * in that order, the same order updateActivity uses. Several EventBus subscribers and onResume go
 * back through this refresh path, while the scroll, app-bar offset and pager listeners only adjust
 * pinned tabs, menu icon style and pager height.
 */
package com.taltevo.android.modual.activity.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.forum.widget.GroupTitleView;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.activity.ActivityConstants;
import com.taltevo.android.modual.activity.ActivityRequestManager;
import com.taltevo.android.modual.activity.ActivityUtils;
import com.taltevo.android.modual.activity.IActivityRequestManager;
import com.taltevo.android.modual.activity.adapter.ActivityDetailAdapter;
import com.taltevo.android.modual.activity.event.ActivityDetailInputEvent;
import com.taltevo.android.modual.activity.event.ActivityModifyEvent;
import com.taltevo.android.modual.activity.event.CancelSignUpEvent;
import com.taltevo.android.modual.activity.event.CloseActivityEvent;
import com.taltevo.android.modual.activity.event.HideActivityBtnEvent;
import com.taltevo.android.modual.activity.event.UpdateActivityDTOEvent;
import com.taltevo.android.modual.activity.event.UpdateActivityDetailFloatingActionButtonEvent;
import com.taltevo.android.modual.activity.event.UpdateCommentCountEvent;
import com.taltevo.android.modual.activity.event.UpdatePostDTOEvent;
import com.taltevo.android.modual.activity.fragment.ActivityEnrollDetailFragment;
import com.taltevo.android.modual.activity.utils.HtmlUtils;
import com.taltevo.android.modual.address.LocateAddressActivity;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.approval.activity.ApprovalActivity;
import com.taltevo.android.pay.PaymentNotifyEvent;
import com.taltevo.android.pay.ZlPayManager;
import com.taltevo.android.pay.ZlPayOrderInfoDTO;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.sdk.widget.SubmitTextView;
import com.taltevo.android.sdk.widget.WrapFragmentHeightViewPager;
import com.taltevo.android.sdk.widget.countdownview.CountdownView;
import com.taltevo.android.sdk.widget.countdownview.CustomCountDownTimer;
import com.taltevo.android.sdk.widget.dialog.ShareBottomDialog;
import com.taltevo.android.sdk.widget.dialog.model.ShareEvent;
import com.taltevo.android.sdk.widget.floatingactionbutton.FloatingActionButton;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.services.ShareNotifyService;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.ToolBarUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.main.adapter.ServicePagerHelper;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.general_approval.GeneralFormSourceType;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityAttachmentDTO;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ActivityListResponse;
import com.taltevo.rest.activity.ActivityRosterPayFlag;
import com.taltevo.rest.activity.ActivitySignupCommand;
import com.taltevo.rest.activity.CancelSignupRestResponse;
import com.taltevo.rest.activity.CheckinRestResponse;
import com.taltevo.rest.activity.CreateSignupOrderRestResponse;
import com.taltevo.rest.activity.CreateSignupOrderV2RestResponse;
import com.taltevo.rest.activity.CreateSignupOrderV3RestResponse;
import com.taltevo.rest.activity.ListActivityAttachmentsResponse;
import com.taltevo.rest.activity.ListActivityAttachmentsRestResponse;
import com.taltevo.rest.activity.SignupRestResponse;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.common.CheckInActivityActionData;
import com.taltevo.rest.common.PostDetailActionData;
import com.taltevo.rest.forum.ForumModuleType;
import com.taltevo.rest.forum.GetTopicRestResponse;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.forum.PostFavoriteFlag;
import com.taltevo.rest.order.CommonOrderDTO;
import com.taltevo.rest.order.PreOrderDTO;
import com.taltevo.rest.qrcode.GetQRCodeInfoRestResponse;
import com.taltevo.rest.share.ActivityShareData;
import com.taltevo.rest.share.ShareCommand;
import com.taltevo.rest.share.ShareType;
import com.taltevo.rest.ui.user.ActivityLocationScope;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Two route paths lead here; the declared long parameters are the same three names that loadData
 * reads with hasExtra and getLongExtra.
 */
@Router(value = {"activity/d", "activity/detail"},
        longParams = {"forumId", "topicId", "activityId"}
)
public class ActivityDetailActivity extends BaseFragmentActivity implements RestCallback, AppBarLayout.OnOffsetChangedListener, PermissionUtils.PermissionListener, ActivityConstants {

    private Toolbar toolbar;
    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbar;
    private CoordinatorLayout coordinatorLayout;
    private NestedScrollView scrollView;
    private NetworkImageView coverImage;
    private CircleImageView avatarImage;
    private TextView tagSubjectText;
    private TextView nameText;
    private TextView publishTimeText;
    private View appBarDivider;
    private View tabsGroup;
    private View tabsPinGroup;
    private GroupTitleView groupTitle;
    private GroupTitleView groupTitlePin;
    // Two tab strips bound to the same pager. The pinned copy lives in tabsPinGroup, which the
    // scroll listener shows once the inline tabs reach the toolbar, so every title change must
    // notify both.
    private ServicePagerHelper tabs;
    private ServicePagerHelper pinnedTabs;
    private WrapFragmentHeightViewPager pager;
    // Inflated lazily by fixLocaleOnNougat; progressToolbar, progressLayout, progressContainer and
    // uiProgress below stay null until that first call, so code that touches them must run after
    // it.
    private ViewStub progressViewStub;
    private Toolbar progressToolbar;
    private LinearLayout progressLayout;
    private FrameLayout progressContainer;
    private UiProgress uiProgress;
    // Filled from postDTO in bindTopicResponse and compared with the signed-in uid to decide
    // ownership. While it is null, before the first topic response, every ownership check is
    // false.
    private Long creatorUid;
    private LinearLayout toolContainer;
    // Unpaid-fee prompt built by setupActionBar; kept so updateButtons can dismiss a showing one
    // before a refresh builds a new one.
    private AlertDialog dialog;
    private Button signButton;

    //活动部分
    private ActivityRequestManager requestManager;
    // Shared state read by the binding, menu and click code. Topic, sign-up, cancel and check-in
    // responses replace the whole object, so views must be rebound after each replacement.
    private ActivityDTO activityDTO;
    // Null until the first topic response or an UpdatePostDTOEvent; the share item checks for it,
    // and enroll, cancel and check-in requests receive it as an argument.
    private PostDTO postDTO;
    private PostDetailActionData postDetailActionData;
    // Created on the first topic response that arrives while postUpdated is false; after that,
    // later responses keep the same adapter and pager wiring.
    private ActivityDetailAdapter detailAdapter;
    // Drives the like icon. It is read from the post's favorite flag on each topic response, set
    // by favorite add and cancel responses, and set back to the earlier value by their errors.
    private boolean favorited;//是否已经收藏

    // The five formats are combined in bindActivityData so that the end time leaves out the parts
    // it shares with the start; all are fixed to Locale.CHINA rather than the device locale.
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    private SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    private LinearLayout locationLayout;
    private LinearLayout applyCountLayout;
    private TextView locationText;
    private TextView applyCountText;
    private TextView attachmentsText;
    private TextView signUpStatusText;
    private TextView activityStatusText;
    private TextView startEndTimeText;
    private TextView timeDeltaText;
    private TextView liveStartText;
    private RelativeLayout statusContainer;
    // Shows the live countdown to the start when less than one day remains; longer waits use
    // timeDeltaText with a day count instead.
    private CountdownView countdownView;
    private LinearLayout buttonContainer;
    // Visible only on the evaluate page for a logged-in user, or as set by
    // UpdateActivityDetailFloatingActionButtonEvent; tapping it posts an ActivityDetailInputEvent.
    private FloatingActionButton inputFab;
    private LinearLayout payContainer;
    private TextView totalPriceText;
    private SubmitTextView payTextView;
    private SubmitTextView signUpButton;
    private SubmitButton cancelSignUpButton;

    @Retention(RetentionPolicy.SOURCE)
    private @interface MENU_STYLE {
    }

    // Back icon for the light style, built once in initViews and reused each time
    // onPrepareOptionsMenu runs with menuStyle 0.
    private Drawable backDrawable;
    private LinearLayout timeDeltaContainer;
    private SubmitButton cancelSignUpToolButton;
    // 0 inflates the light menu and back icon, any other value the dark ones; onOffsetChanged sets
    // 0 on full collapse and 1 on the first offset after leaving it.
    private int menuStyle = 1; //默认黑色
    // Alpha from 0 to 255, applied to the four menu icons and the navigation icon on each
    // onPrepareOptionsMenu; onOffsetChanged scales it with the app bar offset.
    private int iconAlpha = 255;
    // True between a fully collapsed offset and the next offset that is not; onOffsetChanged uses
    // it to run the restore branch only once.
    private boolean collapsed = false; //是否是折叠状态
    // -1 means not yet read. onOffsetChanged caches the app bar's scroll range on its first call
    // and keeps that value from then on.
    private int totalScrollRange = -1;
    // Lets onResume tell the resume that follows onCreate, which must not refresh, from a return
    // to this screen, which must.
    private boolean firstResume = true;
    // Payment deadline timer. setupActionBar stops any running one before creating another, so
    // only one is live at a time, and onDestroy stops it.
    private CustomCountDownTimer countDownTimer;
    // Identifier of the order created here: the order number from a 1012 response or the commit
    // token from a 1013 response. onPaymentNotifyEvent ignores events that carry any other value.
    private String orderNo;
    // Drops trailing zeros from prices, e.g. 30.0 formats as "30" and 12.50 as "12.5".
    private DecimalFormat priceFormat = new DecimalFormat("#.##");

    // Shows an invalid-jump toast when Utils.isNullString rejects the payload; otherwise starts
    // this screen with it in the "data" extra, which loadData parses as activity or post JSON.
    public static void actionActivity(Context context, String data) {
        if (Utils.isNullString(data)) {
            ToastManager.toast(context, R.string.invalid_jump);
            return;
        }
        Intent intent = new Intent(context, ActivityDetailActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    // Same as actionActivity but adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the
    // starting context is not an Activity.
    public static void actionActivityForNewTask(Context context, String dataParam) {
        if (Utils.isNullString(dataParam)) {
            ToastManager.toast(context, R.string.invalid_jump);
            return;
        }
        Intent intent = new Intent(context, ActivityDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("data", dataParam);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_detail);
        initToolbar();
        // initViews binds every view field that initListener and loadData dereference, so it has
        // to run before both.
        initViews();
        initListener();
        // May bind cached data straight away and always issues the first request when the extras
        // are usable; results come back later through the RestCallback methods.
        loadData();
        // Ensures the first onResume after creation skips its refresh, because loadData has just
        // started one.
        firstResume = true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch each time, because invalidateOptionsMenu is how every
        // change of icon style, alpha and favorite state reaches the toolbar.
        menu.clear();
        // While the progress overlay shows loading or error, the menu stays empty; uiProgress is
        // null until the overlay has been inflated.
        if ((uiProgress != null && (uiProgress.getProgress() == UiProgress.ERROR || uiProgress.getProgress() == UiProgress.LOADING))) {
            return true;
        }

        //id control
        int menu_like = R.id.menu_like;
        int menu_share = R.id.menu_share;
        int menu_report = R.id.menu_report;
        int menu_edit = R.id.menu_edit;

        // processStatus 3 表示已结束
        boolean notEnded = activityDTO != null && activityDTO.getProcessStatus() != null
                && activityDTO.getProcessStatus().intValue() != 3;
        // Same owner test as in updateButtons and updateRegistrationStatus; it is false until
        // bindTopicResponse has set creatorUid.
        boolean isOwner = creatorUid != null && creatorUid == UserInfoCache.getUid();

        // Style 0, the collapsed app bar, inflates the light resources and uses the prebuilt
        // backDrawable; any other style uses the dark resources and a black back selector.
        if (menuStyle == 0) {
            getMenuInflater().inflate(R.menu.menu_activity_detail_light, menu);
            MenuItem likeMenuItem = menu.findItem(menu_like);
            likeMenuItem.setIcon(favorited ? R.drawable.uikit_navigator_already_collected_btn_selector : R.drawable.uikit_navigator_collection_btn_selector);
            MenuItem reportMenuItem = menu.findItem(menu_report);
            reportMenuItem.setIcon(isOwner ? R.drawable.uikit_navigator_delete_btn_selector
                    : R.drawable.uikit_navigator_complain_btn_selector);
            toolbar.setNavigationIcon(backDrawable);
        } else {
            getMenuInflater().inflate(R.menu.menu_activity_detail_dark, menu);
            MenuItem likeMenuItem = menu.findItem(menu_like);
            likeMenuItem.setIcon(favorited ? R.drawable.uikit_navigator_already_collected_black_btn_selector : R.drawable.uikit_navigator_collection_black_btn_selector);
            MenuItem reportMenuItem = menu.findItem(menu_report);
            reportMenuItem.setIcon(isOwner ? R.drawable.uikit_navigator_delete_black_btn_selector
                    : R.drawable.uikit_navigator_complain_black_btn_selector);
            toolbar.setNavigationIcon(R.drawable.uikit_navigator_back_black_btn_selector);
        }
        // The alpha is applied after inflation because the inflated icons start fully opaque; the
        // navigation icon set above gets the same value at the end.
        menu.findItem(menu_share).getIcon().setAlpha(iconAlpha);
        menu.findItem(menu_like).getIcon().setAlpha(iconAlpha);
        MenuItem editMenuItem = menu.findItem(menu_edit);
        editMenuItem.getIcon().setAlpha(iconAlpha);
        // Edit appears only for the owner while the activity has not ended; report appears only
        // for the owner, so the complain icon picked for non-owners is set on an item that stays
        // hidden.
        editMenuItem.setVisible(isOwner && notEnded);
        MenuItem reportMenuItem = menu.findItem(menu_report);
        reportMenuItem.getIcon().setAlpha(iconAlpha);
        reportMenuItem.setVisible(isOwner);
        toolbar.getNavigationIcon().setAlpha(iconAlpha);

        return true;
    }

    // Wires the scroll, page and app-bar listeners, and sends every tappable view through the
    // single clickListener, which dispatches on view id.
    private void initListener() {
        scrollView.setOnScrollChangeListener(scrollChangeListener);
        pager.addOnPageChangeListener(pageChangeListener);
        appBar.addOnOffsetChangedListener(this);
        bindClick(signButton);
        //跳转地图位置
        bindClick(locationLayout);
        bindClick(applyCountLayout);
        bindClick(attachmentsText);
        bindClick(signUpButton);
        bindClick(cancelSignUpButton);
        bindClick(cancelSignUpToolButton);
        bindClick(liveStartText);

        bindClick(inputFab);
        bindClick(payTextView);
    }

    /**
     * 处理跳转参数
     */
    private void loadData() {
        // Created before any branch because every path below either issues a request directly or
        // reaches refreshActivity.
        requestManager = new ActivityRequestManager(this);

        Intent intent = getIntent();
        String dataParam = intent.getStringExtra("data");
        // A "data" payload takes precedence: after handling it the method returns, and the
        // route-parameter extras are not examined.
        if (!TextUtils.isEmpty(dataParam)) {
            // The payload type is chosen by substring. JSON containing "activityId" anywhere is
            // treated as an activity, otherwise JSON containing "topicId" as a post action; a
            // payload with neither does nothing.
            if (dataParam.contains("activityId")) {
                //活动
                activityDTO = GsonHelper.fromJson(dataParam, ActivityDTO.class);
                if (activityDTO == null || activityDTO.getActivityId() == null) {
                    ActivityListResponse response = GsonHelper.fromJson(dataParam, ActivityListResponse.class);
                    if (response != null) {
                        activityDTO = response.getActivity();
                    }
                }
                if (activityDTO == null) {
                    return;
                }
                // Binds what the payload carries at once, then refetches the topic using the
                // payload's forumId and postId.
                bindActivityData();
                refreshActivity();
            } else if (dataParam.contains("topicId")) {
                //帖子详情
                postDetailActionData = GsonHelper.fromJson(dataParam, PostDetailActionData.class);
                if (postDetailActionData == null || postDetailActionData.getForumId() == null || postDetailActionData.getTopicId() == null) {
                    return;
                }
                // Nothing is bound here; views fill in when request 1001 completes.
                requestManager.getTopic(postDetailActionData.getForumId(), postDetailActionData.getTopicId(), this);
            }
            return;
        }

        // Route-parameter path. A cached activity for this topic id is shown immediately; without
        // one, the overlay is inflated in loading state until the topic arrives.
        if (intent.hasExtra("forumId") && intent.hasExtra("topicId")) {
            Long forumId = intent.getLongExtra("forumId", 0L);
            Long topicId = intent.getLongExtra("topicId", 0L);

            activityDTO = ActivityCache.getByPostId(this, topicId);
            if (activityDTO == null) {
                fixLocaleOnNougat();
                uiProgress.loading();
            } else {
                bindActivityData();
            }

            // The topic is fetched in both cases, so a cached copy is always replaced by the
            // server's version.
            requestManager.getTopic(forumId, topicId, this);
        } else if (intent.hasExtra("activityId")) {
            // Only a cached activity is bound and refreshed, because refreshActivity needs the
            // forumId and postId that the cached DTO supplies.
            activityDTO = ActivityCache.getByActivityId(this, intent.getLongExtra("activityId", 0));
            if (activityDTO != null) {
                bindActivityData();
                refreshActivity();
            }
        }
    }

    // Set by onUpdatePostDTOEvent; makes bindTopicResponse notify the existing adapter instead of
    // building one. Once set it stays set for the rest of this screen's life.
    private boolean postUpdated;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 8 belongs to the enroll list opened from the apply-count row, which returns
        // the new count in RESULT_DATA (0 if missing); 10001 belongs to the sign-up form opened by
        // clearFixedOrientation.
        switch (requestCode) {
            case 8:
                if (resultCode == RESULT_OK && data != null) {
                    activityDTO.setEnrollUserCount(data.getIntExtra("RESULT_DATA", 0));
                    showEnrollCount(activityDTO);
                }
                break;
            case 10001:
                if (resultCode == RESULT_OK) {
                    // A submitted sign-up form continues to the apply-detail screen for the
                    // current activity.
                    ActivityApplyDetailActivity.actionActivity(this, activityDTO);
                }
                break;
        }
        // Every result is also passed to the Tencent SDK's result handler; the listener given here
        // ignores completion, error and cancel alike.
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (totalScrollRange == -1) {
            totalScrollRange = appBarLayout.getTotalScrollRange();
        }
        // verticalOffset runs from 0 when expanded down to minus the scroll range when collapsed,
        // so a zero sum means fully collapsed: light style, opaque icons, title and divider shown.
        if (totalScrollRange + verticalOffset == 0) {
            //完全折叠
            collapsingToolbar.setTitle(getString(R.string.activity_add_activity_text_2));
            collapsed = true;
            menuStyle = 0;
            iconAlpha = 255;
            appBarDivider.setVisibility(View.VISIBLE);
            invalidateOptionsMenu();
        } else if (collapsed) {
            collapsingToolbar.setTitle("");
            collapsed = false;
            menuStyle = 1;
            iconAlpha = 1;
            appBarDivider.setVisibility(View.GONE);
            invalidateOptionsMenu();
        } else if (Math.abs(totalScrollRange + verticalOffset) <= totalScrollRange / 2) {
            iconAlpha = (int) (Math.abs(totalScrollRange + verticalOffset) / (totalScrollRange / 2.0F) * 255.0F);
            invalidateOptionsMenu();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityModify(ActivityModifyEvent event) {
        refreshActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateActivityDTOEvent(UpdateActivityDTOEvent event) {
        // updateActivity ignores DTOs whose activity id differs from the loaded one, so only
        // events about this screen's activity rebind the views.
        ActivityDTO activityDTO = event.getActivityDTO();
        updateActivity(activityDTO);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelSignUpEvent(CancelSignUpEvent event) {
        // This screen posts CancelSignUpEvent itself after its own cancel response; when the event
        // is delivered here, it rebinds the same DTO again.
        ActivityDTO activityDTO = event.getActivityDTO();
        updateActivity(activityDTO);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(ShareEvent event) {
        // Events can arrive while the screen is finishing; they are dropped rather than starting a
        // service.
        if (isFinishing()) {
            return;
        }
        // Status 0 reports the share to ShareNotifyService as an ACTIVITY share whose data holds
        // only the activity id; other statuses, and a missing activity, are ignored.
        if (event.getStatus() == 0) {
            if (activityDTO == null) {
                return;
            }
            ShareCommand cmd = new ShareCommand();
            cmd.setShareType(ShareType.ACTIVITY.getCode());
            ActivityShareData shareData = new ActivityShareData();
            shareData.setActivityId(activityDTO.getActivityId());
            cmd.setShareData(GsonHelper.toJson(shareData));
            ShareNotifyService.startService(ActivityDetailActivity.this, GsonHelper.toJson(cmd));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateActivityDetailFloatingActionButtonEvent(UpdateActivityDetailFloatingActionButtonEvent event) {
        // Null events and a finishing screen are ignored; the flag on the event decides whether
        // the input button is shown.
        if (event == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (inputFab != null) {
            inputFab.setVisibility(event.floatingActionButtonVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageCloseEvent(CloseActivityEvent event) {
        if (event == null) {
            return;
        }
        long activityId = event.activityId;
        if (activityDTO != null && activityDTO.getActivityId() != null && activityId == activityDTO.getActivityId()) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideBtnEvent(HideActivityBtnEvent event) {
        if (event == null) {
            return;
        }
        long activityId = event.activityId;
        if (activityDTO != null && activityDTO.getActivityId() != null && activityId == activityDTO.getActivityId()) {
            buttonContainer.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCommentCountEvent(UpdateCommentCountEvent event) {
        if (detailAdapter == null || detailAdapter.stringSparseArray == null) {
            return;
        }
        if (event.getCount() == 0) {
            detailAdapter.stringSparseArray.setValueAt(detailAdapter.getIndexOfEvaluateFragment(), getString(R.string.post_comment));
        } else {
            detailAdapter.stringSparseArray.setValueAt(detailAdapter.getIndexOfEvaluateFragment(), getString(R.string.format_comment_num, event.getCount()));
        }

        tabs.notifyDataSetChanged();
        pinnedTabs.notifyDataSetChanged();

        // The post's child count is kept in step so later reads of postDTO see the new comment
        // total.
        if (postDTO != null) {
            postDTO.setChildCount(event.getCount());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePostDTOEvent(UpdatePostDTOEvent event) {
        if (event != null) {
            this.postDTO = event.getPostDTO();
            postUpdated = true;
            requestManager = new ActivityRequestManager(this);
            requestManager.getTopic(postDTO.getForumId(), postDTO.getId(), this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The payment countdown would otherwise keep ticking and touch views after the screen is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.stop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentNotifyEvent(PaymentNotifyEvent event) {
        // Only events for the order created on this screen count; orderNo stays empty until a 1012
        // or 1013 response, so any event before then is ignored.
        if (TextUtils.isEmpty(orderNo) || !orderNo.equals(event.getOrderNo())) {
            return;
        }
        // Status 0 shows a confirmation, hides the bottom bar and refetches so the paid state
        // replaces the unpaid buttons. Statuses -2 and -1 each show their own message dialog;
        // other statuses do nothing.
        if (event.getStatus() == 0) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.activity_paid_successfully)
                    .setPositiveButton(R.string.known, null)
                    .create()
                    .show();
            buttonContainer.setVisibility(View.GONE);
            refreshActivity();
        } else if (event.getStatus() == -2) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.activity_cancelled_payment_tip)
                    .setPositiveButton(R.string.known, null)
                    .create()
                    .show();
        } else if (event.getStatus() == -1) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.activity_payment_failed_retry)
                    .setPositiveButton(R.string.known, null)
                    .create()
                    .show();
        }
    }

    //权限
    private static final int REQUEST_CODE_CAMERA = 1001; //相机
    // Request codes shared by requestPermissions and the PermissionListener callbacks below,
    // keeping camera and location results apart.
    private static final int REQUEST_CODE_LOCATION = 1002; //定位

    // Returns false after asking for the camera permission, in which case onPermissionGranted
    // opens the scanner once access is granted; returns true after opening the scanner directly.
    private boolean checkCameraPermission(Context context) {
        if (!PermissionUtils.hasPermissionForCamera(context)) {
            PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_CAMERA, 4, REQUEST_CODE_CAMERA);
            return false;
        }
        CaptureActivity.actionActivity(this, false, true);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the two codes used here go to PermissionUtils, which receives this screen as its
        // listener; when it returns true the result counts as consumed and the superclass is
        // skipped.
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
            case REQUEST_CODE_LOCATION:
                if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
                    return;
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Continues the action that was waiting for the permission: the QR scanner for camera, the
        // map screen for location.
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                CaptureActivity.actionActivity(this);
                break;
            case REQUEST_CODE_LOCATION:
                openLocation();
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // The numeric permission groups here, 4 for camera and 1 for location, match the ones
        // passed to requestPermissions for the same codes.
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, 4);
                break;
            case REQUEST_CODE_LOCATION:
                PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, 1);
                break;
        }
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        // Dispatches on item id. Every handled branch returns true, so the superclass sees only
        // ids not handled here; like, report and share first require AccessController.verify with
        // AUTH.
        int navigationItem = android.R.id.home;
        int menu_like = R.id.menu_like;
        int menu_report = R.id.menu_report;
        int menu_share = R.id.menu_share;
        int menu_edit = R.id.menu_edit;

        if (item.getItemId() == navigationItem) {
            finish();
            return true;
        } else if (item.getItemId() == menu_like) {
            if (AccessController.verify(this, Access.AUTH)) {
                if (activityDTO != null) {
                    // Chooses cancel or add from the current flag; the flag itself changes only
                    // when the response arrives, as 1002 or 1003.
                    if (favorited) {
                        requestManager.cancelUserFavorite(activityDTO.getPostId(), activityDTO, this);
                    } else {
                        requestManager.addUserFavorite(activityDTO.getPostId(), activityDTO, this);
                    }
                }
            }
            return true;
        } else if (item.getItemId() == menu_report) {
            // Owner-only item. It asks for confirmation, with the enrolled count in the message,
            // then deletes the topic and shows progress until 1009 completes or fails.
            if (AccessController.verify(this, Access.AUTH) && activityDTO != null) {
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.activity_delete_message, activityDTO.getEnrollUserCount()))
                        .setNegativeButton(R.string.dialog_cancel_button_text, null)
                        .setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                requestManager.deleteTopic(postDTO.getForumId(), postDTO.getId(), activityDTO.getActivityId(), ActivityDetailActivity.this);
                                showProgress();
                            }
                        })
                        .create()
                        .show();
            }
            return true;
        } else if (item.getItemId() == menu_share) {
            if (AccessController.verify(this, Access.AUTH) && activityDTO != null && postDTO != null) {
                // Optional query parameters are appended with '&' in a fixed order: scene type,
                // category, community. Example: category 7 and community 3 with no scene type give
                // shareUrl + "&categoryId=7&communityId=3".
                String shareUrl = postDTO.getShareUrl();
                if (!Utils.isNullString(SceneHelper.getSceneType())) {
                    shareUrl = shareUrl + "&sceneType=" + SceneHelper.getSceneType();
                }
                if (activityDTO.getCategoryId() != null) {
                    shareUrl = shareUrl + "&categoryId=" + activityDTO.getCategoryId();
                }
                if (CommunityHelper.getCommunityId() != null) {
                    shareUrl = shareUrl + "&communityId=" + CommunityHelper.getCommunityId();
                }
                // The Long activity id is narrowed to int for ShareBottomDialog.
                int activityId = activityDTO.getActivityId().intValue();
                String subject = postDTO.getSubject();
                String content = postDTO.getContent();
                // The post's own content is preferred as the share text; when it is empty, the
                // activity description with its HTML stripped is used instead.
                String contentByHtml = HtmlUtils.getContentByHtml(activityDTO.getDescription());
                String posterUrl = TextUtils.isEmpty(activityDTO.getPosterUrl()) ? "" : activityDTO.getPosterUrl();
                // The read-only URL falls back to the share URL built above, including its
                // appended parameters.
                String readOnlyUrl = TextUtils.isEmpty(postDTO.getReadOnlyUrl()) ? shareUrl : postDTO.getReadOnlyUrl();
                ShareBottomDialog.newInstance(activityId, null, subject,
                        !TextUtils.isEmpty(content) ? content : contentByHtml, shareUrl, posterUrl, readOnlyUrl,
                        TaltevoApp.getBaseConfig().getRealm().equals("Android_ZhenZhiHui")
                                || TaltevoApp.getBaseConfig().isDebug())
                        .show(getSupportFragmentManager(), "share");
            }
            return true;
        } else if (item.getItemId() == menu_edit) {
            // A post with a preview-data flag of 1 cannot be edited; the tip dialog is shown and
            // nothing is opened.
            if (postDTO.getHasPreviewData() != null && postDTO.getHasPreviewData().byteValue() == 1) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.activity_has_preview_data_tip)
                        .setNegativeButton(R.string.confirm, null)
                        .show();
                return true;
            }
            // A missing category or forum id becomes 0, and a missing module type becomes the
            // ACTIVITY code, before the edit screen is opened with the activity and attachments as
            // JSON.
            Long categoryId = activityDTO.getCategoryId() == null ? 0L : activityDTO.getCategoryId().longValue();
            Long forumId = activityDTO.getForumId() != null ? activityDTO.getForumId().longValue() : 0L;
            Byte moduleType = postDTO.getModuleType() == null ? ForumModuleType.ACTIVITY.getCode() : postDTO.getModuleType();
            AddActivityActivity.actionActivity(this, ActivityLocationScope.NEARBY.getCode(), false, categoryId, forumId,
                    activityDTO.getTag(), categoryId.longValue(), moduleType, GsonHelper.toJson(activityDTO),
                    GsonHelper.toJson(postDTO.getAttachments()), true);
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // On a return to this screen the topic is refetched, except while the adapter reports its
        // input dialog showing, where a refresh would interrupt typing.
        if (!firstResume && (detailAdapter != null && !detailAdapter.isShowInputDialog())) {
            //返回页面时刷新
            showProgress();
            refreshActivity();
        }
        // Cleared on every resume, so only the resume that follows onCreate is skipped.
        firstResume = false;
    }

    // Pins the tabs by comparing window coordinates: once the inline tabs' top reaches the
    // toolbar's bottom edge, the pinned copy appears. While pinned, every scroll event calls
    // onEvaluateLoadMore, so it fires repeatedly during one scroll.
    private NestedScrollView.OnScrollChangeListener scrollChangeListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            int[] toolbarLocation = new int[2];
            toolbar.getLocationInWindow(toolbarLocation);

            int[] location = new int[2];
            tabsGroup.getLocationInWindow(location);
            if (location[1] <= toolbarLocation[1] + toolbar.getHeight()) {
                tabsPinGroup.setVisibility(View.VISIBLE);
                if (activityDTO != null) {
                    //滚动到 tab 以下时，让评价页加载更多
                    if (detailAdapter != null) {
                        detailAdapter.onEvaluateLoadMore();
                    }
                }
            } else {
                tabsPinGroup.setVisibility(View.GONE);
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            // The pager's own wrap sizing is stopped only while the user drags, the phase in which
            // onPageScrolled sets the height directly; it resumes when the pager settles or goes
            // idle.
            if (state != ViewPager.SCROLL_STATE_DRAGGING) {
                pager.setStopWrap(false);
            } else {
                pager.setStopWrap(true);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The guard compares with the pager's child view count; at that position there is no
            // next page to blend toward.
            if (position == pager.getChildCount() - 1) {
                return;
            }
            View currView = detailAdapter.getItem(position).getView();
            if (currView == null) {
                return;
            }
            // measure(0, 0) passes UNSPECIFIED specs, whose value is 0, so each page reports its
            // natural height regardless of the pager's current size.
            currView.measure(0, 0);
            View nextView = detailAdapter.getItem(position + 1).getView();
            if (nextView == null) {
                return;
            }
            nextView.measure(0, 0);
            int updateHeight = (int) (currView.getMeasuredHeight() + (nextView.getMeasuredHeight() - currView.getMeasuredHeight()) * positionOffset);
            ViewGroup.LayoutParams lp = pager.getLayoutParams();
            lp.height = updateHeight;
            pager.setLayoutParams(lp);
        }

        @Override
        public void onPageSelected(int position) {
            // Relayout lets the wrap-height pager resize to the newly selected page; the adapter
            // is told the index so getCurrentItem matches it.
            pager.requestLayout();
            detailAdapter.setmCurrentItemIndex(position);
            // The input button is shown only on the evaluate page and only for a logged-in user;
            // on every other page it is hidden.
            if (detailAdapter.getIndexOfEvaluateFragment() == position) {
                if (LogonHelper.isLoggedIn()) {
                    inputFab.setVisibility(View.VISIBLE);
                } else {
                    inputFab.setVisibility(View.GONE);
                }
            } else {
                inputFab.setVisibility(View.GONE);
            }
        }
    };

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            // Every tap first passes the AUTH access check; if that fails, no branch runs.
            if (!AccessController.verify(ActivityDetailActivity.this, Access.AUTH)) {
                return;
            }

            if (view.getId() == R.id.llt_location) {
                // The map needs both coordinates; without location permission the request is made
                // first, and onPermissionGranted opens the map later.
                if (activityDTO != null && activityDTO.getLatitude() != null && activityDTO.getLongitude() != null) {
                    if (!PermissionUtils.hasPermissionForLocation(ActivityDetailActivity.this)) {
                        PermissionUtils.requestPermissions(ActivityDetailActivity.this, PermissionUtils.PERMISSION_LOCATION, 1, REQUEST_CODE_LOCATION);
                    } else {
                        openLocation();
                    }
                }
            } else if (view.getId() == R.id.llt_apply_count) {
                if (activityDTO != null && activityDTO.getActivityId() != null) {
                    // Request code 8 brings the updated enroll count back through
                    // onActivityResult.
                    ActivityEnrollDetailFragment.actionActivityForResult(ActivityDetailActivity.this, activityDTO.getActivityId(), 8);
                }
            } else if (view.getId() == R.id.btn_cancel_sign_up_tool) {
                confirmCancelSignUp(cancelSignUpToolButton);
            } else if (view.getId() == R.id.btn_sign_up) {
                // The sign-up button goes through clearFixedOrientation, which picks between the
                // sign-up form and a direct enroll.
                clearFixedOrientation();
            } else if (view.getId() == R.id.btn_cancel_sign_up) {
                confirmCancelSignUp(cancelSignUpButton);
            } else if (view.getId() == R.id.btn_sign) {
                // The check-in button opens the QR scanner, asking for camera permission first if
                // needed.
                checkCameraPermission(ActivityDetailActivity.this);
            } else if (view.getId() == R.id.tv_attachments) {
                if (activityDTO != null) {
                    // Request 1011; its response either shows a single attachment directly or
                    // opens the attachment list.
                    requestManager.listActivityAttachments(activityDTO.getActivityId(), null, ActivityDetailActivity.this);
                }
            } else if (view.getId() == R.id.fab_input) {
                ActivityDetailInputEvent event = new ActivityDetailInputEvent();
                // The event carries the id of the page currently shown, so only the matching page
                // reacts to it.
                event.setId(detailAdapter.getCurrentItem().getId());
                event.setContent("activity detail input!!!");
                EventBus.getDefault().post(event);
            } else if (view.getId() == R.id.tv_pay) {
                startPay();
            }
        }
    };

    private void clearFixedOrientation() {
        // Does nothing while finishing or before an activity is loaded.
        if (isFinishing()) {
            return;
        }
        if (activityDTO == null) {
            return;
        }
        // With the sign-up form flag set, the general approval form opens for result 10001, keyed
        // by activity id and the current community id; otherwise the user enrolls directly as one
        // adult and no children, answered by request 1004.
        if (TrueOrFalseFlag.fromCode(activityDTO.getSignupFormFlag()) == TrueOrFalseFlag.TRUE) {
            Bundle bundle = new Bundle();
            bundle.putLong("ownerId", activityDTO.getActivityId());
            bundle.putLong("sourceId", CommunityHelper.getCommunityId());
            bundle.putString("sourceType", GeneralFormSourceType.ACTIVITY_SIGNUP.getCode());
            bundle.putString("displayName", activityDTO.getSubject());
            ApprovalActivity.actionActivityForResult(10001, this, bundle);
        } else {

            ActivitySignupCommand cmd = new ActivitySignupCommand();
            cmd.setActivityId(activityDTO == null ? null : activityDTO.getActivityId());
            cmd.setAdultCount(1);
            cmd.setChildCount(0);
            requestManager.enroll(activityDTO, cmd, postDTO, this);
        }

    }

    // Sets up the bottom bar for a user who has signed up: a charged, unpaid activity gets a pay
    // prompt and pay bar; otherwise a check-in bar or a cancel button. Called only from
    // updateButtons after it has hidden everything.
    private void setupActionBar() {
        if (activityDTO == null) {
            return;
        }

        // The prompt appears every time this branch runs; updateButtons dismisses a showing one
        // before this method can replace it.
        if (ActivityUtils.isCharge(activityDTO) && !ActivityUtils.isPay(activityDTO)) {
            dialog = new AlertDialog.Builder(this)
                    .setPositiveButton(R.string.activity_payment_immediately, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startPay();
                        }
                    })
                    .setNegativeButton(R.string.activity_not_to_pay, null)
                    .setMessage(R.string.activity_not_paid_for_event)
                    .show();

            // The pay bar appears only while a positive order countdown remains; without one only
            // the prompt is shown.
            if (activityDTO.getUserOrderCountdown() != null && activityDTO.getUserOrderCountdown() > 0L) {
                buttonContainer.setVisibility(View.VISIBLE);
                payContainer.setVisibility(View.VISIBLE);
                totalPriceText.setText(getString(R.string.activity_price_format, priceFormat.format(activityDTO.getChargePrice())));
                payTextView.setIdleText(getString(R.string.to_pay_for));
                long userOrderCountdown = activityDTO.getUserOrderCountdown();
                // More than one day, 86,400,000 ms, shows a whole-day count, e.g. 90,000,000 ms
                // shows 1. Anything shorter starts a per-second timer that rewrites the pay button
                // text on each tick.
                if (userOrderCountdown > (24 * 60 * 60 * 1000)) {
                    showRemainingText(getString(R.string.day_num_format, userOrderCountdown / (24 * 60 * 60 * 1000)));
                } else {
                    if (countDownTimer != null) {
                        countDownTimer.stop();
                        countDownTimer = null;
                    }
                    countDownTimer = new CustomCountDownTimer(userOrderCountdown, 1000) {
                        @Override
                        public void onTick(long l) {
                            showRemainingText(DateUtils.getCountdownTime(l));
                        }

                        @Override
                        public void onFinish() {
                            // When the deadline passes, the bar is hidden and the activity
                            // refetched so the server's new state decides the buttons.
                            buttonContainer.setVisibility(View.GONE);
                            refreshActivity();
                        }
                    };
                    countDownTimer.start();
                }
            }
        } else if (ActivityUtils.needCheckin(activityDTO)) {
            buttonContainer.setVisibility(View.VISIBLE);
            toolContainer.setVisibility(View.VISIBLE);
            // The check-in bar keeps a cancel button only while the activity is not closed.
            cancelSignUpToolButton.setVisibility(ActivityUtils.isClosed(activityDTO) ? View.GONE : View.VISIBLE);
        } else {
            // Neither charged-and-unpaid nor needing check-in: a cancel button is offered unless
            // the activity is closed.
            if (!ActivityUtils.isClosed(activityDTO)) {
                buttonContainer.setVisibility(View.VISIBLE);
                cancelSignUpButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void isWindowTranslucent() {
        // Closed is checked first, so an activity that is both closed and full shows only the
        // closed text.
        if (ActivityUtils.isClosed(activityDTO)) {
            signUpStatusText.setVisibility(View.VISIBLE);
            signUpStatusText.setText(R.string.activity_registration_closed);
            statusContainer.setVisibility(View.VISIBLE);
        } else if (ActivityUtils.isFull(activityDTO)) {
            signUpStatusText.setVisibility(View.VISIBLE);
            signUpStatusText.setText(R.string.activity_the_event_is_full);
            statusContainer.setVisibility(View.VISIBLE);
        }
    }

    private void fixLocaleOnNougat() {
        // The ViewStub is inflated only on the first call; later calls just make the overlay
        // visible again.
        if (progressLayout == null) {
            progressViewStub.inflate();
            progressToolbar = (Toolbar) findViewById(R.id.toolbar_progress);
            progressLayout = (LinearLayout) findViewById(R.id.layout_progress);
            progressContainer = (FrameLayout) findViewById(R.id.layout_progress_container);

            progressToolbar.setNavigationIcon(ToolBarUtils.getNavigationBackDrawable(this, R.color.sdk_color_black_light, R.drawable.ic_ab_back_mtrl_am_alpha));
            progressToolbar.setTitle(R.string.activity_add_activity_text_2);
            progressToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // Starts in success state; callers switch it to loading or error after this returns.
            uiProgress = new UiProgress(this, null);
            uiProgress.attach(progressContainer, null);
            uiProgress.loadingSuccess();

            // Top padding equals the status bar height because initToolbar makes the status bar
            // transparent, so the overlay would otherwise draw beneath it.
            progressLayout.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
            bindClick(progressLayout);
        }
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.uikit_navigator_back_black_btn_normal);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // Home-as-up makes the navigation icon report android.R.id.home, which
        // onOptionsItemMildSelected handles by finishing.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // Draws content under a transparent status bar; the progress overlay compensates with top
        // padding.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .init();
    }

    private void initViews() {
        appBarDivider = findViewById(R.id.appbar_divider);
        backDrawable = ToolBarUtils.getNavigationBackDrawable(this, R.color.sdk_color_black_light, R.drawable.ic_ab_back_mtrl_am_alpha);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        coverImage = (NetworkImageView) findViewById(R.id.iv_cover);
        avatarImage = (CircleImageView) findViewById(R.id.avatar);
        avatarImage.setConfig(new NetworkImageView.Config(1));
        signUpStatusText = (TextView) findViewById(R.id.tv_sign_up_status);
        activityStatusText = (TextView) findViewById(R.id.tv_activity_status);
        nameText = (TextView) findViewById(R.id.tv_name);
        publishTimeText = (TextView) findViewById(R.id.tv_publish_time);
        startEndTimeText = (TextView) findViewById(R.id.tv_start_end_time);

        locationLayout = (LinearLayout) findViewById(R.id.llt_location);
        applyCountLayout = (LinearLayout) findViewById(R.id.llt_apply_count);
        locationText = (TextView) findViewById(R.id.tv_location);
        applyCountText = (TextView) findViewById(R.id.tv_apply_count);
        attachmentsText = (TextView) findViewById(R.id.tv_attachments);

        tabsGroup = findViewById(R.id.tabs_group);
        tabsPinGroup = findViewById(R.id.tabs_pin_group);
        groupTitle = (GroupTitleView) findViewById(R.id.group_title);
        groupTitlePin = (GroupTitleView) findViewById(R.id.group_title_pin);
        groupTitle.setTitle(getString(R.string.activity_detail));
        groupTitlePin.setTitle(getString(R.string.activity_detail));
        tabs = (ServicePagerHelper) findViewById(R.id.tabs);
        tabs.setShouldExpand(true);
        pinnedTabs = (ServicePagerHelper) findViewById(R.id.tabs_pin);
        pinnedTabs.setShouldExpand(true);
        pager = (WrapFragmentHeightViewPager) findViewById(R.id.pager);
        signButton = (Button) findViewById(R.id.btn_sign);
        toolContainer = (LinearLayout) findViewById(R.id.activity_tool_container);

        scrollView = (NestedScrollView) findViewById(R.id.nestedscrollview);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        collapsingToolbar.setTitle("");

        tagSubjectText = (TextView) findViewById(R.id.tv_tag_and_subject);
        timeDeltaText = (TextView) findViewById(R.id.tv_time_delta);
        signUpButton = (SubmitTextView) findViewById(R.id.btn_sign_up);
        cancelSignUpButton = (SubmitButton) findViewById(R.id.btn_cancel_sign_up);
        statusContainer = (RelativeLayout) findViewById(R.id.status_container);
        timeDeltaContainer = (LinearLayout) findViewById(R.id.time_delta_container);
        cancelSignUpToolButton = (SubmitButton) findViewById(R.id.btn_cancel_sign_up_tool);
        liveStartText = (TextView) findViewById(R.id.tv_live_start);
        countdownView = (CountdownView) findViewById(R.id.tv_countdown);
        buttonContainer = (LinearLayout) findViewById(R.id.button_container);
        inputFab = (FloatingActionButton) findViewById(R.id.fab_input);
        progressViewStub = (ViewStub) findViewById(R.id.view_stub_progress);
        payContainer = (LinearLayout) findViewById(R.id.pay_container);
        totalPriceText = (TextView) findViewById(R.id.tv_total_price);
        payTextView = (SubmitTextView) findViewById(R.id.tv_pay);

        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Fixes the cover to a 16:9 ratio of the display width, e.g. 1080 px wide gives 1080 × 9 /
        // 16 = 607 px high.
        layoutParams.height = DensityUtils.displayWidth(this) * 9 / 16;
        coverImage.setLayoutParams(layoutParams);
    }

    private void showLoadError() {
        // Called when the topic request quits. With no activity at all the overlay stays up in
        // error state; with a cached or parsed activity the overlay is dismissed and the stale
        // data stays on screen.
        fixLocaleOnNougat();
        if (activityDTO == null) {
            uiProgress.error();
        } else {
            uiProgress.loadingSuccess();
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void startPay() {
        if (isFinishing()) {
            return;
        }
        if (activityDTO != null) {
            // State 2 is set before the request and state 1 restored by the 1012, 1013 or 1015
            // response or error, so the pay button reflects the pending order.
            payTextView.updateState(2);
            requestManager.createSignUpOrder(activityDTO.getActivityId(), activityDTO.getChargePrice(), this);
        }
    }

    private void resetSignUpButtons() {
        // Returns both cancel buttons to state 1 after a cancel request ends, whichever of the two
        // started it.
        cancelSignUpButton.updateState(1);
        cancelSignUpToolButton.updateState(1);
    }

    //-------

    private void bindActivityData() {
        // Binds header, location, enroll count, attachments and start/end time from activityDTO;
        // safe to call repeatedly, since each call overwrites the same views.
        if (activityDTO == null) {
            return;
        }

        // An empty tag shows the subject alone; otherwise the tag prefixes it as "tag | subject".
        if (Utils.isNullString(activityDTO.getTag())) {
            tagSubjectText.setText(activityDTO.getSubject());
        } else {
            tagSubjectText.setText(activityDTO.getTag() + " | " + activityDTO.getSubject());
        }
        if (!TextUtils.isEmpty(activityDTO.getPosterUrl())) {
            // Posted so the cover's measured height, fixed in initViews, is available before the
            // app bar is resized to match it.
            coverImage.post(() -> {
                RequestManager.applyPortrait(coverImage, activityDTO.getPosterUrl());
                ViewGroup.LayoutParams layoutParams = appBar.getLayoutParams();
                layoutParams.height = coverImage.getMeasuredHeight();
                appBar.setLayoutParams(layoutParams);
            });
        }
        locationText.setText(activityDTO.getLocation());
        showEnrollCount(activityDTO);

        attachmentsText.setVisibility(activityDTO.isActivityAttachmentFlag() ? View.VISIBLE : View.GONE);

        if (activityDTO.getStartTime() != null && activityDTO.getStopTime() != null) {
            Date dStart = DateUtils.changeString2DateDetail(activityDTO.getStartTime());
            Date dEnd = DateUtils.changeString2DateDetail(activityDTO.getStopTime());
            if (dStart != null && dEnd != null) {
                //显示日期
                if (activityDTO.getAllDayFlag() != null && activityDTO.getAllDayFlag().equals(TrueOrFalseFlag.TRUE.getCode())) {
                    if (org.apache.commons.lang.time.DateUtils.isSameDay(dStart, dEnd)) {
                        startEndTimeText.setText(dateFormat.format(dStart));
                    } else if (DateUtils.isSameYear(dStart, dEnd)) {
                        startEndTimeText.setText(dateFormat.format(dStart) + " ~ " + monthDayFormat.format(dEnd));
                    } else {
                        startEndTimeText.setText(dateFormat.format(dStart) + " ~ " + dateFormat.format(dEnd));
                    }
                } else {
                    if (org.apache.commons.lang.time.DateUtils.isSameDay(dStart, dEnd)) {
                        startEndTimeText.setText(dateTimeFormat.format(dStart) + " ~ " + timeFormat.format(dEnd));
                    } else if (DateUtils.isSameYear(dStart, dEnd)) {
                        startEndTimeText.setText(dateTimeFormat.format(dStart) + " ~ " + monthDayTimeFormat.format(dEnd));
                    } else {
                        startEndTimeText.setText(dateTimeFormat.format(dStart) + " ~ " + dateTimeFormat.format(dEnd));
                    }
                }

                // A missing server time falls back to the device clock, so the countdown below
                // always has a reference and later updateProcessStatus calls also see a value.
                if (activityDTO.getSystemTime() == null) {
                    activityDTO.setSystemTime(System.currentTimeMillis());
                }

                if (activityDTO.getSystemTime() != null) {
                    // The countdown row is shown only while the start still lies after the
                    // reference time.
                    timeDeltaContainer.setVisibility((dStart.getTime() - activityDTO.getSystemTime()) > 0 ? View.VISIBLE : View.GONE);
                    long countdown = DateUtils.getCountDown(dStart.getTime(), activityDTO.getSystemTime());
                    // A countdown of at least one day shows whole days by integer division, e.g.
                    // 172,800,000 ms shows 2; anything shorter runs countdownView, which hides the
                    // status row when it ends.
                    if (countdown != 0) {
                        if (DateUtils.getCountDown(dStart.getTime(), activityDTO.getSystemTime()) >= 24 * 60 * 60 * 1000) {
                            timeDeltaText.setText(getString(R.string.day_num_format, countdown / (24 * 60 * 60 * 1000)));
                            timeDeltaText.setVisibility(View.VISIBLE);
                            statusContainer.setVisibility(View.VISIBLE);
                        } else {
                            countdownView.setVisibility(View.VISIBLE);
                            countdownView.start(countdown);
                            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                @Override
                                public void onEnd(CountdownView cv) {
                                    statusContainer.setVisibility(View.GONE);
                                }
                            });
                            statusContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    private void openLocation() {
        // Reached only after a caller has confirmed that latitude and longitude are set.
        Bundle bundle = LocateAddressActivity.buildBundle(activityDTO.getLocation(), activityDTO.getLatitude(), activityDTO.getLongitude());
        LocateAddressActivity.actionActivity(ActivityDetailActivity.this, bundle);
    }

    private void updateButtons() {
        // Every button view is hidden first, so each call starts from a blank bar and shows only
        // what the current state allows.
        boolean isOwner = creatorUid != null && creatorUid == UserInfoCache.getUid();
        // Hide everything
        buttonContainer.setVisibility(View.GONE);
        toolContainer.setVisibility(View.GONE);
        signUpButton.setVisibility(View.GONE);
        cancelSignUpButton.setVisibility(View.GONE);
        liveStartText.setVisibility(View.GONE);
        payContainer.setVisibility(View.GONE);

        // A showing pay prompt is dismissed here, before setupActionBar may build a new one, so
        // refreshes do not stack dialogs.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // 非发起人才显示报名相关按钮
        if (!isOwner) {
            if (activityDTO == null || activityDTO.getUserActivityStatus() == null) {
                return;
            }
            switch (activityDTO.getUserActivityStatus()) {
                // Not signed up: the sign-up button appears unless the activity is closed or full.
                // For a charged activity, text grows by the colon so its length marks where the
                // price begins, and only the appended price is bold.
                case 1://未报名
                    if (!ActivityUtils.isClosed(activityDTO) && !ActivityUtils.isFull(activityDTO)) {
                        buttonContainer.setVisibility(View.VISIBLE);
                        signUpButton.setVisibility(View.VISIBLE);
                        String text = getString(R.string.activity_sign_up_now);
                        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                        if (ActivityUtils.isCharge(activityDTO)) {
                            text += "：";
                            ssb.append("：");
                            ssb.append(getString(R.string.activity_one_people_price_format, priceFormat.format(activityDTO.getChargePrice())));
                            ssb.setSpan(new StyleSpan(Typeface.BOLD), text.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        signUpButton.setIdleText(ssb);
                    }
                    break;
                case 2://待确认
                    // Awaiting confirmation: a cancel button when the activity needs confirmation,
                    // otherwise the same setup as a confirmed sign-up.
                    if (ActivityUtils.needConfirm(activityDTO)) {
                        buttonContainer.setVisibility(View.VISIBLE);
                        cancelSignUpButton.setVisibility(View.VISIBLE);
                    } else {
                        setupActionBar();
                    }
                    break;
                case 4://已报名
                    // Signed up: setupActionBar chooses between pay, check-in and cancel. Status
                    // values other than 1, 2 and 4 leave everything hidden.
                    setupActionBar();
                    break;
            }
        }
        RelativeLayout.LayoutParams coordinatorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The coordinator layout leaves 49 dp at the bottom only while the bar is visible, so
        // content is not covered by it.
        coordinatorLayoutParams.bottomMargin = DensityUtils.dp2px(this, buttonContainer.getVisibility() == View.VISIBLE ? 49 : 0);
        coordinatorLayout.setLayoutParams(coordinatorLayoutParams);
    }

    private void updateProcessStatus() {
        // Both rows are reset first; statusContainer is left to updateRegistrationStatus, which
        // runs before this and has already hidden it.
        activityStatusText.setVisibility(View.GONE);
        timeDeltaContainer.setVisibility(View.GONE);
        if (activityDTO != null && activityDTO.getProcessStatus() != null) {
            switch (activityDTO.getProcessStatus()) {
                case 1:
                    //还未开始
                    if (activityDTO.getStartTime() != null && activityDTO.getStopTime() != null && activityDTO.getSystemTime() != null) {
                        Date dStart = DateUtils.changeString2DateDetail(activityDTO.getStartTime());
                        Date dEnd = DateUtils.changeString2DateDetail(activityDTO.getStopTime());
                        if (dStart != null && dEnd != null) {
                            timeDeltaContainer.setVisibility((dStart.getTime() - activityDTO.getSystemTime()) > 0 ? View.VISIBLE : View.GONE);
                            long countDown = DateUtils.getCountDown(dStart.getTime(), activityDTO.getSystemTime());
                            if (countDown != 0) {
                                if (DateUtils.getCountDown(dStart.getTime(), activityDTO.getSystemTime()) >= 24 * 60 * 60 * 1000) {
                                    timeDeltaText.setText(getString(R.string.day_num_format, countDown / (24 * 60 * 60 * 1000)));
                                    timeDeltaText.setVisibility(View.VISIBLE);
                                    statusContainer.setVisibility(View.VISIBLE);
                                } else {
                                    countdownView.setVisibility(View.VISIBLE);
                                    countdownView.start(countDown);
                                    // When the countdown ends the row is hidden, and the whole
                                    // status container too unless sign-up status text still needs
                                    // it.
                                    countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                        @Override
                                        public void onEnd(CountdownView cv) {
                                            timeDeltaContainer.setVisibility(View.GONE);
                                            if (signUpStatusText.getVisibility() == View.GONE) {
                                                statusContainer.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                    statusContainer.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    //进行中
                    activityStatusText.setVisibility(View.VISIBLE);
                    activityStatusText.setText(R.string.activity_process_underway);
                    statusContainer.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    //已结束
                    activityStatusText.setVisibility(View.VISIBLE);
                    activityStatusText.setText(R.string.activity_process_ended);
                    statusContainer.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private void updateRegistrationStatus() {
        // Resets the sign-up text and the container; updateProcessStatus, called next, may make
        // the container visible again.
        signUpStatusText.setVisibility(View.GONE);
        statusContainer.setVisibility(View.GONE);
        boolean isOwner = creatorUid != null && creatorUid == UserInfoCache.getUid();
        // The owner sees only closed or full; a non-owner with status 1 sees the same, and status
        // 2 shows the confirmation-in-progress text.
        if (isOwner) {
            isWindowTranslucent();
        } else {
            if (activityDTO != null && activityDTO.getUserActivityStatus() != null) {
                switch (activityDTO.getUserActivityStatus()) {
                    case 1:
                        isWindowTranslucent();
                        break;
                    case 2:
                        signUpStatusText.setVisibility(View.VISIBLE);
                        signUpStatusText.setText(R.string.activity_registration_confirmation_in_progress);
                        statusContainer.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    private void bindClick(View view) {
        // Every bound view shares the one listener, which branches on view id.
        view.setOnClickListener(clickListener);
    }

    ////////////////// network ///////////////////////

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Favorite failures revert the local flag. 1005, 1012, 1013 and 1015 reset their button
        // but return false, unlike the other handled ids.
        switch (request.getId()) {
            // Favorite add failed: the flag goes back to false and the icon is redrawn.
            case 1002: // 收藏
                favorited = false;
                invalidateOptionsMenu();
                return true;
            // Favorite cancel failed: the flag goes back to true.
            case 1003: // 取消收藏
                favorited = true;
                invalidateOptionsMenu();
                return true;
            // The topic failed. With nothing loaded, the overlay shows the error text; with an
            // activity on screen, the overlay is dismissed and the favorite flag reset to false.
            case 1001: // 获取帖子
                fixLocaleOnNougat();
                if (activityDTO == null) {
                    uiProgress.error(-1, errorDescription, null);
                    return true;
                }
                uiProgress.loadingSuccess();
                progressLayout.setVisibility(View.GONE);
                favorited = false;
                invalidateOptionsMenu();
                return true;
            case 1005: // 取消报名
                resetSignUpButtons();
                return false;
            case 1012: // 创建支付订单
            case 1013:
            case 1015:
                payTextView.updateState(1);
                return false;
            // Delete failed: progress is hidden and a toast shown, and the screen stays open.
            case 1009: // 删除帖子
                hideProgress();
                ToastManager.show(this, getString(R.string.activity_remove_abnormal));
                return true;
        }
        return false;
    }

    // Drives progress and button states around requests: RUNNING shows progress for favorite
    // requests and puts the sign-up button in state 2; DONE and QUIT hide progress for every
    // request before the per-id handling.
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                switch (request.getId()) {
                    case 1002: // 收藏
                    case 1003: // 取消收藏
                        showProgress();
                        break;
                    case 1004: // 报名
                        signUpButton.updateState(2);
                        break;
                }
                break;
            case DONE:
            case QUIT:
                hideProgress();
                switch (request.getId()) {
                    case 1001: // 获取帖子
                        // QUIT on the topic request goes to showLoadError, which keeps any data
                        // already bound.
                        if (state == RestRequestBase.RestState.QUIT) {
                            //网络异常
                            showLoadError();
                        }
                        break;
                    case 1004: // 报名
                        signUpButton.updateState(1);
                        break;
                    case 1005: // 取消报名
                        resetSignUpButtons();
                        break;
                }
                break;
        }
    }

    // Dispatches successful responses by request id. Cases that end in break fall through to the
    // final return false after their handling; the others return true.
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1002: // 收藏
                Snackbar.make(coordinatorLayout, R.string.toast_favorite_success, Snackbar.LENGTH_SHORT).show();
                favorited = true;
                invalidateOptionsMenu();
                return true;
            case 1003: // 取消收藏
                Snackbar.make(coordinatorLayout, R.string.toast_favorite_cancel_success, Snackbar.LENGTH_SHORT).show();
                favorited = false;
                invalidateOptionsMenu();
                return true;
            case 1001: { // 获取帖子
                fixLocaleOnNougat();
                // The overlay is ensured first because bindTopicResponse dereferences uiProgress
                // and progressLayout.
                bindTopicResponse(request.getApiKey(), (GetTopicRestResponse) response);
            }
            return true;
            case 1004: { // 报名
                // The enroll response replaces activityDTO. A null response keeps the loaded
                // activity and stops here without refreshing.
                ActivityDTO signedUpDTO = ((SignupRestResponse) response).getResponse();
                if (signedUpDTO == null) {
                    return true;
                }
                activityDTO = signedUpDTO;
                // Activities needing confirmation get the first tip; free ones get the second;
                // charged ones get no snackbar, since payment follows through setupActionBar after
                // the refresh.
                if (ActivityUtils.needConfirm(activityDTO)) {
                    Snackbar.make(coordinatorLayout, R.string.activity_registration_successful_tip_1, Snackbar.LENGTH_SHORT).show();
                } else {
                    if (!ActivityUtils.isCharge(activityDTO)) {
                        if (ActivityUtils.needCheckin(activityDTO)) {
                            Snackbar.make(coordinatorLayout, R.string.activity_registration_successful_tip_2, Snackbar.LENGTH_SHORT).show();
                        } else {
                            Snackbar.make(coordinatorLayout, R.string.activity_registration_successful_tip_2, Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }
                // The new activity is refetched for the full post state while the apply-detail
                // screen opens for the signed-up DTO.
                showProgress();
                refreshActivity();
                ActivityApplyDetailActivity.actionActivity(this, activityDTO);
            }
            return true;
            case 1005: { // 取消报名
                resetSignUpButtons();
                // The cancel response replaces activityDTO and may be null; showEnrollCount
                // returns early on null, while the status methods handle a null activity
                // themselves.
                activityDTO = ((CancelSignupRestResponse) response).getResponse();
                if (activityDTO != null && activityDTO.getUserPayFlag() != null && activityDTO.getUserPayFlag().equals(ActivityRosterPayFlag.REFUND.getCode())) {//报名取消退款
                    Snackbar.make(coordinatorLayout, R.string.activity_registration_cancelled_tip, Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(coordinatorLayout, R.string.activity_cancelled_registration, Snackbar.LENGTH_SHORT).show();
                }
                showEnrollCount(activityDTO);
                updateRegistrationStatus();
                updateProcessStatus();
                updateButtons();
                // Lets other screens update their copy; updateActivity here ignores it unless the
                // ids match.
                EventBus.getDefault().post(new CancelSignUpEvent(activityDTO));
            }
            break;
            case 1006: { // 签到
                // The check-in response replaces activityDTO and the bottom bar is hidden without
                // a refetch.
                activityDTO = ((CheckinRestResponse) response).getResponse();
                buttonContainer.setVisibility(View.GONE);
            }
            break;
            case 1007: { // 扫码签到
                // The scanned QR code's action data is parsed for an activity id, and check-in is
                // requested for that id, answered by 1006.
                GetQRCodeInfoRestResponse restResponse = (GetQRCodeInfoRestResponse) response;
                String actionData = restResponse.getResponse().getActionData();
                CheckInActivityActionData checkInActionData = GsonHelper.fromJson(actionData, CheckInActivityActionData.class);
                requestManager.checkIn(activityDTO, checkInActionData.getActivityId(), postDTO, this);
            }
            break;
            case 1012: { // 创建支付订单
                payTextView.updateState(1);
                CommonOrderDTO orderDTO = ((CreateSignupOrderRestResponse) response).getResponse();
                if (orderDTO != null) {
                    // The order number is stored before paying so the payment result event can be
                    // matched in onPaymentNotifyEvent; each order field is copied into the payment
                    // manager's DTO, with the total fee turned into a string.
                    orderNo = orderDTO.getOrderNo();
                    ZlPayOrderInfoDTO payOrderInfoDTO = new ZlPayOrderInfoDTO();
                    payOrderInfoDTO.orderType = orderDTO.getOrderType();
                    payOrderInfoDTO.subject = orderDTO.getSubject();
                    payOrderInfoDTO.body = orderDTO.getBody();
                    payOrderInfoDTO.totalFee = String.valueOf(orderDTO.getTotalFee());
                    payOrderInfoDTO.orderNo = orderDTO.getOrderNo();
                    payOrderInfoDTO.signature = orderDTO.getSignature();
                    payOrderInfoDTO.appKey = orderDTO.getAppKey();
                    payOrderInfoDTO.timestamp = orderDTO.getTimestamp();
                    payOrderInfoDTO.randomNum = orderDTO.getRandomNum();
                    ZlPayManager.getInstance().pay(this, payOrderInfoDTO);
                }
            }
            return true;
            case 1013: { // 创建支付订单 V2
                payTextView.updateState(1);
                PreOrderDTO orderDTO = ((CreateSignupOrderV2RestResponse) response).getResponse();
                if (orderDTO != null) {
                    // The V2 pre-order is passed to the payment manager as is, and its commit
                    // token is the value matched against payment events.
                    orderNo = orderDTO.getOrderCommitToken();
                    ZlPayManager.getInstance().pay(this, orderDTO);
                }
            }
            return true;
            case 1009: { // 删除帖子
                hideProgress();
                // Deletion succeeded: a toast and the screen closes.
                ToastManager.show(this, getString(R.string.activity_has_deleted));
                finish();
            }
            break;
            case 1011: { // 附件列表
                ListActivityAttachmentsResponse attachmentsResponse = ((ListActivityAttachmentsRestResponse) response).getResponse();
                // Exactly one attachment is shown directly when showAttachmentInfo handles it;
                // zero, several, or an unhandled single attachment open the list screen, with an
                // empty string when the response is null.
                if (attachmentsResponse != null && attachmentsResponse.getAttachments() != null && attachmentsResponse.getAttachments().size() == 1) {
                    ActivityAttachmentDTO attachmentDTO = attachmentsResponse.getAttachments().get(0);
                    if (ActivityUtils.showAttachmentInfo(this, attachmentDTO)) {
                        break;
                    }
                }
                if (activityDTO != null) {
                    ActivityAttachmentsActivity.actionActivity(this, activityDTO.getActivityId(), attachmentsResponse == null ? "" : GsonHelper.toJson(attachmentsResponse), "");
                }
            }
            break;
            case 1015: { // 创建支付订单 V3
                payTextView.updateState(1);
                CreateSignupOrderV3RestResponse v3Response = (CreateSignupOrderV3RestResponse) response;
                // The V3 order response carries only a URL, which is opened through UrlHandler;
                // orderNo is not updated here.
                if (v3Response.getResponse() != null) {
                    UrlHandler.redirect(this, v3Response.getResponse().getUrl());
                }
            }
            return true;
        }
        return false;
    }


    //////////////// utils ///////////////////////

    private void updateActivity(ActivityDTO result) {
        // Applies a DTO from an event only when it is for the loaded activity, then rebinds count,
        // statuses and buttons in the same order as bindTopicResponse; null or foreign DTOs are
        // ignored.
        if(result != null){
            if(activityDTO != null && activityDTO.getActivityId() != null && activityDTO.getActivityId().equals(result.getActivityId())){
                this.activityDTO = result;
                resetSignUpButtons();
                showEnrollCount(activityDTO);
                updateRegistrationStatus();
                updateProcessStatus();
                updateButtons();
            }
        }
    }

    // Picks the quota text from min and max, with a registered-count suffix only when the count is
    // above 0. Example: min 5, max 20, count 3 fills the range format with 5, 20 and the "3
    // registered" text; min equal to max uses the single-number format.
    private void showEnrollCount(ActivityDTO item) {
        if (item == null) {
            return;
        }
        int enrollUserCount = 0;
        if (item.getEnrollUserCount() != null) {
            enrollUserCount = item.getEnrollUserCount();
        }
        String registeredCountText = "";
        if (enrollUserCount > 0) {
            registeredCountText = getString(R.string.activity_persons_registered_format, enrollUserCount);
        }

        if (item.getMaxQuantity() == null && item.getMinQuantity() == null) {
            applyCountText.setText(getString(R.string.activity_unlimited_number_of_people, registeredCountText));
        } else if (item.getMaxQuantity() == null) {
            applyCountText.setText(getString(R.string.activity_at_least_person_format, item.getMinQuantity(), registeredCountText));
        } else if (item.getMinQuantity() == null) {
            applyCountText.setText(getString(R.string.activity_up_to_people_format, item.getMaxQuantity(), registeredCountText));
        } else if (item.getMinQuantity().equals(item.getMaxQuantity())) {
            applyCountText.setText(getString(R.string.activity_people_format, item.getMaxQuantity(), registeredCountText));
        } else {
            applyCountText.setText(getString(R.string.activity_people_to_format, item.getMinQuantity(), item.getMaxQuantity(), registeredCountText));
        }
    }

    private void showRemainingText(String s) {
        // Two lines on the pay button: the pay label, then the remaining time in 11 sp; the span
        // starts at the length of the first line, including its newline.
        String toPayForText = getString(R.string.to_pay_for) + "\n";
        String timeText = getString(R.string.activity_remaining_format, s);
        SpannableStringBuilder ssb = new SpannableStringBuilder(toPayForText);
        ssb.append(timeText);
        ssb.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(this, 11)), toPayForText.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        payTextView.setIdleText(ssb);
    }

    private void confirmCancelSignUp(@Nullable SubmitButton submitButton) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_hint)
                .setMessage(R.string.activity_cancel_enroll_dialog_content)
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closed is checked when the user confirms, not when the dialog opens, so
                        // a state change in between is still caught.
                        if (ActivityUtils.isClosed(activityDTO)) {
                            ToastManager.show(ActivityDetailActivity.this, R.string.activity_cancellation_not_supported);
                            return;
                        }

                        // The button is optional; when given, it goes to state 2 until the 1005
                        // response or error resets both buttons.
                        if (submitButton != null) {
                            submitButton.updateState(2);
                        }
                        requestManager.enrollCancel(activityDTO, postDTO, ActivityDetailActivity.this);
                    }
                })
                .show();

    }

    /**
     * 异步刷新活动
     */
    private void refreshActivity() {
        // Refetches by the activity's forum and post ids; the result arrives as request 1001 and
        // goes through bindTopicResponse.
        if (isFinishing() || activityDTO == null) {
            return;
        }
        requestManager.getTopic(activityDTO.getForumId(), activityDTO.getPostId(), ActivityDetailActivity.this);
    }

    // Rebuilds the screen from a topic response: parses the embedded activity, caches it, binds
    // creator and publish time, creates or notifies the pager adapter, then rebinds activity data,
    // menu and statuses.
    private void bindTopicResponse(String tag, GetTopicRestResponse response) {
        this.postDTO = response.getResponse();
        // An empty response keeps whatever is on screen; only when nothing is loaded does the
        // overlay switch to error.
        if (postDTO == null) {
            if (activityDTO == null) {
                uiProgress.error();
            }
            return;
        }
        // The overlay must already exist here; the 1001 handler calls fixLocaleOnNougat first.
        uiProgress.loadingSuccess();
        progressLayout.setVisibility(View.GONE);

        // embeddedJson may be a wrapper with an "activity" field or the activity itself. The
        // wrapper is tried first, and without that field the JSON is read as the activity.
        ActivityListResponse activityResponse = GsonHelper.fromJson(postDTO.getEmbeddedJson(), ActivityListResponse.class);
        if (activityResponse == null || activityResponse.getActivity() == null) {
            activityDTO = GsonHelper.fromJson(postDTO.getEmbeddedJson(), ActivityDTO.class);
        } else {
            activityDTO = activityResponse.getActivity();
        }
        if (activityDTO != null) {
            //补充
            List<ActivityDTO> activityDTOS = new ArrayList<>();
            activityDTOS.add(activityDTO);
            // The parsed activity is merged into ActivityCache under the request's API key, so
            // later launches through the route-parameter path can show it before the network
            // answers.
            ActivityCache.incrementUpdate(this, tag, activityDTOS);
        }

        creatorUid = postDTO.getCreatorUid();
        RequestManager.applyPortrait(avatarImage, R.drawable.user_avatar_icon, postDTO.getCreatorAvatarUrl());
        if (!TextUtils.isEmpty(postDTO.getCreatorNickName())) {
            nameText.setText(postDTO.getCreatorNickName());
        }
        // Publish time shows today's label for today, month and day for earlier dates this year,
        // and the full date otherwise.
        if (android.text.format.DateUtils.isToday(postDTO.getCreateTime().getTime())) {
            publishTimeText.setText(getString(R.string.activity_posted_at_format, getString(R.string.today)));
        } else {
            if (DateUtils.isThisYear(postDTO.getCreateTime().getTime())) {
                publishTimeText.setText(getString(R.string.activity_posted_at_format, monthDayFormat.format(postDTO.getCreateTime())));
            } else {
                publishTimeText.setText(getString(R.string.activity_posted_at_format, dateFormat.format(postDTO.getCreateTime())));
            }
        }

        // After an UpdatePostDTOEvent the existing adapter is only notified; otherwise an adapter
        // is built once and both tab strips are bound to the pager.
        if (postUpdated) {
            detailAdapter.notifyDataSetChanged();
        } else {

            if (detailAdapter == null) {
                detailAdapter = new ActivityDetailAdapter(getSupportFragmentManager(), GsonHelper.toJson(postDTO), activityDTO);
                // The offscreen limit equals the page count, so every page stays alive and its
                // view can be measured in onPageScrolled.
                pager.setOffscreenPageLimit(detailAdapter.getCount());
                pager.setAdapter(detailAdapter);
                tabs.setViewPager(pager);
                pinnedTabs.setViewPager(pager);
            }
        }

        //如果就一个fragment，把 tab 隐藏
        if (detailAdapter.getCount() <= 1) {
            tabs.setVisibility(View.GONE);
            pinnedTabs.setVisibility(View.GONE);

            groupTitle.show();
            groupTitlePin.show();
        } else {
            tabs.setVisibility(View.VISIBLE);
            pinnedTabs.setVisibility(View.VISIBLE);

            groupTitle.hide();
            groupTitlePin.hide();
        }

        bindActivityData();

        //菜单
        favorited = postDTO.getFavoriteFlag() != null && postDTO.getFavoriteFlag().byteValue() == PostFavoriteFlag.FAVORITE.getCode();
        invalidateOptionsMenu();
        //修正状态
        if (!TextUtils.isEmpty(postDTO.getEmbeddedJson())) {
            String embeddedJson = postDTO.getEmbeddedJson();
            try {
                JSONObject jsonObject = new JSONObject(embeddedJson);
                if (jsonObject.has("activity")) {
                    String activityJson = jsonObject.optString("activity");
                    ActivityDTO activityNewDTO = GsonHelper.fromJson(activityJson, ActivityDTO.class);
                    activityDTO.setUserActivityStatus(activityNewDTO.getUserActivityStatus());
                    activityDTO.setProcessStatus(activityNewDTO.getProcessStatus());
                    if (postDTO.getFavoriteFlag() != null) {
                        activityDTO.setFavoriteFlag(postDTO.getFavoriteFlag());
                    }
                    ActivityCache.updateItem(this, activityDTO);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Registration status clears the status container before process status may show it again,
        // and buttons come last because they may open the pay prompt.
        updateRegistrationStatus();
        updateProcessStatus();
        updateButtons();
    }
}
