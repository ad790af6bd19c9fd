/*
 * Lists task order filters by name and marks the one at a given index with a check icon. A tap on
 * a row reports that row's index to the Callback. The adapter itself never changes which row is
 * marked, because selectedIndex is only set in the constructor.
 */
package com.taltevo.android.modual.workbench.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SimpleRcvViewHolder;
import com.taltevo.android.vendor.modual.task.TaskConstants;

import java.util.List;

public class TaskOrderFilterAdapter extends RecyclerView.Adapter<SimpleRcvViewHolder> {

    private Context context;
    private List<TaskConstants.TaskOrderFilter> filters;
    /**
     * Fixed for the adapter's lifetime; an index outside the list marks no row.
     */
    private int selectedIndex;

    public TaskOrderFilterAdapter(Context context, List<TaskConstants.TaskOrderFilter> filters, int selectedIndex) {
        this.context = context;
        this.filters = filters;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemCount() {
        return null == filters? 0 : filters.size();
    }

    public interface Callback {

        public void onOrderFilterSelected(int index);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleRcvViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the cast holds.
        Holder h = (Holder) holder;
        h.bindData(position);
    }

    @NonNull
    @Override
    public SimpleRcvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_task_order_filter, parent, false);
        return new Holder(view);
    }

    class Holder extends SimpleRcvViewHolder {

        TextView nameView;
        ImageView selectedIcon;

        public Holder(View itemView) {
            super(itemView);

            nameView = getView(R.id.tv_name);
            selectedIcon = getView(R.id.iv_selected);

            // The listener is created once per holder and reads the position field when tapped, so
            // a recycled holder reports the row it was last bound to. If no callback is set, the
            // tap is ignored.
            itemView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (null != callback) {
                        callback.onOrderFilterSelected(position);
                    }
                }
            });
        }

        int position;

        public void bindData(int position) {
            this.position = position;
            nameView.setText(filters.get(position).getName());
            selectedIcon.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
        }
    }

}
