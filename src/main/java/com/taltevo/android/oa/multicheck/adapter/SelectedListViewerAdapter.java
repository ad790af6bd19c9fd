/*
 * RecyclerView adapter that shows a list of strings, one TextView row each, with no selection or
 * click handling.
 */
package com.taltevo.android.oa.multicheck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;

import java.util.List;

public class SelectedListViewerAdapter extends RecyclerView.Adapter<SelectedListViewerAdapter.ViewHolder> {
    private List<String> items;

    private Context context;

    public SelectedListViewerAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked to index into it.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reads from the live list reference; if the caller changes that list, the adapter's
        // notify methods must be called for the rows to update.
        holder.bindData(this.items.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached to it, because the RecyclerView adds the
        // row itself.
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.recycler_item_selected_list_viewer, parent, false);
        return new SelectedListViewerAdapter.ViewHolder(itemView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.tv_name);
        }

        public void bindData(String item) {
            this.textView.setText(item);
        }
    }
}
