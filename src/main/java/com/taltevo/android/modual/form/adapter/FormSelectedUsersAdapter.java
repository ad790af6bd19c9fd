/*
 * Shows the users chosen in a general form field as a RecyclerView of avatar-and-name rows. A tap
 * opens that user's contact info through ContactInfoFragment. getItem turns an out-of-range
 * position into null, and bindData handles that by showing the default avatar and an empty name.
 * The holder keeps the bound user so its click callback can read the ids it needs.
 */
package com.taltevo.android.modual.form.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.contacts.fragment.ContactInfoFragment;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.generalformv2.PostGeneralFormValueUser;

import java.util.List;

public class FormSelectedUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PostGeneralFormValueUser> users;

    public FormSelectedUsersAdapter(List<PostGeneralFormValueUser> users) {
        this.users = users;
    }
    /**
     * Lookup with a bounds check: a null list or an index outside 0..size-1 gives null instead of
     * throwing.
     */
    private PostGeneralFormValueUser getItem(int position){
        if (users == null){
            return null;
        } else if (position >= 0 && position < users.size()){
            return users.get(position);
        } else {
            return null;
        }
    }
    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return users == null ? 0 : users.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only this adapter's own holder type is bound.
        if (holder instanceof ViewHolder){
            ((ViewHolder) holder).bindData(getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_form_selected_user,parent,false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends RecyclerView.ViewHolder{
        private NetworkImageView avatarView;
        private TextView nameView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // clickListener is already non-null here even though it is declared below, because
            // field initializers run right after super().
            itemView.setOnClickListener(clickListener);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
        }

        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Rows bound with a null user do nothing when tapped.
                if (user != null){
                    // Passes the user's target and detail ids, the account cached in
                    // UserInfoCache, false, and the organization id, which becomes 0 when it is
                    // null.
                    ContactInfoFragment.newInstance(v.getContext(),user.getTargetId(),user.getDetailId(), UserInfoCache.getAccount(),false,user.getOrganizationId() == null ? 0L : user.getOrganizationId());
                }

            }
        };

        private PostGeneralFormValueUser user;

        public void bindData(PostGeneralFormValueUser user) {
            this.user = user;
            // A null user still resets the avatar to the default drawable and clears the name, so
            // a recycled row shows no old data.
            if (user == null){
                RequestManager.applyPortrait(avatarView,R.drawable.user_avatar_icon,null);
                nameView.setText("");
            } else {
                RequestManager.applyPortrait(avatarView,R.drawable.user_avatar_icon,user.getAvatar());
                nameView.setText(user.getContactName());
            }
        }
    }
}
