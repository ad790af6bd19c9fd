/*
 * Shows one work report on a detail screen and lets the user step to the previous or next report
 * in a list handed over by the launching screen as JSON. The detail, delete and list-page requests
 * carry ids 1, 2 and 3, and every result comes back through the RestCallback methods, which switch
 * on that id. Stepping past the last loaded entry uses the stored list command to fetch the next
 * page; the new entries are appended and the step continues. Comments are loaded and posted
 * through a comment presenter that calls back into the ICommentView methods here. On destroy, the
 * possibly extended list and its page offset are posted on the EventBus.
 */
package com.taltevo.android.oa.workreport.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.comment.CommentPresent;
import com.taltevo.android.comment.CommentRecycleViewHolder;
import com.taltevo.android.comment.ICommentPresent;
import com.taltevo.android.comment.ICommentView;
import com.taltevo.android.comment.entity.CommentDTOWrapper;
import com.taltevo.android.contacts.fragment.ContactInfoFragment;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.base.view.OACaseInfoViewGroup;
import com.taltevo.android.oa.workreport.dialog.WorkReportForumInputDialog;
import com.taltevo.android.oa.workreport.event.WorkReportDelectedEvent;
import com.taltevo.android.oa.workreport.event.WorkReportListDataEvent;
import com.taltevo.android.oa.workreport.event.WorkReportWriteReportEvent;
import com.taltevo.android.oa.workreport.fragment.WorkReportFormV2EditFragment;
import com.taltevo.android.oa.workreport.rest.DeleteWorkReportValRequest;
import com.taltevo.android.oa.workreport.rest.GetWorkReportValDetailRequest;
import com.taltevo.android.oa.workreport.rest.ListReceivedWorkReportsValRequest;
import com.taltevo.android.oa.workreport.rest.ListSubmittedWorkReportsValRequest;
import com.taltevo.android.oa.workreport.utils.WorkReportDateUtil;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.general_approval.GeneralFormFieldType;
import com.taltevo.officeauto.rest.general_approval.GeneralFormSubFormValue;
import com.taltevo.officeauto.rest.general_approval.GeneralFormSubFormValueDTO;
import com.taltevo.officeauto.rest.officeauto.workReport.WorkReportGetWorkReportValDetailRestResponse;
import com.taltevo.officeauto.rest.officeauto.workReport.WorkReportListReceivedWorkReportsValRestResponse;
import com.taltevo.officeauto.rest.officeauto.workReport.WorkReportListSubmittedWorkReportsValRestResponse;
import com.taltevo.officeauto.rest.workReport.ListWorkReportsValCommand;
import com.taltevo.officeauto.rest.workReport.ListWorkReportsValResponse;
import com.taltevo.officeauto.rest.workReport.WorkReportReceiverDTO;
import com.taltevo.officeauto.rest.workReport.WorkReportValDTO;
import com.taltevo.officeauto.rest.workReport.WorkReportValIdCommand;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.comment.ContentType;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the view for the comment presenter, tracks the collapsing app bar, receives all REST
 * results, and gets retry callbacks from the UiProgress overlay.
 */
public class WorkReportDetailActivity extends BaseFragmentActivity implements ICommentView, AppBarLayout.OnOffsetChangedListener, RestCallback, UiProgress.Callback, OnRefreshListener {

    private FrameLayout containerFrame;
    private AppBarLayout appBarLayout;
    private LinearLayout contentLayout;
    private TextView detailTitleView;
    private TextView reportTimeView;
    private Toolbar toolbar;
    private TextView toolbarTitleView;
    private TextView updateTimeView;
    private CircleImageView avatarView;
    private TextView reporterNameView;
    private TextView writeTimeView;
    private TextView moreView;
    private ImageView moreArrowView;
    private RelativeLayout reportListContainer;
    private TextView receiverListView;
    private LinearLayout detailContent;
    private NestedScrollView scrollView;
    private LinearLayout commentTitleBar1;
    private LinearLayout commentTitleBar2;
    private TextView commentCountTop;
    private TextView commentCountBottom;
    private ImageView commentIconTop;
    private ImageView commentIconBottom;
    private LinearLayout toggleContainer;
    private TextView toggleLastView;
    private TextView toggleNextView;
    private FormLayoutController formLayoutController;
    private CommentRecycleViewHolder commentViewHolder;
    private WorkReportForumInputDialog forumInputDialog;
    private UiProgress uiProgress;
    private InputMethodManager inputMethodManager;
    private ICommentPresent commentPresent;
    /**
     * Last report detail returned by request 1; the avatar click, the edit menu and the delete
     * event all read it.
     */
    private WorkReportValDTO reportValDto;
    private MenuItem editMenuItem;
    private MenuItem deleteMenuItem;
    private View divideView;

    /**
     * Together with reportValId this identifies the report on screen; 0 stands for an absent id
     * and is sent as null in request commands.
     */
    private long reportId;
    private long reportValId;
    private String reportValListJson;
    /**
     * Value 2 selects the submitted-reports list request for paging; any other value selects the
     * received-reports request. It defaults to 1 when the extra is missing.
     */
    private int reportType;
    private String commandJson;
    private List<WorkReportValDTO> reportValList;
    /**
     * Position of the shown report in reportValList, or -1 when it is not found or the toggle bar
     * is hidden; it is recomputed from the two ids after each detail load.
     */
    private int currentIndex;
    /**
     * Paging command from the list screen; its page offset is advanced after each fetched page so
     * the next request asks for the following page.
     */
    private ListWorkReportsValCommand listCommand;
    private Integer nextPageOffset;
    private Drawable dividerDrawable;
    private Activity activity;
    private BottomDialog bottomDialog;

