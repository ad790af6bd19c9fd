/*
 * Feeds a RecyclerView with material rows. Each row is inflated from the material item layout,
 * wrapped in a MaterialItemHolder and bound to the MaterialDTO at its position. The adapter keeps
 * one list reference, which setList replaces and addList appends to. It passes the same click
 * listener to every holder on bind, so row and check taps all reach one caller.
 */
package com.taltevo.android.oa.material.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.material.adapter.holder.MaterialItemHolder;
import com.taltevo.android.oa.material.model.bean.MaterialDTO;

import java.util.List;

public class MaterialListAdapter extends RecyclerView.Adapter {

    private List<MaterialDTO> list ;
    private MaterialItemHolder.OnItemClickListener itemClickListener;

    /**
     * The first call adopts the given list object as is. Later calls append into that stored
     * object, so a list passed to setList grows as well.
     */
    public void addList(List<MaterialDTO> list){
        if (this.list == null){
            setList(list);
        }else {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        int count = 0;
        if (list != null){
            count += list.size();
        }
        return count;
    }

    public List<MaterialDTO> getList() {
        return list;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MaterialItemHolder){
            MaterialItemHolder materialItemHolder = (MaterialItemHolder) holder;
            MaterialDTO material = list.get(position);
            materialItemHolder.bindData(material,position);
            materialItemHolder.setOnItemClickListener(itemClickListener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_material_item, parent,false);
        return new MaterialItemHolder(view);
    }

    public void setList(List<MaterialDTO> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(MaterialItemHolder.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
