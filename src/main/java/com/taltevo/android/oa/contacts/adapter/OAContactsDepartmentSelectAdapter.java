/*
 * Shows a mixed list of department-selection rows, choosing each row's layout from the item's
 * getType value. Each bound holder receives the item, its position, the select type fixed at
 * construction and the shared click listener. The whole list is supplied through setList, which
 * redraws every row. The adapter keeps the caller's list reference as given, so getList returns
 * that same object.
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
import com.taltevo.android.oa.contacts.adapter.holder.OADepartmentSelectHolder;
import com.taltevo.android.oa.contacts.adapter.holder.OAMyDepartmentSelectHolder;
import com.taltevo.android.oa.contacts.bean.OAContactsDepartmentSelectItem;

import java.util.List;

public class OAContactsDepartmentSelectAdapter extends RecyclerView.Adapter {
    /**
     * Null until setList is called; getItemCount treats null as zero rows, so RecyclerView asks
     * for no views before a list arrives.
     */
    private List<OAContactsDepartmentSelectItem> items;
    private OnItemClickListener onItemClickListener;
    /**
     * Passed unchanged to every holder's bindData; the adapter itself never reads it.
     */
    private int selectType;

    public OAContactsDepartmentSelectAdapter(int selectType) {
        this.selectType = selectType;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type picks the row kind: 1 for the my-department layout and 2 for the
        // selectable department layout. Any other value falls through to an empty placeholder in
        // onCreateViewHolder.
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        Context context = parent.getContext();
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_oa_contacts_my_department, parent, false);
            return new OAMyDepartmentSelectHolder(view);
        } else if (viewType == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.item_oa_contacts_select_department, parent, false);
            return new OADepartmentSelectHolder(view);
        } else {
            // Unknown types get a bare View wrapped by the shared ViewHolder helper, and
            // onBindViewHolder binds nothing to it because neither instanceof check matches.
            view = new View(context);
            return ViewHolder.createViewHolder(context, view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The listener is reassigned on every bind, so a listener set after rows are already shown
        // reaches them once they are rebound.
        if (holder instanceof OADepartmentSelectHolder) {
            OADepartmentSelectHolder departmentSelectHolder = (OADepartmentSelectHolder) holder;
            departmentSelectHolder.bindData(items.get(position), position, selectType);
            departmentSelectHolder.setOnItemClickListener(onItemClickListener);
        } else if (holder instanceof OAMyDepartmentSelectHolder) {
            OAMyDepartmentSelectHolder myDepartmentSelectHolder = (OAMyDepartmentSelectHolder) holder;
            myDepartmentSelectHolder.bindData(items.get(position), position, selectType);
            myDepartmentSelectHolder.setOnItemClickListener(onItemClickListener);
        }
    }

    public void setOnItemClikcListern(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the list reference and redraws all rows rather than computing which items changed.
     */
    public void setList(List<OAContactsDepartmentSelectItem> items) {
        this.items  = items;
        notifyDataSetChanged();
    }

    public List<OAContactsDepartmentSelectItem> getList() {
        return items;
    }

    /**
     * Both callbacks receive the bound item and its adapter position; they are fired only from the
     * two department holders, which receive this listener in onBindViewHolder.
     */
    public interface OnItemClickListener {
        void onItemClick(OAContactsDepartmentSelectItem item, int position);

        void onNextClick(OAContactsDepartmentSelectItem item, int position);
    }
}
