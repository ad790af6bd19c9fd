/*
 * Shows label groups and their labels as one flat list, where type 1 rows are group headers and
 * type 2 rows are labels. setList swaps the whole list and redraws everything. addData and
 * removeData splice a run of rows into or out of the same list object the adapter holds, and
 * announce only that range, so rows outside it keep their holders. Every holder gets the
 * construction-time select type and the shared listener on each bind.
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
import com.taltevo.android.oa.contacts.adapter.holder.OAContactLabelGroupHolder;
import com.taltevo.android.oa.contacts.adapter.holder.OAContactLabelItemHolder;
import com.taltevo.android.oa.contacts.bean.OAContactsSelectLabel;

import java.util.List;

public class OAContactsLabelSelectAdapter extends RecyclerView.Adapter {
    private List<OAContactsSelectLabel> labels;
    private OnItemClickListener onItemClickListener;
    /**
     * Forwarded unchanged to each holder's bindData; not read by the adapter.
     */
    private int selectType;

    public OAContactsLabelSelectAdapter(int selectType) {
        this.selectType = selectType;
    }

    @Override
    public int getItemCount() {
        return labels == null ? 0 : labels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 1 maps to a group header, 2 to a label row, and anything else to an empty placeholder
        // view that is never bound.
        return labels.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 1) {
            view = inflater.inflate(R.layout.item_oa_contacts_select_group, parent, false);
            return new OAContactLabelGroupHolder(view);
        } else if (viewType == 2){
            view = inflater.inflate(R.layout.item_oa_contacts_select_label, parent, false);
            return new OAContactLabelItemHolder(view);
        } else {
            view = new View(context);
            return ViewHolder.createViewHolder(context, view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OAContactLabelGroupHolder) {
            OAContactLabelGroupHolder labelGroupHolder = (OAContactLabelGroupHolder) holder;
            labelGroupHolder.bindData(labels.get(position), selectType);
            labelGroupHolder.setOnItemClickListener(onItemClickListener);
        } else if (holder instanceof OAContactLabelItemHolder) {
            OAContactLabelItemHolder labelItemHolder = (OAContactLabelItemHolder) holder;
            labelItemHolder.bindData(labels.get(position), selectType);
            labelItemHolder.setOnItemClickListener(onItemClickListener);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setList(List<OAContactsSelectLabel> labels) {
        this.labels = labels;
        notifyDataSetChanged();
    }

    public List<OAContactsSelectLabel> getlist() {
        return labels;
    }

    public void addData(List<OAContactsSelectLabel> data, int position) {
        // Inserts before index position, so position must lie between 0 and the current size, and
        // the list given to setList must support indexed addAll. The list changes before the
        // notify, so the count RecyclerView reads next already matches. Example: with 5 rows and
        // position 2, three new labels become rows 2 to 4 and the old rows 2 to 4 move to 5 to 7.
        labels.addAll(position, data);
        notifyItemRangeInserted(position, data.size());
    }

    public void removeData(int position, int count) {
        // Clearing the subList view removes the rows from the backing list itself; position+count
        // must not exceed the size. Example: position 3 and count 2 drop rows 3 and 4, and later
        // rows move up by two.
        labels.subList(position, position+count).clear();
        notifyItemRangeRemoved(position, count);
    }

    /**
     * The group holder fires onItemClick when its row is tapped; onCheckClick is passed along to
     * the label row holder as well.
     */
    public interface OnItemClickListener {
        void onItemClick(OAContactsSelectLabel label);
        void onCheckClick(OAContactsSelectLabel label);
    }
}
