/*
 * Shows one task's details, action buttons and a scroll-driven toolbar header, keeping the view in
 * step with task changes made elsewhere. onCreate reads taskId, wires the views, and shows a
 * cached copy from TaskCache before refreshing from the server with request id 1. Status changes
 * go out as request id 2, and onRestComplete posts an UpdateTaskStatusEvent once the change
 * succeeds. The @Subscribe handlers reload the task or close the page when an event names this
 * taskId. The shared generalTaskDTO field is set by the cache thread and by the server callbacks;
 * while it is null, load errors replace the screen.
 */
package com.taltevo.android.vendor.modual.task.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.TaskCache;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.task.adapter.TaskDetailAdapter;
import com.taltevo.android.vendor.modual.task.event.CloseTaskDetailActivityEvent;
import com.taltevo.android.vendor.modual.task.event.CreateTaskEvent;
import com.taltevo.android.vendor.modual.task.event.TaskCommentSucEvent;
import com.taltevo.android.vendor.modual.task.event.UpdateSubTaskStatusEvent;
import com.taltevo.android.vendor.modual.task.event.UpdateTaskEvent;
import com.taltevo.android.vendor.modual.task.event.UpdateTaskStatusEvent;
import com.taltevo.android.vendor.modual.task.rest.GetGeneralTaskByIdRequest;
import com.taltevo.android.vendor.modual.task.rest.UpdateGeneralTaskStatusRequest;
import com.taltevo.android.vendor.modual.task.view.ScrollViewNestedRecyclerView;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.flow.FlowCaseStatus;
import com.taltevo.rest.generaltask.GeneralTaskDTO;
import com.taltevo.rest.generaltask.GetGeneralTaskByIdCommand;
import com.taltevo.rest.generaltask.GetGeneralTaskByIdRestResponse;
import com.taltevo.rest.generaltask.UpdateGeneralTaskStatusCommand;
import com.taltevo.rest.generaltask.UpdateGeneralTaskStatusRestResponse;
import com.google.android.material.button.MaterialButton;
import com.gyf.immersionbar.ImmersionBar;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The taskId named here as a long parameter is the same extra key that parseArguments reads with
 * getLongExtra.
 */
@Router(value = {"workflow/task-detail"}, longParams = {"taskId"})
public class TaskDetailActivity extends BaseFragmentActivity implements RestCallback {

    // loadTask uses this to bring the cache lookup's result back from its worker thread; the
    // handler is built with the activity, so its posts run on the thread that created the
    // activity.
    private Handler handler = new Handler();

    // Stays 0 when the launching intent carries no taskId extra; every event filter and both
    // requests use this value.
    private long taskId;

    // Last task shown, or null before the cache or server supplies one; onRestError and the QUIT
    // state only replace the screen while it is still null.
    private GeneralTaskDTO generalTaskDTO;

    // Set in bindTaskDetail and null before the first bind; the outer scroll listener only
    // animates the finished-style header while this is FINISHED.
    private FlowCaseStatus flowCaseStatus;

    // Backdrop for a finished task, shown while the top of the page is in view and faded out once
    // the scroll passes the list's top.
    private View bgFinishView;
    private View statusBarBg;
    private Toolbar toolbar;

    // Second toolbar layer, without a title, faded in over a finished task once the outer scroll
    // reaches the list.
    private View layoutToolbarHideNoTitle;
    private View statusBarBgHideNoTitle;
    private Toolbar toolbarHideNoTitle;

    // Third toolbar layer, carrying the task title, faded in once the title row of the first list
    // item has scrolled out of view.
    private View layoutToolbarHide;
    private View statusBarBgHide;
    private Toolbar toolbarHide;
    private View layoutDoneFlag;

    private ScrollViewNestedRecyclerView nestedScrollView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private TaskDetailAdapter adapter;

    // load
    private UiProgress uiProgress;

    // Holds the action buttons; hidden whenever there is no task to act on (empty, error, blocked
    // or deleted).
    private View layoutBtnContainer;
    // btn
    private MaterialButton btnAddChildTask;
    private MaterialButton btnEditTask;
    private MaterialButton btnComment;
    private MaterialButton btnDone;
    private MaterialButton btnSetTodo;

