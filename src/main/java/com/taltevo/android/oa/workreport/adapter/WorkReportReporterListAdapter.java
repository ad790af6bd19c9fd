/*
 * Keeps the submitted work reports in one list that setData fills, removeReport shrinks and the
 * RecyclerView callbacks draw, one row per report. A tap on a row hands the listener that row's
 * current adapter position, which getItem turns back into its report or into null.
 */
package com.taltevo.android.oa.workreport.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.workreport.holder.WorkReportReporterListHolder;
import com.taltevo.officeauto.rest.workReport.WorkReportValDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The work reports the user submitted, one row each; the last row shows no divider.
 */
public class WorkReportReporterListAdapter extends RecyclerView.Adapter<WorkReportReporterListHolder> {

    private List<WorkReportValDTO> data = new ArrayList<>();
    private OnWorkReportReporterListItemClickListener listener;

    /**
     * With isReplace true the list is emptied first; with false the new items are appended after
     * the current rows, as for a next page. No change notice is sent here, so the rows update only
     * once the caller notifies the adapter.
     */
    public void setData(List<WorkReportValDTO> list, boolean isReplace) {
        if (isReplace) {
            data.clear();
        }
        if (list != null) {
            data.addAll(list);
        }
    }

    /**
     * This is the adapter's own list, not a copy, so edits to it change the rows.
     */
    public List<WorkReportValDTO> getData() {
        return data;
    }

    /**
     * Out-of-range positions, such as the -1 a row reports while it is being removed, give null
     * rather than an exception.
     */
    public WorkReportValDTO getItem(int position) {
        if (position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    /**
     * Takes out the report with these ids; returns it, or null when none matched.
     */
    public WorkReportValDTO removeReport(Long reportId, Long reportValId) {
        for (int i = 0; i < data.size(); i++) {
            WorkReportValDTO dto = data.get(i);
            // Objects.equals lets a null id match a null id, and only the first report that
            // matches is removed.
            if (Objects.equals(dto.getReportId(), reportId) && Objects.equals(dto.getReportValId(), reportValId)) {
                return data.remove(i);
            }
        }
        return null;
    }

    public void setOnWorkReportReciverListItemClickListener(OnWorkReportReporterListItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public WorkReportReporterListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_workreport_reporter_list, parent, false);
        return new WorkReportReporterListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WorkReportReporterListHolder holder, int position) {
        holder.bindData(data.get(position));
        // With 3 reports, row 2 hides its divider while rows 0 and 1 show theirs.
        if (position == data.size() - 1) {
            holder.hideDivider();
        } else {
            holder.showDivider();
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOnWorkReportReporterListItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnWorkReportReporterListItemClickListener {
        void onOnWorkReportReporterListItemClick(View view, int position);
    }
}
