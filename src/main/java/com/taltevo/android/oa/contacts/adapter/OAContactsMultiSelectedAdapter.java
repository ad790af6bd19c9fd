/*
 * Shows the items already selected, each with its own row layout chosen by the item type, and
 * reports delete taps through one listener. Every holder receives the item, its position and the
 * listener on each bind. The caller either swaps in a whole list with setList or removes a single
 * row with itemRemoved. itemRemoved edits the held list in place, then rebinds from the removed
 * index to the end so each remaining row carries its new position.
 */
package com.taltevo.android.oa.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.comment.adapter.ViewHolder;
import com.taltevo.android.oa.contacts.adapter.holder.OAContactMultiSelectedDepartmentHolder;
import com.taltevo.android.oa.contacts.adapter.holder.OAContactMultiSelectedHolder;
import com.taltevo.android.oa.contacts.adapter.holder.OAContactSelectedContactHolder;
import com.taltevo.android.oa.contacts.bean.OAContactsSelected;

import java.util.List;

public class OAContactsMultiSelectedAdapter extends RecyclerView.Adapter {
    /**
     * Null until setList; getItemCount treats null as empty, so no position is requested before a
     * list is set.
     */
    private List<OAContactsSelected> selectedItems;
    private OnDeleteClickListener onDeleteClickListener;

    @Override
    public int getItemCount() {
        return selectedItems == null ? 0 : selectedItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 selects the department layout, 2 the label layout and 3 the contact layout;
        // onCreateViewHolder checks them in a different order, but each value still maps to
        // exactly one layout. Other values get an empty placeholder.
        return selectedItems.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        Context context = parent.getContext();
        if (viewType == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.item_oa_contacts_multi_label_selected, parent, false);
            return new OAContactMultiSelectedHolder(view);
        } else if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_oa_contacts_multi_department_selected, parent, false);
            return new OAContactMultiSelectedDepartmentHolder(view);
        } else if (viewType == 3) {
            view = LayoutInflater.from(context).inflate(R.layout.item_oa_contacts_multi_contact_selected, parent, false);
            return new OAContactSelectedContactHolder(view);
        } else {
            view = new View(context);
            return ViewHolder.createViewHolder(context, view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Read before the holder type is checked, so even a placeholder row fetches its item;
        // RecyclerView only binds positions below getItemCount.
        OAContactsSelected selected = selectedItems.get(position);
        if (holder instanceof  OAContactMultiSelectedHolder) {
            OAContactMultiSelectedHolder multiSelectedHolder = (OAContactMultiSelectedHolder) holder;
            multiSelectedHolder.bindData(selected, position);
            multiSelectedHolder.setOnDeleteListener(onDeleteClickListener);
        } else if (holder instanceof OAContactMultiSelectedDepartmentHolder) {
            OAContactMultiSelectedDepartmentHolder multiSelectedDepartmentHolder = (OAContactMultiSelectedDepartmentHolder) holder;
            multiSelectedDepartmentHolder.bindData(selected, position);
            multiSelectedDepartmentHolder.setOnDeleteListener(onDeleteClickListener);
        } else if (holder instanceof OAContactSelectedContactHolder) {
            OAContactSelectedContactHolder selectedContactHolder = (OAContactSelectedContactHolder) holder;
            selectedContactHolder.bindData(selected, position);
            selectedContactHolder.setOnDeleteListener(onDeleteClickListener);
        }
    }

    public void setList(List<OAContactsSelected> list) {
         selectedItems = list;
         notifyDataSetChanged();
    }

    public List<OAContactsSelected> getList() {
        return selectedItems;
    }

    /**
     * The list must be modifiable. It is changed before the notify so the count RecyclerView reads
     * next already matches. Later rows move up and are rebound, so the position they pass to
     * onDeleteClick is their new one.
     */
    public void itemRemoved(int position) {
        selectedItems.remove(position);
        notifyItemRemoved(position);
        // Example: with 5 rows, removing position 1 leaves 4, so the range covers positions 1 to 3
        // (count 3) and those rows are rebound with positions 1, 2 and 3.
        notifyItemRangeChanged(position, selectedItems.size() - position);
    }

    /**
     * Applied to holders only as they are bound, so rows already on screen pick up a new listener
     * when next rebound.
     */
    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    /**
     * A caller that handles this callback by passing the same position to itemRemoved keeps the
     * list and the rows in step.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(OAContactsSelected item, int position);
    }
}
