/*
 * Shows one workflow case: it reads the case id, module id and viewer role from the launch extras,
 * fetches the case detail, and renders a status banner, a module-specific case info view, the lane
 * log and the action buttons. Requests are tagged with ids 1 to 4, and the single set of
 * RestCallback methods uses those ids to route responses, errors and state changes. A button tap
 * goes through onButtonClicked, which may ask the module's button listener for an action code or
 * route to a form, then dispatchButton either opens a follow-up screen or fires the button
 * directly. EventBus events and activity results trigger refreshes, role switches or finishing.
 * The needRefresh flag links routeToForm with onResume and the form-close event, so an edited form
 * causes exactly one reload.
 */
package com.taltevo.android.vendor.modual.workflow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.modual.form.event.FormCopySuccessEvent;
import com.taltevo.android.modual.form.event.FormEditDialogStatus;
import com.taltevo.android.modual.form.rest.GetGeneralFormValueByIdRequest;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.approval.event.RefreshFlowCaseEvent;
import com.taltevo.android.oa.approval.event.UpdateSupervisorEvent;
import com.taltevo.android.oa.filemanager.fragment.FileManagerViewerFragment;
import com.taltevo.android.pay.PaymentNotifyEvent;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.panel.dialog.ActionPanelDialog;
import com.taltevo.android.sdk.widget.panel.dialog.OnActionPanelItemClickListener;
import com.taltevo.android.sdk.widget.panel.dialog.PanelHalfDialog;
import com.taltevo.android.utils.ColorUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.park.model.NodeParam;
import com.taltevo.android.vendor.modual.task.event.UpdateWorkflowEvent;
import com.taltevo.android.vendor.modual.workflow.custom.NcpApproveFragment;
import com.taltevo.android.vendor.modual.workflow.event.FlowCaseStatusUpdatedEvent;
import com.taltevo.android.vendor.modual.workflow.event.UpdateFlowCaseUserRoleEvent;
import com.taltevo.android.vendor.modual.workflow.event.WorkflowEvent;
import com.taltevo.android.vendor.modual.workflow.fragment.SelectFlowCaseUserRoleFragment;
import com.taltevo.android.vendor.modual.workflow.independent.CaseInfoViewMapping;
import com.taltevo.android.vendor.modual.workflow.independent.listener.BaseOnWorkflowButtonListener;
import com.taltevo.android.vendor.modual.workflow.independent.listener.OnPropertyRepairWorkflowButtonListener;
import com.taltevo.android.vendor.modual.workflow.independent.listener.OnReservationWorkflowButtonListener;
import com.taltevo.android.vendor.modual.workflow.independent.view.BaseCaseInfoView;
import com.taltevo.android.vendor.modual.workflow.model.FlowCaseUserTypeText;
import com.taltevo.android.vendor.modual.workflow.module.FlowCaseFireBean;
import com.taltevo.android.vendor.modual.workflow.rest.DeleteFlowCaseRequest;
import com.taltevo.android.vendor.modual.workflow.rest.FireButtonRequest;
import com.taltevo.android.vendor.modual.workflow.rest.GetFlowCaseDetailByIdV2Request;
import com.taltevo.android.vendor.modual.workflow.rest.ListAheadFlowNodesRequest;
import com.taltevo.android.vendor.modual.workflow.view.FlowLaneLogView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.flow.DeleteFlowCaseCommand;
import com.taltevo.rest.flow.FireButtonRestResponse;
import com.taltevo.rest.flow.FlowButtonDTO;
import com.taltevo.rest.flow.FlowCaseDetailDTOV2;
import com.taltevo.rest.flow.FlowCaseEntity;
import com.taltevo.rest.flow.FlowCaseSearchType;
import com.taltevo.rest.flow.FlowCaseStatus;
import com.taltevo.rest.flow.FlowCaseUserDTO;
import com.taltevo.rest.flow.FlowCaseUserInfo;
import com.taltevo.rest.flow.FlowConstants;
import com.taltevo.rest.flow.FlowEntityType;
import com.taltevo.rest.flow.FlowFireButtonCommand;
import com.taltevo.rest.flow.FlowLaneLogDTO;
import com.taltevo.rest.flow.FlowNodeLogDTO;
import com.taltevo.rest.flow.FlowNodeRejectType;
import com.taltevo.rest.flow.FlowStepType;
import com.taltevo.rest.flow.FlowUserType;
import com.taltevo.rest.flow.GetFlowCaseDetailByIdV2Command;
import com.taltevo.rest.flow.GetFlowCaseDetailByIdV2RestResponse;
import com.taltevo.rest.flow.ListAheadFlowNodesCommand;
import com.taltevo.rest.flow.ListAheadFlowNodesRestResponse;
import com.taltevo.rest.generalformv2.GeneralFormValueDTO;
import com.taltevo.rest.generalformv2.GetGeneralFormValueByIdCommand;
import com.taltevo.rest.generalformv2.GetGeneralFormValueByIdRestResponse;
import com.taltevo.rest.generaltask.GeneralTaskRelationType;
import com.google.android.material.button.MaterialButton;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The long, string and byte parameter names declared for both route paths match the Bundle keys
 * that parseArguments reads.
 */
@Router(value = {"workflow/toDealDetail", "workflow/detail"}
        , longParams = {"flowCaseId", "moduleId"}
        , stringParams = {"flowUserType"}
        , byteParams = {FlowCaseDetailActivity.COMPLETED_PROCESSOR_COMMENT_FLAG}
)
public class FlowCaseDetailActivity extends BaseFragmentActivity implements RestCallback, UiProgress.Callback {
    // Keys of the launch Bundle: getFlowCaseDetailBundle writes them and parseArguments reads them
    // back, so any renamed key must change in both places.
    public static final String FLOW_USER_TYPE = "flowUserType";
    public static final String MODULE_ID = "moduleId";
    public static final String FLOW_CASE_ID = "flowCaseId";
    public static final String EXTRA_EVALUATE_FLAG = "evaluate_flag";
    public static final String EXTRA_STATUS = "status";
    public static final String COMPLETED_PROCESSOR_COMMENT_FLAG = "completedProcessorCommentFlag";
    public static final String FLOW_NODE_FORM_ROUTER = "flow_node_form_router";
    // Set to this in onCreate and used as the Activity context inside anonymous listeners and
    // callbacks.
    private FlowCaseDetailActivity activity;

    // True when the extras carry no flow user type, or one that FlowUserType cannot parse;
    // bindFlowCaseDetail then picks a role from the server's user infos and shows a role switcher
    // instead of all buttons.
    private boolean roleMode;
    private Bundle arguments;
    // -1 when the extras lack the key; it is sent in every detail, delete and fire request and is
    // compared against event ids.
    private long flowCaseId;
    // -1 when absent, and a negative value selects the DEFAULT case info mapping in initViews; it
    // is also compared with module constants in onPaymentNotifyEvent.
    private long moduleId;
    // Sent with every detail request; in role mode it is rewritten whenever the selected role
    // changes, so the next refresh asks the server for that role's view.
    private String flowUserType;
    // Starts as the launch extra and is overwritten by updateStatusView with the server's status
    // on each load.
    private byte status;
    // Only 1 when the launcher came from the done list (see getFlowCaseDetailBundle); it is
    // forwarded unchanged in every detail request.
    private byte completedProcessorCommentFlag;
    /**
     * 当前节点上的处理人
     */
    private List<FlowCaseUserDTO> currentNodeProcessors;
    /**
     * 当前节点Id
     */
    private Long currentNodeId;

    // Latest result of request 1, null before it arrives; the button paths read it directly, so
    // they depend on buttons only existing after a successful load.
    private FlowCaseDetailDTOV2 flowCaseDetail;
    // Built on the first tap of the more menu item and reused for later taps.
    private BottomDialog moreDialog;
    /*titlebar*/
    private int titleStartOffset;
    private int titleFadeDistance;
    private int titleColor;
    /** 表单初始答案id */
    private Long formValueId;
    /**
     * 由事件触发的默认按钮事件
     */
    private boolean fromWorkflowEvent;
    // Action code used when the listener is skipped: 0 normally, 2 during onWorkflowEvent. Both
    // pass the action switch, but dispatchButton asks for confirmation only when the action is 0,
    // so event-driven clicks fire without a dialog.
    private int defaultButtonAction = 0;

    // Switches the outer container between the loading, error and empty states and the content
    // container.
    private UiProgress progress;

