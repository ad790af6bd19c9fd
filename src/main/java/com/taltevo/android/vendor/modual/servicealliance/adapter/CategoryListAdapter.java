/*
 * A RecyclerView adapter that shows one row per category, with a logo and a name, and reports row
 * taps through OnItemClickListener. onCreateViewHolder inflates a row, and onBindViewHolder hands
 * the category at that position to the holder. The holder keeps that category, so a tap can pass
 * both the current adapter position and the category to the listener. The click handler is
 * attached only if a listener already exists when a holder is built, so setOnItemClickListener
 * must be called before the RecyclerView creates its rows.
 */
package com.taltevo.android.vendor.modual.servicealliance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.yellowPage.ServiceAllianceCategoryDTO;

import java.util.ArrayList;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder> {

    /**
     * The list is used as passed in; the adapter never copies or changes it.
     */
    private ArrayList<ServiceAllianceCategoryDTO> categories;
    public CategoryListAdapter(ArrayList<ServiceAllianceCategoryDTO> categories) {
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public interface OnItemClickListener{
        void onItemClick(int position, ServiceAllianceCategoryDTO category);
    }

    private OnItemClickListener itemClickListener;
    /**
     * The handler reads this field on every tap, so setting null later stops the callbacks even on
     * rows that are already wired.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.bindData(categories.get(i));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_service_alliance_category_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The class is non-static so that its click handler can reach the adapter's listener field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private NetworkImageView logoView;
        private TextView titleView;
        /**
         * This is set on each bind, so a tap reports the category currently shown rather than the
         * one the holder was first built for.
         */
        private ServiceAllianceCategoryDTO category;
        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if(itemClickListener != null) {
                    // getAdapterPosition returns the current position, which can be
                    // RecyclerView.NO_POSITION (-1) if the item was removed before the layout
                    // caught up.
                    itemClickListener.onItemClick(getAdapterPosition(),category);
                }
            }
        };

        public ViewHolder(View itemView) {
            super(itemView);
            logoView = (NetworkImageView) itemView.findViewById(R.id.logo);
            titleView = (TextView) itemView.findViewById(R.id.title);
            if (itemClickListener != null) {
                itemView.setOnClickListener(clickListener);
            }
        }

        public void bindData(ServiceAllianceCategoryDTO category) {
            this.category = category;
            if (!Utils.isNullString(category.getName())) {
                titleView.setText(category.getName());
            } else {
                // The name is cleared explicitly so that a recycled holder does not keep an
                // earlier category's name.
                titleView.setText("");
            }
            RequestManager.applyPortrait(logoView, R.drawable.default_bg, category.getLogoUrl());
        }
    }
}
