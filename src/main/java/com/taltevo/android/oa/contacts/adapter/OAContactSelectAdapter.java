/*
 * Renders one level of the contact picker from a list of OAContactsMultipleItem, mapping each
 * item's getType to a holder kind. Selectable holders are bound with the item, its position and
 * the fixed selectType. Member rows also get currentType, which the caller sets through
 * setCurrentType. Clicks come back through one listener with three callbacks: select an item, go
 * to the next level, and more. setData swaps the list and redraws every row, and getList returns
 * that same list.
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
import com.taltevo.android.oa.contacts.adapter.holder.OAAllSelectHolder;
import com.taltevo.android.oa.contacts.adapter.holder.OAContactSelectHolder;
import com.taltevo.android.oa.contacts.adapter.holder.OADepartmentTitleHolder;
import com.taltevo.android.oa.contacts.adapter.holder.OALetterStrHolder;
import com.taltevo.android.oa.contacts.adapter.holder.OASelectDepartmentHolder;
import com.taltevo.android.oa.contacts.adapter.holder.OASelectTagHolder;
import com.taltevo.android.oa.contacts.bean.OAContactsMultipleItem;

import java.util.List;

/**
 * The rows of the contact picker at one level: departments, labels, members, section letters,
 * a department title and the select-all row. Each item's getType decides the row kind; selectType
 * (1 single, 2 multiple) is handed to every bound holder.
 */
public class OAContactSelectAdapter extends RecyclerView.Adapter {
    /**
     * Null until setData. getItemCount treats null as empty, so getItemViewType and
     * onBindViewHolder are only reached with a list present.
     */
    private List<OAContactsMultipleItem> items;
    private OnItemClickListener onItemClickListener;
    /**
     * Fixed when the adapter is built, so switching between single and multiple selection needs a
     * new adapter.
     */
    private final int selectType;
    // The type of the level shown (OAContactsLevelPath.getType)
    private int currentType;

    public OAContactSelectAdapter(int selectType) {
        this.selectType = selectType;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item type doubles as the view type, so the item-type constants are the cases in
        // onCreateViewHolder.
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case OAContactsMultipleItem.ITEM_TYPE_DEPARTMENT:
                return new OASelectDepartmentHolder(inflater.inflate(R.layout.item_oa_contact_select_department, parent, false));
            case OAContactsMultipleItem.ITEM_TYPE_CONTACT:
                return new OAContactSelectHolder(inflater.inflate(R.layout.item_oa_contact_select_contact, parent, false));
            case OAContactsMultipleItem.ITEM_TYPE_DEPARTMENT_TITLE:
                return new OADepartmentTitleHolder(inflater.inflate(R.layout.item_oa_contact_department_title, parent, false));
            case OAContactsMultipleItem.ITEM_TYPE_TAG:
                return new OASelectTagHolder(inflater.inflate(R.layout.item_oa_contact_select_tag, parent, false));
            case OAContactsMultipleItem.ITEM_TYPE_LETTER_STR:
                return new OALetterStrHolder(inflater.inflate(R.layout.item_oa_contact_letter, parent, false));
            case OAContactsMultipleItem.ITEM_TYPE_ALL_SELECTE:
                return new OAAllSelectHolder(inflater.inflate(R.layout.item_oa_contact_all_select, parent, false));
            default:
                // An unknown item type gets an empty View, which shows as a blank row.
                return ViewHolder.createViewHolder(context, new View(context));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OAContactsMultipleItem item = items.get(position);
        // The holder's class picks the bind call. Only the member row receives currentType, and
        // letter and title rows get no listener.
        if (holder instanceof OASelectDepartmentHolder) {
            ((OASelectDepartmentHolder) holder).bindData(item, position, selectType);
            ((OASelectDepartmentHolder) holder).setOnItemClickListener(onItemClickListener);
        } else if (holder instanceof OAContactSelectHolder) {
            ((OAContactSelectHolder) holder).bindView(item, position, selectType, currentType);
            ((OAContactSelectHolder) holder).setOnItemClickListener(onItemClickListener);
        } else if (holder instanceof OASelectTagHolder) {
            ((OASelectTagHolder) holder).bindData(item, position, selectType);
            ((OASelectTagHolder) holder).setOnItemClickListener(onItemClickListener);
        } else if (holder instanceof OAAllSelectHolder) {
            ((OAAllSelectHolder) holder).bindData(item, position, selectType);
            ((OAAllSelectHolder) holder).setOnItemClickListener(onItemClickListener);
        } else if (holder instanceof OALetterStrHolder) {
            ((OALetterStrHolder) holder).bindData(item);
        } else if (holder instanceof OADepartmentTitleHolder) {
            ((OADepartmentTitleHolder) holder).bindData(item);
        }
    }

    public void setCurrentType(int currentType) {
        // No refresh happens here. Call this before setData, or notify afterwards, for bound
        // member rows to see the new level type.
        this.currentType = currentType;
    }

    public void setData(List<OAContactsMultipleItem> items) {
        // The list is kept by reference, and null shows no rows.
        this.items = items;
        notifyDataSetChanged();
    }

    public List<OAContactsMultipleItem> getList() {
        // Returns the same list given to setData, not a copy.
        return items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(OAContactsMultipleItem item, int position);

        void onNextClick(OAContactsMultipleItem item, int position);

        void onMoreClick(OAContactsMultipleItem item, int position);
    }
}
