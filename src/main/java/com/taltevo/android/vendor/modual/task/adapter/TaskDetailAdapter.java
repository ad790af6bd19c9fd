/*
 * Lays out a task's detail screen as one list. Row 0 is a header bound to the whole
 * GeneralTaskDTO. Each later row shows one operation record, drawn by a TaskDetailDynamicHolder
 * whose widgets DynamicWidgetMapping picks from the record. setGeneralTaskDTO drives everything:
 * it stores the task, takes a reversed copy of its records and redraws. The Callback is handed to
 * header holders only when they are created, so setCallback has to run before the first header is
 * built for it to apply.
 */
package com.taltevo.android.vendor.modual.task.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.sdk.widget.SimpleRcvViewHolder;
import com.taltevo.android.vendor.modual.task.view.DynamicWidgetMapping;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.rest.generaltask.GeneralTaskDTO;
import com.taltevo.rest.generaltask.GeneralTaskOperationRecordDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class TaskDetailAdapter extends RecyclerView.Adapter<SimpleRcvViewHolder> {

    private Context context;
    private GeneralTaskDTO task;
    private Callback callback;
    private List<GeneralTaskOperationRecordDTO> records;

    public TaskDetailAdapter(Context context) {
        this.context = context;
    }

    public interface Callback{
        void executeRequest(Request request);
        void showProgress();
        void hideProgress();
    }

    @Override
    public int getItemCount() {

        // A task with three records gives four rows, a task with no records gives one header row,
        // and no task gives none.
        if(task!=null&&CollectionUtils.isNotEmpty(records)){
            return records.size()+1;
        }else if(task!=null){
            return 1;
        }else {
            return 0;
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the header. onCreateViewHolder and onBindViewHolder both treat any row of
        // type 1 as the header.
        if(position==0){
            return 1;
        }else {
            // The offset of one skips the header, so row 1 shows records[0], the last record in
            // the task's own list.
            return DynamicWidgetMapping.getType(records.get(position - 1));
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setGeneralTaskDTO(GeneralTaskDTO task) {
        this.task = task;
        if(task!=null&&task.getOperationRecords()!=null){
            records = new ArrayList<>(task.getOperationRecords());
            // Reverses a copy of the task's list, so the task's own list keeps its order.
            Collections.reverse(records);
        }else {
            // Without records only the header row is shown, provided a task is set.
            records = null;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleRcvViewHolder holder, int position) {

        // Chooses by view type, using the same rule as onCreateViewHolder, so each cast matches
        // the holder that was created.
        if(getItemViewType(position)!=1){
            TaskDetailDynamicHolder detailDynamicHolder = (TaskDetailDynamicHolder) holder;
            detailDynamicHolder.bindData(records.get(position-1));
        }else {
            TaskDetailHeaderHolder viewHolder = (TaskDetailHeaderHolder) holder;
            viewHolder.bindData(task);
        }
    }

    @NonNull
    @Override
    public SimpleRcvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType!=1){
            // The view type is passed on so the holder can build the widgets mapped to it.
            return TaskDetailDynamicHolder.createViewHolder(context,parent,viewType);
        }else {
            return TaskDetailHeaderHolder.createViewHolder(context, parent, callback
            );
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever the record list changes.
        return position;
    }


}
