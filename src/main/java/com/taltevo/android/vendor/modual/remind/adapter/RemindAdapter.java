/*
 * Renders reminder items in the workbench reminder layout through BaseRecyclerAdapter, with a
 * RemindViewHolder for each row. One reference date, set through setCurrentDate, is handed to
 * every holder before it binds, so all rows are shown against the same date.
 */
package com.taltevo.android.vendor.modual.remind.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.sdk.widget.refresh.adapter.BaseRecyclerAdapter;
import com.taltevo.android.sdk.widget.refresh.adapter.SmartViewHolder;
import com.taltevo.rest.remind.RemindDTO;

import java.util.Date;
import java.util.List;

public class RemindAdapter extends BaseRecyclerAdapter<RemindDTO> {
    private Date currentDate;

    public RemindAdapter(List<RemindDTO> list) {
        super(list);
    }

    /**
     * Does not redraw; the date takes effect on the next bind, so set it before the list is
     * refreshed.
     */
    public void setCurrentDate(Date currentDate) {
        this.currentDate = currentDate;
    }

    @Override
    protected SmartViewHolder createViewHolder(ViewGroup parent, int viewType, OnMildItemClickListener listener) {
        return new RemindViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_workbench_remind, parent, false), listener);
    }

    @Override
    protected void bindViewHolder(SmartViewHolder holder, RemindDTO data, int position, int viewType) {
        RemindViewHolder remindViewHolder = (RemindViewHolder) holder;
        // The date is pushed before bindData so the holder already has it while binding.
        remindViewHolder.setCurrentDate(currentDate);
        remindViewHolder.bindData(data);
    }

}
