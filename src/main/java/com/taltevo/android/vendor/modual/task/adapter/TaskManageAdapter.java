/*
 * Binds a list of GeneralTaskModel entries into RecyclerView rows for one task list, whose kind
 * (to-do, done, applied or carbon copy) is fixed by the relation code given to the constructor.
 * setTasks swaps in a list and refreshes, clear empties it, and onBindViewHolder hands each row's
 * GeneralTaskDTO and that relation code to ItemViewHolder.bindData. bindData first blanks every
 * text line, then fills the title and content, a lane line or a deadline/sub-task line chosen by
 * task type, a time line chosen by relation, and an icon and text styles chosen by the case
 * status. Tapping a row opens the task by type: a flow case through its route URI or the flow case
 * detail screen, and a custom task through its detail screen.
 */
package com.taltevo.android.vendor.modual.task.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SimpleRcvViewHolder;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.task.TaskConstants;
import com.taltevo.android.vendor.modual.task.activity.TaskDetailActivity;
import com.taltevo.android.vendor.modual.task.model.GeneralTaskModel;
import com.taltevo.android.vendor.modual.workflow.FlowCaseDetailActivity;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.flow.FlowCaseStatus;
import com.taltevo.rest.generaltask.GeneralTaskDTO;
import com.taltevo.rest.generaltask.GeneralTaskDeadlineType;
import com.taltevo.rest.generaltask.GeneralTaskRelationType;
import com.taltevo.rest.generaltask.GeneralTaskType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class TaskManageAdapter extends BaseTaskManageAdapter {
    private Context context;
    /**
     * Relation code that both bindData and the click listener pass to
     * GeneralTaskRelationType.fromCode; a code that maps to null leaves rows with blank text and
     * makes taps do nothing.
     */
    private byte relationType;

    /**
     * Starts empty so getItemCount returns 0 before setTasks is called; setTasks then replaces
     * this reference with the caller's own list, so later edits to that list change what the
     * adapter shows.
     */
    private List<GeneralTaskModel> tasks = new ArrayList<>();

    public TaskManageAdapter(Context context, byte relationType) {
        this.context = context;
        this.relationType = relationType;
    }

    public void clear(){
        // Clears in place, so after setTasks this also empties the list the caller passed in.
        tasks.clear();
        notifyDataSetChanged();
    }

    @Override
    public GeneralTaskDeadlineType getDeadlineType(int position){
        // Returns null for an empty list or a position past the end instead of throwing; with 3
        // tasks, position 3 gives null.
        if(!CollectionUtils.isEmpty(tasks) && position < tasks.size()){
            return tasks.get(position).getDeadlineType();
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    /**
     * The list must not be null, because getItemCount calls size on it.
     */
    public void setTasks(List<GeneralTaskModel> tasks){
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleRcvViewHolder holder, int position) {
        ((ItemViewHolder) holder).bindData(relationType, tasks.get(position).getTaskDTO());
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever rows shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, so onCreateViewHolder ignores viewType.
        return 0;
    }

    @NonNull
    @Override
    public SimpleRcvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
        return new TaskManageAdapter.ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_task_manager, parent, false));
    }

    private class ItemViewHolder extends SimpleRcvViewHolder {
        private ImageView icon;
        private TextView titleView;
        private TextView flowLaneView;
        private TextView deadlineView;

        private TextView childCountView;
        private TextView contentView;
        private TextView timeView;
        private View divider;

        /**
         * Task from the latest bindData call; the click listener reads it, so a tap before any
         * binding, or after binding a null task, does nothing.
         */
        private GeneralTaskDTO taskDTO;

        public ItemViewHolder(View itemView) {
            super(itemView);

            icon = getView(R.id.ic_title);
            titleView = getView(R.id.tv_title);
            flowLaneView = getView(R.id.tv_flow_lane);
            deadlineView = getView(R.id.tv_general_task_deadline);
            childCountView = getView(R.id.tv_general_task_child_count);
            contentView = getView(R.id.tv_content);
            timeView = getView(R.id.tv_time);
            divider = getView(R.id.divider1);

            // clickListener is a field initializer, which Java runs right after super returns, so
            // it is already set when this line runs.
            itemView.setOnClickListener(clickListener);
        }

        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Relation is looked up again on each tap from the adapter's code, not cached from
                // binding.
                GeneralTaskRelationType relation = GeneralTaskRelationType.fromCode(relationType);
                if(relation != null && taskDTO != null){
                    GeneralTaskType type = GeneralTaskType.fromCode(taskDTO.getTaskType());
                    // Missing or unknown task type codes count as flow cases, the same default
                    // bindData uses.
                    if(type == null){
                        type = GeneralTaskType.FLOW_CASE;
                    }

                    switch (type){
                        case FLOW_CASE:
                            //1、存设了自定义链接的就采用自定义跳转链接 2、否则采用系统定义链接fallback
                            String routeUrl = taskDTO.getRouteUri();
                            if(!TextUtils.isEmpty(routeUrl)){
                                Router.open(context, routeUrl);
                            }else{
                                // Fallback when no route URI is set: a null module id or status is
                                // sent as 0, and needEvaluate is sent as TRUE's code whenever it
                                // is non-null and as FALSE's code when it is null.
                                FlowCaseDetailActivity.actionActivity(context, taskDTO.getId(), relation.getCode(), taskDTO.getModuleId() == null ? 0 : taskDTO.getModuleId(), taskDTO.getStatus() == null ? 0 : taskDTO.getStatus(), taskDTO.getNeedEvaluate() == null ? TrueOrFalseFlag.FALSE.getCode() : TrueOrFalseFlag.TRUE.getCode());
                            }
                            break;
                        case CUSTOM:
                            TaskDetailActivity.actionActivity(context, taskDTO.getId());
                            break;
                    }
                }
            }
        };

        public void bindData(byte relationType, GeneralTaskDTO taskDTO){
            this.taskDTO = taskDTO;

            // Rows are recycled, so each text is blanked and the optional lines hidden before
            // binding; otherwise a previous task's text would stay visible.
            titleView.setText("");
            flowLaneView.setText("");flowLaneView.setVisibility(View.GONE);
            deadlineView.setText("");deadlineView.setVisibility(View.GONE);
            childCountView.setText("");childCountView.setVisibility(View.GONE);
            contentView.setText("");
            timeView.setText("");

            GeneralTaskRelationType relation = GeneralTaskRelationType.fromCode(relationType);
            // Returning here leaves the icon, divider, content visibility and text styles as the
            // previous binding set them.
            if(relation == null || taskDTO == null){
                return ;
            }


            titleView.setText(taskDTO.getTitle());

            // TextUtils.isEmpty covers both null and empty content, and either one hides the
            // content line.
            if(TextUtils.isEmpty(taskDTO.getContent())){
                contentView.setVisibility(View.GONE);
            }else {
                contentView.setText(taskDTO.getContent());
                contentView.setVisibility(View.VISIBLE);
            }

            //显示处理节点（当前执行到的节点）
            GeneralTaskType type = GeneralTaskType.fromCode(taskDTO.getTaskType());
            if(type == null){
                type = GeneralTaskType.FLOW_CASE;
            }
            switch (type){
                case FLOW_CASE:
                    deadlineView.setVisibility(View.GONE);
                    childCountView.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);

                    // Without a current lane the lane text stays blank from the reset, and the
                    // visibility check after this block hides the line.
                    if (taskDTO.getCurrentLane() != null) {
                        //已办列表显示最新节点，其余显示当前节点
                        if(relation == GeneralTaskRelationType.DONE_LIST){
                            // The done list shows logContent whatever the case status is.
                            flowLaneView.setText(taskDTO.getLogContent());
                        }else{
                            if(FlowCaseStatus.fromCode(taskDTO.getStatus()) == FlowCaseStatus.FINISHED){ //工作流已结束，显示“已完成”
                                flowLaneView.setText(R.string.task_be_done);
                            }else if(FlowCaseStatus.fromCode(taskDTO.getStatus()) == FlowCaseStatus.ABSORTED) { //工作流已流程终止
                                flowLaneView.setText(R.string.task_be_canceled);
                            }else if(FlowCaseStatus.fromCode(taskDTO.getStatus()) == FlowCaseStatus.SUSPEND) { //工作流已暂停
                                // Suspended and in-progress cases append the lane name in
                                // full-width parentheses after the status word, so a lane named
                                // Review gives the status word followed by （Review）.
                                StringBuilder sb = new StringBuilder(context.getString(R.string.task_stop));
                                sb.append("（").append(taskDTO.getCurrentLane()).append("）");
                                flowLaneView.setText(sb);
                            } else{
                                StringBuilder sb = new StringBuilder(context.getString(R.string.task_manage_status_processing));
                                sb.append("（").append(taskDTO.getCurrentLane()).append("）");
                                flowLaneView.setText(sb);
                            }
                        }
                    }

                    // Shown only when one of the branches above set some text.
                    flowLaneView.setVisibility(!Utils.isNullString(flowLaneView.getText()) ? View.VISIBLE : View.GONE);
                    break;
                case CUSTOM:
                    flowLaneView.setVisibility(View.GONE);
                    //处理截止时间、子任务
                    if(taskDTO.getDeadline() != null || !CollectionUtils.isEmpty(taskDTO.getSubTasks())){
                        if(taskDTO.getDeadline() != null){
                            Date date = new Date(taskDTO.getDeadline());
                            // The deadline is read as epoch milliseconds and formatted as
                            // month-day hour:minute in the device's default time zone.
                            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                            String result = context.getResources().getString(R.string.task_deadline, sdf.format(date));
                            deadlineView.setText(result);
                            deadlineView.setVisibility(View.VISIBLE);
                        }else{
                            deadlineView.setVisibility(View.GONE);
                        }
                        if(CollectionUtils.isNotEmpty(taskDTO.getSubTasks())){
                            childCountView.setVisibility(View.VISIBLE);
                            // The count is the size of the sub-task list, put into the
                            // task_child_task_count string.
                            childCountView.setText(context.getResources().getString(R.string.task_child_task_count, taskDTO.getSubTasks().size()));
                        }else{
                            childCountView.setVisibility(View.GONE);
                        }

                        // The divider sits between the two lines, so it shows only when both the
                        // deadline and the count are visible.
                        divider.setVisibility(deadlineView.getVisibility() == View.VISIBLE && childCountView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                    }else{
                        deadlineView.setVisibility(View.GONE);
                        childCountView.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                    }

                    break;
            }

            //显示时间
            switch (relation){
                case TODO_LIST:
                    //待办列表->任务接收时间；
                    if(taskDTO.getReceiveTime() != null){
                        String receiveTime = DateUtils.formatTimeForTask(taskDTO.getReceiveTime(), context);
                        String result = context.getResources().getString(R.string.task_receiver_time, receiveTime);
                        timeView.setText(result);
                    }
                    break;
                case DONE_LIST:
                    //已办列表->任务操作时间；
                    String operTime = DateUtils.formatTimeForTask(taskDTO.getOperationTime(), context);
                    String result = context.getResources().getString(R.string.task_operation_time, operTime);
                    timeView.setText(result);
                    break;
                case APPLY:
                    //发起任务->任务创建时间，
                    String createTime = DateUtils.formatTimeForTask(taskDTO.getCreateTime(), context);
                    String result11 = context.getResources().getString(R.string.task_create_time, createTime);
                    timeView.setText(result11);
                    break;
                case CARBON_COPY:
                    //抄送列表-> 我接收到抄送的时间
                    String receiveTime = DateUtils.formatTimeForTask(taskDTO.getReceiveTime(), context);
                    String result12 = context.getResources().getString(R.string.task_receiver_time, receiveTime);
                    timeView.setText(result12);
                    break;
            }

            //结束状态：已完成（FINISHED）、已流程终止（ABSORTED）
            if(FlowCaseStatus.fromCode(taskDTO.getStatus()) == FlowCaseStatus.FINISHED || FlowCaseStatus.fromCode(taskDTO.getStatus()) == FlowCaseStatus.ABSORTED){
                switch (type) {
                    case CUSTOM:
                        icon.setImageResource(R.drawable.task_management_latest_deadline_custom_task_finished_icon);
                        break;
                    case FLOW_CASE:
                        icon.setImageResource(R.drawable.task_management_latest_deadline_workflow_task_finished_icon);
                        break;
                }

                //文字样式改变
                titleView.setTextAppearance(context, R.style.list_item_task_title_done);
                flowLaneView.setTextAppearance(context, R.style.list_item_task_spec_done);
                deadlineView.setTextAppearance(context, R.style.list_item_task_spec_done);
                childCountView.setTextAppearance(context, R.style.list_item_task_spec_child_count_done);
                contentView.setTextAppearance(context, R.style.list_item_task_content_done);
                timeView.setTextAppearance(context, R.style.list_item_task_time_done);
            }else{
                switch (type) {
                    case CUSTOM:
                        icon.setImageResource(R.drawable.task_management_latest_deadline_custom_task_unfinished_icon);

                        //自定义任务，根据截止时间设置文字样式
                        long startTime = TaskConstants.getStartTime(new Date());
                        if(taskDTO.getDeadline() == null || startTime <= taskDTO.getDeadline()){
                            deadlineView.setTextAppearance(context, R.style.list_item_task_spec_done);
                            childCountView.setTextAppearance(context, R.style.list_item_task_spec_child_count_done);
                            flowLaneView.setTextAppearance(context, R.style.list_item_task_spec_done);
                        }else{
                            deadlineView.setTextAppearance(context, R.style.list_item_task_spec);
                            childCountView.setTextAppearance(context, R.style.list_item_task_spec_child_count);
                            flowLaneView.setTextAppearance(context, R.style.list_item_task_spec);
                        }
                        break;
                    case FLOW_CASE:
                        // Flow cases only have a lane line, but the deadline and count views are
                        // styled too so that no style from a recycled custom row is carried over.
                        icon.setImageResource(R.drawable.task_management_latest_deadline_workflow_task_unfinished_icon);

                        //工作流任务， SUSPEND-已暂停- 文字设置为灰色样式
                        if(FlowCaseStatus.fromCode(taskDTO.getStatus()) == FlowCaseStatus.SUSPEND){
                            deadlineView.setTextAppearance(context, R.style.list_item_task_spec_done);
                            childCountView.setTextAppearance(context, R.style.list_item_task_spec_child_count_done);
                            flowLaneView.setTextAppearance(context, R.style.list_item_task_spec_done);
                        }else{
                            deadlineView.setTextAppearance(context, R.style.list_item_task_spec);
                            childCountView.setTextAppearance(context, R.style.list_item_task_spec_child_count);
                            flowLaneView.setTextAppearance(context, R.style.list_item_task_spec);
                        }
                        break;
                }

                //文字样式改变
                titleView.setTextAppearance(context, R.style.list_item_task_title);
                contentView.setTextAppearance(context, R.style.list_item_task_content);
                timeView.setTextAppearance(context, R.style.list_item_task_time);
            }
        }
    }
}
