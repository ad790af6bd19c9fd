/*
 * Lists the child tasks on a task detail screen; each row shows a title and a check icon that
 * reflects FINISHED status. Tapping a row opens that task's detail. Tapping the icon flips the
 * status through an UpdateGeneralTaskStatusRequest, and the first such tap shows a confirmation
 * dialog before it. The adapter is its own REST callback: progress goes through
 * TaskDetailAdapter.Callback, and a successful response posts status events, vibrates and swaps
 * the updated task into the list in place.
 */
package com.taltevo.android.vendor.modual.task.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SimpleRcvViewHolder;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.task.TaskPreferences;
import com.taltevo.android.vendor.modual.task.activity.TaskDetailActivity;
import com.taltevo.android.vendor.modual.task.event.UpdateSubTaskStatusEvent;
import com.taltevo.android.vendor.modual.task.event.UpdateTaskStatusEvent;
import com.taltevo.android.vendor.modual.task.rest.UpdateGeneralTaskStatusRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.flow.FlowCaseStatus;
import com.taltevo.rest.generaltask.GeneralTaskDTO;
import com.taltevo.rest.generaltask.UpdateGeneralTaskStatusCommand;
import com.taltevo.rest.generaltask.UpdateGeneralTaskStatusRestResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

public class ChildTaskAdapter extends RecyclerView.Adapter<SimpleRcvViewHolder> implements RestCallback {
    private Context context;
    /**
     * setChildTasks replaces this list as a whole and may set it to null, which getItemCount
     * treats as empty.
     */
    private List<GeneralTaskDTO> childTasks = new ArrayList<>();
    /**
     * Optional. When it is null, no progress is shown and updateTaskStatus never executes the
     * request.
     */
    private TaskDetailAdapter.Callback callback;

    public ChildTaskAdapter(Context context, TaskDetailAdapter.Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(childTasks) ? 0 : childTasks.size();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        GeneralTaskDTO responseBody = ((UpdateGeneralTaskStatusRestResponse) response).getResponse();
        if (responseBody != null) {
            ToastManager.showToastShort(context, R.string.toast_do_success);
            EventBus.getDefault().post(new UpdateTaskStatusEvent(responseBody));
            EventBus.getDefault().post(new UpdateSubTaskStatusEvent(responseBody.getParentId()));
            // 震动提醒
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(70);
            // 刷新列表
            int postion = 0;
            for (GeneralTaskDTO task : childTasks) {
                // Ids are compared with equals because they are Long objects; a null returned id
                // matches no row.
                if (responseBody.getId() != null && task != null && responseBody.getId().equals(task.getId())) {
                    childTasks.set(postion, responseBody);
                    notifyDataSetChanged();
                    break;
                }
                postion ++;
            }

        } else {
            ToastManager.showToastShort(context, R.string.toast_do_failure);
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int i, String s) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        switch (restState) {
            case RUNNING: {
                if(callback != null){
                    callback.showProgress();
                }
            }
            break;
            case DONE:
            case QUIT: {
                if(callback != null){
                    callback.hideProgress();
                }
            }
            break;
        }
    }

    public void setChildTasks(List<GeneralTaskDTO> childTasks) {
        // Stores the caller's list rather than a copy, so the in-place replacement in
        // onRestComplete also changes the caller's list.
        this.childTasks = childTasks;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleRcvViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bindData(childTasks.get(position));
    }

    @NonNull
    @Override
    public SimpleRcvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_task_details_child_task, parent, false);
        return new ViewHolder(view);
    }


    private class ViewHolder extends SimpleRcvViewHolder {
        private GeneralTaskDTO task;

        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Nothing happens until bindData has given this row a task.
                if (task == null) {
                    return;
                } else if (R.id.item_root == v.getId()) {
                    TaskDetailActivity.actionActivity(context, task.getId());
                } else if (R.id.iv_switch == v.getId()) {
                    if (TaskPreferences.getUpdateChildTaskStatus()) {
                        toggleStatus();
                    } else {
                        // The flag is saved before the dialog is shown, so the dialog appears only
                        // once, even if the user cancels it. Later taps toggle at once.
                        TaskPreferences.saveUpdateChildTaskStatus(true);
                        new AlertDialog.Builder(context)
                                .setMessage(R.string.task_selected_radio_to_done_or_undone)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        toggleStatus();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                    }
                }
            }
        };

        private View rootView;
        private ImageView switchIcon;
        private TextView nameView;

        private int checkedColor;
        private Drawable uncheckedIcon;
        private Drawable checkedIcon;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = getView(R.id.item_root);
            switchIcon = getView(R.id.iv_switch);
            nameView = getView(R.id.tv_name);

            checkedColor = ContextCompat.getColor(context, R.color.sdk_color_theme);
            uncheckedIcon = ContextCompat.getDrawable(context, R.drawable.form_choice_multiple_blank_icon);
            checkedIcon = ContextCompat.getDrawable(context, R.drawable.form_choice_multiple_icon);

            rootView.setOnClickListener(clickListener);
            switchIcon.setOnClickListener(clickListener);
        }

        /**
         * A finished task gets the sdk_color_106 title and the tinted checked icon. Any other
         * status, including a code fromCode does not match, gets the sdk_color_104 title and the
         * empty box.
         */
        public void bindData(GeneralTaskDTO data) {
            task = data;

            if (task == null) {
                switchIcon.setImageDrawable(uncheckedIcon);
                nameView.setText("");
            } else {
                nameView.setText(task.getTitle());

                if (FlowCaseStatus.fromCode(task.getStatus()) == FlowCaseStatus.FINISHED) {
                    nameView.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_106));
                    switchIcon.setImageDrawable(TintUtils.tintDrawable(checkedIcon, checkedColor));
                } else {
                    nameView.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_104));
                    switchIcon.setImageDrawable(uncheckedIcon);
                }

            }

        }

        /**
         * Requests the opposite state: FINISHED goes back to PROCESS, and anything else becomes
         * FINISHED. The row stays as it is until the response arrives.
         */
        private void toggleStatus() {
            if (FlowCaseStatus.fromCode(task.getStatus()) == FlowCaseStatus.FINISHED) {
                updateTaskStatus(task.getId(), false);
            } else {
                updateTaskStatus(task.getId(), true);
            }
        }

    }

    private void updateTaskStatus(Long taskId, boolean isFini) {
        UpdateGeneralTaskStatusCommand cmd = new UpdateGeneralTaskStatusCommand();
        cmd.setId(taskId);
        // Example: tapping a PROCESS task gives isFini true, so the command carries FINISHED's
        // code.
        byte status = isFini ? FlowCaseStatus.FINISHED.getCode() : FlowCaseStatus.PROCESS.getCode();
        cmd.setStatus(status);
        UpdateGeneralTaskStatusRequest request = new UpdateGeneralTaskStatusRequest(context, cmd);
        request.setRestCallback(ChildTaskAdapter.this);
        if(callback != null){
            callback.executeRequest(request.call());
        }
    }

}
