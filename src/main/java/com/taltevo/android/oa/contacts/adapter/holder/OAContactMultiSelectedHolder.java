/*
 * Renders one selected label in a selected-items list that has a delete button. bindData stores
 * the entry and its position, then shows the label name with its label group name beneath it. It
 * enables the delete button unless the entry is undeletable or has status 3. A delete tap passes
 * the stored entry and position to the adapter's delete listener.
 */
package com.taltevo.android.oa.contacts.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.contacts.adapter.OAContactsMultiSelectedAdapter;
import com.taltevo.android.oa.contacts.bean.OAContactsSelectLabel;
import com.taltevo.android.oa.contacts.bean.OAContactsSelected;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.rest.neworganization.LabelDTO;

public class OAContactMultiSelectedHolder extends RecyclerView.ViewHolder {

    private final ImageView deleteView;
    private final TextView nameView;
    private final TextView descView;

    private OAContactsSelected selected;
    private OAContactsMultiSelectedAdapter.OnDeleteClickListener deleteListener;
    /**
     * Position recorded at bind time; delete taps report this value, not the holder's current
     * adapter position.
     */
    private int position;

    public OAContactMultiSelectedHolder(@NonNull View itemView) {
        super(itemView);

        deleteView = itemView.findViewById(R.id.iv_delete);
        nameView = itemView.findViewById(R.id.tv_name);
        descView = itemView.findViewById(R.id.tv_desc);

        deleteView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(selected, position);
                }
            }
        });


        // This listener only makes the row clickable and does nothing, so taps on the row body are
        // taken without effect.
        itemView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
            }
        });
    }

    public void bindData(OAContactsSelected selected, int position){
        this.selected = selected;
        this.position = position;
        OAContactsSelectLabel selectedLabel = selected.getLabel();
        int selectedStatus = selected.getSelectStatus();
        // Either condition alone disables delete; for example, status 3 disables it even when
        // isUnDelete is false.
        boolean isDisableDelete = selected.isUnDelete() || selectedStatus == 3;
        LabelDTO labelDTO = selectedLabel.getLabelDTO();
        // Name and group name come from the label's DTO. Without a DTO, or for null fields, they
        // show as empty text.
        if (labelDTO != null) {
            String name = labelDTO.getName() == null ? "" : labelDTO.getName();
            String groupName = labelDTO.getLabelGroupName() == null ? "" : labelDTO.getLabelGroupName();

            nameView.setText(name);
            descView.setText(groupName);
        } else {
            nameView.setText("");
            descView.setText("");
        }

        // Assigned on every bind so a recycled holder never carries over the enabled state of an
        // earlier entry.
        deleteView.setEnabled(!isDisableDelete);
    }

    public void setOnDeleteListener(OAContactsMultiSelectedAdapter.OnDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