    private FrameLayout container;//loading、empty、error 在这里
    private FrameLayout contentContainer;//正式内容。在这里

    private FrameLayout userRoleContainer;
    private TextView userRoleText;
    // Roles the server lists for this case, filtered in bindFlowCaseDetail to drop null and
    // NO_USER entries; selectedUserInfo is the role whose buttons are shown.
    private List<FlowCaseUserInfo> userInfos;
    private FlowCaseUserInfo selectedUserInfo;

    //业务相关布局
    private FrameLayout caseInfoContainer; //表单
    private FrameLayout flowInfoContainer; //流程信息
    private LinearLayout buttonContainer;  //按钮区域
    private View scrollContent;
    // Module-specific view picked by CaseInfoViewMapping; it is bound right away when there is no
    // form value, otherwise after the form value response arrives.
    private BaseCaseInfoView caseInfoView;
    // May be null for mappings without a listener, in which case onButtonClicked keeps the default
    // action; onPaymentNotifyEvent casts it to a module-specific type.
    private BaseOnWorkflowButtonListener buttonListener;
    // Created once, on the first detail that has lanes, then reused with setLogNode on each
    // refresh.
    private FlowLaneLogView laneLogView;

    //status
    private View statusBackground;
    private LinearLayout statusSignLayout;//已撤销、已冻结、已完成使用这个View
    private TextView statusText;
    private ImageView statusImage;

    // Visible only when the detail carries a form print URL; tapping it opens that URL in the file
    // viewer.
    private View viewFormLayout;

    private NestedScrollView scrollView;
    // Shown when the current node changed between two loads and the user processes both the old
    // and the new node.
    private View continueHintLayout;//继续处理流程提示
    private View closeContinueHintView;

    // Latest result of request 4, bound together with the detail into the case info view.
    private GeneralFormValueDTO formValue;

    //点击表单状态是否需要刷新
    private boolean needRefresh;
    // Lane flagged as current in the last detail; routeToForm reads its current node's form
    // settings. It keeps its previous value if no lane is flagged.
    private FlowLaneLogDTO currentLane;

