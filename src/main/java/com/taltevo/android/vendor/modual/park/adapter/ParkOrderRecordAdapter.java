/*
 * Shows parking order records in a RecyclerView and supports loading them page by page. setData
 * replaces the list and addData appends to it; both refresh every row. Each row is bound by
 * ParkOrderRecordHolder, which also receives the item click listener.
 */
package com.taltevo.android.vendor.modual.park.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.park.adapter.holder.ParkOrderRecordHolder;
import com.taltevo.android.vendor.modual.park.bean.ParkOrderRecordDto;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ParkOrderRecordAdapter extends RecyclerView.Adapter {

    private List<ParkOrderRecordDto> records;
    private OnItemClickListener itemClickListener;

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        int size = 0;
        if (records != null) {
            size += records.size();
        }

        return size;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ParkOrderRecordHolder) {
            ParkOrderRecordHolder holder = (ParkOrderRecordHolder) viewHolder;
            holder.bindData(records.get(i));

            // A null listener is never passed down, so holders keep whatever listener they were
            // last given.
            if (itemClickListener != null) {
                holder.setOnItemClickListener(itemClickListener);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_park_order_record, viewGroup, false);

        return new ParkOrderRecordHolder(view);
    }

    public void setData(List<ParkOrderRecordDto> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    /**
     * Null or empty pages are ignored. When a list exists, new records are appended into that same
     * list object, which may be the one the caller passed to setData. With no list yet, the
     * incoming list becomes the backing list.
     */
    public void addData(List<ParkOrderRecordDto> records) {
        if (CollectionUtils.isNotEmpty(records)) {
            if (this.records != null) {
                this.records.addAll(records);
                notifyDataSetChanged();
            } else {
                setData(records);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns the live backing list, so changes made to it show in the adapter after the next
     * refresh.
     */
    public List<ParkOrderRecordDto> getData() {
        return this.records;
    }

    public interface OnItemClickListener {
        void onItemClick(ParkOrderRecordDto dto);
    }
}
