/*
 * A ListView adapter that lists door keys by door name and marks at most one row, the one at
 * choosenPos, with a check icon tinted in the theme colour. Rows are recycled through convertView,
 * and each row's Holder is kept in the view's tag so the views are looked up only once.
 */
package com.taltevo.android.vendor.module.aclink.main.key.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.vendor.module.aclink.R;

import java.util.List;

public class ShakeDeviceChooseAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<DoorAuthLiteDTO> devices;
    /**
     * The marked row; -1 marks none. setChoosenPos only stores the value, so rows change on their
     * next getView call.
     */
    private int choosenPos = -1;

    public ShakeDeviceChooseAdapter(Context context, List<DoorAuthLiteDTO> devices){
        this.inflater = LayoutInflater.from(context);
        this.devices = devices;
    }

    @Override
    public int getCount() {
        // A null device list counts as empty instead of failing.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public DoorAuthLiteDTO getItem(int position) {
        return devices == null ? null : devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        DoorAuthLiteDTO item = getItem(position);
        // Gives 0 when there is no item, as with a null device list.
        return item == null ? 0 : item.getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row only when there is no view to recycle; a recycled view already
        // carries its Holder.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.aclink_item_shake_device, parent, false);
        }
        DoorAuthLiteDTO item = getItem(position);
        getHolder(convertView).bind(position, item);
        return convertView;
    }

    public void setChoosenPos(int choosenPos) {
        this.choosenPos = choosenPos;
    }

    private Holder getHolder(View convertView) {
        // The holder cached in the row's tag is reused; a new one is made and stored only the
        // first time a view is bound.
        Holder holder = (Holder) convertView.getTag();
        if(holder == null){
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private class Holder{
        TextView categoryView;
        ImageView checkedView;

        private Holder(View convertView) {
            categoryView = (TextView) convertView.findViewById(R.id.tv_category);
            checkedView = (ImageView) convertView.findViewById(R.id.img_checked);
            // Tints the check icon once, when the holder is created; a missing drawable is left
            // untinted.
            Drawable drawable = checkedView.getDrawable();
            if (null != drawable) {
                checkedView.setImageDrawable(TintUtils.tintDrawable(drawable, ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_theme)));
            }
        }

        private void bind(int position, DoorAuthLiteDTO object){
            // Visibility is set in both branches because a recycled row may still carry the check
            // from the position it showed before.
            if(position == choosenPos){
                checkedView.setVisibility(View.VISIBLE);
            }else {
                checkedView.setVisibility(View.GONE);
            }
            if(object != null){
                categoryView.setText(object.getDoorName() == null ? "" : object.getDoorName());
            }
        }
    }
}