    /*------------------------------onCreate---------------------------------*/
    public static void actionActivity(Context context, Long flowCaseId, Byte searchType, Long moduleId, byte status, byte evaluate_flag) {
        // Without a context nothing is started.
        if (context == null) return;

        GeneralTaskRelationType generalTaskRelationType = GeneralTaskRelationType.fromCode(searchType);
        // Stays null for a null or unlisted relation type; getFlowCaseDetailBundle then replaces
        // it by -1.
        Byte flowCaseSearchTypeCode = null;
        if (generalTaskRelationType != null) {
            switch (generalTaskRelationType) {
                case TODO_LIST:
                    flowCaseSearchTypeCode = FlowCaseSearchType.TODO_LIST.getCode();
                    break;
                case DONE_LIST:
                    flowCaseSearchTypeCode = FlowCaseSearchType.DONE_LIST.getCode();
                    break;
                case APPLY:
                    flowCaseSearchTypeCode = FlowCaseSearchType.APPLIER.getCode();
                    break;
                case CARBON_COPY:
                    flowCaseSearchTypeCode = FlowCaseSearchType.SUPERVISOR.getCode();
                    break;
            }
        }
        Bundle bundle = getFlowCaseDetailBundle(flowCaseId, flowCaseSearchTypeCode, moduleId, status, evaluate_flag);
        Intent intent = new Intent(context, FlowCaseDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    // Unlike actionActivity, searchType here is used as a FlowCaseSearchType code without
    // translation. The caller receives RESULT_OK when this screen changed the case.
    public static void actionActivityForResult(Activity activity, Long flowCaseId, Byte searchType, Long moduleId, byte status, byte evaluate_flag) {
        if (activity == null || activity.isFinishing()) return;

        Bundle bundle = getFlowCaseDetailBundle(flowCaseId, searchType, moduleId, status, evaluate_flag);
        actionActivityForResult(activity, bundle);
    }

    public static void actionActivityForResult(Activity activity, Bundle bundle) {
        if (activity == null || activity.isFinishing()) return;

        Intent intent = new Intent(activity, FlowCaseDetailActivity.class);
        intent.putExtras(bundle);
        // Request code 0; this screen sets RESULT_OK after deleting, suspending, resuming or
        // returning from follow-up screens.
        activity.startActivityForResult(intent, 0);
    }

    public static Bundle getFlowCaseDetailBundle(Long flowCaseId, Byte searchType, Long moduleId, byte status, byte evaluate_flag) {

        // A null search type becomes -1, so fromCode always receives a code.
        if (searchType == null) searchType = -1;

        byte completedProcessorCommentFlag = 0;
        // Default role for search types the switch does not list.
        String flowCaseUserType = FlowUserType.NO_USER.getCode();

        switch (FlowCaseSearchType.fromCode(searchType)) {
            case APPLIER:
                flowCaseUserType = FlowUserType.APPLIER.getCode();
                break;
            case TODO_LIST:
                flowCaseUserType = FlowUserType.PROCESSOR.getCode();
                break;
            case DONE_LIST:
                flowCaseUserType = FlowUserType.PROCESSOR.getCode();
                completedProcessorCommentFlag = 1;
                break;
            case SUPERVISOR:
                flowCaseUserType = FlowUserType.SUPERVISOR.getCode();
                break;
        }
        return getFlowCaseDetailBundle(flowCaseId, flowCaseUserType, moduleId, status, evaluate_flag, completedProcessorCommentFlag);
    }

    // Null ids are stored as -1L, matching the -1 defaults that parseArguments uses when a key is
    // missing.
    public static Bundle getFlowCaseDetailBundle(Long flowCaseId, String flowUserType, Long moduleId, byte status,
                                                 byte evaluate_flag, byte completedProcessorCommentFlag) {
        Bundle bundle = new Bundle();
        bundle.putLong(FlowCaseDetailActivity.FLOW_CASE_ID, flowCaseId == null ? -1L: flowCaseId);
        bundle.putString(FlowCaseDetailActivity.FLOW_USER_TYPE, flowUserType);
        bundle.putLong(FlowCaseDetailActivity.MODULE_ID, moduleId != null ? moduleId: -1L);
        bundle.putByte(EXTRA_STATUS, status);
        bundle.putByte(EXTRA_EVALUATE_FLAG, evaluate_flag);
        bundle.putByte(COMPLETED_PROCESSOR_COMMENT_FLAG, completedProcessorCommentFlag);

        return bundle;
    }

    // The first load only needs the detail request; everything else is bound from its response.
    private void initData() {
        refresh();
    }

    private void initListener() {
        userRoleContainer.setOnClickListener(clickListener);
        // Fades the title in as the header scrolls away. On a screen where 51dp is 153 px, scrollY
        // 229 gives 76, so the alpha is 76/153, about 0.5; from scrollY 306 on, the title has full
        // color.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int alpha = scrollY - titleStartOffset;
                if (alpha < titleFadeDistance) {
                    getBaseActionBar().setTitleColor(ColorUtils.getColorWithAlpha(titleColor, alpha * 1.0f / titleFadeDistance));
                } else {
                    getBaseActionBar().setTitleColor(titleColor);
                }
            }
        });
        findViewById(R.id.iv_close_continue_process_hint).setOnClickListener(clickListener);
        viewFormLayout.setOnClickListener(clickListener);
    }

    // Shared handler for the hint close icon, the role switcher and the view-form row, dispatched
    // by view id.
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_close_continue_process_hint) {
                hideProcessHint();
            } else if (id == R.id.layout_filter_user_role_container) {
                // Opens a half-screen panel listing the current userInfos;
                // updateFlowCaseUserRoleEvent handles the role choice when that event is posted.
                new PanelHalfDialog.Builder(activity)
                        .setDraggable(false)
                        .setOutsideTouchable(true)
                        .setPanelFragmentBuilder(SelectFlowCaseUserRoleFragment.newBuilder(userInfos))
                        .show();
            } else if (id == R.id.layout_view_form) {
                // Opens the print URL through the file viewer, using the same string for both name
                // arguments and the same URL for both URL arguments; it does nothing before the
                // detail has loaded.
                if (flowCaseDetail != null) {
                    FileManagerViewerFragment.openFileByRoute(FlowCaseDetailActivity.this, getString(R.string.form_pdf), getString(R.string.form_pdf), flowCaseDetail.getFormPrintUrl(), flowCaseDetail.getFormPrintUrl(), null, null, (byte) 1, (byte) 1);
                }
            }
        }
    };

    // Without extras, every field keeps its Java default (ids 0, roleMode false) and initViews
    // still runs with null arguments.
    private void parseArguments() {
        arguments = getIntent().getExtras();
        if (arguments == null) return;

        flowCaseId = arguments.getLong(FLOW_CASE_ID, -1);
        flowUserType = arguments.getString(FLOW_USER_TYPE);
        // An empty or unparseable role switches the screen to role mode, where the server's user
        // infos decide the role.
        if (Utils.isNullString(flowUserType) || FlowUserType.fromCode(flowUserType) == null) {
            roleMode = true;
        }
        moduleId = arguments.getLong(MODULE_ID, -1);
        status = arguments.getByte(EXTRA_STATUS, (byte) 0);
        byte evaluate_flag = arguments.getByte(EXTRA_EVALUATE_FLAG, (byte) 0);
        completedProcessorCommentFlag = arguments.getByte(COMPLETED_PROCESSOR_COMMENT_FLAG, (byte) 0);
    }

    // Must run after parseArguments, because moduleId and arguments choose the case info view, and
    // before initListener, which uses the views found here.
    private void initViews() {
        setTitle("");

        container = (FrameLayout) findViewById(R.id.container);
        contentContainer = (FrameLayout) findViewById(R.id.container_content);
        scrollView = (NestedScrollView) findViewById(R.id.scrollview);
        continueHintLayout = findViewById(R.id.layout_continue_to_process_hint);
        closeContinueHintView = findViewById(R.id.iv_close_continue_process_hint);

        caseInfoContainer= (FrameLayout) findViewById(R.id.case_info);
        flowInfoContainer = (FrameLayout) findViewById(R.id.flow_info);

        buttonContainer = (LinearLayout) findViewById(R.id.button_container);

        // Starts in the loading state, so the first refresh call skips showProgress and the user
        // sees only the full-screen loader.
        progress = new UiProgress(activity, this);
        progress.attach(container, contentContainer);
        progress.loading();

        /* case info start*/
        CaseInfoViewMapping caseInfoViewMapping;
        // A missing module id (-1) uses the DEFAULT mapping; any other id is looked up by code.
        if (moduleId < 0) {
            caseInfoViewMapping = CaseInfoViewMapping.DEFAULT;
        } else {
            caseInfoViewMapping = CaseInfoViewMapping.fromCode(moduleId);
        }
        // The view gets the raw launch extras. The listener comes from the same mapping and is
        // kept even when the view falls back to DEFAULT below.
        caseInfoView = CaseInfoViewMapping.newInstanceView(caseInfoViewMapping, this, arguments);
        buttonListener = CaseInfoViewMapping.newIntanceListener(caseInfoViewMapping);
        // Falls back to the DEFAULT view when the mapping yields no view, so caseInfoView is
        // non-null for the rest of the screen.
        if (caseInfoView == null) {
            caseInfoView = CaseInfoViewMapping.newInstanceView(CaseInfoViewMapping.DEFAULT, this, arguments);
        }
        View caseInfoView = this.caseInfoView.getView();
        caseInfoContainer.addView(caseInfoView);
        /* case info end*/

        //status
        statusBackground = findViewById(R.id.layout_status_background);
        statusSignLayout = (LinearLayout) findViewById(R.id.layout_status_sign);
        statusText = (TextView) findViewById(R.id.tv_status);
        statusImage = (ImageView) findViewById(R.id.img_status);

        userRoleContainer = (FrameLayout) findViewById(R.id.layout_filter_user_role_container);
        userRoleText = (TextView) findViewById(R.id.tv_user_role_operation);

        scrollContent = findViewById(R.id.layout_scroll_content);

        viewFormLayout = findViewById(R.id.layout_view_form);

    }

    // Order matters: arguments, then views, then listeners that use those views, then the first
    // request, whose callbacks use all of them.
    private void initialize() {
        parseArguments();
        initViews();
        initListener();
        initData();
    }

    /*------------------------------onCreate end---------------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flowcase_detail);

        // Guarded because EventBus throws when the same subscriber registers twice; the
        // subscriptions stay active until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        activity = this;
        // Both the fade start and the fade length are 51dp, so the title begins to appear after
        // 51dp of scrolling and is opaque after 102dp.
        titleStartOffset = DensityUtils.dp2px(this, 51);
        titleFadeDistance = DensityUtils.dp2px(this, 51);
        titleColor = ContextCompat.getColor(this, R.color.white);

        initialize();

        // Rebuilds the options menu once the views exist; it is invalidated again after each
        // detail load.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The more item is inflated hidden; onOptionsItemMildSelected handles it whenever it is
        // shown.
        getMenuInflater().inflate(R.menu.menu_more, menu);
        menu.findItem(R.id.menu_more).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemMildSelected(final MenuItem item) {
        int id = item.getItemId();
        // Builds a bottom dialog with a single delete entry the first time and shows the same
        // instance afterwards.
        if (id == R.id.menu_more) {
            if (moreDialog == null) {
                List<BottomDialogItem> items = new ArrayList<>();
                items.add(new BottomDialogItem(1, R.string.workflow_delete_record, 1));
                moreDialog = new BottomDialog(this, items, data -> {
                    // 65536: cancel item
                    if (data.id == 65536) {
                        return;
                    }

                    // Any non-cancel item asks for confirmation before deleteFlowCase sends
                    // request 3.
                    new androidx.appcompat.app.AlertDialog.Builder(FlowCaseDetailActivity.this)
                            .setMessage(R.string.workflow_confirm_to_delete_record)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteFlowCase();
                                }
                            })
                            .create()
                            .show();
                });
            }
            moreDialog.show();
            return true;
        } else {
            return super.onOptionsItemMildSelected(item);
        }
    }

    /**
     * 删除流程
     */
    private void deleteFlowCase() {
        // Blocking progress; the DONE state in onRestStateChanged hides it.
        showProgress("");
        DeleteFlowCaseCommand command = new DeleteFlowCaseCommand();
        command.setFlowCaseId(flowCaseId);

        DeleteFlowCaseRequest request = new DeleteFlowCaseRequest(this, command);
        // Id 3 makes onRestComplete finish the screen with RESULT_OK and post UpdateWorkflowEvent.
        request.setId(3);
        request.setRestCallback(this);
        executeRequest(request.call());
    }


    private void refreshIfNeeded() {
        // Skips work for a screen that is already closing.
        if (isFinishing()) {
            return;
        }

        if (needRefresh) {
            // The flag is cleared before reloading, so when onResume and the form-close event both
            // fire after one form edit, only the first one reloads.
            needRefresh = false;
            refresh();
            // RESULT_OK and UpdateWorkflowEvent let the launching screen and any subscribed lists
            // know the case changed.
            setResult(RESULT_OK);
            EventBus.getDefault().post(new UpdateWorkflowEvent());
        }
    }

    // Sends request 1 with the current flowUserType, so a role switched in role mode changes which
    // buttons the next response carries.
    public void refresh() {
        // UiProgress is already loading
        if (progress.getProgress() != UiProgress.LOADING) {
            // Avoids stacking a progress dialog on top of the full-screen loader shown on first
            // load or after an error confirmation.
            showProgress();
        }

        GetFlowCaseDetailByIdV2Command command = new GetFlowCaseDetailByIdV2Command();
        command.setFlowCaseId(flowCaseId);
        command.setFlowUserType(flowUserType);
        command.setCompletedProcessorCommentFlag(completedProcessorCommentFlag);
        GetFlowCaseDetailByIdV2Request request = new GetFlowCaseDetailByIdV2Request(activity, command);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a form opened by routeToForm reloads the detail here.
        refreshIfNeeded();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10001 only reloads, 10002 finishes the screen, and any other code reloads
        // after 500 ms while also reporting RESULT_OK and posting UpdateWorkflowEvent; results
        // other than RESULT_OK are ignored in all three branches.
        if (requestCode == 10001) {
            if (resultCode == RESULT_OK) {
                refresh();
            }
        } else if (requestCode == 10002) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else {
            if (resultCode == RESULT_OK) {
                refresh(500);
                setResult(RESULT_OK);
                EventBus.getDefault().post(new UpdateWorkflowEvent());
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 刷新流程
     */
    public void refresh(long delay) {
        // The Handler is created on the calling thread's looper, so when called from lifecycle
        // callbacks the delayed refresh runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, delay);
    }

    @Override
    public void todoAfterNetworkBlocked() {
        refresh();
    }

    @Override
    public void todoAfterError() {
        refresh();
    }

    @Override
    public void todoAfterEmpty() {
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and lets the case info view release its own resources.
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);

        if (caseInfoView != null) {
            caseInfoView.onDestroy();
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Request ids are set when each request is built: 1 detail, 2 fire button, 3 delete, 4
        // form value.
        switch (request.getId()) {
            case 1: { // flow case detail
                flowCaseDetail = ((GetFlowCaseDetailByIdV2RestResponse) response).getResponse();
                // A null detail puts the screen in the error state before any hint, status or
                // button changes.
                if (flowCaseDetail == null) {
                    progress.apiError();
                    return false;
                }
                setTitle(flowCaseDetail.getTitle());
                formValueId = flowCaseDetail.getFormValueId();

                long uid = UserInfoCache.getUid();
                // Shows the hint only when the node changed and the user processes both nodes.
                // Example: the previous node is 7, the new node is 9, and the user's uid is in
                // both processor lists, so the hint is shown; an unchanged node or a first load
                // hides it.
                if (currentNodeId != null && currentNodeId.longValue() != flowCaseDetail.getCurrentNodeId().longValue()) {
                    if (MyTaskUtil.isUserCurrentNodeProcessor(currentNodeProcessors, uid) && MyTaskUtil.isUserCurrentNodeProcessor(flowCaseDetail.getCurrentNodeProcessors(), uid)) {
                        showProcessHint();
                    } else {
                        hideProcessHint();
                    }

                } else {
                    hideProcessHint();
                }
                // The snapshot is stored after the comparison so that the next response is
                // compared against this one.
                currentNodeId = flowCaseDetail.getCurrentNodeId();
                currentNodeProcessors = flowCaseDetail.getCurrentNodeProcessors();

                // Status first so the banner and bar colors are set, then the content is bound,
                // and the content is revealed only after binding.
                updateStatusView();
                bindFlowCaseDetail();
                viewFormLayout.setVisibility(Utils.isNullString(flowCaseDetail.getFormPrintUrl()) ? View.GONE : View.VISIBLE);
                progress.loadingSuccess();
                // Rebuilds the menu for the loaded case.
                invalidateOptionsMenu();
            }
            break;
            case 2: { // fire button
                FireButtonRestResponse fireButtonRestResponse = (FireButtonRestResponse) response;
                // Branches on the step type the server reports it ran; a null step type shows
                // nothing.
                FlowStepType flowStepType = FlowStepType.fromCode(fireButtonRestResponse.getResponse().getFlowStepType());
                if (flowStepType != null) {
                    switch (flowStepType) {
                        // Supervise and reminder steps only confirm with a dialog; the case is not
                        // reloaded.
                        case SUPERVISE:
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(R.string.my_task_reminder_success)
                                    .setMessage(R.string.workflow_urge_msg_received)
                                    .setPositiveButton(R.string.my_task_confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                            break;
                        case REMINDER_STEP:
                            new AlertDialog.Builder(activity)
                                    .setTitle(R.string.my_task_reminder_success)
                                    .setMessage(R.string.my_task_reminder_message)
                                    .setPositiveButton(R.string.my_task_confirm, null)
                                    .show();
                            break;
                        // Suspending and resuming reload the case and also report the change to
                        // the caller and to UpdateWorkflowEvent subscribers.
                        case SUSPEND_STEP:
                            ToastManager.toast(activity, R.string.workflow_postpone_success);
                            refresh();
                            setResult(RESULT_OK);
                            EventBus.getDefault().post(new UpdateWorkflowEvent());
                            break;
                        case ABORT_SUSPEND_STEP:
                            ToastManager.toast(activity, R.string.workflow_cancel_postpone_success);
                            refresh();
                            setResult(RESULT_OK);
                            EventBus.getDefault().post(new UpdateWorkflowEvent());
                            break;
                        // Other steps reload the case but set no result and post no event.
                        default:
                            ToastManager.toast(activity, R.string.my_task_submit_success);
                            refresh();
                            break;
                    }
                }
            }
            break;
            case 3: { // delete flow case
                // After deletion the screen closes, with RESULT_OK and an UpdateWorkflowEvent so
                // lists drop the case.
                hideProgress();
                setResult(RESULT_OK);
                EventBus.getDefault().post(new UpdateWorkflowEvent());
                finish();
            }
            break;
            case 4: { // form value
                GetGeneralFormValueByIdRestResponse restResponse = (GetGeneralFormValueByIdRestResponse) response;
                formValue = restResponse.getResponse();
                // Binding happens here when a form value exists; a non-empty title from the case
                // info view replaces the server title set earlier.
                caseInfoView.bindData(flowCaseDetail, formValue);
                if (!Utils.isNullString(caseInfoView.getTitle())) {
                    setTitle(caseInfoView.getTitle());
                }
            }
            break;
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMsg) {
        // Any error first hides the blocking progress.
        hideProgress();

        //发射次数超上限
        if (errorCode == 10010) {
            // Shows only a title dialog; the case is not reloaded.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.my_task_reminder_limit)
                    .setPositiveButton(R.string.my_task_know, null)
                    .show();
            return true;
        }
        if (errorCode == 10008) {
            // Confirming puts the whole screen back into loading and fetches the detail again,
            // replacing the buttons the user acted on.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.dialog_title_hint)
                    .setMessage(R.string.workflow_task_processed)
                    .setPositiveButton(R.string.my_task_know, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progress.loading();
                            refresh();
                        }
                    })
                    .show();
            return true;
        }

        switch (request.getId()) {
            case 2: {
                // A reject fire that fails with this code gets a dedicated dialog; every other
                // fire failure shows a generic toast. The request's step type was stored by
                // fireButton.
                if (errorCode == 100015 && request instanceof FireButtonRequest
                        && ((FireButtonRequest) request).getFlowStepType() == FlowStepType.REJECT_STEP) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.workflow_reject_failed)
                            .setMessage(R.string.workflow_reject_node_not_enter_error)
                            .setPositiveButton(R.string.known, null)
                            .create().show();
                } else {
                    ToastManager.toast(activity, R.string.my_task_submit_error);
                }
            }
            return true;
            // Detail errors switch to the error state, whose retry reloads; false leaves the error
            // unmarked as handled here.
            case 1:
                progress.apiError();
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // RUNNING shows blocking progress only for fire and form-value requests: detail loads use
        // UiProgress and delete already called showProgress. DONE hides it for every id.
        switch (restState) {
            case RUNNING: {
                switch (request.getId()) {
                    case 2:
                        showProgress();
                        break;
                    case 4: {
                        showProgress();
                    }
                    break;
                }
            }
            break;
            case DONE:
                hideProgress();
                break;
            case QUIT: {
                hideProgress();
                switch (request.getId()) {
                    case 1: {
                        // A quit detail request shows the no-network state when offline and the
                        // blocked state otherwise; both retry through the UiProgress hooks.
                        if (!TaltevoApp.getNetHelper().isConnected()) {
                            progress.networkNo();
                        } else {
                            progress.networkblocked();
                        }
                    }
                    break;
                    case 2:
                        ToastManager.toast(activity, R.string.my_task_submit_quit);
                        break;
                }
            }
            break;

        }
    }
    //-------------------------------rest----------------------------------//

    public FlowCaseDetailDTOV2 getFlowCaseDetailDto() {
        return flowCaseDetail;
    }

    // Packs the loaded case's summary for other screens; it needs a loaded detail with a create
    // time, which is stored as epoch milliseconds.
    public Bundle getBaseInfo() {
        Bundle bundle = new Bundle();
        bundle.putString("title", flowCaseDetail.getTitle());
        bundle.putLong("createTime", flowCaseDetail.getCreateTime().getTime());
        bundle.putString("content", flowCaseDetail.getContent());
        bundle.putByte("status", flowCaseDetail.getStatus());
        bundle.putString("moduleName", flowCaseDetail.getModuleName());
        return bundle;

    }

    @Subscribe
    public void getRefreshFlowCaseEvent(RefreshFlowCaseEvent event) {
        // Reloads only when the event's positive id equals the loaded case's id; events before the
        // first load are ignored.
        long flowCaseId = event.getFlowCaseId();
        Long id = flowCaseDetail == null ? null : flowCaseDetail.getId();
        if (id != null && flowCaseId > 0 &&  flowCaseId == id) {
            refresh();
        }
    }

    @Subscribe
    public void updateSupervisorEvent(UpdateSupervisorEvent event) {
        long flowCaseId = event.getFlowCaseId();
        Long id = flowCaseDetail == null ? null : flowCaseDetail.getId();
        if (id != null && flowCaseId > 0 &&  flowCaseId == id) {
            refresh();
        }
    }

    private void setupButtons(List<FlowButtonDTO> buttons) {
        // Rebuilds from scratch each time, so buttons from a previous role or load never remain.
        buttonContainer.removeAllViews();
        if (CollectionUtils.isNotEmpty(buttons)) {
            buttonContainer.setVisibility(View.VISIBLE);

            final List<FlowButtonDTO> showButtons = new ArrayList<>();
            final List<FlowButtonDTO> moreButtons = new ArrayList<>();
            // More than four buttons collapse into three plus a More entry. Example: A to F show
            // as [More, C, B, A], and the More panel lists D, E and F. Exactly four buttons all
            // show, reversed, without a More entry.
            if (buttons.size() > 4) {
                showButtons.addAll(buttons.subList(0, 3));
                Collections.reverse(showButtons);
                FlowButtonDTO more = new FlowButtonDTO();
                more.setButtonName(getString(R.string.more));
                // The -100 id marks the synthetic More entry, which opens the panel instead of
                // running a step.
                more.setId(-100L);
                showButtons.add(0, more);
                moreButtons.addAll(buttons.subList(3, buttons.size()));
            } else {
                showButtons.addAll(buttons);
                Collections.reverse(showButtons);
            }

            for (final FlowButtonDTO button : showButtons) {
                if (button == null) continue;

                // Inflated without attaching so the cast to LinearLayout.LayoutParams works after
                // addView; weight 1 with width 0 gives every button the same width.
                Button btn = (MaterialButton) LayoutInflater.from(activity).inflate(R.layout.button_flow_case_layout, buttonContainer, false);
                buttonContainer.addView(btn);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btn.getLayoutParams();
                layoutParams.weight = 1;
                layoutParams.width = 0;
                btn.setLayoutParams(layoutParams);

                btn.setText(button.getButtonName());
                btn.setLines(1);
                btn.setEllipsize(TextUtils.TruncateAt.END);
                if (button.getId() != null && button.getId() == -100L) {
                    btn.setOnClickListener(new MildClickListener() {
                        @Override
                        public void onMildClick(View v) {
                            showMoreButtons(moreButtons);
                        }
                    });
                } else {
                    btn.setOnClickListener(new MildClickListener() {
                        @Override
                        public void onMildClick(View v) {
                            onButtonClicked(button);
                        }
                    });
                }
            }
        } else {
            buttonContainer.setVisibility(View.GONE);
        }
    }

    // Panel items use the button id, with 0 for a null id, and the chosen item is matched back by
    // id; if ids repeat, the first button with that id wins.
    private void showMoreButtons(final List<FlowButtonDTO> buttons) {
        if (CollectionUtils.isEmpty(buttons)) return;

        List<ActionPanelDialog.Item> items = new ArrayList<>();
        for (FlowButtonDTO button : buttons) {
            if (button == null) continue;

            ActionPanelDialog.Item item = ActionPanelDialog.createListTypeItem(button.getId() == null ? 0 : button.getId(), button.getButtonName(), null, null, 0);
            items.add(item);
        }

        new ActionPanelDialog.Builder(activity)
                .setListTypeItems(items)
                .setItemClickListener(new OnActionPanelItemClickListener() {
                    @Override
                    protected void onItemSelected(ActionPanelDialog.Item item) {
                        long id = item.getId();
                        FlowButtonDTO selectedButton = null;
                        for (FlowButtonDTO button : buttons) {
                            if (button == null) continue;

                            if (Long.valueOf(id).equals(button.getId())) {
                                selectedButton = button;
                                break;
                            }
                        }
                        if (selectedButton != null) {
                            onButtonClicked(selectedButton);
                        }
                    }
                }).show();
    }

    // Runs a tapped button: unknown step types show an unsupported dialog, NO_STEP buttons may
    // open a form, the listener may change or stop the action, and then the step type decides
    // between dispatchButton, the evaluation screen, a form or the supervisor chooser.
    private void onButtonClicked(final FlowButtonDTO button) {
        if (button == null) return;

        FlowStepType flowStepType = FlowStepType.fromCode(button.getFlowStepType());
        if (flowStepType == null) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.workflow_unsupport_button_type_title)
                    .setMessage(R.string.workflow_unsupport_button_type_message)
                    .setPositiveButton(R.string.task_btn_know, null)
                    .show();
            return;
        }

        if (flowStepType == FlowStepType.NO_STEP) {
            // A NO_STEP button that routes to a form stops here; otherwise it continues like any
            // other button.
            if (routeToForm(button)) {
                return;
            }
        }

        int action = defaultButtonAction;
        // The listener is skipped when absent or during onWorkflowEvent, leaving
        // defaultButtonAction.
        if (buttonListener == null || fromWorkflowEvent) {
        } else {
            action = buttonListener.onWorkflowButtonClick(activity, button, flowCaseDetail);
        }

        // Action codes: 0 and 2 continue to the step switch; 1 and 3 only reload, with 1 asking
        // for confirmation first on the five listed step types; 4 shows the unsupported dialog;
        // any other code stops silently.
        switch (action) {
            case 0:
            case 2:
                // 继续按流程步骤处理
                break;
            case 1:
            case 3:
                if (flowStepType.getCode().equals(FlowStepType.APPROVE_STEP.getCode())
                        || flowStepType.getCode().equals(FlowStepType.REJECT_STEP.getCode())
                        || flowStepType.getCode().equals(FlowStepType.ABSORT_STEP.getCode())
                        || flowStepType.getCode().equals(FlowStepType.SUSPEND_STEP.getCode())
                        || flowStepType.getCode().equals(FlowStepType.ABORT_SUSPEND_STEP.getCode())) {
                    if (action == 1) {
                        new AlertDialog.Builder(FlowCaseDetailActivity.this)
                                .setMessage(getString(R.string.workflow_confirm_process_title, button.getButtonName()))
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        refresh();
                                    }
                                })
                                .create()
                                .show();
                    } else {
                        refresh();
                    }
                } else {
                    refresh();
                }
                return;
            case 4: {
                new AlertDialog.Builder(FlowCaseDetailActivity.this)
                        .setTitle(R.string.workflow_unsupport_button_type_title)
                        .setMessage(R.string.workflow_unsupport_button_type_message)
                        .setPositiveButton(R.string.task_btn_know, null)
                        .show();
            }
            return;
            default:
                return;
        }

        // A NO_STEP button may carry a real step code in its param; when that parses, it replaces
        // the step type. The same param is parsed as NodeParam JSON in dispatchButton.
        if (flowStepType == FlowStepType.NO_STEP) {
            FlowStepType tempFlowStepType = FlowStepType.fromCode(button.getParam());
            if (tempFlowStepType != null) {
                flowStepType = tempFlowStepType;
            }
        }

        switch (flowStepType) {
            case REMINDER_STEP://提醒
            case SUPERVISE://催办
            case SUSPEND_STEP://挂起
            case ABORT_SUSPEND_STEP://取消挂起
            case NO_STEP://不处理
            case START_STEP:
            case APPROVE_STEP: //同意
            case TRANSFER_STEP://转交
            case COMMENT_STEP:
            case ABSORT_STEP:
            case END_STEP:
                dispatchButton(button, flowStepType, action);
                break;
            case REJECT_STEP://拒绝
                // A reject whose target node is chosen by the processor first checks that earlier
                // nodes exist; the other reject types dispatch directly.
                if (button.getGotoNodeType() != null &&  FlowNodeRejectType.fromCode(button.getGotoNodeType()) == FlowNodeRejectType.PROCESSOR_CHOOSE) {
                    checkAheadNodes(button, flowStepType, action);
                } else {
                    dispatchButton(button, flowStepType, action);
                }
                break;
            case EVALUATE_STEP: {//评价
                // The evaluation screen gets a snapshot of the loaded case, which needs a non-null
                // create time.
                Long applierId = flowCaseDetail.getApplyUserId();
                Long flowCaseId = flowCaseDetail.getId();
                Long currentNodeId = flowCaseDetail.getCurrentNodeId();
                String flowTitle =  flowCaseDetail.getTitle() ;
                String moduleName = flowCaseDetail.getModuleName();
                String content = flowCaseDetail.getContent();
                Long createTime = flowCaseDetail.getCreateTime().getTime();
                Byte status = flowCaseDetail.getStatus();
                EvaluateTaskActivity.actionActivityForResult(activity, applierId, flowCaseId, currentNodeId, flowTitle, moduleName, content, createTime, status);
            }
            break;
            case EDIT_FORM:
                // The boolean result is ignored here; if routing fails, nothing else happens for
                // EDIT_FORM.
                routeToForm(button);
                break;
            case CREATE_SUPERVISOR:
                if (flowCaseDetail != null) {
                    // Uses the workbench organisation id and this screen's flowCaseId, not the one
                    // in the loaded detail.
                    ChooseSupervisorActivity.actionActivity(this, WorkbenchHelper.getOrgId(), flowCaseId);
                }
                break;
            default:
                new AlertDialog.Builder(FlowCaseDetailActivity.this)
                        .setTitle(R.string.workflow_unsupport_button_type_title)
                        .setMessage(R.string.workflow_unsupport_button_type_message)
                        .setPositiveButton(R.string.task_btn_know, null)
                        .show();
                break;
        }
    }

    // Returns true only after forwarding to a form, which requires that the current lane's node is
    // flagged current, the button's route type is 1 or 2, and the node's relation type 1 (direct
    // relation) or 2 (form config) supplies a non-null router.
    private boolean routeToForm(FlowButtonDTO button) {
        //用户编辑完表单要刷新
        needRefresh = false;
        if (currentLane != null && currentLane.getCurrentNode() != null && TrueOrFalseFlag.fromCode(currentLane.getCurrentNode().getIsCurrentNode()) == TrueOrFalseFlag.TRUE
                && button != null) {
            // A button without a route type is not a form button.
            if (button.getFormRouteType() == null)
                return false;
            if (button.getFormRouteType() == (byte) 1 || button.getFormRouteType() == (byte) 2) {
                FlowNodeLogDTO currentNode = currentLane.getCurrentNode();
                Byte formRelationType = currentNode.getFormRelationType();
                if (formRelationType != null) {
                    String formRouter = null;
                    if (formRelationType == (byte) 1 && currentNode.getFormDirectRelation() != null) {
                        formRouter = currentNode.getFormDirectRelation().getFormRouter();
                    } else if (formRelationType == (byte) 2 && currentNode.getFormConfigDTO() != null) {
                        formRouter = currentNode.getFormConfigDTO().getFormRouter();
                    }
                    if (formRouter != null) {
                        // Example: case 42, route type 1 and button 7 give
                        // flowCaseId=42&formRouteType=1&flowButtonId=7; the button id is left out
                        // when null.
                        String queryMapJson = "flowCaseId=" + flowCaseId + "&formRouteType=" + button.getFormRouteType();
                        ModuleDispatchingController.forward(this, null, formRouter, button.getId() != null ? queryMapJson + "&flowButtonId=" + button.getId(): queryMapJson);
                        // Set only after forwarding, so returning from the form reloads the case
                        // once.
                        needRefresh = true;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Sends request 2 with the loaded detail's step count and no content, images, entity or title.
    private void fireButton(long buttonId, FlowStepType flowStepType) {
        FlowFireButtonCommand command = new FlowFireButtonCommand();
        command.setFlowCaseId(flowCaseId);
        command.setButtonId(buttonId);
        command.setStepCount(flowCaseDetail.getStepCount());
        command.setContent(null);
        command.setImages(null);
        command.setEntityId(null);
        command.setTitle(null);

        // Transfer and approve set an entity type; every other step leaves it unset.
        switch (flowStepType) {
            case TRANSFER_STEP:
                command.setFlowEntityType(FlowEntityType.FLOW_USER.getCode());
                break;
            case APPROVE_STEP:
                command.setFlowEntityType(FlowEntityType.FLOW_SELECTION.getCode());
                break;
        }

        FireButtonRequest request = new FireButtonRequest(activity, command);
        // The step type stored on the request is what onRestError reads to tell reject failures
        // apart.
        request.setFlowStepType(flowStepType);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }


    @Subscribe
    public void updateFlowCaseUserRoleEvent(UpdateFlowCaseUserRoleEvent updateFlowCaseUserRoleEvent) {
        // Needs an event with a role and a non-empty role list; otherwise the current selection
        // stays.
        if (updateFlowCaseUserRoleEvent == null) return;
        if (updateFlowCaseUserRoleEvent.getFlowUserType() == null ) return;
        if (CollectionUtils.isEmpty(userInfos)) return;
        for (FlowCaseUserInfo flowCaseUserInfo : userInfos) {
            if (flowCaseUserInfo == null) continue;

            // Picks the first user info of the chosen type; if none matches, the selection stays
            // but the buttons are redrawn anyway.
            if (FlowUserType.fromCode(flowCaseUserInfo.getFlowUserType()) == updateFlowCaseUserRoleEvent.getFlowUserType()) {
                selectedUserInfo = flowCaseUserInfo;
                // Only the next refresh sends the new role; the buttons are switched locally from
                // the stored user info.
                flowUserType = selectedUserInfo.getFlowUserType();
                break;
            }
        }
        showSelectedRoleButtons();
    }

    // Orders roles for two purposes: LIST puts APPLIER, then PROCESSOR, then the rest for the
    // switcher; SELECTED puts PROCESSOR, then SUPERVISOR, then the rest to pick the default role.
    // Null entries compare equal.
    private static class RoleComparator implements Comparator<FlowCaseUserInfo> {
        private Type type;

        public RoleComparator(Type type) {
            this.type = type;
        }

        @Override
        public int compare(FlowCaseUserInfo info0, FlowCaseUserInfo info1) {
            if (info0 == null || info1 == null) return 0;

            FlowUserType type0 = FlowUserType.fromCode(info0.getFlowUserType());
            FlowUserType type1 = FlowUserType.fromCode(info1.getFlowUserType());
            switch (type) {
                // Any type value other than SELECTED is treated as LIST.
                default:
                case LIST: {
                    // 相关人展示 -> 申请人 -> 处理人
                    if (type0 == FlowUserType.APPLIER) return -1;
                    if (type1 == FlowUserType.APPLIER) return 1;

                    if (type0 == FlowUserType.PROCESSOR) return -1;
                    if (type1 == FlowUserType.PROCESSOR) return 1;
                }
                break;
                case SELECTED: {
                    // 首次默认展示 -> 处理人 -> 相关人
                    if (type0 == FlowUserType.PROCESSOR) return -1;
                    if (type1 == FlowUserType.PROCESSOR) return 1;

                    if (type0 == FlowUserType.SUPERVISOR) return -1;
                    if (type1 == FlowUserType.SUPERVISOR) return 1;
                }
                break;
            }
            return 0;
        }

        enum Type {
            LIST,
            SELECTED
        }
    }

    // Sends request 4; its response binds the case info view and may set the title.
    private void loadFormValue() {
        GetGeneralFormValueByIdCommand command = new GetGeneralFormValueByIdCommand();
        command.setFormValueId(formValueId);
        GetGeneralFormValueByIdRequest request = new GetGeneralFormValueByIdRequest(this, command);
        request.setRestCallback(this);
        request.setId(4);
        executeRequest(request.call());
    }

    private boolean hasFormValue() {
        // Null and 0 both mean the case has no stored form answers.
        return formValueId != null && formValueId != 0;
    }

    private void updateStatusView() {
        if (flowCaseDetail == null) {
            return;
        }
        // Overwrites the launch status with the server's status, which drives the color and the
        // sign below.
        status = flowCaseDetail.getStatus();

        statusSignLayout.setVisibility(View.VISIBLE);
        int color = MyTaskUtil.getFlowCaseStatusColor(status);
        statusBackground.setBackgroundColor(color);
        getBaseActionBar().setType(1);
        getBaseActionBar().setBackgroundColor(color);
        // The title starts transparent and the scroll listener fades it in as the header scrolls
        // away.
        getBaseActionBar().setTitleColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
        ImmersionBar.with(this)
                .statusBarColorInt(color)
                .fitsSystemWindows(true)
                .init();
        // Four statuses get a text and an icon; any other status hides the sign, while the color
        // from MyTaskUtil is still applied.
        if (status == FlowCaseStatus.PROCESS.getCode()) {
            statusText.setText(R.string.workflow_processing);
            statusImage.setBackgroundResource(R.drawable.task_management_details_processing_icon);
        } else if (status == FlowCaseStatus.FINISHED.getCode()) {
            statusText.setText(R.string.workflow_done);
            statusImage.setBackgroundResource(R.drawable.task_management_details_completed_icon);
        } else if (status == FlowCaseStatus.ABSORTED.getCode()) {
            statusText.setText(R.string.workflow_canceled);
            statusImage.setBackgroundResource(R.drawable.task_management_details_cancelled_icon);
        } else if (status == FlowCaseStatus.SUSPEND.getCode()) {
            statusText.setText(R.string.workflow_postpone);
            statusImage.setBackgroundResource(R.drawable.task_management_details_hold_icon);
        } else {
            statusSignLayout.setVisibility(View.GONE);
        }
        // Posted on every load, even when the status did not change.
        EventBus.getDefault().post(new FlowCaseStatusUpdatedEvent(flowCaseId, status));
    }

    // Binding order: find the current lane, bind or load the case info, show the lane log, then
    // build the buttons for the selected role or for all roles.
    private void bindFlowCaseDetail() {
        if (flowCaseDetail == null) {
            return;
        }

        // 当前所在的通道
        if (flowCaseDetail.getLanes() != null && flowCaseDetail.getLanes().size() > 0) {
            for (int i = 0; i < flowCaseDetail.getLanes().size(); i++) {
                FlowLaneLogDTO lane = flowCaseDetail.getLanes().get(i);
                if (lane == null) continue;

                Byte isCurrentLane = lane.getIsCurrentLane();
                // The first lane flagged TRUE becomes the current lane used by routeToForm.
                if (isCurrentLane != null && isCurrentLane == TrueOrFalseFlag.TRUE.getCode().byteValue()) {
                    int laneLevel = lane.getLaneLevel();
                    currentLane = lane;
                    break;
                }
            }
        }

        //-----------------bind 数据------------------//
        if (!hasFormValue()) {
            caseInfoView.bindData(flowCaseDetail, null);  //自定义表单view
        } else {
            loadFormValue();
        }

        List<FlowLaneLogDTO> lanes = flowCaseDetail.getLanes();
        if (lanes != null && lanes.size() > 0) {
            // The lane view is created with the flowUserType current at first bind and only fed
            // new lanes later.
            if (laneLogView == null) {
                laneLogView = new FlowLaneLogView(activity, flowCaseDetail.getId(), flowUserType);
                View view = laneLogView.getView();
                if (view != null) {
                    flowInfoContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
            laneLogView.setLogNode(lanes);
            showLaneLogContent();
        } else {
            flowInfoContainer.setVisibility(View.GONE);
        }

        //选择要查看的用户角色
        userRoleContainer.setVisibility(View.GONE);
        if (roleMode) {
            // Filters the response's list in place, removing null entries and entries whose role
            // is unknown or NO_USER.
            userInfos = flowCaseDetail.getUserInfos();
            if (userInfos != null) {
                Iterator<FlowCaseUserInfo> iterator = userInfos.iterator();
                while (iterator.hasNext()) {
                    FlowCaseUserInfo tempUserInfo = iterator.next();
                    if (tempUserInfo == null) {
                        iterator.remove();
                        continue;
                    }

                    FlowUserType tempFlowUserType = FlowUserType.fromCode(tempUserInfo.getFlowUserType());
                    if (tempFlowUserType == null || tempFlowUserType == FlowUserType.NO_USER) {
                        iterator.remove();
                    }
                }
            }

            // No usable role means no buttons and no selection, so showSelectedRoleButtons returns
            // early.
            if (CollectionUtils.isEmpty(userInfos)) {
                userRoleContainer.setVisibility(View.GONE);

                buttonContainer.setVisibility(View.GONE);
                buttonContainer.removeAllViews();

                selectedUserInfo = null;
            } else {
                userRoleContainer.setVisibility(View.VISIBLE);
                buttonContainer.setVisibility(View.VISIBLE);

                // A single role is selected automatically and the switcher stays hidden.
                if (userInfos.size() == 1) {
                    selectedUserInfo = userInfos.get(0);
                    flowUserType = selectedUserInfo.getFlowUserType();

                    userRoleContainer.setVisibility(View.GONE);
                } else {
                    // Keeps the previously chosen role type across reloads when the new list still
                    // has it; otherwise it falls back to the first role in SELECTED order. The
                    // list is then re-sorted in LIST order for the panel.
                    if (selectedUserInfo != null) {
                        boolean isFind = false;
                        for (FlowCaseUserInfo tempUserInfo : userInfos) {
                            if (tempUserInfo == null) continue;

                            if (FlowUserType.fromCode(selectedUserInfo.getFlowUserType()) == FlowUserType.fromCode(tempUserInfo.getFlowUserType())) {
                                selectedUserInfo = tempUserInfo;
                                flowUserType = selectedUserInfo.getFlowUserType();
                                isFind = true;
                                break;
                            }
                        }

                        if (!isFind) {
                            Collections.sort(userInfos, new RoleComparator(RoleComparator.Type.SELECTED));
                            selectedUserInfo = userInfos.get(0);
                            flowUserType = selectedUserInfo.getFlowUserType();
                        }

                        Collections.sort(userInfos, new RoleComparator(RoleComparator.Type.LIST));
                    } else {
                        Collections.sort(userInfos, new RoleComparator(RoleComparator.Type.SELECTED));
                        selectedUserInfo = userInfos.get(0);
                        flowUserType = selectedUserInfo.getFlowUserType();

                        Collections.sort(userInfos, new RoleComparator(RoleComparator.Type.LIST));
                    }
                }
            }

            showSelectedRoleButtons();
        } else {
            showAllButtons();
        }
    }

    // Outside role mode every button is shown and no space is reserved for the role switcher.
    private void showAllButtons() {
        if(flowCaseDetail == null) {return;}
        setupButtons(flowCaseDetail.getAllButtons());
        scrollContent.setPadding(0, 0, 0, 0);
    }


    // Shows the selected role's label and buttons, then, once layout has measured them, places the
    // switcher just above the button bar and pads the scroll content so nothing is hidden.
    private void showSelectedRoleButtons() {
        if (selectedUserInfo == null) return;

        FlowUserType flowUserType = FlowUserType.fromCode(selectedUserInfo.getFlowUserType());
        userRoleText.setText(FlowCaseUserTypeText.fromType(flowUserType).getText());

        setupButtons(selectedUserInfo.getButtons());

        buttonContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed immediately, so the adjustment runs once per call, after the new buttons
                // are measured.
                buttonContainer.getViewTreeObserver().removeOnPreDrawListener(this);

                //保证流程选中按钮的正常切换
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) userRoleContainer.getLayoutParams();
                int marginBottom = 0;
                if (buttonContainer.getVisibility() == View.VISIBLE) {
                    // Overlaps by one pixel: a 144 px button bar gives a 143 px bottom margin, and
                    // the switcher's height becomes the content's bottom padding.
                    marginBottom = buttonContainer.getHeight() - 1;
                }
                lp.bottomMargin = marginBottom;
                userRoleContainer.setLayoutParams(lp);
                if (userRoleContainer.getVisibility() == View.VISIBLE) {
                    int bottom = userRoleContainer.getHeight();
                    scrollContent.setPadding(0, 0, 0, bottom);
                } else {
                    scrollContent.setPadding(0, 0, 0, 0);
                }
                return true;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkflowEvent(WorkflowEvent event) {
        if (event == null) return;

        defaultButtonAction = 2;
        fromWorkflowEvent = true;
        onButtonClicked(event.mFlowButtonDTO);
        defaultButtonAction = 0;
        fromWorkflowEvent = false;
    }

    /**
     * 流程表单编辑完成事件处理
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFormEditDialogCloseEvent(FormEditDialogStatus status) {
        // Other dialog states are ignored; a close after a form route reloads once through
        // refreshIfNeeded.
        if (status == FormEditDialogStatus.CLOSE) {
            refreshIfNeeded();
        }
    }

    /**
     * 表单一键复制成功,直接退出当前的页面
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFormCopySuccessEvent(FormCopySuccessEvent event) {
        Long tempId = event.flowCaseId;
        // Finishes only when the copied case is this one; a null id is ignored.
        if (tempId != null && tempId == flowCaseId) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentNotifyEvent(PaymentNotifyEvent event) {
        //支付成功就finish，失败留在当前页面
        if (moduleId == FlowConstants.PM_TASK_MODULE) {
            if (((OnPropertyRepairWorkflowButtonListener) buttonListener).getOrderNo() != null && event.getStatus() == 0)
                finish();
        } else if (moduleId == FlowConstants.RENTALV2_MODULE) {
            String orderNo = ((OnReservationWorkflowButtonListener) buttonListener).getOrderNo();
            if (!Utils.isNullString(orderNo) && orderNo.equals(event.getOrderNo())) {
                if (event.getStatus() == 0) {
                    //重新请求detail数据刷新
                    refresh();
                }
            }
        }
    }

    // Uses its own callback instead of the id switch: an empty list of earlier nodes shows a toast
    // and stops the reject, otherwise the button is dispatched as usual. The progress is shown
    // while running and hidden on DONE or QUIT.
    private void checkAheadNodes(final FlowButtonDTO button, final FlowStepType flowStepType, int buttonAction) {
        ListAheadFlowNodesCommand command = new ListAheadFlowNodesCommand();
        command.setFlowCaseId(flowCaseDetail.getId());
        command.setFlowMainId(flowCaseDetail.getFlowMainId());
        command.setFlowVersion(flowCaseDetail.getFlowVersion());
        command.setCurrentNodeId(flowCaseDetail.getCurrentNodeId());
        command.setModuleId(flowCaseDetail.getModuleId());
        command.setModuleType(flowCaseDetail.getModuleType());

        ListAheadFlowNodesRequest request = new ListAheadFlowNodesRequest(this, command);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                ListAheadFlowNodesRestResponse rsp = (ListAheadFlowNodesRestResponse) response;
                if (CollectionUtils.isEmpty(rsp.getResponse())) {
                    ToastManager.show(FlowCaseDetailActivity.this, R.string.workflow_reject_to_startnode_unsupport);
                } else {
                    dispatchButton(button, flowStepType, buttonAction);
                }
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {

                switch (restState) {
                    case RUNNING:
                        showProgress();
                        break;
                    case DONE:
                    case QUIT:
                        hideProgress();
                        break;
                }
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errCode, String errMsg) {
                // Returning false leaves error handling to the request framework.
                return false;
            }
        });
        executeRequest(request.call());
    }

    // Buttons that need processors, a subject or a branch open a follow-up screen with a bean
    // describing the case and button; other buttons fire directly, asking for confirmation on the
    // five listed step types only when the action is 0.
    private void dispatchButton(final FlowButtonDTO button, final FlowStepType flowStepType, int action) {
        Byte needProcessor = button.getNeedProcessor();
        Byte needSubject = button.getNeedSubject();

        Byte needSelectBranch = button.getNeedSelectBranch();
        // A missing branch flag counts as 0; needProcessor and needSubject are unboxed in the
        // comparison, so the server must send them.
        if (null == needSelectBranch) {
            needSelectBranch = (byte)0;
        } else {
            needSelectBranch = button.getNeedSelectBranch();
        }
        if (needProcessor > 0
                || needSubject > 0
                || needSelectBranch > 0) {

            String title = button.getButtonName();
            FlowCaseFireBean bean = new FlowCaseFireBean();
            bean.setFlowCaseId(flowCaseDetail.getId());
            bean.setFlowMainId(flowCaseDetail.getFlowMainId());
            bean.setFlowVersion(flowCaseDetail.getFlowVersion());
            bean.setModuleId(flowCaseDetail.getModuleId());
            bean.setModuleType(flowCaseDetail.getModuleType());
            bean.setStepCount(flowCaseDetail.getStepCount());
            bean.setCurrentNodeId(flowCaseDetail.getCurrentNodeId());
            bean.setOwnerId(flowCaseDetail.getOwnerId());
            bean.setOwnerType(flowCaseDetail.getOwnerType());
            bean.setReferId(flowCaseDetail.getReferId());
            // A null organisation id, condition node id or subject-required flag is sent as 0.
            bean.setOrganizationId(flowCaseDetail.getOrganizationId() == null ? 0 : flowCaseDetail.getOrganizationId());
            bean.setButtonId(button.getId());
            bean.setFlowStepType(flowStepType);
            bean.setNeedProcessor(needProcessor);
            bean.setNeedSubject(needSubject);
            bean.setFlowUserType(flowUserType);
            bean.setNeedSelectBranch(needSelectBranch);
            bean.setConditionNodeId(button.getConditionNodeId() != null ? button.getConditionNodeId() : 0);
            bean.setSubjectRequiredFlag(button.getSubjectRequiredFlag() == null ? (byte) 0 : button.getSubjectRequiredFlag());
            bean.setGotoNodeType(button.getGotoNodeType());
            bean.setGotoNodeName(button.getGotoNodeName());

            String p = button.getParam();
            // A param that is not valid NodeParam JSON is logged and ignored, so the generic
            // FireButtonActivity opens.
            if (!TextUtils.isEmpty(p)) {
                NodeParam nodeParam = null;
                try {
                    nodeParam = GsonHelper.fromJson(p, NodeParam.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (nodeParam != null && nodeParam.getNodeType() != null) {
                    // The repair-category node type opens the classification picker instead of the
                    // generic fire screen.
                    if (nodeParam.getNodeType().equalsIgnoreCase("REPAIRCATEGORIES")) {
                        JobClassificationActivity.actionActivityForResult(activity, title, flowStepType, bean);
                        return;
                    } else if (nodeParam.getNodeType().equalsIgnoreCase("AGGREE_NCP_ENTERPRISE") ||
                            nodeParam.getNodeType().equalsIgnoreCase("REFUSE_NCP_ENTERPRISE")) {
                        int count = 0;
                        if (flowCaseDetail != null && CollectionUtils.isNotEmpty(flowCaseDetail.getEntities())) {
                            for (FlowCaseEntity flowCaseEntity : flowCaseDetail.getEntities()) {
                                // Reads the count from the entity with this fixed key; a
                                // non-numeric value keeps 0, and when several entities match, the
                                // last one wins.
                                if (flowCaseEntity != null && flowCaseEntity.getKey() != null &&
                                        flowCaseEntity.getKey().equals("复工总人数")) {
                                    try {
                                        count = Integer.parseInt(flowCaseEntity.getValue());
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        NcpApproveFragment.actionActivityForResult(activity, flowStepType, nodeParam.getNodeType(), flowCaseDetail.getOrganizationId() , flowCaseId, count);
                        return;
                    }
                }
            }
            FireButtonActivity.actionActivityForResult(activity, title, flowStepType, bean);
        }else {
            if (flowStepType.getCode().equals(FlowStepType.APPROVE_STEP.getCode())
                    || flowStepType.getCode().equals(FlowStepType.REJECT_STEP.getCode())
                    || flowStepType.getCode().equals(FlowStepType.ABSORT_STEP.getCode())
                    || flowStepType.getCode().equals(FlowStepType.SUSPEND_STEP.getCode())
                    || flowStepType.getCode().equals(FlowStepType.ABORT_SUSPEND_STEP.getCode())) {

                // Action 0 asks for confirmation first; action 2 from onWorkflowEvent fires at
                // once.
                if (action == 0) {
                    new AlertDialog.Builder(FlowCaseDetailActivity.this)
                            .setMessage(getString(R.string.workflow_confirm_process_title, button.getButtonName()))
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    fireButton(button.getId(), flowStepType);
                                }
                            })
                            .create()
                            .show();
                } else {
                    fireButton(button.getId(), flowStepType);
                }
            } else {
                fireButton(button.getId(), flowStepType);
            }
        }
    }

    private void showLaneLogContent() {
        if (laneLogView != null) {
            laneLogView.showContent();
        }
    }

    private void showProcessHint() {
        // Idempotent; the close icon is clickable only while the hint is visible.
        if (continueHintLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        continueHintLayout.setVisibility(View.VISIBLE);
        closeContinueHintView.setClickable(true);
    }

    private void hideProcessHint() {
        // Idempotent; making the icon non-clickable matches the hint being gone.
        if (continueHintLayout.getVisibility() == View.GONE) {
            return;
        }
        continueHintLayout.setVisibility(View.GONE);
        closeContinueHintView.setClickable(false);
    }

}
