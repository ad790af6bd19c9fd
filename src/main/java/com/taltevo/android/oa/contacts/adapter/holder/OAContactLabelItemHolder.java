/*
 * Renders one label row in a label selection list and sends its taps to the adapter's listener.
 * bindData stores the label and shows its name. It passes the select status to the status view and
 * sets row clickability through applyStatus, then uses the position argument to choose between the
 * status view and the uneditable icon. A row tap reports onCheckClick and a detail icon tap
 * reports onItemClick, each with the label from the last bindData call.
 */
package com.taltevo.android.oa.contacts.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.contacts.adapter.OAContactsLabelSelectAdapter;
import com.taltevo.android.oa.contacts.bean.OAContactsSelectLabel;
import com.taltevo.android.oa.contacts.view.OAContactsStatusView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.rest.neworganization.LabelDTO;

public class OAContactLabelItemHolder extends RecyclerView.ViewHolder {

    private final TextView nameView;
    private final OAContactsStatusView statusView;
    private final ImageView detailView;
    private final ImageView uneditView;

    /**
     * Set by the adapter after construction and read only at tap time, so while it is null both
     * taps do nothing.
     */
    private OAContactsLabelSelectAdapter.OnItemClickListener itemClickListener;
    /**
     * Label from the most recent bindData call; it stays null until the first bind.
     */
    private OAContactsSelectLabel selectedLabel;


    public OAContactLabelItemHolder(@NonNull View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        statusView = (OAContactsStatusView) itemView.findViewById(R.id.oa_status_view);
        detailView = (ImageView) itemView.findViewById(R.id.iv_detail);
        uneditView = (ImageView) itemView.findViewById(R.id.iv_unedit);
        itemView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onCheckClick(selectedLabel);
                }
            }
        });
        // The detail icon has its own listener, so it still reports onItemClick when status 2 or 3
        // makes the row itself unclickable.
        detailView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(selectedLabel);
                }
            }
        });
    }

    public void bindData(OAContactsSelectLabel selectedLabel, int position){
        this.selectedLabel = selectedLabel;
        LabelDTO labelDTO = selectedLabel.getLabelDTO();
        String name = "";
        if (labelDTO.getName() != null) {
            name = labelDTO.getName();
        }
        nameView.setText(name);
        int selectedStatus = selectedLabel.getSelectStatus();
        applyStatus(selectedStatus);
        // At position 1 the status view is hidden. For statuses 2 and 3 the uneditable icon is
        // shown instead; for example, position 1 with status 3 shows the icon and no status view.
        // At any other position the icon stays hidden whatever the status.
        if (position == 1) {
            statusView.setVisibility(View.GONE);
        }else {
            statusView.setVisibility(View.VISIBLE);
        }

        boolean isUnEdit = false;
        if (selectedLabel.getSelectStatus() == 2 || selectedLabel.getSelectStatus() == 3) {
            isUnEdit = true;
        }
        if (position == 1 && isUnEdit) {
            uneditView.setVisibility(View.VISIBLE);
        }else {
            uneditView.setVisibility(View.GONE);
        }
    }


    public void setOnItemClickListener(OAContactsLabelSelectAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Statuses 0, 1 and 4 make the row clickable, while 2 and 3 make it unclickable, so the row
     * tap no longer reaches onCheckClick. Any other value leaves the clickability an earlier bind
     * gave this recycled holder.
     */
    private void applyStatus(int selectedStatus) {
        statusView.setStatus(selectedStatus);
        // statuses 2 and 3 cannot be changed by the user
        switch (selectedStatus) {

            case 0:
                itemView.setClickable(true);

                break;

            case 1:
                itemView.setClickable(true);
                break;


            case 2:
                itemView.setClickable(false);

                break;

            case 3:
                itemView.setClickable(false);
                break;

            case 4:
                itemView.setClickable(true);
                break;
        }
    }

}
