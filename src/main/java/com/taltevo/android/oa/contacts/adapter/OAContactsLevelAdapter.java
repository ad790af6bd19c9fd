/*
 * Shows one row per level path using a single layout. Each holder is told its position and whether
 * it is the final entry in the list. The list and the click listener come from setters, and the
 * listener type is declared on the holder class.
 */
package com.taltevo.android.oa.contacts.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.contacts.adapter.holder.OAContactsLevelHolder;
import com.taltevo.android.oa.contacts.bean.OAContactsLevelPath;

import java.util.List;

public class OAContactsLevelAdapter extends RecyclerView.Adapter{

    private List<OAContactsLevelPath> levelPaths;
    private OAContactsLevelHolder.OnItemClickListener onItemClickListener;

    @Override
    public int getItemCount() {
        return levelPaths == null ? 0 : levelPaths.size();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oa_contacts_level, parent, false);
        return new OAContactsLevelHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OAContactsLevelHolder) {
            // Computed at bind time only. Example: with three paths, position 2 gets true and
            // positions 0 and 1 get false. If rows were added without a full redraw, the former
            // last row would keep true until rebound.
            boolean last = (position == levelPaths.size() - 1);
            OAContactsLevelHolder levelHolder = (OAContactsLevelHolder) holder;
            levelHolder.binData(levelPaths.get(position), position, last);
            levelHolder.setOnItemClickListener(onItemClickListener);
        }
    }

    /**
     * Replaces the list and redraws all rows, which is also what recomputes every row's last flag.
     */
    public void setList(List<OAContactsLevelPath> data) {
        this.levelPaths = data;
        notifyDataSetChanged();
    }

    public List<OAContactsLevelPath> getList() {
        return levelPaths;
    }

    public void setOnItemClickListener(OAContactsLevelHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