    // A null taskId adds no extra, so the activity then loads task 0.
    public static void actionActivity(Context context, Long taskId) {

        Intent intent = new Intent(context, TaskDetailActivity.class);
        if(taskId != null) {
            intent.putExtra("taskId", taskId);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: taskId must be read before loadTask, and the views must be found before
        // the toolbar setup and listeners use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail_layout);

        parseArguments();
        initViews();

        redirectToMainIfNeeded();
        setListeners();
        loadTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 0 with RESULT_OK closes this page; other results are ignored.
        if(requestCode == 0 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Subscribe
    public void onCloseTaskDetailActivityEvent(CloseTaskDetailActivityEvent event) {

        // Closes only when the event's task id equals this page's taskId; events without a task or
        // id are ignored.
        if(event != null) {
            if(event.getGeneralTaskDTO() != null
                    && event.getGeneralTaskDTO().getId() != null && event.getGeneralTaskDTO().getId().longValue() == taskId) {
                if(!isFinishing()) {
                    finish();
                }
            }
        }
    }

    @Subscribe
    public void onCreateTaskEvent(CreateTaskEvent event) {
        // Reloads on every created task, with the loading view, whatever task was created, so a
        // new sub task appears here.
        requestTaskDetail(true);
    }

    @Subscribe
    public void onUpdateTaskEvent(UpdateTaskEvent event) {
        if(event != null && event.getGeneralTaskDTO() != null) {
            if(event.getGeneralTaskDTO().getId() != null && event.getGeneralTaskDTO().getId().longValue() == taskId) {
                requestTaskDetail(true);
            }
        }
    }

    @Subscribe
    public void onUpdateSubTaskStatusEvent(UpdateSubTaskStatusEvent event) {
        // Reloads without the loading view (showState false), so the current content stays on
        // screen while this task's sub task list refreshes; getParentId is compared with equals
        // against the boxed taskId.
        if(null != event) {
            if(null != event.getParentId() && event.getParentId().equals(taskId)) {
                requestTaskDetail(false);
            }
        }
    }

    @Subscribe
    public void onUpdateTaskStatusEvent(UpdateTaskStatusEvent event) {
        // For this task, a delete closes the page and any other status change reloads. An event
        // for any other task id also reloads, so status changes to sub tasks or related tasks show
        // up. The event posted after a successful request 2 carries this taskId and so leads to a
        // reload here whenever this handler receives it.
        if(null != event) {
            if(event.getGeneralTaskDTO() != null && event.getGeneralTaskDTO().getId() != null) {
                if(event.getGeneralTaskDTO().getId().longValue() == taskId) {
                    if(event.isDelete()) {
                        if(!isFinishing()) {
                            finish();
                        }
                    } else {
                        requestTaskDetail(true);
                    }
                } else {
                    requestTaskDetail(true);
                }
            }
        }
    }

    @Subscribe
    public void onTaskCommentSunEvent(TaskCommentSucEvent event) {
        if(null != event) {
            // Both the outer scroll view and the list are reset to the top before the reload, so
            // the refreshed content is shown from its start.
            if(event.getTaskId() == taskId && event.getOperationRecordDTO() != null) {
                nestedScrollView.scrollTo(0, 0);
                recyclerView.scrollToPosition(0);
                requestTaskDetail(true);
            }
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Results are told apart by the id set on each request: 1 is the task fetch from
        // requestTaskDetail, 2 is the status change from updateTaskStatus.
        int id = request.getId();
        if(id == 1) {
            generalTaskDTO = ((GetGeneralTaskByIdRestResponse)response).getResponse();
            // A successful fetch with no task body shows the empty state, whose retry calls
            // requestTaskDetail(true) again.
            if(generalTaskDTO == null) {
                uiProgress.loadingSuccessButEmpty();
                layoutBtnContainer.setVisibility(View.GONE);
            } else {
                uiProgress.loadingSuccess();
                bindTaskDetail();
            }
        } else if(id == 2) {
            // A successful update stores the returned task but does not bind it here; the list
            // goes back to the top and the view refreshes through the UpdateTaskStatusEvent
            // handler.
            GeneralTaskDTO updatedTaskDTO = ((UpdateGeneralTaskStatusRestResponse)response).getResponse();
            if(updatedTaskDTO != null) {
                generalTaskDTO = updatedTaskDTO;
                ToastManager.showToastShort(this, R.string.toast_do_success);
                layoutManager.scrollToPositionWithOffset(0, 0);
                EventBus.getDefault().post(new UpdateTaskStatusEvent(generalTaskDTO));
            } else {
                ToastManager.showToastShort(this, R.string.toast_do_failure);
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Only fetch errors are shown, and only while nothing is on screen, so a failed refresh
        // after a cache hit leaves the cached task visible. Errors from request 2 get no handling
        // here.
        if(request.getId() == 1) {
            if(generalTaskDTO == null) {
                uiProgress.error(errorDescription);
                layoutBtnContainer.setVisibility(View.GONE);
            }
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        if(request.getId() == 1) {
            // QUIT on the fetch only shows the network-blocked view when no task has been shown
            // yet, just as in onRestError.
            switch (state) {
                case QUIT:
                    if(generalTaskDTO == null) {
                        uiProgress.networkblocked();
                        layoutBtnContainer.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

        // The blocking progress indicator follows the status update: shown while RUNNING and
        // hidden on DONE or QUIT, so it is also removed when the request stops without finishing.
        if(request.getId() == 2) {
            switch (state) {
                case DONE:
                case QUIT:
                    hideProgress();
                    break;
                case RUNNING:
                    showProgress();
                    break;
                default:
                    break;
            }
        }
    }

    // true gives the finished style: a white back arrow on a transparent toolbar and status bar so
    // bgFinishView shows through. false restores the default arrow on white.
    private void applyToolbarStyle(boolean check) {
        if(check) {
            // tintColor white
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.uikit_navigator_back_btn_pressed);
            drawable = TintUtils.tintDrawable(drawable, ContextCompat.getColor(this, R.color.bg_white));
            // The tinted copy gets explicit bounds from its minimum size before it is set as the
            // navigation icon.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            toolbar.setNavigationIcon(drawable);
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_transparent));

            statusBarBg.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_transparent));
        } else {
            // tintColor default
            toolbar.setNavigationIcon(R.drawable.uikit_navigator_back_btn_pressed);
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_white));

            statusBarBg.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_white));
        }
    }

    private void parseArguments() {
        // A missing extra gives 0, and that 0 is then sent to TaskCache and the server as the task
        // id.
        taskId = getIntent().getLongExtra("taskId", 0);
    }

    private void initViews() {

        bgFinishView = findViewById(R.id.bg_finish_view);
        statusBarBg = findViewById(R.id.status_bar_bg);
        toolbar = findViewById(R.id.tool_bar);

        layoutToolbarHideNoTitle = findViewById(R.id.layout_toolbar_hide_no_title);
        statusBarBgHideNoTitle = findViewById(R.id.status_bar_bg_hide_no_title);
        toolbarHideNoTitle = findViewById(R.id.tool_bar_hide_no_title);

        layoutToolbarHide = findViewById(R.id.layout_toolbar_hide);
        statusBarBgHide = findViewById(R.id.status_bar_bg_hide);
        toolbarHide = findViewById(R.id.tool_bar_hide);

        nestedScrollView = findViewById(R.id.snr);

        layoutDoneFlag = findViewById(R.id.layout_done_flag);

        recyclerView = findViewById(R.id.snr_recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Every item gets 16dp left and right padding and 10dp below, with none on top, so items
        // are separated only by the bottom gap.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

                int padding = StaticUtils.dpToPixel(16);
                int top = 0;
                int bottom = StaticUtils.dpToPixel(10);

                outRect.set(padding, top, padding, bottom);
            }
        });
        adapter = new TaskDetailAdapter(this);
        // Requests and progress calls from the adapter go through this activity's executeRequest
        // and progress indicator, so they share the page's request handling.
        adapter.setCallback(new TaskDetailAdapter.Callback() {
            @Override
            public void executeRequest(Request request) {
                TaskDetailActivity.this.executeRequest(request);
            }

            @Override
            public void showProgress() {
                TaskDetailActivity.this.showProgress();
            }

            @Override
            public void hideProgress() {
                TaskDetailActivity.this.hideProgress();
            }
        });
        recyclerView.setAdapter(adapter);

