/*
 * Binds one row of the contact selection list that shows only a selection status. A tap anywhere
 * on the row reports the item and position stored by the most recent bindData to the adapter's
 * listener.
 */
package com.taltevo.android.oa.contacts.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.contacts.adapter.OAContactSelectAdapter;
import com.taltevo.android.oa.contacts.bean.OAContactsMultipleItem;
import com.taltevo.android.oa.contacts.view.OAContactsStatusView;
import com.taltevo.android.sdk.widget.MildClickListener;

public class OAAllSelectHolder extends RecyclerView.ViewHolder {
    private OAContactsStatusView statusView;
    /**
     * Written by bindData and read by the click handler, so a tap reports the row's latest
     * binding; before any bind they are null and 0.
     */
    private OAContactsMultipleItem item;
    private int position;
    private OAContactSelectAdapter.OnItemClickListener onItemClickListener;
    public OAAllSelectHolder(View view) {
        super(view);
        statusView = view.findViewById(R.id.oa_status_view);
        view.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                // Taps made before setOnItemClickListener is called are dropped.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item, position);
                }
            }
        });
    }

    /**
     * selectType is not read here; the only thing shown is the item's select status.
     */
    public void bindData(OAContactsMultipleItem item, int position, int selectType) {
        this.item = item;
        this.position = position;
        statusView.setStatus(item.getSelectStatus());
    }

    public void setOnItemClickListener(OAContactSelectAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
