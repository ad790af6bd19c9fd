/*
 * Shows a numbered list of door access devices: one row per DoorAccessDTO, labelled from the
 * aclink_device_no string and filled with the device's display name. Row views are recycled with
 * their Holder kept in the view tag, and a null list shows no rows.
 */
package com.taltevo.android.vendor.module.aclink.main.old.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.DoorAccessDTO;
import com.taltevo.android.vendor.module.aclink.R;

import java.util.List;

public class ShowDeviceListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<DoorAccessDTO> devices;

    public ShowDeviceListAdapter(Context context, List<DoorAccessDTO> devices) {
        this.devices = devices;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Static because it uses no adapter state; it gets a Context from its own bound views.
     */
    private static class Holder {
        TextView keyNameText;
        TextView valueText;
        private Holder(View view) {
            keyNameText = (TextView) view.findViewById(R.id.tv_keyname);
            valueText = (TextView) view.findViewById(R.id.tv_value);
        }

        /**
         * The label number is one-based, so position 0 is formatted as device 1. A null DTO leaves
         * the recycled row's text unchanged, and a null display name is shown as a single space.
         */
        public void bindView(int position, DoorAccessDTO doorAccessDTO) {
            if (doorAccessDTO != null) {
                keyNameText.setText(keyNameText.getContext().getString(R.string.aclink_device_no, position+1));
                valueText.setText(doorAccessDTO.getDisplayName() == null ? " " : doorAccessDTO.getDisplayName());
            }
        }
    }

    public Holder getHolder(View view) {
        Holder holder = (Holder)view.getTag();
        if(holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public Object getItem(int position) {
        return devices == null ? null : devices.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.aclink_item_device, parent, false);
        } else {
            view = convertView;
        }
        DoorAccessDTO doorAccessDTO = (DoorAccessDTO)getItem(position);
        getHolder(view).bindView(position, doorAccessDTO);
        return view;
    }
}