        layoutBtnContainer = findViewById(R.id.layout_btn_container);
        btnAddChildTask = findViewById(R.id.btn_add_child_task);
        btnEditTask = findViewById(R.id.btn_edit_task);
        btnComment = findViewById(R.id.btn_comment);
        btnDone = findViewById(R.id.btn_done);
        btnSetTodo = findViewById(R.id.btn_set_todo);

        // Retry actions from the empty, error and network-blocked views all reload with the
        // loading view.
        uiProgress = new UiProgress(this, new UiProgress.Callback() {
            @Override
            public void todoAfterEmpty() {
                requestTaskDetail(true);
            }

            @Override
            public void todoAfterError() {
                requestTaskDetail(true);
            }

            @Override
            public void todoAfterNetworkBlocked() {
                requestTaskDetail(true);
            }
        });

        uiProgress.setThemeColor(R.color.bg_white);
        uiProgress.attach((ViewGroup) findViewById(R.id.layout_container), null);
    }

    private void setListeners() {

        // All five buttons share one listener, which dispatches on the view id.
        btnAddChildTask.setOnClickListener(clickListener);
        btnEditTask.setOnClickListener(clickListener);
        btnComment.setOnClickListener(clickListener);
        btnDone.setOnClickListener(clickListener);
        btnSetTodo.setOnClickListener(clickListener);

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Nothing happens unless the bound task is FINISHED. Once scrollY reaches the
                // list's top, the finish backdrop fades out and the untitled toolbar fades in;
                // scrolling back above reverses this. The visibility checks start each animation
                // only on a real change, not on every scroll event.
                if(flowCaseStatus == FlowCaseStatus.FINISHED) {
                    if(scrollY >= recyclerView.getTop()) {
                        if(bgFinishView.getVisibility() == View.VISIBLE) {
                            bgFinishView.setVisibility(View.GONE);
                            bgFinishView.startAnimation(AnimationUtils.loadAnimation(TaskDetailActivity.this, R.anim.task_detail_title_fade_out));
                        }

                        if(layoutToolbarHideNoTitle.getVisibility() == View.GONE) {
                            layoutToolbarHideNoTitle.setVisibility(View.VISIBLE);
                            layoutToolbarHideNoTitle.startAnimation(AnimationUtils.loadAnimation(TaskDetailActivity.this, R.anim.task_detail_title_fade_in));
                        }
                    } else {
                        if(bgFinishView.getVisibility() == View.GONE) {
                            bgFinishView.setVisibility(View.VISIBLE);
                            bgFinishView.startAnimation(AnimationUtils.loadAnimation(TaskDetailActivity.this, R.anim.task_detail_title_fade_in));
                        }

                        if(layoutToolbarHideNoTitle.getVisibility() == View.VISIBLE) {
                            layoutToolbarHideNoTitle.setVisibility(View.GONE);
                            layoutToolbarHideNoTitle.startAnimation(AnimationUtils.loadAnimation(TaskDetailActivity.this, R.anim.task_detail_title_fade_out));
                        }
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The titled toolbar stays hidden while item 0 is laid out and its title block is
                // at least partly visible. For example, with a 120px title block, a top of -100
                // passes the check (-100 > -120) and the toolbar stays hidden, while a top of -130
                // fails it and the toolbar fades in. It also fades in when item 0 is scrolled off
                // or has no title view.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                View firstVisibleChildView = layoutManager.findViewByPosition(firstVisibleItemPosition);
                View child = null;
                if(firstVisibleChildView != null) {
                    child = firstVisibleChildView.findViewById(R.id.layout_task_title);
                }
                if(firstVisibleItemPosition == 0 && firstVisibleChildView != null && child != null && firstVisibleChildView.getTop() > -child.getMeasuredHeight()) {
                    // title
                    if(layoutToolbarHide.getVisibility() == View.VISIBLE) {
                        layoutToolbarHide.setVisibility(View.GONE);
                        layoutToolbarHide.startAnimation(AnimationUtils.loadAnimation(TaskDetailActivity.this, R.anim.task_detail_title_fade_out));
                    }
                } else {

                    if(layoutToolbarHide.getVisibility() == View.GONE) {
                        layoutToolbarHide.setVisibility(View.VISIBLE);
                        layoutToolbarHide.startAnimation(AnimationUtils.loadAnimation(TaskDetailActivity.this, R.anim.task_detail_title_fade_in));
                    }
                }
            }
        });
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {

            // Clicks before any task is loaded are ignored, since adding a sub task reads the
            // module id and type from the loaded task.
            if(generalTaskDTO == null) {
                return;
            }

            if(v.getId() == R.id.btn_add_child_task) {
                new PanelFullDialog.Builder(TaskDetailActivity.this)
                        .setDraggable(false)
                        .setPanelFragmentBuilder(CreateTaskFragment.createSubTask(taskId, null, generalTaskDTO.getModuleId(), generalTaskDTO.getModuleType()))
                        .show();

            } else if(v.getId() == R.id.btn_edit_task) {
                new PanelFullDialog.Builder(TaskDetailActivity.this)
                        .setDraggable(false)
                        .setPanelFragmentBuilder(CreateTaskFragment.editTask(taskId, null))
                        .show();

            } else if(v.getId() == R.id.btn_comment) {
                // Commenting opens a separate activity; when a comment succeeds, the
                // TaskCommentSucEvent handler scrolls back up and reloads.
                TaskCommentEditActivity.actionActivity(TaskDetailActivity.this, taskId);

            } else if(v.getId() == R.id.btn_done) {
                markTaskDone();

            } else if(v.getId() == R.id.btn_set_todo) {
                // Setting a finished task back to to-do sends the PROCESS status with no
                // confirmation.
                updateTaskStatus(false);
            }
        }
    };

    // Asks for confirmation first when a sub task is still in process
    private void markTaskDone() {

        if(generalTaskDTO == null) {
            return;
        }

        // The check is set by the first non-null sub task whose status code maps to PROCESS; sub
        // tasks with other or unknown codes never prompt.
        boolean check = false;
        if(CollectionUtils.isNotEmpty(generalTaskDTO.getSubTasks())) {
            for(GeneralTaskDTO subGeneralTaskDTO : generalTaskDTO.getSubTasks()) {
                if(subGeneralTaskDTO != null
                        && FlowCaseStatus.fromCode(subGeneralTaskDTO.getStatus()) == FlowCaseStatus.PROCESS) {
                    check = true;
                    break;
                }
            }

            if(check) {
                // Confirming sends the FINISHED status and Cancel does nothing; with no in-process
                // sub task, or an empty or null sub task list, the status is sent at once.
                new AlertDialog.Builder(TaskDetailActivity.this)
                        .setMessage(R.string.child_not_finish_confirm_operation)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateTaskStatus(true);
                            }
                        }).setNegativeButton(R.string.cancel, null).show();

            } else {
                updateTaskStatus(true);
            }
        } else {
            updateTaskStatus(true);
        }
    }

    private void showLoadingState() {
        // Besides showing the loading view, this hides both scroll-driven toolbars and the finish
        // backdrop and resets the main toolbar to white, so a finished-style header from an
        // earlier bind is not left over.
        uiProgress.loading();

        layoutToolbarHide.setVisibility(View.GONE);
        layoutToolbarHideNoTitle.setVisibility(View.GONE);

        bgFinishView.setVisibility(View.GONE);

        applyToolbarStyle(false);
    }

    private void bindTaskDetail() {
        if(generalTaskDTO == null) {
            return;
        }

        // The adapter is given the task before the status is checked, so an INVALID task is still
        // handed to the adapter behind the empty view.
        adapter.setGeneralTaskDTO(generalTaskDTO);

        layoutBtnContainer.setVisibility(View.VISIBLE);

        toolbarHide.setTitle(generalTaskDTO.getTitle());

        // An unknown or missing status code is treated as PROCESS, so such a task gets the
        // editable layout.
        flowCaseStatus = FlowCaseStatus.fromCode(generalTaskDTO.getStatus());
        if(flowCaseStatus == null) {
            flowCaseStatus = FlowCaseStatus.PROCESS;
        }
        // A finished task shows the done flag and the transparent header, and offers only comment
        // and set-to-do.
        if(flowCaseStatus == FlowCaseStatus.FINISHED) {

            layoutDoneFlag.setVisibility(View.VISIBLE);

            applyToolbarStyle(true);
            bgFinishView.setVisibility(View.VISIBLE);

            btnAddChildTask.setVisibility(View.GONE);
            btnEditTask.setVisibility(View.GONE);
            btnComment.setVisibility(View.VISIBLE);
            btnDone.setVisibility(View.GONE);
            btnSetTodo.setVisibility(View.VISIBLE);

        } else if(flowCaseStatus == FlowCaseStatus.INVALID) {
            // An INVALID task shows the empty state with the deleted message and hides the buttons
            // that were made visible just above.
            uiProgress.loadingSuccessButEmpty(getString(R.string.task_has_been_deleted));
            layoutBtnContainer.setVisibility(View.GONE);

        } else {
            // title style 1
            applyToolbarStyle(false);

            layoutDoneFlag.setVisibility(View.GONE);
            bgFinishView.setVisibility(View.GONE);

            // The default layout offers add sub task, edit, comment and done, with set-to-do
            // hidden.
            btnAddChildTask.setVisibility(View.VISIBLE);
            btnEditTask.setVisibility(View.VISIBLE);
            btnComment.setVisibility(View.VISIBLE);
            btnDone.setVisibility(View.VISIBLE);
            btnSetTodo.setVisibility(View.GONE);
        }
    }

    private void redirectToMainIfNeeded() {

        // Makes the status bar transparent with dark icons, so the content and each toolbar
        // layer's status bar background sit under it.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init();

        // title style 1
        setSupportActionBar(toolbar);
        // Right after setSupportActionBar the action bar exists; its title is cleared so the main
        // toolbar shows only the back arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("");

        toolbar.setNavigationIcon(R.drawable.uikit_navigator_back_btn_pressed);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_white));

        ViewGroup.LayoutParams layoutParams = statusBarBg.getLayoutParams();
        // Each of the three status bar background views is sized to the system status bar height
        // so its toolbar sits just below the system icons.
        layoutParams.height = DensityUtils.getStatusBarHeight(this);
        statusBarBg.setLayoutParams(layoutParams);
        statusBarBg.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_white));

        // title style 2
        layoutToolbarHideNoTitle.setVisibility(View.GONE);
        toolbarHideNoTitle.setNavigationIcon(R.drawable.uikit_navigator_back_btn_pressed);
        toolbarHideNoTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_white));

        layoutParams = statusBarBgHideNoTitle.getLayoutParams();
        layoutParams.height = DensityUtils.getStatusBarHeight(this);
        statusBarBgHideNoTitle.setLayoutParams(layoutParams);
        statusBarBgHideNoTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_white));
        // These hidden toolbars are not the support action bar, so their back buttons close the
        // page through their own listeners.
        toolbarHideNoTitle.setNavigationOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if(!isFinishing()) {
                    finish();
                }
            }
        });

        // title style 3
        layoutToolbarHide.setVisibility(View.GONE);
        toolbarHide.setNavigationIcon(R.drawable.uikit_navigator_back_btn_pressed);
        toolbarHide.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_white));

        layoutParams = statusBarBgHide.getLayoutParams();
        layoutParams.height = DensityUtils.getStatusBarHeight(this);
        statusBarBgHide.setLayoutParams(layoutParams);
        statusBarBgHide.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_white));
        toolbarHide.setNavigationOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if(!isFinishing()) {
                    finish();
                }
            }
        });
    }

    private void requestTaskDetail(boolean showState) {
        // With showState, the loading view is shown unless it is already loading, so the call from
        // loadTask after a cache miss does not restart it. Without showState, the content stays on
        // screen during the refresh.
        if(showState && uiProgress.getProgress() != UiProgress.LOADING) {
            showLoadingState();
        }

        GetGeneralTaskByIdCommand command = new GetGeneralTaskByIdCommand();
        command.setTaskId(taskId);

        GetGeneralTaskByIdRequest request = new GetGeneralTaskByIdRequest(TaskDetailActivity.this, command);
        // Id 1 sends the result to the fetch branches of onRestComplete, onRestError and
        // onRestStateChanged.
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    // Shows the cached task first, then refreshes it from the server
    private void loadTask() {

        // The loading view covers the page while the cache is read.
        showLoadingState();

        new Thread(new Runnable() {
            @Override
            public void run() {

                // The cache is read off the main thread, and the result is handled back through
                // the handler.
                generalTaskDTO = TaskCache.getTaskById(TaskDetailActivity.this, taskId);

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // A cached task is shown at once, before the server reply arrives.
                        if(generalTaskDTO != null) {
                            uiProgress.loadingSuccess();
                            bindTaskDetail();
                        }

                        // After a cache hit the refresh runs silently; after a miss the loading
                        // view stays until the fetch ends.
                        requestTaskDetail(generalTaskDTO == null);
                    }
                });
            }
        }).start();
    }

    private void updateTaskStatus(boolean isDown) {
        UpdateGeneralTaskStatusCommand command = new UpdateGeneralTaskStatusCommand();
        command.setId(taskId);
        // true sends the FINISHED code and false the PROCESS code.
        command.setStatus(isDown ? FlowCaseStatus.FINISHED.getCode() : FlowCaseStatus.PROCESS.getCode());

        UpdateGeneralTaskStatusRequest request = new UpdateGeneralTaskStatusRequest(TaskDetailActivity.this, command);
        // Id 2 makes onRestStateChanged show the progress indicator while the change runs, and
        // makes onRestComplete post the status event when it succeeds.
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
}
