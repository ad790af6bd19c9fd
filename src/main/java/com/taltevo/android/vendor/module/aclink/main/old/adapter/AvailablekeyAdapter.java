/*
 * Adapts a list of AesUserKeyDTO keys into card rows for the key list screen. getView inflates a
 * row only when no recycled view is given, getHolder caches a Holder in the view's tag, and
 * Holder.bind sets the card color by position, the door name, a text of granted rights and the
 * authorize button. A click on that button casts the constructor's context to MykeyActivity and
 * calls its authorize method with the row position, so the adapter must be created with that
 * activity.
 */
package com.taltevo.android.vendor.module.aclink.main.old.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.AesUserKeyDTO;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.old.key.MykeyActivity;

import java.util.List;

public class AvailablekeyAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<AesUserKeyDTO> keys;

    public AvailablekeyAdapter(Context context, List<AesUserKeyDTO> keys) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.keys = keys;
    }

    @Override
    public int getCount() {
        return keys == null ? 0 : keys.size();
    }

    @Override
    public Object getItem(int i) {
        // A null list gives a null item, and bind then leaves the row texts unchanged.
        return keys == null ? null : keys.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position, not an id taken from the key.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = inflater.inflate(R.layout.aclink_item_availablekey, parent, false);

        // getItem is declared to return Object here, so the key is cast back.
        AesUserKeyDTO key = (AesUserKeyDTO) getItem(position);
        getHolder(convertView).bind(position, key);

        return convertView;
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

        View container;
        TextView nameView;
        TextView abilityView;
        TextView authorizeView;

        private Holder(View v) {
            container = v.findViewById(R.id.container);
            nameView = (TextView) v.findViewById(R.id.tv_name);
            abilityView = (TextView) v.findViewById(R.id.tv_ability);
            authorizeView = (TextView) v.findViewById(R.id.tv_authorize);
        }

        private void bind(final int position, AesUserKeyDTO key) {
            // The background cycles through four gradients by position: row 5 gives 5 % 4 = 1,
            // brown; row 8 gives 0, dark. The default branch is not reached for non-negative
            // positions.
            switch (position % 4) {
                case 0:
                    container.setBackgroundResource(R.drawable.shape_bg_rectangle_gradient_dark);
                    break;
                case 1:
                    container.setBackgroundResource(R.drawable.shape_bg_rectangle_gradient_brown);
                    break;
                case 2:
                    container.setBackgroundResource(R.drawable.shape_bg_rectangle_gradient_grey);
                    break;
                case 3:
                    container.setBackgroundResource(R.drawable.shape_bg_rectangle_gradient_blue);
                    break;
                default:
                    break;
            }

            if (key != null) {

                nameView.setText(key.getDoorName() == null ? " " : key.getDoorName());
                // Scan and Bluetooth are always listed; remote and face are appended only when
                // their flag equals 1, so with both set the text ends in "扫码/蓝牙/远程/人脸开门".
                String s = "您有以下权限：扫码/蓝牙";
                if (key.getRightRemote()!=null&&key.getRightRemote()==(byte)1)
                    s += "/远程";
                if (key.getRightFaceOpen() != null && key.getRightFaceOpen() == (byte) 1)
                    s += "/人脸开门";


                abilityView.setText(s);

                // Only key type 2 shows the authorize button; a null or any other type hides it.
                if (key.getKeyType() != null && key.getKeyType() == (byte) 2) {
                    authorizeView.setVisibility(View.VISIBLE);
                } else {
                    authorizeView.setVisibility(View.GONE);
                }
            }

            // The tag and listener are set again on every bind because the Holder is reused, and
            // the listener captures the final position so a click reports the row currently shown.
            authorizeView.setTag(position);
            authorizeView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {

                    ((MykeyActivity) context).authorize(position);

                }
            });
        }
    }
}
