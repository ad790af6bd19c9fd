/*
 * Feeds a RecyclerView with one row per supervisor followed by one trailing add row.
 * getItemViewType uses the list size to tell the last position apart, and onCreateViewHolder
 * inflates a content or add layout for each type. onBindViewHolder forwards add and delete clicks
 * to the OnClickItemListener. The editable flag hides the add row and every delete icon when
 * false. setList swaps the list reference, so the count and the add row's position follow the new
 * list.
 */
package com.taltevo.android.vendor.modual.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SimpleRcvViewHolder;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.vendor.modual.workflow.model.Supervisor;
import com.taltevo.rest.flow.FlowCaseUserDTO;

import java.util.ArrayList;
import java.util.List;

public class ChooseSupervisorAdapter extends RecyclerView.Adapter<SimpleRcvViewHolder> {

    /**
     * View type ids: TYPE_ADD marks the trailing add row and TYPE_CONTENT every supervisor row.
     */
    private final int TYPE_ADD = 2;
    private final int TYPE_CONTENT = 1;
    private OnClickItemListener listener;
    private List<Supervisor> supervisors;
    private boolean editable;

    /**
     * Positions passed to these callbacks are adapter positions. They equal indexes into the
     * supervisor list because the add row always comes last.
     */
    public interface OnClickItemListener {
        void onClickItem(int position);
        void onClickAdd();
        void onClickDelete(int position);
    }

    public ChooseSupervisorAdapter(Context context) {
        // Starts with an empty list, so getItemCount is 1 (only the add row) until setList is
        // called.
        supervisors = new ArrayList<Supervisor>();
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the add row. With 3 supervisors the count is 4 and position 3 is the add
        // row.
        return supervisors.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to the list size is the slot after the last supervisor, which is the
        // add row.
        if(position == supervisors.size())
            return TYPE_ADD;
        else
            return TYPE_CONTENT;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setList(List<Supervisor> supervisors) {
        this.supervisors = supervisors;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleRcvViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_ADD){
            // When not editable the add row stays in the adapter but is hidden with GONE, so the
            // item count does not change. The click listener is set again on every bind.
            holder.itemView.setVisibility(editable ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if(listener != null)
                        listener.onClickAdd();
                }
            });
        } else {
            ((ContentHolder)holder).bindData(supervisors.get(position), position);
        }
    }

    @NonNull
    @Override
    public SimpleRcvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == TYPE_ADD){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_interim_contact_add, null);
            return new SimpleRcvViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_interim_choose_list, null);
            return new ContentHolder(view);
        }
    }

    /**
     * Row for one supervisor. It holds the avatar, name and delete icon, which are looked up once
     * through getView in the constructor.
     */
    class ContentHolder extends SimpleRcvViewHolder {
        private CircleImageView iconView;
        private TextView nameView;
        private ImageView deleteView;

        public ContentHolder(View itemView) {
            super(itemView);
            iconView = (CircleImageView) getView(R.id.civ_contact_choose_list_item_icon);
            nameView = (TextView) getView(R.id.tv_contact_list_item_name);
            deleteView = (ImageView) getView(R.id.iv_contact_list_item_delete);
        }

        public void bindData(Supervisor supervisor, final int position) {
            // A null supervisor or a null user record returns before anything is set, so a
            // recycled row keeps the previous supervisor's avatar and name.
            if(supervisor == null)
                return;
            FlowCaseUserDTO userDTO = supervisor.getFlowCaseUserDTO();
            if(userDTO == null)
                return;
            RequestManager.applyPortrait(iconView, R.drawable.user_avatar_icon, userDTO.getAvatar());
            nameView.setText(userDTO.getUserName());

            // Delete shows only when both the supervisor's own canEdit flag and the adapter-wide
            // editable flag are true. INVISIBLE, unlike GONE, keeps the icon's space in the row
            // layout.
            deleteView.setVisibility(supervisor.isCanEdit() && editable ? View.VISIBLE : View.INVISIBLE);
            // The listener is replaced on each bind and captures the position given at bind time,
            // which it reports to onClickDelete.
            deleteView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if(listener != null)
                        listener.onClickDelete(position);
                }
            });
        }
    }
}
