package com.taltevo.android.vendor.module.aclink.main.old.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.DoorAccessDTO;
import com.taltevo.android.vendor.module.aclink.R;

import java.util.List;

/**
 * The rows of a key's detail list: the first row names the door the key opens, the rows after it
 * are the door's devices, numbered from 1. A null display name shows a single space.
 */
public class KeyDeviceAdapter extends BaseAdapter {

    private final List<DoorAccessDTO> doorAccesses;

    public KeyDeviceAdapter(List<DoorAccessDTO> doorAccesses) {
        this.doorAccesses = doorAccesses;
    }

    @Override
    public int getCount() {
        return doorAccesses == null ? 0 : doorAccesses.size();
    }

    @Override
    public Object getItem(int position) {
        return doorAccesses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.aclink_item_device, parent, false);
        TextView keyNameText = view.findViewById(R.id.tv_keyname);
        TextView valueText = view.findViewById(R.id.tv_value);
        DoorAccessDTO doorAccess = doorAccesses.get(position);
        keyNameText.setText(position == 0 ? view.getContext().getString(R.string.aclink_key_device_door)
                : view.getContext().getString(R.string.aclink_device_no, position));
        valueText.setText(doorAccess == null || doorAccess.getDisplayName() == null ? " " : doorAccess.getDisplayName());
        return view;
    }
}
