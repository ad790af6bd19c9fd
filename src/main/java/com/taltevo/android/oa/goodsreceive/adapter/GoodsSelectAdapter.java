/*
 * Binds a list of CommonSelectDto rows to GoodsSelectHolder views and hands each holder the single
 * item-click listener during binding.
 */
package com.taltevo.android.oa.goodsreceive.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.goodsreceive.adapter.holder.GoodsSelectHolder;
import com.taltevo.android.oa.goodsreceive.model.bean.CommonSelectDto;

import java.util.List;

public class GoodsSelectAdapter extends RecyclerView.Adapter {


    /**
     * Stays null until the first setList or addList call; getItemCount treats null as zero rows.
     */
    private List<CommonSelectDto> dataList;
    private GoodsSelectHolder.OnItemClickListener itemClickListener;

    public GoodsSelectAdapter() {

    }

    public void addList(List<CommonSelectDto> list) {
        // The first call adopts the caller's list as the backing list itself, and later calls
        // append into that same list.
        if (dataList == null) {
            setList(list);
        } else {
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (dataList != null) {
            count += dataList.size();
        }
        return count;
    }

    public List<CommonSelectDto> getList() {
        // Returns the backing list itself, so changes to its entries show up after the next
        // notify.
        return dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GoodsSelectHolder) {
            final GoodsSelectHolder goodsSelectHolder = (GoodsSelectHolder) holder;
            goodsSelectHolder.bindData(dataList.get(position), position);
            // The listener is set again on every bind, so recycled holders report to the current
            // listener.
            goodsSelectHolder.setOnItemClickListener(itemClickListener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_goods_select_item, parent, false);
        // There is only one row type, so viewType is ignored.
        return new GoodsSelectHolder(itemView);
    }

    public void setList(List<CommonSelectDto> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(GoodsSelectHolder.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

}
