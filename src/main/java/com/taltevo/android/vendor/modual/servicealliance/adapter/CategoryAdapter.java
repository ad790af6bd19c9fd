/*
 * Supplies category cells, each with a logo and a name, to an AdapterView, with one cell per entry
 * in the list given to the constructor. getView inflates a cell only when no recycled view is
 * offered. getViewHolder then reuses the holder stored in the view's tag or creates one, and
 * bindData fills it. The list is kept as the same reference, so later changes by the caller appear
 * once the view is refreshed.
 */
package com.taltevo.android.vendor.modual.servicealliance.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.yellowPage.ServiceAllianceCategoryDTO;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list, which is used directly and not copied.
     */
    private ArrayList<ServiceAllianceCategoryDTO> categories = new ArrayList<>();

    public CategoryAdapter(ArrayList<ServiceAllianceCategoryDTO> categories) {
        this.categories = categories;
    }

    /**
     * The holder is cached in the view's tag, so the findViewById lookups and the logo config run
     * once per inflated view instead of on every bind.
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (null == viewHolder) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public ServiceAllianceCategoryDTO getItem(int i) {
        return categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids do not stay stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (null == convertView) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item_service_alliance_category,viewGroup, false);
        }
        ViewHolder viewHolder = getViewHolder(convertView);
        viewHolder.bindData(getItem(i));
        return convertView;
    }

    /**
     * It extends RecyclerView.ViewHolder only to hold the views; here it lives in the view tag and
     * no RecyclerView manages it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private NetworkImageView logoView;
        private TextView titleView;

        public ViewHolder(View view) {
            super(view);
            logoView = (NetworkImageView) view.findViewById(R.id.logo);
            logoView.setConfig(new NetworkImageView.Config(1));
            titleView = (TextView) view.findViewById(R.id.title);
        }

        public void bindData(ServiceAllianceCategoryDTO dto) {
            if (!TextUtils.isEmpty(dto.getName())) {
                titleView.setText(dto.getName());
                // Names longer than six characters get size 14 and shorter ones get 16, so a
                // seven-character name is drawn at 14 and a six-character name at 16.
                if (dto.getName().length() > 6) {
                    titleView.setTextSize(14);
                } else {
                    titleView.setTextSize(16);
                }
            } else {
                // The text is cleared because a recycled cell could still show the previous
                // category's name; the text size set by that earlier bind stays as it was.
                titleView.setText(null);
            }
            // This runs on every bind, even without a name, so a recycled cell's logo is always
            // replaced for the current category.
            RequestManager.applyPortrait(logoView, R.drawable.default_bg, dto.getLogoUrl());
        }
    }
}
