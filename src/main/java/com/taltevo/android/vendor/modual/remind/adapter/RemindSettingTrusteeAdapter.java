/*
 * Shows a reminder's trustees in a RecyclerView, followed by one trailing add button.
 * setRemindTrusteesDTOS swaps the list and refreshes the view. The last position is always the add
 * row (type 1), and every earlier position is a trustee row showing an avatar and a name. Delete
 * and add clicks go to the Callback set with setCallback.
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
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.rest.remind.dto.RemindTrusteesDTO;

import java.util.ArrayList;
import java.util.List;

public class RemindSettingTrusteeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty list, so only the add button shows before data arrives;
     * setRemindTrusteesDTOS may replace it with null, which getItemCount treats as empty.
     */
    private List<RemindTrusteesDTO> trustees = new ArrayList<>();
    private Callback callback;

    @Override
    public int getItemCount() {
        int itemCount = trustees == null ? 0 : trustees.size();
        return itemCount + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With two trustees the count is 3, and only position 2 returns 1.
        return position == getItemCount() - 1 ? 1 : 0;
    }

    /**
     * Ids equal positions, so they name a slot rather than a particular trustee.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The add button holder has nothing to bind, so any holder that is not a UserViewHolder
        // returns early; the index check then guards the list access.
        if (!(viewHolder instanceof UserViewHolder)) {
            return;
        }

        if (i < trustees.size()) {
            ((UserViewHolder) viewHolder).bindData(trustees.get(i));
        }
    }

    /**
     * View type 1 inflates the add-button layout, and every other type gives a trustee row.
     */
    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_workmate_person_add, viewGroup, false);
                viewHolder = new AddButtonHolder(view);
                break;
            case 0:
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_workmate_person_choose, viewGroup, false);
                viewHolder = new UserViewHolder(view);
                break;
        }
        return viewHolder;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every row is rebound.
     */
    public void setRemindTrusteesDTOS(List<RemindTrusteesDTO> list) {
        this.trustees = list;
        notifyDataSetChanged();
    }

    public interface Callback {
        void onAddClick();

        void onDeleteClick(RemindTrusteesDTO item);
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private CircleImageView avatarView;
        private TextView nameView;
        private ImageView deleteView;

        private RemindTrusteesDTO trustee;

        public UserViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.avatarView = (CircleImageView) rootView.findViewById(R.id.civ_contact_choose_list_item_icon);
            this.nameView = (TextView) rootView.findViewById(R.id.tv_contact_list_item_name);
            this.deleteView = (ImageView) rootView.findViewById(R.id.iv_contact_list_item_delete);

            // Reads the trustee field at click time, so it reports whatever the holder was last
            // bound to, and does nothing before the first bind.
            deleteView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View view) {
                    if (trustee == null) {
                        return;
                    }

                    if (callback != null) {
                        callback.onDeleteClick(trustee);
                    }
                }
            });
        }

        /**
         * A null trustee returns early, which leaves the earlier avatar, name and stored trustee
         * in place. The avatar goes through RequestManager.applyPortrait, with user_avatar_icon
         * passed alongside the avatar value.
         */
        public void bindData(RemindTrusteesDTO trustee) {
            if (trustee == null) {
                return;
            }
            this.trustee = trustee;

            RequestManager.applyPortrait(avatarView, R.drawable.user_avatar_icon, trustee.getTargetAvatar());
            nameView.setText(trustee.getTargetContactName());
        }
    }

    class AddButtonHolder extends RecyclerView.ViewHolder {
        private View addButtonView;

        AddButtonHolder(View itemView) {
            super(itemView);
            this.addButtonView = itemView;
            this.addButtonView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View view) {
                    if (callback != null) {
                        callback.onAddClick();
                    }
                }
            });
        }
    }
}
