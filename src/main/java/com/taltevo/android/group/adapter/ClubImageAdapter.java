/*
 * Shows each club's avatar as a square of fixed size, one item per club. Each bind builds new
 * layout params that give the first and last item a wider outer margin than the gaps between
 * items. The avatar then loads from the club's avatar URL.
 */
package com.taltevo.android.group.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.group.GroupDTO;

import java.util.ArrayList;
import java.util.List;

public class ClubImageAdapter extends RecyclerView.Adapter<ClubImageAdapter.ViewHolder> {

    private List<GroupDTO> clubs = new ArrayList<GroupDTO>();

    public ClubImageAdapter(List<GroupDTO> clubs) {
        this.clubs = clubs;
    }

    @Override
    public int getItemCount() {
        return clubs.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        GroupDTO clubDTO = clubs.get(position);

        // The post_attach_img_square dimension sets both the width and the height, so the icon is
        // square.
        int width = holder.icon.getContext().getResources().getDimensionPixelSize(R.dimen.post_attach_img_square);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, width);
        // New FrameLayout params replace the old ones on every bind, so margins from a recycled
        // view are never carried over.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutParams);

        // spacingRight (sdk_spacing_xl) is the outer margin: on the left of the first item and on
        // the right of the last. spacingLeftTiny is the gap between neighbours, and
        // spacingHorizontal is the top and bottom margin.
        int spacingLeftTiny = holder.icon.getContext().getResources().getDimensionPixelSize(R.dimen.sdk_spacing_tiny);
        int spacingHorizontal = holder.icon.getContext().getResources().getDimensionPixelSize(R.dimen.sdk_spacing_medium);
        int spacingRight = holder.icon.getContext().getResources().getDimensionPixelSize(R.dimen.sdk_spacing_xl);

        // With a single club, position 0 is also the last position. The first branch wins, so only
        // the left side gets the xl margin.
        if (position == 0) {
            params.setMargins(spacingRight, spacingHorizontal,
                    spacingLeftTiny, spacingHorizontal);
        } else if (position == getItemCount() - 1) {
            params.setMargins(spacingLeftTiny, spacingHorizontal,
                    spacingRight, spacingHorizontal);
        } else {
            params.setMargins(spacingLeftTiny, spacingHorizontal,
                    spacingLeftTiny, spacingHorizontal);
        }

        holder.icon.setLayoutParams(params);
        RequestManager.applyPortrait(holder.icon, clubDTO.getAvatarUrl());

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_my_club, parent, false);
        return new ViewHolder(view);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        NetworkImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);

            icon = (NetworkImageView) itemView.findViewById(R.id.icon);
            icon.setConfig(new NetworkImageView.Config(1));

        }

    }

}
