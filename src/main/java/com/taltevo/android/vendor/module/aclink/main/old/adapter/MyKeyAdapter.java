/*
 * Lists the user's keys as cards that cycle through four background styles by position. Each card
 * shows the door name, an optional authorize label and a summary of open permissions. The label
 * becomes clickable only after setAuthTypeClickable(true), and a click calls authorize with the
 * row position on the MyKeysActivity hosting the list. The key list is held by reference and must
 * be non-null, because getCount and getItem read it directly.
 */
package com.taltevo.android.vendor.module.aclink.main.old.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.aclink.rest.aclink.AesUserKeyDTO;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.old.key.MyKeysActivity;

import java.util.List;

public class MyKeyAdapter extends BaseAdapter {
    /**
     * Indexed by position modulo its length; colorResIds has the same length and order, so the
     * label colour matches the card background.
     */
    private static final int[] backgroundResIds = {
            R.drawable.aclink_my_key_entrance_guard_key_list_black_bg,
            R.drawable.aclink_my_key_entrance_guard_key_list_yellow_bg,
            R.drawable.aclink_my_key_entrance_guard_key_list_gray_bg,
            R.drawable.aclink_my_key_entrance_guard_key_list_blue_bg
    };

    private static final int[] colorResIds = {
            R.color.aclink_gradient_dark_start_color,
            R.color.aclink_gradient_brown_start_color,
            R.color.aclink_gradient_grey_start_color,
            R.color.aclink_gradient_blue_start_color,
    };

    private List<AesUserKeyDTO> keys;

    /**
     * Read only when a row is bound, so rows already on screen pick up a change only after they
     * are bound again, for example after notifyDataSetChanged.
     */
    private boolean authTypeClickable;

    public MyKeyAdapter(List<AesUserKeyDTO> keys) {
        this.keys = keys;
    }


    @Override
    public int getCount() {
        return keys.size();
    }

@Override
public Object getItem(int i) {
    return keys.get(i);
}

@Override
public long getItemId(int i) {
    return i;
}

public ViewHolder getHolder(View view) {
    ViewHolder holder = (ViewHolder)view.getTag();
    if(holder == null) {
        holder = new ViewHolder(view);
        view.setTag(holder);
    }
    return holder;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
    View view;
    if(convertView == null) {
        // Inflates with the parent's context, which is the context the click listener later casts
        // to MyKeysActivity through authNameText.
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        view = inflater.inflate(R.layout.aclink_list_item_my_keys, parent, false);
    } else {
        view = convertView;
    }

    AesUserKeyDTO aesUserKeyDTO = (AesUserKeyDTO) getItem(position);
    getHolder(view).bindView(position, aesUserKeyDTO);
    return view;
}

    public boolean isAuthTypeClickable() {
        return authTypeClickable;
    }

    public void setAuthTypeClickable(boolean authTypeClickable) {
        this.authTypeClickable = authTypeClickable;
    }


    private class ViewHolder {
        LinearLayout container;
        TextView nameText;
        TextView authTypeText;
        TextView authNameText;

        private ViewHolder(View view) {
            container=view.findViewById(R.id.container);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            authTypeText=(TextView) view.findViewById(R.id.tv_auth_type);
            authNameText=(TextView)view.findViewById(R.id.tv_auth_name);
        }

        public void bindView(final int position, final AesUserKeyDTO dto) {
            // Example: position 6 with four styles gives colorIndex 2, which selects the gray
            // background and the grey label colour.
            int colorIndex=position % backgroundResIds.length;

            container.setBackgroundResource(MyKeyAdapter.backgroundResIds[colorIndex]);

            if (Utils.isNullString(dto.getDoorName())) {
                nameText.setText("");
            } else {
                nameText.setText(dto.getDoorName());
            }

            // Only key type 2 shows the authorize label; its colour and click state below are set
            // for every key type.
            if(dto.getKeyType().byteValue()==2){
                authTypeText.setVisibility(View.VISIBLE);
            }else{
                authTypeText.setVisibility(View.GONE);
            }
            authTypeText.setTextColor(ContextCompat.getColor(authTypeText.getContext(),colorResIds[colorIndex]));
            // When not clickable, any earlier listener stays attached, but the view is disabled
            // and non-clickable, so taps do nothing.
            if(MyKeyAdapter.this.authTypeClickable){
                authTypeText.setClickable(true);
                authTypeText.setEnabled(true);
                authTypeText.setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        ((MyKeysActivity) authNameText.getContext()).authorize(position);
                    }
                });
            }else{
                authTypeText.setClickable(false);
                authTypeText.setEnabled(false);
            }


            // The summary always starts with scan code and Bluetooth ("扫码/蓝牙"), then appends
            // remote ("/远程") and face open ("/人脸开门") when those rights equal 1. For example,
            // remote 1 and face 0 gives "权限：扫码/蓝牙/远程".
            StringBuilder sb = new StringBuilder("权限：扫码/蓝牙");
            if (dto.getRightRemote()!=null && dto.getRightRemote().byteValue()==1){
                sb.append("/远程");
            }
            if (dto.getRightFaceOpen()!=null && dto.getRightFaceOpen().byteValue()==1){
                sb.append("/人脸开门");
            }
            authNameText.setText(sb);
        }
    }
}
