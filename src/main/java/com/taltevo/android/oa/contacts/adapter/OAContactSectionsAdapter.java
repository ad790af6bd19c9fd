/*
 * Lays out the address book as an optional header slot followed by OAContactsMultipleItem rows.
 * The view type comes from each item's getType, with TYPE_HEADER for the header slot. All position
 * maths goes through headerCount: with a header, adapter position 0 is the header and position n
 * is list index n-1; without one, the two are equal. Rows come either as a ready list or built
 * from a map of section letters to Contacts. On each bind, department, member and label holders
 * receive the shared listener.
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
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.oa.contacts.adapter.holder.OAContactHolder;
import com.taltevo.android.oa.contacts.adapter.holder.OADepartmentHolder;
import com.taltevo.android.oa.contacts.adapter.holder.OADepartmentTitleHolder;
import com.taltevo.android.oa.contacts.adapter.holder.OALetterStrHolder;
import com.taltevo.android.oa.contacts.adapter.holder.OATagHolder;
import com.taltevo.android.oa.contacts.bean.OAContactsMultipleItem;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The address book's rows: departments, labels, members and their section letters, under an
 * optional header view. getListPosition turns an adapter position into an index of getData().
 */
public class OAContactSectionsAdapter extends RecyclerView.Adapter {
    /**
     * Reserved for the header slot, which onBindViewHolder skips.
     */
    private static final int TYPE_HEADER = -1;

    /**
     * One View instance serves the single header holder. The field is final, so headerCount stays
     * fixed for the adapter's life.
     */
    private final View headerView;
    /**
     * It starts empty, and setData(List) turns null into an empty list, so items is never null.
     */
    private List<OAContactsMultipleItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * @param headerView shown above the rows; null for none
     */
    public OAContactSectionsAdapter(View headerView) {
        this.headerView = headerView;
    }

    private int headerCount() {
        // Every conversion between adapter positions and list indices depends on this 0 or 1.
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Example: a header plus 10 items gives a count of 11.
        return headerCount() + (items == null ? 0 : items.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        // Positions past the header are shifted back to list indices before the type is read.
        return items.get(getListPosition(position)).getType();
    }

    public int getListPosition(int adapterPosition) {
        // Example: with a header, adapter position 5 is list index 4; without one it stays 5.
        // Callers must pass positions past the header.
        return adapterPosition - headerCount();
    }

    public String getLetterStr(int listPosition) {
        // Takes a list index, not an adapter position; convert an adapter position with
        // getListPosition first.
        return items.get(listPosition).getLetterStr();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_HEADER:
                // This case is only reached when headerCount is 1, so headerView is non-null here.
                return ViewHolder.createViewHolder(context, headerView);
            case OAContactsMultipleItem.ITEM_TYPE_DEPARTMENT:
                return new OADepartmentHolder(inflater.inflate(R.layout.item_oa_contact_department, parent, false));
            case OAContactsMultipleItem.ITEM_TYPE_CONTACT:
                return new OAContactHolder(inflater.inflate(R.layout.item_oa_contact_contact, parent, false));
            case OAContactsMultipleItem.ITEM_TYPE_DEPARTMENT_TITLE:
                return new OADepartmentTitleHolder(inflater.inflate(R.layout.item_oa_contact_department_title, parent, false));
            case OAContactsMultipleItem.ITEM_TYPE_TAG:
                return new OATagHolder(inflater.inflate(R.layout.item_oa_contact_tag, parent, false));
            case OAContactsMultipleItem.ITEM_TYPE_LETTER_STR:
                return new OALetterStrHolder(inflater.inflate(R.layout.item_oa_contact_letter, parent, false));
            default:
                // An unknown item type gets an empty View, which shows as a blank row.
                return ViewHolder.createViewHolder(context, new View(context));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < headerCount()) {
            // The header has nothing to bind.
            return;
        }
        OAContactsMultipleItem item = items.get(getListPosition(position));
        // The holder's class picks the bind call. Letter rows and department title rows get no
        // listener.
        if (holder instanceof OADepartmentHolder) {
            ((OADepartmentHolder) holder).bindData(item);
            ((OADepartmentHolder) holder).setOnItemClickListener(onItemClickListener);
        } else if (holder instanceof OAContactHolder) {
            ((OAContactHolder) holder).bindView(item);
            ((OAContactHolder) holder).setOnItemClickListener(onItemClickListener);
        } else if (holder instanceof OATagHolder) {
            ((OATagHolder) holder).bindData(item);
            ((OATagHolder) holder).setOnItemClickListener(onItemClickListener);
        } else if (holder instanceof OALetterStrHolder) {
            ((OALetterStrHolder) holder).bindData(item);
        } else if (holder instanceof OADepartmentTitleHolder) {
            ((OADepartmentTitleHolder) holder).bindData(item);
        }
    }

    public void setData(List<OAContactsMultipleItem> items) {
        // Null becomes an empty list. A non-null list is stored by reference, so getData returns
        // the caller's own list.
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    /**
     * Scene contacts by section letter: a letter row, then the section's members.
     */
    public void setData(Map<String, List<Contact>> data) {
        // Rows follow the map's iteration order, so section order depends on the Map type passed
        // in, and member order follows each section's list. Example: {"A": [a1, a2], "B": [b1]}
        // gives the rows A, a1, a2, B, b1.
        List<OAContactsMultipleItem> list = new ArrayList<>();
        for (Map.Entry<String, List<Contact>> entry : data.entrySet()) {
            OAContactsMultipleItem letter = new OAContactsMultipleItem();
            letter.setType(OAContactsMultipleItem.ITEM_TYPE_LETTER_STR);
            letter.setLetterStr(entry.getKey());
            list.add(letter);
            for (Contact contact : entry.getValue()) {
                // Each Contact is copied into a new OrganizationMemberDetailDTO that carries only
                // the name, avatar, detail id and user id (as targetId). Both setData forms
                // therefore bind through the same member row.
                OrganizationMemberDetailDTO member = new OrganizationMemberDetailDTO();
                member.setContactName(contact.getDisplayName());
                member.setAvatar(contact.getAvatar());
                member.setDetailId(contact.getDetailId());
                member.setTargetId(contact.getUserId());
                OAContactsMultipleItem item = new OAContactsMultipleItem();
                item.setType(OAContactsMultipleItem.ITEM_TYPE_CONTACT);
                item.setContactDTO(member);
                list.add(item);
            }
        }
        // Goes through setData(List), which stores the list and refreshes every row.
        setData(list);
    }

    public List<OAContactsMultipleItem> getData() {
        // Returns the stored list itself, and its indices match getListPosition results.
        return items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(OAContactsMultipleItem item);

        void onCallClick(OAContactsMultipleItem item);

        void onShowAllClick(OAContactsMultipleItem item);
    }
}
