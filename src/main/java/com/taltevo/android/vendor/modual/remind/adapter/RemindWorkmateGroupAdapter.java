/*
 * Shows a list of reminder colleague groups, one row per group with its name and an optional short
 * share description, and passes row taps and edit-icon taps to a Callback. onCreateViewHolder
 * inflates each row into a ViewHold, whose listeners are attached once. onBindViewHolder hands the
 * group at a position to ViewHold.bind, which stores it for those listeners and fills the views.
 * setColleagueGroups swaps the backing list and refreshes every row.
 */
package com.taltevo.android.vendor.modual.remind.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SimpleRcvViewHolder;
import com.taltevo.rest.remind.RemindColleagueGroupDTO;

import java.util.List;

public class RemindWorkmateGroupAdapter extends RecyclerView.Adapter<SimpleRcvViewHolder> {
    /**
     * Receives edit and item clicks; it may stay null, and clicks then do nothing.
     */
    private Callback callback;
    private List<RemindColleagueGroupDTO> colleagueGroups;

    public RemindWorkmateGroupAdapter(List<RemindColleagueGroupDTO> colleagueGroups) {
        this.colleagueGroups = colleagueGroups;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return colleagueGroups == null ? 0 : colleagueGroups.size();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onEditClick(@NonNull RemindColleagueGroupDTO colleagueGroup);
        void onItemClick(@NonNull RemindColleagueGroupDTO colleagueGroup);
    }

    public void setColleagueGroups(List<RemindColleagueGroupDTO> colleagueGroups) {
        this.colleagueGroups = colleagueGroups;
        // Replaces the whole list and redraws every row; no per-item diff is made.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleRcvViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ViewHold instances.
        ViewHold viewHold = (ViewHold) holder;
        RemindColleagueGroupDTO colleagueGroup = colleagueGroups.get(position);
        viewHold.bind(colleagueGroup);
    }

    @NonNull
    @Override
    public SimpleRcvViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.list_item_workmate, viewGroup, false);
        return new ViewHold(view);
    }

    class ViewHold extends SimpleRcvViewHolder {
        private TextView nameView;
        private TextView descView;
        private View editView;
        /**
         * Group shown by this row. The listeners read it at click time, so rebinding a recycled
         * row retargets them without registering them again.
         */
        private RemindColleagueGroupDTO colleagueGroup;

        public ViewHold(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) getView(R.id.tv_name);
            descView = (TextView) getView(R.id.tv_desc);
            editView = getView(R.id.iv_edit);
            // Both listeners are attached once per holder. They ignore clicks while no group is
            // bound or no callback is set.
            editView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (colleagueGroup == null) {
                        return;
                    }

                    if (callback != null) {
                        callback.onEditClick(colleagueGroup);
                    }
                }
            });

            itemView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (colleagueGroup == null) {
                        return;
                    }

                    if (callback != null) {
                        callback.onItemClick(colleagueGroup);
                    }
                }
            });
        }

        void bind(RemindColleagueGroupDTO colleagueGroup) {
            this.colleagueGroup = colleagueGroup;
            // A null group still replaces the stored reference, so later clicks on this row are
            // ignored.
            if (colleagueGroup == null) {
                return;
            }
            nameView.setText(colleagueGroup.getName());
            // isEmpty is true for both null and empty text, and either case collapses the
            // description with GONE instead of leaving a blank line.
            if (TextUtils.isEmpty(colleagueGroup.getShareShortDisplay())) {
                descView.setVisibility(View.GONE);
            }else{
                descView.setVisibility(View.VISIBLE);
                descView.setText(colleagueGroup.getShareShortDisplay());
            }

        }
    }
}
