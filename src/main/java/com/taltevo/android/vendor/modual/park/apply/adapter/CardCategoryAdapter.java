/*
 * Lists parking card request types by name for the user to choose from. setData swaps in a new
 * list and refreshes the view. Each row's view is reused with a tagged holder, and a type with no
 * name shows a placeholder string.
 */
package com.taltevo.android.vendor.modual.park.apply.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.utils.Utils;
import com.taltevo.parking.rest.parking.ParkingCardRequestTypeDTO;

import java.text.DecimalFormat;
import java.util.List;

public class CardCategoryAdapter extends BaseAdapter{
    private List<ParkingCardRequestTypeDTO> cardTypes;

    private static final DecimalFormat decimalFormat = new DecimalFormat("#.##");



    @Override
    public int getCount() {
        // Reports an empty list until setData has supplied data.
        if(cardTypes == null){
            return 0;
        }
        return cardTypes.size();
    }

    @Override
    public ParkingCardRequestTypeDTO getItem(int position) {
        return cardTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card_category, parent, false);
        }
        ViewHolder vh = getViewHolder(convertView);
        ParkingCardRequestTypeDTO item = getItem(position);
        // Uses the R.string.none text when Utils.isNullString reports the name empty.
        if(!Utils.isNullString(item.getCardTypeName())){
            vh.cardName.setText(item.getCardTypeName());
        }else{
            vh.cardName.setText(R.string.none);
        }
        return convertView;
    }

    /**
     * Keeps the given list itself rather than a copy and redraws straight away. Passing null
     * empties the list.
     */
    public void setData(List<ParkingCardRequestTypeDTO> cardTypes) {
        this.cardTypes = cardTypes;
        notifyDataSetChanged();
    }

    private ViewHolder getViewHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if(holder == null){
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    static class ViewHolder{
        TextView cardName;

        private ViewHolder(View view){
            this.cardName = (TextView) view.findViewById(R.id.card_name);
        }
    }
}
