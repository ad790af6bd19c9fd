/*
 * Shows a list of key/value contract rows in a RecyclerView. setList stores the list and refreshes
 * it, onCreateViewHolder inflates one contract_item row per holder, and onBindViewHolder fills the
 * row and hides its divider on the final row.
 */
package com.taltevo.android.vendor.modual.property.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.property.adapter.holder.ContractItemHolder;
import com.taltevo.android.vendor.modual.property.model.ContractItem;

import java.util.List;

public class ContractListAdapter extends RecyclerView.Adapter {

    private List<ContractItem> items;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContractItemHolder) {
            ContractItemHolder contractItemHolder = (ContractItemHolder) holder;
            contractItemHolder.bindData(items.get(position));
            // Only the last row hides its divider, so with 3 items position 2 gets GONE and
            // positions 0 and 1 stay VISIBLE.
            contractItemHolder.setDivider(position == items.size() - 1);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contract_item, parent, false);
        return new ContractItemHolder(view);
    }

    /**
     * Keeps the caller's list reference and redraws every row. A null list gives zero rows.
     */
    public void setList(List<ContractItem> list) {
        items = list;
        notifyDataSetChanged();
    }
}