    /**
     * Defaults to the workbench organization and is replaced only by a positive organizationId
     * from the launch extras.
     */
    private long organizationId = WorkbenchHelper.getOrgId();
    /**
     * Starts true only when a list command was passed in; after each fetched page it records
     * whether the server returned a next offset.
     */
    private boolean hasMoreData;
    /**
     * Set once while parsing arguments, and decides whether onDestroy posts the list back.
     */
    private boolean hasReportList;
    /**
     * True only when the signed-in user id equals the report's applier id; it controls whether the
     * edit and delete menu items are visible.
     */
    private boolean isOwner = false;

    /**
     * A sum of zero or less shows the empty view and a plain label. Otherwise both the in-content
     * bar and the sticky bar get the formatted count; for example, sum 3 fills format_comment_num
     * with 3.
     */
    @Override
    public void updateCommentCount(long sum) {
        showEmptyView(0 >= sum);
        if (0 >= sum){
            commentCountTop.setText(R.string.comment);
            commentCountBottom.setText(R.string.comment);
        }else{
            commentCountTop.setText(getString(R.string.format_comment_num, sum));
            commentCountBottom.setText(getString(R.string.format_comment_num, sum));
        }
    }


    @Override
    public void dismissProgress() {
        hideProgress();
    }

    @Override
    public void showProgressMsg(String msg) {
        showProgress(msg);
    }

    @Override
    public void notifyDataSetChanged() {
        commentViewHolder.notifyDataSetChanged();
    }

    @Override
    public void setLoading(boolean loading) {
        commentViewHolder.setLoading(loading);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        commentViewHolder.setHasMore(hasMore);
    }

    @Override
    public void setRefreshing(boolean refreshing) {

    }

    @Override
    public void showEmptyView(boolean show) {
        commentViewHolder.showEmptyView(show);
    }

    /**
     * Runs after a comment is sent: closes the input, restores the default hint, and drops any
     * reply target in the presenter so the next comment is top-level.
     */
    @Override
    public void inputReset() {
        forumInputDialog.dismiss();
        forumInputDialog.clearInput(getString(R.string.write_comment_hint));
        commentPresent.clearParentComment();
    }

    @Override
    public String getCameraPicturePath() {
        return forumInputDialog.getCameraPicturePath();
    }

