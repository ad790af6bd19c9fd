/*
 * Keeps the report templates in a list that setData fills and the RecyclerView callbacks draw, one
 * row each. A tap hands the listener the row's adapter position, which getItem turns back into its
 * template or into null.
 */
package com.taltevo.android.oa.workreport.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.workreport.holder.WorkReportTableListHolder;
import com.taltevo.officeauto.rest.workReport.WorkReportDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The work report templates one can write, one row each; a tap goes to the click listener.
 */
public class WorkReportTableListAdapter extends RecyclerView.Adapter<WorkReportTableListHolder> {

    private List<WorkReportDTO> data = new ArrayList<>();
    private OnWorkReportTableListItemClickListener listener;

    /**
     * With isReplace true the list is emptied first; with false the new items are appended, so a
     * null list with false changes nothing. No change notice is sent here; the rows update once
     * the caller notifies the adapter.
     */
    public void setData(List<WorkReportDTO> list, boolean isReplace) {
        if (isReplace) {
            data.clear();
        }
        if (list != null) {
            data.addAll(list);
        }
    }

    /**
     * The range check makes a -1 position, from a row being removed, give null.
     */
    public WorkReportDTO getItem(int position) {
        if (position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    public void setOnWorkReportTableListItemClickListener(OnWorkReportTableListItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public WorkReportTableListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_workreport_table_list, parent, false);
        return new WorkReportTableListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WorkReportTableListHolder holder, int position) {
        holder.bindData(data.get(position));
        // The position is read at tap time, so it stays right after rows move; with no listener
        // set, the tap is ignored.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onWorkReportTableListItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnWorkReportTableListItemClickListener {
        void onWorkReportTableListItemClick(View view, int position);
    }
}
