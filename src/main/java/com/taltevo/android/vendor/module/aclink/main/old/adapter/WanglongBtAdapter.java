/*
 * Lists Wanglong devices by name and unique id, with an icon chosen by device type, and sends taps
 * on a row's open area to an OnHandleDeviceListener. Only devices of type "2" react to the tap.
 * For those, the adapter dismisses its bottom dialog if one is set. It then passes the unique id,
 * the current user id as text, the device's keyU, a fixed last-open time of "1" and a null
 * connection key to openDoor.
 */
package com.taltevo.android.vendor.module.aclink.main.old.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.model.WanglongDevice;
import com.taltevo.android.vendor.module.aclink.main.tikong.BottomListViewDialog;

import java.util.List;

public class WanglongBtAdapter extends BaseAdapter {
    public interface OnHandleDeviceListener {
        /**
         * Arguments are positional: bindView fills deviceId from getDevUnique, mobile from the
         * user id and uuid from getKeyU.
         */
        void openDoor(String deviceId, String mobile, String uuid, String lastOpenTime, byte[] conKey);
    }

    /**
     * May be null; a tap on a type "2" row then only dismisses the dialog, if one is set.
     */
    private OnHandleDeviceListener listener;

    private BottomListViewDialog bottomDialog;

    private LayoutInflater inflater;
    private List<WanglongDevice> devices;

    public WanglongBtAdapter(Context context, List<WanglongDevice> devices, OnHandleDeviceListener listener) {
        inflater = LayoutInflater.from(context);
        this.devices = devices;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private class Holder {
        RelativeLayout openLayout;
        ImageView logoIcon;
        TextView nameText;
        TextView idText;

        private Holder(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_name);
            idText = (TextView) view.findViewById(R.id.tv_id);
            logoIcon = (ImageView) view.findViewById(R.id.img_key_logo);
            openLayout = (RelativeLayout) view.findViewById(R.id.layout_open);

        }

        /**
         * Type "1" gets the Bluetooth control icon and every other type gets the door control
         * icon, compared ignoring case. getDevType must return non-null here and in the click
         * listener.
         */
        public void bindView(int position, final WanglongDevice device) {
            if (device != null) {
                nameText.setText(device.getDeviceName() == null ? " " : device.getDeviceName());
                idText.setText(device.getDevUnique() != null ? device.getDevUnique() : " ");
                String devType = device.getDevType();
                if (devType.equalsIgnoreCase("1")) {
                    logoIcon.setImageResource(R.drawable.aclink_bluetooth_devices_bluetooth_control_enable_icon);
                } else {
                    logoIcon.setImageResource(R.drawable.aclink_bluetooth_devices_door_control_enable_icon);
                }
            }


            // A new listener is set on every bind and captures the device being bound, so a
            // recycled row always acts on the device it currently shows.
            openLayout.setOnClickListener(v -> {
                String devType = device.getDevType();
                if (devType.equalsIgnoreCase("2")) {  //设备类型:1:蓝牙,2:门禁
                    if (bottomDialog != null) {
                        bottomDialog.dismiss();
                    }

                    String amKey = device.getDevUnique();
                    // The current user id is turned into a string by concatenation and sent in the
                    // mobile slot.
                    String amMobile = "" + UserInfoCache.getUid();
                    String conKey = device.getKeyU();
                    if (listener != null) {
                        // Every door open uses these same fixed values: a last-open time of "1"
                        // and no connection key.
                        String lastOpenTime = "1";
                        byte[] conAuthKey = null;
                        listener.openDoor(amKey, amMobile, conKey, lastOpenTime, conAuthKey);
                    }
                }
            });

        }
    }

    public Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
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
            view = inflater.inflate(R.layout.aclink_item_wanglong_bt, parent, false);
        } else {
            view = convertView;
        }
        WanglongDevice wanglongDevice = (WanglongDevice) getItem(position);
        getHolder(view).bindView(position, wanglongDevice);
        return view;
    }

}
