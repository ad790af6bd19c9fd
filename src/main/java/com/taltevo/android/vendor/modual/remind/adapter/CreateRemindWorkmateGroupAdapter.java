/*
 * Lists the chosen share members as avatar-and-name tiles, followed by one trailing add tile. A
 * member tile has a delete icon that removes that member straight from the backing list and
 * redraws. The add tile only forwards its click to Callback.onAddClick, so the caller can pick
 * more members and pass a list through setShareMemberDTOS. The list is shared by reference with
 * whoever supplied it, so deletions made here change that same list object.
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
import com.taltevo.rest.remind.ShareMemberDTO;

import java.util.ArrayList;
import java.util.List;

public class CreateRemindWorkmateGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference; getItemCount treats null as empty.
     */
    private List<ShareMemberDTO> shareMemberDTOS = new ArrayList<>();

    private Callback callback;

    public CreateRemindWorkmateGroupAdapter(List<ShareMemberDTO> dto) {
        this.shareMemberDTOS = dto;
    }

    @Override
    public int getItemCount() {
        // One slot is always added for the add tile: 3 members give 4 items, and an empty or null
        // list gives 1.
        int memberCount = shareMemberDTOS == null ? 0 : shareMemberDTOS.size();
        return memberCount + 1;
    }
    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a member's id changes when an earlier member is deleted.
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // The last position is type 1 (the add tile) and every earlier one is type 0 (a member);
        // with 3 members, position 3 is the add tile.
        return position == getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Add tiles need no binding, and the size check keeps the member index below the list
        // size.
        if (holder instanceof UserViewHolder) {
            if (position < shareMemberDTOS.size()) {
                ((UserViewHolder) holder).bindData(shareMemberDTOS.get(position));
            }
        }
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_workmate_person_add, parent, false);
            return new AddButtonHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_workmate_person_choose, parent, false);
        return new UserViewHolder(view);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Holds the trailing add tile; its click listener is set once at creation because the tile
     * carries no per-row data.
     */
    class AddButtonHolder extends RecyclerView.ViewHolder {
        private View view;

        AddButtonHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
            this.view.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (callback != null) {
                        callback.onAddClick();
                    }
                }
            });
        }
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private CircleImageView avatarView;
        private TextView nameView;
        private ImageView deleteView;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.avatarView = this.itemView.findViewById(R.id.civ_contact_choose_list_item_icon);
            this.nameView = this.itemView.findViewById(R.id.tv_contact_list_item_name);
            this.deleteView = this.itemView.findViewById(R.id.iv_contact_list_item_delete);
        }

        /**
         * Sets the avatar (with a default placeholder image), the name, and a delete handler bound
         * to this member. A null member returns early, so a recycled tile keeps whatever it showed
         * before.
         */
        public void bindData(ShareMemberDTO shareMember) {
            if (shareMember == null){
                return;
            }
            RequestManager.applyPortrait(avatarView, R.drawable.user_avatar_icon, shareMember.getContactAvatar());
            nameView.setText(shareMember.getSourceName());
            deleteView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // Removes the member by equals rather than by index, then redraws all rows so
                    // the later members and the add tile shift up by one.
                    shareMemberDTOS.remove(shareMember);
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Replaces the list reference and redraws; later deletions change this new list.
     */
    public void setShareMemberDTOS(List<ShareMemberDTO> shareMemberDTOS) {
        this.shareMemberDTOS = shareMemberDTOS;
        notifyDataSetChanged();
    }

    public interface Callback {
        void onAddClick();
    }
}
