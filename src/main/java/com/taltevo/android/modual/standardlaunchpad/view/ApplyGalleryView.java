/*
 * Shows the signed-in user's in-process flow-case applications as a horizontal, one-card-per-swipe
 * gallery, with a stripe indicator under it and an optional trailing card that opens the full task
 * list. newView must run first, because it builds the RecyclerView, adapter, snap helper,
 * decoration and indicator that the other methods use. bindView reads the card limit from the
 * instance config and calls updateData, which sends one ListGeneralTasksRequest asking for one
 * task more than will be shown. restCallback fills the shared tasks list, switches the trailing
 * card on or off and reports a status through updateStatus. The adapter observer keeps the
 * indicator's count and visibility in step with the adapter.
 */
package com.taltevo.android.modual.standardlaunchpad.view;

import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.indicator.HorizontalStripeIndicator;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.task.TaskConstants;
import com.taltevo.android.vendor.modual.task.activity.TaskDetailActivity;
import com.taltevo.android.vendor.modual.task.activity.TaskManageActivity;
import com.taltevo.android.vendor.modual.task.rest.ListGeneralTasksRequest;
import com.taltevo.android.vendor.modual.workflow.FlowCaseDetailActivity;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.flow.FlowCaseLocationType;
import com.taltevo.rest.flow.FlowCaseStatus;
import com.taltevo.rest.generaltask.GeneralTaskDTO;
import com.taltevo.rest.generaltask.GeneralTaskRelationType;
import com.taltevo.rest.generaltask.GeneralTaskType;
import com.taltevo.rest.generaltask.ListGeneralTasksCommand;
import com.taltevo.rest.generaltask.ListGeneralTasksResponse;
import com.taltevo.rest.generaltask.ListGeneralTasksRestResponse;
import com.taltevo.rest.widget.ApplyGalleryConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ApplyGalleryView extends LaunchPadBaseView {

    private RecyclerView recyclerView;
    private HorizontalStripeIndicator indicator;
    /**
     * Makes each swipe settle on exactly one card; the scroll listener also asks it which card is
     * current.
     */
    private PagerSnapHelper snapHelper;
    private RecyclerView.LayoutManager layoutManager;
    private ApplyGalleryAdapter adapter;
    /**
     * The latest request, kept so it can be cancelled when a new one starts or when the view is
     * destroyed.
     */
    private ListGeneralTasksRequest taskRequest;

    /**
     * Module ids that are passed to every query command as its hiddenModules.
     */
    private ArrayList<Long> hiddenModuleIds = new ArrayList<>(Arrays.asList(13000L, 20500L, 20650L, 20830L, 21400L, 41020L, 41120L, 41121L, 41122L, 41123L, 41124L, 41410L, 41420L, 50100L, 50300L, 50400L, 50500L, 50600L, 50700L, 51300L, 51400L, 52000L, 52100L, 53000L, 54000L, 55000L, 57000L, 59000L, 59100L, 60100L, 60200L, 60210L, 200000L, 270000L, 271000L, 273000L, 274000L, 279200L, 282100L, 50600991L, 50600992L, 50600993L, 50600994L, 282100991L, 282100992L, 282100993L, 282200991L, 282200992L, 282200993L, 20100L));

    /**
     * Tasks now shown, shared by the REST callback, which rewrites the list, and the adapter,
     * which reads it for counts and binding.
     */
    private List<GeneralTaskDTO> tasks = new ArrayList<>();
    /**
     * Largest number of task cards shown; it starts at 6 and bindView may replace it from config
     * and caps it at 50.
     */
    private int maxShowNum = 6;
    /**
     * Relation used both in the query and when binding or opening a task; only this initializer
     * assigns it, so it stays APPLY.
     */
    private GeneralTaskRelationType relationType = GeneralTaskRelationType.APPLY;

    public ApplyGalleryView(FragmentActivity activity, LayoutInflater inflater, Handler handler, RequestHandler requestHandler) {
        super(activity, inflater, handler, requestHandler);
    }

    @Override
    public void bindView() {
        // Signed-out users get status 4, and no request is sent.
        if (!LogonHelper.isLoggedIn()) {
            updateStatus(4);
            return;
        }
        // A missing config, or one that fails to parse, keeps the current maxShowNum; a parsed
        // value is used as is, with no lower bound applied.
        if (instanceConfigJson != null) {
            try {
                ApplyGalleryConfig config = GsonHelper.fromJson(instanceConfigJson, ApplyGalleryConfig.class);
                if (config != null) {
                    maxShowNum = config.getMaxShowNum(); //初始化展示条数
                }
            } catch (Exception e) {
                // malformed config keeps the default count
            }
        }

        // Upper cap: a config of 80 becomes 50, so the request asks for at most 51 tasks.
        if (maxShowNum > 50) {
            maxShowNum = 50;
        }

        updateData();
    }

    @Override
    public View newView() {
        contentView = inflater.inflate(R.layout.launchpad_apply_gallery, null);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        // Horizontal, non-reversed layout; the same manager is handed to findSnapView in the
        // scroll listener.
        layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ApplyGalleryAdapter();
        recyclerView.setAdapter(adapter);

        // Sizes every card to the screen width minus 22dp and adds 11dp outer margins at the two
        // ends of the row.
        recyclerView.addItemDecoration(new GalleryItemDecoration());

        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        // When a drag or fling comes to rest, the card the snap helper settles on gives the
        // indicator's index; nothing is updated while scrolling or when no snap view is found.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snapView = snapHelper.findSnapView(layoutManager);
                    if (snapView != null) {
                        // Reads the outer field rather than the parameter; both are the same
                        // RecyclerView, since the listener is added to it.
                        int position = ApplyGalleryView.this.recyclerView.getChildLayoutPosition(snapView);
                        indicator.setCurrentIndex(position);
                    }
                }
            }
        });
        indicator = (HorizontalStripeIndicator) contentView.findViewById(R.id.indicator);

        // onChanged writes to indicator, which is assigned just above.
        adapter.registerAdapterDataObserver(dataObserver);

        return contentView;
    }

    @Override
    public void onDestroy() {
        // The callback is detached before the request is cancelled, and the observer is removed
        // before the base class tears down; adapter is used without a null check, so newView must
        // have run.
        if(taskRequest != null) {
            taskRequest.setRestCallback(null);
            taskRequest.cancel();
        }
        adapter.unregisterAdapterDataObserver(dataObserver);
        super.onDestroy();
    }

    @Override
    public void updateData() {
        // The base update runs first, then the task query is sent.
        super.updateData();

        applyGroupStyle();
    }

    /**
     * Fires on the notifyDataSetChanged from the REST callback. The count includes the trailing
     * card, so 6 tasks plus that card give 7 stripes. The index resets to the first card, and the
     * indicator is hidden for zero or one item.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            indicator.setCount(adapter.getItemCount());
            indicator.setCurrentIndex(0);
            indicator.setVisibility(adapter.getItemCount() <=1 ?View.GONE:View.VISIBLE);
        }
    };

    private void applyGroupStyle(){
        // A request still held here is cancelled before a new one replaces it in taskRequest.
        if(taskRequest != null) {
            taskRequest.cancel();
        }

        ListGeneralTasksCommand cmd = new ListGeneralTasksCommand();
        // No search text and no page anchor, so this is always the first page: flow cases in
        // PROCESS status for relationType, newest updates first.
        cmd.setSearchText(null);
        cmd.setRelationType(relationType.getCode());
        cmd.setTaskType(GeneralTaskType.FLOW_CASE.getCode());
        cmd.setStatus(FlowCaseStatus.PROCESS.getCode());
        cmd.setOrderType(TaskConstants.TaskOrderFilter.RECENT_UPDATE.getCode());
        cmd.setPageAnchor(null);
        // One extra row shows whether more exist: with maxShowNum at 6 the page size is 7, and a
        // reply of 7 tasks turns on the trailing card.
        cmd.setPageSize(maxShowNum + 1);
        cmd.setHiddenModules(hiddenModuleIds);
        taskRequest = new ListGeneralTasksRequest(activity, cmd);
        taskRequest.setRestCallback(restCallback);

        // The reply arrives in restCallback.
        requestHandler.call(taskRequest.call());
    }

    /**
     * Reply handler. On a failure it reports a status only when no cards are shown, so a failed
     * refresh leaves the earlier cards on screen.
     */
    private RestCallback restCallback = new RestCallback() {
        @Override
        public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
            // The response is cast without a type check, so it must be a
            // ListGeneralTasksRestResponse.
            ListGeneralTasksResponse retValue = ((ListGeneralTasksRestResponse) response).getResponse();
            // The list is emptied before the reply is read, so a null response leaves no tasks and
            // ends in status 4; the adapter is notified either way.
            tasks.clear();
            if(retValue != null) {
                // More tasks than maxShowNum: keep the first maxShowNum and enable the trailing
                // card. For example, 7 returned with a limit of 6 keeps indices 0 to 5.
                if(retValue.getTasks() != null &&  retValue.getTasks().size()  > maxShowNum) {
                    tasks.addAll(retValue.getTasks().subList(0, maxShowNum));
                    adapter.setMoreItemEnable(true);
                }else if(retValue.getTasks() != null){
                    tasks.addAll(retValue.getTasks());
                    adapter.setMoreItemEnable(false);
                }
            }
            adapter.notifyDataSetChanged();
            // Status 2 when at least one task was kept, status 4 when none were.
            if (CollectionUtils.isEmpty(tasks)) {
                updateStatus(4);
            } else {
                updateStatus(2);
            }
            return true;
        }

        @Override
        public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
            // Status 3 is reported only when no cards are shown.
            if (CollectionUtils.isEmpty(tasks)) {
                updateStatus(3);
            }
            return true;
        }

        @Override
        public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            // RUNNING and QUIT report status 1 and 3 only while the list is empty; other states
            // are ignored.
            switch (state) {
                case RUNNING:
                    if (CollectionUtils.isEmpty(tasks)) {
                        updateStatus(1);
                    }
                    break;

                case QUIT:
                    if (CollectionUtils.isEmpty(tasks)) {
                        updateStatus(3);
                    }
                    break;
            }
        }

    };

    /**
     * One card per entry in tasks, plus one trailing card while moreItemEnabled is set. It reads
     * the outer tasks list directly, so it must be notified whenever that list changes.
     */
    private class ApplyGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int ITEM_VIEW_TYPE_MORE = 1;
        //更多的条目
        private boolean moreItemEnabled = false;

        /**
         * Returns null outside 0 to size-1, which includes the position of the trailing card.
         */
        public GeneralTaskDTO getItem(int position) {
            if (tasks == null || position < 0 || position >= tasks.size()) {
                return null;
            }
            return tasks.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            // The item count equals the task count only when the trailing card is off, and then
            // every item is a task card. Otherwise the last position, tasks.size(), is the
            // trailing card: with 6 tasks, position 6.
            int size =  tasks == null ? 0 : tasks.size();
            if (size == getItemCount()) {
                return 0;
            }
            if (position == getItemCount() - 1) {
                return ITEM_VIEW_TYPE_MORE;
            }
            return 0;
        }

        @Override
        public int getItemCount() {
            if (tasks != null) {
                if (moreItemEnabled) {
                    return tasks.size() + 1;
                }
                return tasks.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The trailing holder has nothing to bind; its click listener is set when it is
            // created.
            if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder) holder).bindData(getItem(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == ITEM_VIEW_TYPE_MORE) {
                return new ApplyGalleryAdapter.MoreViewHolder(inflater.inflate(R.layout.recycler_item_launchpad_apply_gallery_more, parent, false));
            }
            return new ItemViewHolder(inflater.inflate(R.layout.recycler_item_launchpad_apply_gallery, parent, false));
        }

        /**
         * Only sets the flag; the caller must notify the adapter before the item count is seen to
         * change, as the REST callback does.
         */
        public void setMoreItemEnable(boolean enable) {
            moreItemEnabled = enable;
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {

            private TextView statusView;
            private TextView titleView;
            private TextView contentView;
            private TextView timeView;

            /**
             * The task last bound here, read by the click listener, because holders are reused
             * across positions.
             */
            GeneralTaskDTO task;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_title);
                timeView = itemView.findViewById(R.id.tv_time);
                statusView = itemView.findViewById(R.id.tv_status);
                contentView = itemView.findViewById(R.id.tv_content);
                if(itemView.findViewById(R.id.dotline) != null){
                    itemView.findViewById(R.id.dotline).setLayerType(View.LAYER_TYPE_SOFTWARE,null);
                }
            }

            public void bindData(GeneralTaskDTO task) {
                this.task = task;

                // Time and status are cleared first, so a reused holder keeps no previous task's
                // text when no branch below sets it.
                titleView.setText(task.getTitle());
                contentView.setText(task.getContent());
                timeView.setText("");
                statusView.setText("");

                switch (relationType) {
                    //我处理的
                    case TODO_LIST:
                        if (task.getReceiveTime() != null) {
                            timeView.setText(activity.getResources().getString(R.string.task_receiver_time, DateUtils.formatTimeForTask(task.getReceiveTime(), activity)));
                        }
                        break;
                    //已处理的
                    case DONE_LIST:
                        timeView.setText(activity.getResources().getString(R.string.task_operation_time, DateUtils.formatTimeForTask(task.getOperationTime(), activity)));
                        break;
                    case APPLY:
                        timeView.setText(activity.getResources().getString(R.string.task_create_time, DateUtils.formatTimeForTask(task.getCreateTime(), activity)));
                        break;
                    case CARBON_COPY:
                        timeView.setText(activity.getResources().getString(R.string.task_receiver_time, DateUtils.formatTimeForTask(task.getReceiveTime(), activity)));
                        break;
                    default:
                        break;
                }


                // DONE_LIST shows the log text. Every other relation maps the flow status to
                // finished, cancelled, stopped or in process. The last two append the current lane
                // in full-width brackets when it is non-empty, such as the process label followed
                // by （lane）.
                if (relationType == GeneralTaskRelationType.DONE_LIST) {
                    statusView.setText(task.getLogContent());
                } else {
                    if (FlowCaseStatus.fromCode(task.getStatus()) == FlowCaseStatus.FINISHED) {
                        statusView.setText(R.string.task_be_done);
                    } else if (FlowCaseStatus.fromCode(task.getStatus()) == FlowCaseStatus.ABSORTED) {
                        statusView.setText(R.string.task_be_canceled);
                    } else if (FlowCaseStatus.fromCode(task.getStatus()) == FlowCaseStatus.SUSPEND) {
                        StringBuilder stringBuilder = new StringBuilder(activity.getString(R.string.task_stop));
                        if (!Utils.isNullString(task.getCurrentLane())) {
                            stringBuilder.append("（");
                            stringBuilder.append(task.getCurrentLane());
                            stringBuilder.append("）");
                        }
                        statusView.setText(stringBuilder);
                    } else {
                        StringBuilder stringBuilder = new StringBuilder(activity.getString(R.string.my_task_process));
                        if (!Utils.isNullString(task.getCurrentLane())) {
                            stringBuilder.append("（");
                            stringBuilder.append(task.getCurrentLane());
                            stringBuilder.append("）");
                        }
                        statusView.setText(stringBuilder);
                    }
                }

                // The listener is a field of the holder and reads task at click time, so it always
                // acts on the task bound last.
                itemView.setOnClickListener(clickListener);
            }

            private MildClickListener clickListener = new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (relationType != null && task != null) {
                        // A missing or unknown type code is treated as a flow case. Custom tasks
                        // open the task detail screen by id.
                        GeneralTaskType type = GeneralTaskType.fromCode(task.getTaskType());
                        if (type == null) {
                            type = GeneralTaskType.FLOW_CASE;
                        }
                        switch (type) {
                            case CUSTOM:
                                TaskDetailActivity.actionActivity(activity, task.getId());
                                break;
                            case FLOW_CASE:
                                String routeUri = task.getRouteUri();
                                // A flow case follows its route URI when one is present. Otherwise
                                // it opens the flow-case detail screen with the relation code,
                                // module id and status (null becomes 0), plus a TRUE flag code for
                                // any non-null needEvaluate.
                                if (!TextUtils.isEmpty(routeUri)) {
                                    Router.open(activity, routeUri);
                                } else {
                                    FlowCaseDetailActivity.actionActivity(activity, task.getId(), relationType.getCode(),
                                            task.getModuleId() == null ? 0 : task.getModuleId(),
                                            task.getStatus() == null ? 0 : task.getStatus(),
                                            (task.getNeedEvaluate() == null ? TrueOrFalseFlag.FALSE : TrueOrFalseFlag.TRUE).getCode());
                                }
                            default:
                                break;
                        }
                    }
                }
            };
        }

        private class MoreViewHolder extends RecyclerView.ViewHolder {

            public MoreViewHolder(@NonNull View itemView) {
                super(itemView);
                // Opens the task manager for the personal centre, titled with the application
                // label, only when the activity exists and the AUTH access check passes.
                itemView.setOnClickListener(view -> {
                    if (activity != null && AccessController.verify(activity, Access.AUTH)) {
                        TaskManageActivity.actionActivity(activity, 0L,
                                FlowCaseLocationType.PERSONAL_CENTER,
                                activity.getString(R.string.my_task_application));
                    }
                });
            }
        }
    }

    /**
     * Sets each card's width and end margins directly on its layout params, leaving outRect at the
     * base offsets.
     */
    private class GalleryItemDecoration extends RecyclerView.ItemDecoration {

        private int itemWidth;

        public GalleryItemDecoration() {
            // Computed once: on a 1080px-wide screen at density 3, 22dp is 66px, so each card is
            // 1014px wide.
            itemWidth = DensityUtils.displayWidth(activity) - DensityUtils.dp2px(activity, 22);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);

            // Only the first card gets an 11dp left margin, and only the last, which may be the
            // trailing card, gets an 11dp right margin; the two 11dp margins match the 22dp taken
            // off the width.
            int left = position == 0 ? DensityUtils.dp2px(activity, 11) : 0;
            int right = position == adapter.getItemCount() - 1 ? DensityUtils.dp2px(activity, 11) : 0;

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            layoutParams.setMargins(left, 0, right, 0);
            layoutParams.width = itemWidth;
            view.setLayoutParams(layoutParams);
        }
    }
}
