/*
 * Feeds a list view one text row per region, showing the region's name and reusing recycled row
 * views through a holder cached in the view tag.
 */
package com.taltevo.android.modual.region.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.region.RegionDTO;

import java.util.ArrayList;
import java.util.List;

public class RegionListAdapter extends BaseAdapter {

    private List<RegionDTO> regions = new ArrayList<>();

    private LayoutInflater inflater;

    /**
     * The given list is kept by reference, not copied, and must be non-null because getCount and
     * getItem read it directly.
     */
    public RegionListAdapter(Context context, List<RegionDTO> regions){
        inflater = LayoutInflater.from(context);
        this.regions = regions;
    }

    @Override
    public int getCount() {
        return regions.size();
    }

    @Override
    public RegionDTO getItem(int position) {
        return regions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The region's id becomes the row id, falling back to 0 when the region or its id is null,
        // so several rows can share id 0.
        RegionDTO regionDTO = getItem(position);
        return null == regionDTO || null == regionDTO.getId() ? 0 : regionDTO.getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its Holder in the tag, so only new rows are inflated.
        if(null == convertView){
            convertView = inflater.inflate(R.layout.simple_list_item_text, null);
        }

        Holder holder = getHolder(convertView);
        RegionDTO regionDTO = getItem(position);

        holder.nameView.setText(regionDTO.getName());

        return convertView;
    }

    public Holder getHolder(View view){
        Holder holder = (Holder) view.getTag();
        if(null == holder){
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    /**
     * Shadows the package-level Holder; these rows only need the text1 view.
     */
    class Holder {
        TextView nameView;

        public Holder(View view){
            nameView = (TextView) view.findViewById(android.R.id.text1);
        }
    }


}
