/*
 * Turns search results into rows, taking the view type from each OAContactsSearchItem's
 * getItemType. A notFound flag swaps the whole list for a single message row. setData clears the
 * flag and showNotFindView sets it, and both refresh every row. On each bind, department and
 * contact holders receive the item's position and the shared click listener; title rows get no
 * listener.
 */
package com.taltevo.android.oa.contacts.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.comment.adapter.ViewHolder;
import com.taltevo.android.oa.contacts.adapter.holder.OASearchContactHolder;
import com.taltevo.android.oa.contacts.adapter.holder.OASearchDepartmentHolder;
import com.taltevo.android.oa.contacts.adapter.holder.OASearchTitleHolder;
import com.taltevo.android.oa.contacts.bean.OAContactsSearchItem;

import java.util.List;

/**
 * The contact search results: titles, departments and members by each item's getItemType, or
 * one "nothing found" row.
 */
public class OAContactSearchAdapter extends RecyclerView.Adapter {
    /**
     * Used only while notFound is set; onCreateViewHolder builds a centred text row for it.
     */
    private static final int TYPE_NOT_FOUND = -1;

    private List<OAContactsSearchItem> items;
    private boolean notFound;
    private OnItemClickListener onItemClickListener;

    @Override
    public int getItemCount() {
        // In not-found mode the count is 1 whatever items holds, so old results are hidden without
        // clearing the list.
        if (notFound) {
            return 1;
        }
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // notFound is checked before items is read, so the message row works even when items is
        // null.
        return notFound ? TYPE_NOT_FOUND : items.get(position).getItemType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case OAContactsSearchItem.ITEM_TYPE_TITLE:
                return new OASearchTitleHolder(inflater.inflate(R.layout.item_oa_contact_search_title, parent, false));
            case OAContactsSearchItem.ITEM_TYPE_DEPARTMENT:
                return new OASearchDepartmentHolder(inflater.inflate(R.layout.item_oa_contact_search_department, parent, false));
            case OAContactsSearchItem.ITEM_TYPE_CONTACT:
                return new OASearchContactHolder(inflater.inflate(R.layout.item_oa_contact_search_contact, parent, false));
            case TYPE_NOT_FOUND:
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                // The TextView is built in code, not inflated against the parent, so it needs
                // RecyclerView.LayoutParams set by hand. MATCH_PARENT lets the centred text span
                // the full width.
                textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setText(R.string.oa_contacts_search_not_found);
                return ViewHolder.createViewHolder(context, textView);
            default:
                // An unknown item type gets an empty plain View, which shows as a blank row.
                return ViewHolder.createViewHolder(context, new View(context));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (notFound) {
            // The message row needs no binding, because its text was set when it was created.
            return;
        }
        OAContactsSearchItem item = items.get(position);
        // The holder's class, not the view type, picks the bind call, so a blank default holder
        // matches no branch and stays unbound.
        if (holder instanceof OASearchTitleHolder) {
            ((OASearchTitleHolder) holder).bindData(item);
        } else if (holder instanceof OASearchDepartmentHolder) {
            ((OASearchDepartmentHolder) holder).bindData(item, position);
            ((OASearchDepartmentHolder) holder).setOnItemClickListener(onItemClickListener);
        } else if (holder instanceof OASearchContactHolder) {
            ((OASearchContactHolder) holder).bindView(item, position);
            ((OASearchContactHolder) holder).setOnItemClickListener(onItemClickListener);
        }
    }

    /**
     * null or an empty list shows no rows.
     */
    public void setData(List<OAContactsSearchItem> items) {
        this.items = items;
        // Leaves not-found mode, so the new results replace the message row.
        this.notFound = false;
        notifyDataSetChanged();
    }

    public void showNotFindView() {
        // items is left untouched, and the next setData clears the flag.
        this.notFound = true;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(OAContactsSearchItem item, int position);
    }
}
