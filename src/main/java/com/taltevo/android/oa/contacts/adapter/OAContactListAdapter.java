/*
 * Binds a list of OrganizationMemberDetailDTO into OAContactItemHolder rows. On each bind the
 * holder receives the current showCall flag and the click listener, which reports both row taps
 * and call taps. setData replaces the list and refreshes every row. setShowCall and
 * setOnItemClickListener only store their values, so they affect rows bound afterwards.
 */
package com.taltevo.android.oa.contacts.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.contacts.adapter.holder.OAContactItemHolder;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;

import java.util.List;

/**
 * A plain list of members; with showCall each row offers a call.
 */
public class OAContactListAdapter extends RecyclerView.Adapter<OAContactItemHolder> {
    private List<OrganizationMemberDetailDTO> members;
    private boolean showCall;
    private OnItemClickListener onItemClickListener;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData.
        return members == null ? 0 : members.size();
    }

    @NonNull
    @Override
    public OAContactItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OAContactItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oa_contact_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OAContactItemHolder holder, int position) {
        holder.bindView(members.get(position), showCall);
        // The listener is handed over on every bind, so recycled rows always carry the latest
        // listener.
        holder.setOnItemClickListener(onItemClickListener);
    }

    public void setData(List<OrganizationMemberDetailDTO> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    /**
     * No refresh happens here. Call this before setData, or notify afterwards, for visible rows to
     * change.
     */
    public void setShowCall(boolean showCall) {
        this.showCall = showCall;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(OrganizationMemberDetailDTO member);

        void onCallClick(OrganizationMemberDetailDTO member);
    }
}
