/*
 * Lists form users as avatar-and-name cells in a RecyclerView, one cell per user. Each holder
 * keeps the user it was last bound to, and a tap on the cell opens that user's contact info. The
 * delete icon from the shared item layout is hidden because the list is read-only.
 */
package com.taltevo.android.modual.form.component.viewer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.contacts.fragment.ContactInfoFragment;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.rest.generalformv2.PostGeneralFormValueUser;

import java.util.ArrayList;
import java.util.List;

public class PersonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds one user when built with the single-user constructor; the list constructor replaces it
     * with the caller's own list reference.
     */
    private List<PostGeneralFormValueUser> users = new ArrayList<>();

    public PersonListAdapter(PostGeneralFormValueUser user) {
        // The user is added even if null, and bindData then skips filling that cell.
        users.add(user);
    }

    public PersonListAdapter(List<PostGeneralFormValueUser> users) {
        this.users = users;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only UserViewHolder.
        UserViewHolder userViewHolder = (UserViewHolder) holder;
        userViewHolder.bindData(users.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached; RecyclerView attaches it
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_form_person_choose, parent, false);
        return new UserViewHolder(view);
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private CircleImageView avatarView;
        private TextView nameView;
        private ImageView deleteView;
        private PostGeneralFormValueUser user;

        /**
         * One listener per holder that reads the user field at tap time, so it follows rebinding;
         * a null user makes the tap do nothing.
         */
        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (user != null) {
                    // A missing organization id is passed as 0L.
                    ContactInfoFragment.newInstance(v.getContext(), user.getTargetId(), user.getDetailId(), UserInfoCache.getAccount(), false, user.getOrganizationId() == null ? 0L : user.getOrganizationId());
                }
            }
        };

        public UserViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatarView = this.itemView.findViewById(R.id.civ_contact_choose_list_item_icon);
            nameView = this.itemView.findViewById(R.id.tv_contact_list_item_name);
            deleteView = this.itemView.findViewById(R.id.iv_contact_list_item_delete);

            // Hidden because these cells only display users and offer no removal.
            deleteView.setVisibility(View.GONE);
            this.itemView.setOnClickListener(clickListener);
        }

        public void bindData(PostGeneralFormValueUser user) {
            // Stored before the null check so that a tap on a cell bound to null is ignored.
            this.user = user;
            if (user == null) {
                return;
            }

            // Passes the default avatar drawable along with the user's avatar value to the image
            // loader.
            RequestManager.applyPortrait(avatarView, R.drawable.user_avatar_icon, user.getAvatar());
            nameView.setText(user.getContactName());
        }
    }

}