    /**
     * Opens the input and clears it with the replied-to name where the other calls pass the
     * comment hint, removes preview images, then toggles the soft keyboard.
     */
    @Override
    public void focusReplyComment(CharSequence name) {
        showCommentInput();
        forumInputDialog.clearInput(name.toString());
        forumInputDialog.clearPreviewImg();
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Does nothing until the input dialog exists. Otherwise it shows the picked images and resets
     * the input panel, and posts the focus request on the edit text 80 ms later instead of running
     * it now.
     */
    @Override
    public void showPreviewImg(List<com.taltevo.android.gallery.module.Image> list) {
        if (forumInputDialog != null){
            forumInputDialog.showPreviewImg(list);
            forumInputDialog.inputHideAll();
            forumInputDialog.inputRevert();
            forumInputDialog.getEditText().postDelayed(new Runnable() {
                @Override
                public void run() {
                    forumInputDialog.setFocusEdit();
                }
            }, 80);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Serializes the current list and optional command into extras under the keys parseArgument
     * reads; null ids become 0. The command is stored only when non-null, and its presence is what
     * later enables fetching more pages from this screen.
     */
    public static void actionActivity(Context context, long organizationId, WorkReportValDTO workReportValDTO,
                                      @NonNull List<WorkReportValDTO> reportValList, ListWorkReportsValCommand command, int reportType) {
        Gson gson = GsonHelper.newGson();
        String reportValListJson = gson.toJson(reportValList);

        Bundle bundle = new Bundle();
        bundle.putLong("reportId", workReportValDTO.getReportId()==null?0:workReportValDTO.getReportId());
        bundle.putLong("reportValId", workReportValDTO.getReportValId() != null ? workReportValDTO.getReportValId() : 0);
        bundle.putString("key_report_val_list", reportValListJson);
        bundle.putLong("organizationId", organizationId);
        bundle.putInt("workreport_type", reportType);
        if (command!=null) bundle.putString("key_report_val_command", gson.toJson(command));
        Intent intent = new Intent(context, WorkReportDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The order matters: the activity field must be set before parseArgument loads the divider
     * drawable, and initViews must create the presenter and views before initListener wires them.
     * initData runs last and starts the detail request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workreport_detail);
        activity = this;
        parseArgument();
        initViews();
        initListener();
        initData();
    }

    /**
     * Reused as the retry action from the UiProgress error and network pages.
     */
    private void initData() {
        loadReportDetail();
    }

    /**
     * Expects initViews to have run, since it reads commentPresent and the view fields.
     */
    private void initListener() {
        appBarLayout.addOnOffsetChangedListener(this);
        // Toggles the receiver list; the label and arrow icon flip together with the container's
        // visibility.
        moreView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (reportListContainer.getVisibility() == View.VISIBLE){
                    reportListContainer.setVisibility(View.GONE);
                    moreView.setText(R.string.activity_workreport_detail_text_1);
                    moreArrowView.setBackgroundResource(R.drawable.workreport_detail_arrow_down_icon);
                }else{
                    reportListContainer.setVisibility(View.VISIBLE);
                    moreView.setText(R.string.oa_report_hide);
                    moreArrowView.setBackgroundResource(R.drawable.workreport_detail_arrow_up_icon);
                }
            }
        });
        commentIconTop.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                showCommentInput();
            }
        });
        commentIconBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentInput();
            }
        });
        // Load-more from the comment list fetches the next comment page through the presenter,
        // which keeps its own page anchor.
        commentViewHolder.setOnLoadMoreListener(new CommentRecycleViewHolder.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                commentPresent.loadCommentList();
            }
        });

        commentViewHolder.setOnItemClickListener(commentPresent.getItemClickListener());
        commentViewHolder.setOnItemLongClickListener(commentPresent.getItemLongClickListener());
        // Opens the contact card only once a detail has loaded and at least one of the applier's
        // two ids is known.
        avatarView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                if (reportValDto != null && (reportValDto.getApplierUserId() != null || reportValDto.getApplierDetailId() != null)) {
                    ContactInfoFragment.newInstance(activity, reportValDto.getApplierUserId(), reportValDto.getApplierDetailId(), null, true, organizationId);
                }
            }
        });
        toggleLastView.setOnClickListener(toggleClickListener);
        toggleNextView.setOnClickListener(toggleClickListener);
        setupScrollListener();
    }

    /**
     * Besides finding views, this builds the toolbar, creates the comment presenter and a holder
     * bound to the presenter's list, and puts UiProgress in its loading state. That state holds
     * until showContent or an error page replaces it.
     */
    @SuppressLint("RestrictedApi")
    private void initViews() {
        containerFrame = findViewById(R.id.fl_container);
        LinearLayout layout = findViewById(R.id.ll_container);
        appBarLayout = findViewById(R.id.app_bar_layout);
        contentLayout = findViewById(R.id.ll_content);
        detailTitleView = findViewById(R.id.tv_detail_title);
        reportTimeView = findViewById(R.id.tv_report_time);
        toolbar = findViewById(R.id.tb_detail_toolbar);
        toolbarTitleView = findViewById(R.id.tv_detail_toolbar_title);
        updateTimeView = findViewById(R.id.tv_update_time);
        avatarView = findViewById(R.id.civ_avator);
        reporterNameView = findViewById(R.id.tv_reporter_name);
        writeTimeView = findViewById(R.id.tv_write_time);
        moreView = findViewById(R.id.tv_more);
        moreArrowView = findViewById(R.id.iv_more_arrow);
        reportListContainer = findViewById(R.id.rl_list_container);
        receiverListView = findViewById(R.id.tv_reciver_list);
        detailContent = findViewById(R.id.ll_detail_content);
        scrollView = findViewById(R.id.nsv_container);
        commentTitleBar1 = findViewById(R.id.ll_comment_title_bar1);
        commentCountTop = commentTitleBar1.findViewById(R.id.tv_comment_count);
        commentIconTop = commentTitleBar1.findViewById(R.id.iv_comment);
        commentTitleBar2 = findViewById(R.id.ll_comment_title_bar2);
        commentCountBottom = commentTitleBar2.findViewById(R.id.tv_comment_count);
        commentIconBottom = commentTitleBar2.findViewById(R.id.iv_comment);
        FrameLayout commentFrame = findViewById(R.id.fl_comment_container);
        toggleContainer = findViewById(R.id.ll_toggle_container);
        toggleLastView = findViewById(R.id.tv_toggle_last);
        toggleNextView = findViewById(R.id.tv_toggle_next);
        divideView = findViewById(R.id.report_detail_divide);

        toolbar.setNavigationIcon(R.drawable.uikit_navigator_back_btn_selector);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDefaultDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        toolbarTitleView.setText(R.string.oa_report_daily);

        commentPresent = new CommentPresent(this, this);
        commentViewHolder = new CommentRecycleViewHolder(this, commentFrame);
        commentViewHolder.setNestedScrollingEnabled(false);
        // The holder displays the presenter's own list, so refreshComments can clear that list and
        // notify the holder to empty the screen.
        commentViewHolder.setData(commentPresent.getList());
        formLayoutController = new FormLayoutController(this, null);
        uiProgress = new UiProgress(activity, this);
        uiProgress.attach(containerFrame, layout);
        uiProgress.setThemeColor(R.color.sdk_color_001);
        uiProgress.loading();
    }


    /**
     * Shows the previous/next bar only when the list has at least two entries and contains the
     * current report. Next stays enabled at the last entry while more pages exist; for example,
     * with size 3, index 2 and hasMoreData false, previous is on and next is off.
     */
    private void updateToggleState(){
        currentIndex = findCurrentIndex();
        if (reportValList != null && reportValList.size() > 1 && currentIndex > -1){
            setToggleVisible(true);
            if (currentIndex == 0){
                toggleLastView.setEnabled(false);
                if (!hasMoreData && currentIndex == reportValList.size()-1) {
                    toggleNextView.setEnabled(false);
                }else{
                    toggleNextView.setEnabled(true);
                }
            }else if (currentIndex < reportValList.size()-1){
                toggleLastView.setEnabled(true);
                toggleNextView.setEnabled(true);
            }else{
                toggleLastView.setEnabled(true);
                toggleNextView.setEnabled(hasMoreData);
            }
        }else {
            currentIndex = -1;
            setToggleVisible(false);
        }
    }

    /**
     * Puts the screen back into its loading state before re-requesting, so the old report stays
     * covered until the new detail arrives.
     */
    private void reloadDetail(){
        uiProgress.loading();
        loadReportDetail();
    }

    private void parseArgument(){

        // Uses the application context for the input method service, not this activity.
        inputMethodManager = (InputMethodManager) ModuleApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            reportId = bundle.getLong("reportId");
            reportValId = bundle.getLong("reportValId");
            reportValListJson = bundle.getString("key_report_val_list");
            commandJson = bundle.getString("key_report_val_command");
            long organizationId = bundle.getLong("organizationId");
            // Zero or negative means no organization was passed, so the workbench default is kept.
            this.organizationId = organizationId <= 0 ? this.organizationId : organizationId;
            reportType = bundle.getInt("workreport_type", 1);
        }

        if (!Utils.isNullString(reportValListJson)){
            // The list is rebuilt from JSON, so entries here are separate objects from the
            // caller's list; changes reach the caller only through the onDestroy event.
            reportValList = GsonHelper.newGson().fromJson(reportValListJson, new TypeToken<List<WorkReportValDTO>>(){}.getType());
            hasReportList = reportValList!=null&&reportValList.size()>0;
        }

        if (!Utils.isNullString(commandJson)){
            listCommand = GsonHelper.newGson().fromJson(commandJson, ListWorkReportsValCommand.class);
            // No page has been fetched here yet, so more data is assumed until a fetched page
            // returns no next offset.
            hasMoreData = true;
        }else{
            hasMoreData = false;
        }

        // Used as the toolbar background once the header scrolls out of view.
        dividerDrawable = activity.getResources().getDrawable(R.drawable.uikit_navigator_divider_white_icon);
    }

    /**
     * The menu can be created before or after the detail response, so showMenu runs here and again
     * in onRestComplete; whichever comes last sets the final visibility.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_workreport_detail, menu);
        editMenuItem = menu.findItem(R.id.menu_action_workreport_detail_edit);
        deleteMenuItem = menu.findItem(R.id.menu_action_workreport_detail_delete);

        showMenu();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Reflectively turns on icons in the overflow menu when the menu is a MenuBuilder; any failure
     * is only logged, and the menu still opens.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menu != null) {
            if(menu.getClass().getSimpleName().equalsIgnoreCase("MenuBuilder")){
                try{
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * Edit is visible only when isOwner is true, which is set only after a detail has loaded, so
     * reportValDto is non-null here. The edit fragment receives the ids of the report currently on
     * screen.
     */
    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_workreport_detail_edit){
            Bundle bundle = new Bundle();
            bundle.putLong("reportId", reportId);
            bundle.putLong("reportValId", reportValId);
            bundle.putString("displayName", reportValDto.getTitle());
            bundle.putLong("organizationId", organizationId);
            FragmentLaunch.launch(activity, WorkReportFormV2EditFragment.class.getName(), bundle);
            return true;
        }

        if (item.getItemId() == R.id.menu_action_workreport_detail_delete){
            showDeleteDialog();
            return true;
        }

        return super.onOptionsItemMildSelected(item);
    }

    /**
     * The menu items stay null until onCreateOptionsMenu runs, hence the null checks.
     */
    private void showMenu() {
        if (isOwner){
            if (editMenuItem != null){
                editMenuItem.setVisible(true);
            }
            if (deleteMenuItem != null){
                deleteMenuItem.setVisible(true);
            }
        }else{
            if (editMenuItem != null){
                editMenuItem.setVisible(false);
            }
            if (deleteMenuItem != null){
                deleteMenuItem.setVisible(false);
            }
        }
    }

    /**
     * When a list came in, the list is posted back with entries marked read and pages appended
     * here, plus the command's current offset. The offset is null when no command was passed.
     */
    @Override
    protected void onDestroy() {

        if (hasReportList) {
            Integer currentOffset = listCommand != null ? listCommand.getPageOffset() : null;
            EventBus.getDefault().post(new WorkReportListDataEvent(reportValList, reportType, currentOffset));
        }

        appBarLayout.removeOnOffsetChangedListener(this);
        super.onDestroy();
    }

    /**
     * Changes state only on transitions. Once the app bar has scrolled by at least the content
     * height, the toolbar title and divider appear; they are removed when it expands again. For
     * example, with a 300 px header, an offset of -320 shows them.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        boolean v1 = toolbarTitleView.getVisibility() == View.VISIBLE;
        boolean v2 = Math.abs(verticalOffset) >= contentLayout.getHeight();
        if (!v1 && v2){
            toolbarTitleView.setVisibility(View.VISIBLE);
            toolbar.setBackgroundDrawable(dividerDrawable);
        }else if (v1 && !v2){
            toolbarTitleView.setVisibility(View.GONE);
            toolbar.setBackgroundDrawable(null);
        }
    }

    /**
     * For the detail request, codes 10001, 10002 and 10003 show the server message, a deleted
     * notice or a no-permission page. Those codes are reported as handled and refresh the toggle
     * bar, so the user can still move to a neighbouring report; other codes show a retry page and
     * return false.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int i, String s) {
        boolean v = false;
        switch (request.getId()){
            case 1:
                switch(i){
                    case 10001:
                        v = true;
                        uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, s, null);
                        break;
                    case 10002:
                        v = true;
                        uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, getString(R.string.oa_report_report_deleted), null);
                        break;
                    case 10003:
                        v = true;
                        uiProgress.error(R.drawable.uikit_blankpage_only_inside_icon, getString(R.string.oa_report_not_permission), null);
                        break;
                    default:
                        uiProgress.error(R.drawable.uikit_blankpage_no_wifi_icon, getResources().getString(R.string.workreport_request_error),getResources().getString(R.string.workreport_request_retry));
                        break;
                }
                break;
            case 2:
                // A failed delete only hides the progress and shows a toast; the report stays on
                // screen.
                hideProgress();
                ToastManager.show(activity, R.string.delete_failure);
                break;
            case 3:
                // A failed page fetch just removes the loading overlay, leaving the current report
                // and toggle state as they were.
                uiProgress.loadingSuccess();
                break;
        }

        // The callback is detached so a request that has finished cannot call back into this
        // activity again.
        request.setRestCallback(null);
        if (v) updateToggleState();
        return v;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch(state){
            case DONE:
                switch (request.getId()){
                    case 1:

                        break;
                    case 2:
                        showProgress(getString(R.string.is_delete_loading));
                        break;
                }
                break;
            // QUIT is handled like a failure for each request id, and the callback is then
            // detached.
            case QUIT:
                switch (request.getId()){
                    case 1:
                        uiProgress.error(R.drawable.uikit_blankpage_no_wifi_icon, getResources().getString(R.string.workreport_request_error),getResources().getString(R.string.workreport_request_retry));
                        break;
                    case 2:
                        hideProgress();
                        ToastManager.show(activity, R.string.delete_failure);
                        break;
                    case 3:
                        uiProgress.loadingSuccess();
                        break;
                }
                request.setRestCallback(null);
                break;
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Detached first, for the same reason as in onRestError.
        request.setRestCallback(null);
        switch (request.getId()){
            case 1:
                WorkReportGetWorkReportValDetailRestResponse detailRestResponse = (WorkReportGetWorkReportValDetailRestResponse) response;
                reportValDto = detailRestResponse.getResponse();
                Long applierUserId = reportValDto.getApplierUserId();
                // Both ids must be present for ownership; a missing one leaves the menu hidden.
                Long userId = UserInfoCache.getUid();
                isOwner = userId != null && applierUserId != null && userId.longValue() == applierUserId.longValue();
                showMenu();
                bindReportVal(reportValDto);
                // Toggle state is recomputed after binding, because currentIndex depends on the
                // ids that navigateTo set before this request.
                updateToggleState();
                showContent();
                break;
            case 2:
                hideProgress();
                ToastManager.show(activity, R.string.delete_success);
                // The deletion event carries the ids from the loaded detail, so listeners can drop
                // the same entry from their lists.
                if (reportValDto != null){
                    EventBus.getDefault().post(new WorkReportDelectedEvent(reportValDto.getReportId(), reportValDto.getReportValId()));
                }
                removeCurrentAndNavigate();
                break;
            case 3: // 上一界面翻页缓存的work_report数据，以及进入详情后通过获取详情接口翻页后加入列表的数据
                WorkReportListSubmittedWorkReportsValRestResponse listSubmittedWorkReportsValRestResponse = null;
                WorkReportListReceivedWorkReportsValRestResponse listReceivedWorkReportsValRestResponse = null;
                ListWorkReportsValResponse workReportsValResponse = null;

                // The concrete response type depends on which of the two list requests
                // loadReportList sent.
                if (response instanceof WorkReportListSubmittedWorkReportsValRestResponse){
                    listSubmittedWorkReportsValRestResponse = (WorkReportListSubmittedWorkReportsValRestResponse) response;
                    workReportsValResponse = listSubmittedWorkReportsValRestResponse.getResponse();
                }else if (response instanceof WorkReportListReceivedWorkReportsValRestResponse){
                    listReceivedWorkReportsValRestResponse = (WorkReportListReceivedWorkReportsValRestResponse) response;
                    workReportsValResponse = listReceivedWorkReportsValRestResponse.getResponse();
                }

                if (workReportsValResponse != null){
                    nextPageOffset = workReportsValResponse.getNextPageOffset();
                    List<WorkReportValDTO> reportValDtos = workReportsValResponse.getReportVals();
                    // A null next offset marks the last page; otherwise the offset is written into
                    // the shared command so the next fetch asks for the page after this one.
                    hasMoreData = nextPageOffset!=null;
                    if (nextPageOffset != null) listCommand.setPageOffset(nextPageOffset);
                    if (reportValDtos != null && !reportValDtos.isEmpty()){
                        reportValList.addAll(reportValDtos);
                        // Moves to the entry after the current one, which is the first new item.
                        // For example, with 10 entries at index 9 and a page of 5, navigateTo(10)
                        // loads the 11th entry.
                        navigateTo(currentIndex+1);
                    }else{
                        // With an empty page the view stays on the current report; hasMoreData was
                        // just updated, so the toggle refresh can disable next.
                        updateToggleState();
                        showContent();
                    }
                }
                break;
        }
        return true;
    }


    /**
     * Deletes the report on screen by its two ids, with 0 sent as null, under request id 2.
     */
    private void deleteReportVal(){
        WorkReportValIdCommand command = new WorkReportValIdCommand();
        command.setReportId(reportId == 0 ? null : reportId);
        command.setReportValId(reportValId==0?null:reportValId);
        DeleteWorkReportValRequest request = new DeleteWorkReportValRequest(ModuleApplication.getContext(), command);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * The first entry whose two ids match the current ids wins, with null ids compared as 0. The
     * matched entry is marked read (status 1) in the list, and that change travels with the list
     * posted in onDestroy.
     */
    private int findCurrentIndex(){
        if (reportValList != null && !reportValList.isEmpty()){
            for(int i=0; i<reportValList.size(); i++){
                WorkReportValDTO valDTO = reportValList.get(i);
                long reportId1 = valDTO.getReportId() == null ? 0 : valDTO.getReportId();
                long reportValId1 = valDTO.getReportValId() == null ? 0 : valDTO.getReportValId();
                if (reportId1 == reportId && reportValId1 == reportValId){
                    valDTO.setReadStatus((byte)1);
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Hides the toggle bar while loading; onRestComplete or a handled error brings it back through
     * updateToggleState.
     */
    private void loadReportDetail() {
        setToggleVisible(false);
        WorkReportValIdCommand command = new WorkReportValIdCommand();
        command.setReportId(reportId == 0 ? null : reportId);
        command.setReportValId(reportValId==0?null:reportValId);

        GetWorkReportValDetailRequest request = new GetWorkReportValDetailRequest(ModuleApplication.getContext(), command);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Both list requests use the shared listCommand and request id 3, so onRestComplete handles
     * their pages the same way.
     */
    private void loadReportList() {
        if (reportType == 2) {
            listSubmittedWorkReportsVal();
        } else {
            listReceiveWorkReportsVal();
        }
    }

    /**
     * Hides the sticky comment bar and toolbar title, expands the header, and scrolls to the top
     * after 200 ms, so a newly loaded report always starts at its beginning.
     */
    private void showContent() {
        commentTitleBar2.setVisibility(View.GONE);
        toolbarTitleView.setVisibility(View.GONE);
        uiProgress.loadingSuccess();
        appBarLayout.setExpanded(true);
        appBarLayout.postDelayed(() -> scrollView.smoothScrollTo(0, 0), 200);
    }

    public void listSubmittedWorkReportsVal() {
        ListSubmittedWorkReportsValRequest request = new ListSubmittedWorkReportsValRequest(ModuleApplication.getContext(), listCommand);
        request.setId(3);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    public void listReceiveWorkReportsVal() {
        ListReceivedWorkReportsValRequest request = new ListReceivedWorkReportsValRequest(ModuleApplication.getContext(), listCommand);
        request.setId(3);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * The dialog is created once and reused. Its dismiss listener resets the hint, images and
     * reply target only when no text was typed, so a half-written comment survives closing the
     * dialog.
     */
    private void showCommentInput(){
        if (forumInputDialog == null){
            forumInputDialog = new WorkReportForumInputDialog(this, containerFrame);
            forumInputDialog.setOnForumInputListener(new WorkReportForumInputDialog.OnForumInputListener() {
                @Override
                public void sendRecord(String route, int second) {
                    forumInputDialog.dismiss();
                    // A recorded voice clip is uploaded as an audio comment from its file path;
                    // the recorded length is not passed on.
                    commentPresent.upload(ContentType.AUDIO.getCode(), new Image(route), 0);
                }

                @Override
                public void sendText(String content) {
                    commentPresent.sendText(content, forumInputDialog.getImages());
                }
            });

            forumInputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (TextUtils.isEmpty(forumInputDialog.getTextContent())){
                        forumInputDialog.clearInput(getString(R.string.write_comment_hint));
                        forumInputDialog.clearPreviewImg();
                        commentPresent.clearParentComment();
                    }
                }
            });
        }
        forumInputDialog.show();
        forumInputDialog.showKeyBoard();
    }

    /**
     * Ignored while the current report is not in the list. Next at the end of the loaded list goes
     * through navigateTo, which starts a page fetch.
     */
    private MildClickListener toggleClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            if (currentIndex < 0) return;
            if (view.getId() == R.id.tv_toggle_last){
                navigateTo(currentIndex-1);
            }else if (view.getId() == R.id.tv_toggle_next){
                navigateTo(currentIndex+1);
            }
        }
    };

    /**
     * The dialog is built once. Item id 0 holds the warning text and id 1 the delete action, and
     * only id 1 sends the delete request.
     */
    private void showDeleteDialog() {
        if (bottomDialog == null){
            ArrayList<BottomDialogItem> list = new ArrayList<>();
            list.add(new BottomDialogItem(0, getString(R.string.oa_report_delete_tip), 2));
            list.add(new BottomDialogItem(1, getString(R.string.oa_report_button_delete), 1));
            bottomDialog = new BottomDialog(activity, list, new BottomDialog.OnBottomDialogClickListener(){
                @Override
                public void onClick(BottomDialogItem bottomDialogItem) {
                    if (bottomDialogItem.getId() == 1){
                        deleteReportVal();
                    }
                }
            });
        }
        bottomDialog.show();
    }

    /**
     * Shows the sticky comment bar once the in-content bar's top is within status bar height + its
     * own height + 10 dp of the screen top, and hides it otherwise. The comment list has nested
     * scrolling disabled and moves with the page, so each page scroll also runs the load-more
     * check.
     */
    private void setupScrollListener(){
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int[] location = new int[2];
                commentTitleBar1.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                int h = DensityUtils.getStatusBarHeight(activity) + commentTitleBar1.getHeight() + DensityUtils.dp2px(ModuleApplication.getContext(), 10);
                if (y <= h){
                    commentTitleBar2.setVisibility(View.VISIBLE);
                }else{
                    if (commentTitleBar2.getVisibility() == View.VISIBLE){
                        commentTitleBar2.setVisibility(View.GONE);
                    }
                }

                onLoadMore();
            }
        });
    }


    /**
     * Asks the holder to load more once the last visible comment row's top is within the display
     * height, that is, on screen.
     */
    public void onLoadMore() {
        if (commentViewHolder != null && commentViewHolder.getLastVisibleItemView() != null){
            int[] location = new int[2];
            commentViewHolder.getLastVisibleItemView().getLocationOnScreen(location);
            if(location[1] <= DensityUtils.displayHeight(this)){
                commentViewHolder.onLoadMore();
            }

        }
    }

    /**
     * Decrementing currentIndex after removal makes currentIndex+1 point at the entry that
     * followed the deleted one. The enabled flags still describe the list before removal. For
     * example, deleting B from [A,B,C] at index 1 leaves [A,C] and index 0, and next opens C;
     * deleting the last entry with no more pages opens the new last entry instead.
     */
    private void removeCurrentAndNavigate(){
        if (currentIndex >= 0){
            reportValList.remove(currentIndex);
            currentIndex--;
        }

        // A hidden toggle bar means the report was not found in a list of two or more, so the
        // screen simply closes.
        if (toggleContainer.getVisibility() != View.VISIBLE){
            finish();
        }else{
            if (toggleNextView.isEnabled()){
                navigateTo(currentIndex+1);
            }else if (toggleLastView.isEnabled()){
                navigateTo(currentIndex);
            }else{
                finish();
            }
        }
    }

    /**
     * Negative indexes are ignored. An index at or past the end fetches the next page, whose
     * handler continues the move; otherwise the ids are switched and the detail is reloaded, and
     * the index is found again from those ids.
     */
    private void navigateTo(int index){
        if (index < 0) return;
        if (index >= reportValList.size()){
            uiProgress.loading();
            loadReportList();
        }else{
            WorkReportValDTO valDTO = reportValList.get(index);
            reportId = valDTO.getReportId() == null ? 0 : valDTO.getReportId();
            reportValId = valDTO.getReportValId() == null ? 0 : valDTO.getReportValId();
            reloadDetail();
        }
    }

    /**
     * Puts one name per line, for example [A,B,C] becomes "A\nB\nC". A null or empty list gives an
     * empty string. Null entries are skipped, but the separator depends on position, so a null
     * final entry leaves a trailing newline.
     */
    private String joinReceiverNames(List<WorkReportReceiverDTO> list){
        StringBuffer builder = new StringBuffer();
        if (list != null){
            int len = list.size();
            int limit = len - 1;
            for(int i=0; i<len; i++){
                WorkReportReceiverDTO dto = list.get(i);
                if (dto != null){
                    builder.append(dto.getName());
                    if (i < limit){
                        builder.append("\n");
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * Clears previous content first; an empty list leaves the area blank. Otherwise the fields are
     * shown read-only in vertical layout for the current organization.
     */
    private void bindFormValues(List<GeneralFormFieldDTO> values){
        detailContent.removeAllViews();
        if (CollectionUtils.isNotEmpty(values)){
            FormLayoutController.Config config = new FormLayoutController.Config();
            config.isEditMode = false;
            config.isVerticalViewer = true;
            config.orgId = organizationId;
            View view = formLayoutController.inflateLayout(values, config);
            detailContent.addView(view);
        }
    }

    /**
     * The caller must fill the bundle with the keys parseArgument reads; nothing is checked here.
     */
    public static void actionActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, WorkReportDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The divider is shown and hidden together with the toggle bar.
     */
    private void setToggleVisible(boolean visible){
        toggleContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        divideView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 将汇报详情绑定到界面
     * @param reportValDTO
     */
    private void bindReportVal(WorkReportValDTO reportValDTO){
        // A null detail leaves the previous content on screen.
        if (reportValDTO == null) return;

        // The report title fills both header title views; the applier name goes to the reporter
        // field further down.
        String reporterName = reportValDTO.getTitle() == null ? "" : reportValDTO.getTitle();
        Timestamp createTime = reportValDTO.getUpdateTime();
        String timeText = !TextUtils.isEmpty(reportValDTO.getReportTimeText()) ? reportValDTO.getReportTimeText() : "";
        List<WorkReportReceiverDTO> workReportUserOrganizationDtos = reportValDTO.getReceiverDtos();
        String receiverNames = reportValDTO.getReceiverNames();
        Byte status = reportValDTO.getReadStatus();
        String ownerToken = reportValDTO.getOwnerToken();
        Timestamp createdTime = reportValDTO.getCreateTime();
        Long applierUserId = reportValDTO.getApplierUserId();
        String applierUserAvatar = reportValDTO.getApplierUserAvatar();
        String reporter = reportValDTO.getApplierName();
        Long applierDetailId = reportValDTO.getApplierDetailId();
        Integer reportType = reportValDTO.getReportType();
        // convertSubForms rewrites the detail's own values list in place, so the DTO ends up
        // holding the expanded fields.
        List<com.taltevo.officeauto.rest.general_approval.GeneralFormFieldDTO> generalFormFieldDTOList = convertSubForms(reportValDTO.getValues());
        List<com.taltevo.rest.generalformv2.GeneralFormFieldDTO> values_v2 = reportValDTO.getValues_v2();

        //显示评论
        refreshComments(ownerToken);

        toolbarTitleView.setText(reporterName);
        detailTitleView.setText(reporterName);
        RequestManager.applyPortrait(avatarView, R.drawable.logon_gender_male_unselected_icon, applierUserAvatar);
        reportTimeView.setText(timeText);
        reporterNameView.setText(reporter);
        // The edit line appears only when the update time differs from the creation time; for
        // example, created 10:00 and updated 11:30 shows "last edited" with 11:30.
        if(createTime!=null && createTime.getTime()!=createdTime.getTime()){
            updateTimeView.setVisibility(View.VISIBLE);
            updateTimeView.setText(getString(R.string.last_edit_times_format, WorkReportDateUtil.formatYYYYMDHHMM(createTime.getTime())));
        }else{
            updateTimeView.setVisibility(View.GONE);
        }
        writeTimeView.setText(WorkReportDateUtil.formatYYYYMDHHMM(createdTime.getTime()));
        receiverListView.setText(joinReceiverNames(workReportUserOrganizationDtos));
        // Version-2 form fields are rendered by the form controller; otherwise the older field
        // list goes through OACaseInfoViewGroup after sub-form rows have been split.
        if (CollectionUtils.isNotEmpty(values_v2)){
            bindFormValues(values_v2);
        }else{
            OACaseInfoViewGroup oaCaseInfoViewGroup = new OACaseInfoViewGroup(activity);
            View view = oaCaseInfoViewGroup.getView();
            detailContent.removeAllViews();
            detailContent.addView(view);
            oaCaseInfoViewGroup.bindData(generalFormFieldDTOList);
        }

    }


    /**
     * Splits each sub-form field with more than one row into separate single-row sub-form fields
     * named after the original plus a 1-based number, replacing it in the same list. A null input
     * returns a new empty list; sub-forms with one row or an empty value are left unchanged.
     */
    private List<com.taltevo.officeauto.rest.general_approval.GeneralFormFieldDTO> convertSubForms(List<com.taltevo.officeauto.rest.general_approval.GeneralFormFieldDTO> generalFormFieldDTOS){

        if (generalFormFieldDTOS == null) {
            return new ArrayList<>();
        }
        
        int size = generalFormFieldDTOS.size();
        for (int i=0;i<size;i++){
            com.taltevo.officeauto.rest.general_approval.GeneralFormFieldDTO fieldDTO = generalFormFieldDTOS.get(i);
            GeneralFormFieldType fieldType = GeneralFormFieldType.fromCode(fieldDTO.getFieldType());
            if (fieldType.equals(GeneralFormFieldType.SUBFORM)){
                String fieldValue = fieldDTO.getFieldValue();
                String fieldName = fieldDTO.getFieldName();
                if (!Utils.isNullString(fieldValue)){
                    // The row list is read back from the field's JSON value and, for each row,
                    // written out again as its own one-row JSON value.
                    GeneralFormSubFormValue subFormValue = GsonHelper.newGson().fromJson(fieldValue, GeneralFormSubFormValue.class);
                    List<GeneralFormSubFormValueDTO> subFormValueDTOS = subFormValue.getSubForms();
                    if (subFormValueDTOS != null && subFormValueDTOS.size() > 1){
                        List<com.taltevo.officeauto.rest.general_approval.GeneralFormFieldDTO> fieldDTOS = new ArrayList<>();
                        for (int j=0;j<subFormValueDTOS.size();j++){
                            GeneralFormSubFormValueDTO subFormValueDTO = subFormValueDTOS.get(j);
                            GeneralFormSubFormValue subFormValue1 = new GeneralFormSubFormValue();
                            List<GeneralFormSubFormValueDTO> subFormValueDTOS1 = new ArrayList<>();
                            subFormValueDTOS1.add(subFormValueDTO);
                            subFormValue1.setSubForms(subFormValueDTOS1);
                            com.taltevo.officeauto.rest.general_approval.GeneralFormFieldDTO fieldDTO1 = new com.taltevo.officeauto.rest.general_approval.GeneralFormFieldDTO();
                            fieldDTO1.setFieldType(GeneralFormFieldType.SUBFORM.getCode());
                            Gson gson = GsonHelper.newGson();
                            fieldDTO1.setFieldValue(gson.toJson(subFormValue1));
                            fieldDTO1.setFieldName(fieldName+String.valueOf(j+1));
                            fieldDTOS.add(fieldDTO1);
                        }
                        // Example: a field "Items" with 3 rows at index 2 becomes "Items1",
                        // "Items2" and "Items3" at indexes 2 to 4, and i becomes 4, so the loop
                        // continues at 5. The size is refreshed because the loop bound has grown.
                        generalFormFieldDTOS.remove(i);
                        generalFormFieldDTOS.addAll(i, fieldDTOS);
                        size = generalFormFieldDTOS.size();
                        // 跳过刚插入的子表单项，循环的 i++ 指向其后的下一项
                        i = i + fieldDTOS.size() - 1;
                    }
                }
            }
        }

        return generalFormFieldDTOS;
    }

    /**
     * Clears the old report's comments and notifies the holder before loading, so they never show
     * under the new report. The page anchor is reset so loading starts from the first page, and
     * the owner token tells the presenter which report's comments to fetch.
     */
    private void refreshComments(String token){
        final List<CommentDTOWrapper> list = commentPresent.getList();
        if (list != null) {
            list.clear();
        }
        notifyDataSetChanged();
        commentPresent.clearPageAnchor();
        commentPresent.setOwnToken(token);
        commentPresent.loadCommentList();
    }

    /**
     * Resets comment paging and re-enables load-more; it does not itself fetch comments.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        setHasMore(true);
        commentPresent.clearPageAnchor();
    }

    /**
     * Retry from the UiProgress network page re-requests the detail for the current ids.
     */
    @Override
    public void todoAfterNetworkBlocked() {
        initData();
    }

    @Override
    public void todoAfterEmpty() {

    }

    /**
     * Retry from the error page also re-requests the current ids.
     */
    @Override
    public void todoAfterError() {
        initData();
    }

    /**
     * Runs on the main thread. When an existing report is edited (isWrite false) and both ids
     * match the one on screen, it reloads so the edited values appear.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkReportWriteReport(WorkReportWriteReportEvent event){
        long eventReportId = event.getReportId();
        long eventReportValId = event.getReportValId();
        boolean isWrite = event.isWrite();
        if (!isWrite){
            if (reportId == eventReportId && reportValId == eventReportValId) {
                reloadDetail();
            }
        }
    }

    /**
     * The comment presenter sees the result first, then the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        commentPresent.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The input dialog gets the first chance at permission results; the base class handles them
     * only when the dialog does not exist or does not consume them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (forumInputDialog == null || !forumInputDialog.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
