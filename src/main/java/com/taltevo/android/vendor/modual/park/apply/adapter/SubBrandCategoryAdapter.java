/*
 * Shows a list of car series DTOs as plain one-line text rows filled with each DTO's name. The
 * simple single-line layout has no activated state, so a chosen series is not highlighted. The
 * list is held by reference.
 */
package com.taltevo.android.vendor.modual.park.apply.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.parking.rest.parking.ParkingCarSerieDTO;

import java.util.List;

/**
 * The series of the selected brand.
 */
public class SubBrandCategoryAdapter extends BaseAdapter {

    private final List<ParkingCarSerieDTO> carSeries;

    public SubBrandCategoryAdapter(List<ParkingCarSerieDTO> carSeries) {
        this.carSeries = carSeries;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so positions never reach the get calls below.
        return carSeries == null ? 0 : carSeries.size();
    }

    @Override
    public ParkingCarSerieDTO getItem(int position) {
        return carSeries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Without a DTO id the row position is used, so a null id at position 0 yields id 0.
        Long id = carSeries.get(position).getId();
        return id == null ? position : id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is offered, and it is not attached,
        // since the list adds it.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return convertView;
    }
}
