/*
 * Lists Wi-Fi scan results by SSID and flags the row whose SSID matches the network set through
 * setCurWifi. Rows are recycled: getView inflates only when no view is given and keeps a Holder in
 * the view tag. A null result list counts as empty.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;

import java.util.List;

/**
 * 简单的wifi搜索列表适配器
 */
public class WifiAdapter extends BaseAdapter {

    private List<ScanResult> results;
    private LayoutInflater inflater;
    /**
     * Name of the network to flag; when it is null or empty, no row is flagged.
     */
    private String curWifi;

    public WifiAdapter(Context context, List<ScanResult> results) {
        this.inflater = LayoutInflater.from(context);
        this.results = results;
    }

    @Override
    public int getCount() {
        return results == null ? 0 : results.size();
    }

    @Override
    public Object getItem(int position) {
        return results == null ? null : results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.aclink_list_item_aclink_wifi_setting, parent, false);
        }
        ScanResult result = (ScanResult) getItem(position);
        getHolder(convertView).bind(result);
        return convertView;
    }

    /**
     * Affects rows bound after the call; rows already on screen change only after the adapter is
     * notified of a data change.
     */
    public void setCurWifi(String curWifi) {
        this.curWifi = curWifi;
    }

    private Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    private class Holder {
        private TextView nameText;
        private TextView stateText;

        private Holder(View convertView) {

            nameText = (TextView) convertView.findViewById(R.id.wifi_name);
            stateText = (TextView) convertView.findViewById(R.id.wifi_state);
        }

        private void bind(ScanResult result) {
            if (result != null) {
                nameText.setText(result.SSID);

                // A row is flagged only when the current name is non-empty and equals the SSID
                // ignoring case, so "Office" flags a scan result named "OFFICE". The check
                // short-circuits, so curWifi is never dereferenced while null.
                boolean state = false;
                if (!Utils.isNullString(curWifi)) {
                    state = true;
                } else {
                    state = false;
                }

                if (state && curWifi.equalsIgnoreCase(result.SSID)) {
                    stateText.setVisibility(View.VISIBLE);
                } else {
                    stateText.setVisibility(View.GONE);
                }

            }
        }
    }
}
