/*
 * Binds a warehouse's stock rows to a RecyclerView, showing each row's material name, amount and
 * reference price. A row's check box is ticked when some WarehouseType in the chosen list has the
 * same material id. A tap flips the box and passes the new state, the adapter position and the
 * stock item to the listener. The adapter only reads the chosen list and never changes it, so
 * unless the listener updates that list, a rebind resets the box to match it.
 */
package com.taltevo.android.vendor.modual.propertyrepair.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.propertyrepair.model.WarehouseType;
import com.taltevo.rest.warehouse.WarehouseStockDTO;

import java.util.List;

/**
 * The stock of a warehouse; a row is ticked when its material is among the chosen ones, and a tap
 * toggles it and tells the listener.
 */
public class WarehousesAdapter extends RecyclerView.Adapter<WarehousesAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(boolean isChoosen, int position, WarehouseStockDTO warehouseStockDTO);
    }

    private final List<WarehouseStockDTO> stocks;
    /**
     * Read by isChosen on every bind; null means no row starts ticked.
     */
    private final List<WarehouseType> chosenTypes;
    private OnItemClickListener onItemClickListener;

    public WarehousesAdapter(List<WarehouseStockDTO> stocks, List<WarehouseType> chosenTypes) {
        this.stocks = stocks;
        this.chosenTypes = chosenTypes;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Linear scan that matches on material id with equals, so boxed Long ids compare by value; a
     * chosen type with a null material id never matches.
     */
    private boolean isChosen(WarehouseStockDTO dto) {
        if (chosenTypes != null) {
            for (WarehouseType type : chosenTypes) {
                if (type.getMaterialId() != null && type.getMaterialId().equals(dto.getMaterialId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_warehouse_stock, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WarehouseStockDTO dto = stocks.get(position);
        holder.name.setText(dto.getMaterialName());
        // A null amount or price shows an empty text instead of the string "null".
        holder.amount.setText(dto.getAmount() == null ? "" : dto.getAmount().toString());
        holder.price.setText(dto.getReferencePrice() == null ? "" : dto.getReferencePrice().toString());
        holder.check.setChecked(isChosen(dto));
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens rather than captured at bind, because rows
            // can move after binding; NO_POSITION means the row is leaving the adapter, so the tap
            // is dropped.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            boolean chosen = !holder.check.isChecked();
            holder.check.setChecked(chosen);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(chosen, pos, stocks.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return stocks == null ? 0 : stocks.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView amount;
        final TextView price;
        final CheckBox check;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_material_name);
            amount = itemView.findViewById(R.id.tv_material_amount);
            price = itemView.findViewById(R.id.tv_material_price);
            check = itemView.findViewById(R.id.cb_material_chosen);
        }
    }
}
