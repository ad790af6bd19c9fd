/*
 * Lists trustees by contact name and shows a check icon on the one whose target uid equals the
 * selected trustee's. A click on a row passes that row's trustee to the optional listener. setData
 * refreshes the list, but setTrusteesDTO only stores the selection, so a changed selection shows
 * on the next bind or refresh.
 */
package com.taltevo.android.vendor.modual.remind.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.rest.remind.dto.RemindTrusteesDTO;

import java.util.List;

/***
 * Lists trustees and marks the selected one.
 */
public class RemindSelectedTrusteeAdapter extends RecyclerView.Adapter {
    private List<RemindTrusteesDTO> trustees;
    /**
     * Compared by target uid rather than by identity; null means nothing is shown as checked.
     */
    private RemindTrusteesDTO selectedTrustee;
    private OnItemClickListener itemClickListener;


    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before setData.
        return trustees == null ? 0 : trustees.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder is a RemindTrusteeHolder, so this check always passes for views built here.
        if (holder instanceof RemindTrusteeHolder) {
            ((RemindTrusteeHolder) holder).bindData(trustees.get(position), selectedTrustee);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.remind_notice_setting_item, parent, false);
        return new RemindTrusteeHolder(view);
    }

    public void setData(List<RemindTrusteesDTO> data) {
        trustees = data;
        // Rebinds all rows, which also reapplies the current selection.
        notifyDataSetChanged();
    }

    class RemindTrusteeHolder extends RecyclerView.ViewHolder {
        /**
         * Reassigned on each bind so that a recycled view reports the trustee it currently shows.
         */
        RemindTrusteesDTO trustee;

        private final TextView titleView;
        private final ImageView checkIcon;

        public RemindTrusteeHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            checkIcon = itemView.findViewById(R.id.iv_remind_choose_time);


            itemView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // The listener is read at click time, so it can be set after holders have been
                    // created.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(trustee);
                    }
                }
            });
        }


        public void bindData(RemindTrusteesDTO trustee, RemindTrusteesDTO selectedTrustee) {
            this.trustee = trustee;
            titleView.setText(trustee.getTargetContactName());
            // A null selection or a null selected uid leaves every row unchecked. INVISIBLE keeps
            // the icon's space so titles stay aligned.
            if (selectedTrustee != null && selectedTrustee.getTargetUid() != null && selectedTrustee.getTargetUid().equals(trustee.getTargetUid())) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setTrusteesDTO(RemindTrusteesDTO trusteesDTO) {
        // Does not call notifyDataSetChanged; call it before setData or refresh afterwards.
        this.selectedTrustee = trusteesDTO;
    }

    public interface OnItemClickListener {
        void onItemClick(RemindTrusteesDTO dto);
    }
}
