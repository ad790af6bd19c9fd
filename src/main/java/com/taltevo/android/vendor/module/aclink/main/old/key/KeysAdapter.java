/*
 * Binds each key model to a list row, giving rows a repeating four-step color scheme by position
 * and filling in the door name, owner and authorization label. Row views are recycled, and their
 * child lookups are cached in a Holder kept in the view's tag, so views are inflated and found
 * only for new rows. The model list is held by reference, so callers change it and then call
 * notifyDataSetChanged.
 */
package com.taltevo.android.vendor.module.aclink.main.old.key;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.key.model.AclinkModel;

import java.util.List;

public class KeysAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AclinkModel> models;

    public KeysAdapter(Context context, List<AclinkModel> models) {
        inflater = LayoutInflater.from(context);
        this.models = models;
    }

    /**
     * Caches the child views of one row; one instance lives in each row view's tag.
     */
    private static class Holder {
        View container;
        ImageView iconView;
        TextView nameView;
        TextView companyView;
        TextView authorizeView;

        private Holder(View rootView) {
            container = rootView.findViewById(R.id.container);
            iconView = (ImageView) rootView.findViewById(R.id.img_ico);
            nameView = (TextView) rootView.findViewById(R.id.tv_name);
            companyView = (TextView) rootView.findViewById(R.id.tv_company);
            authorizeView = (TextView) rootView.findViewById(R.id.tv_authorize);
        }
        public void bindView(int position,AclinkModel model) {
                // Position modulo 4 chooses the background, label color and icon background, so
                // positions 0, 4 and 8 share one look; the colors match those KeysActivity passes
                // on item click.
                switch ((position) % 4) {
                    case 0:
                        container.setBackgroundResource(R.drawable.shape_bg_rectangle_gradient_blackish_green);
                        authorizeView.setTextColor(Color.parseColor("#5CD9D9"));
                        iconView.setBackgroundResource(R.drawable.aclink_entrance_guard_key_list_cyan_bg);
                        break;
                    case 1:
                        container.setBackgroundResource(R.drawable.shape_bg_rectangle_gradient_brown1);
                        authorizeView.setTextColor(Color.parseColor("#E0C088"));
                        iconView.setBackgroundResource(R.drawable.aclink_entrance_guard_key_list_gold_bg);
                        break;
                    case 2:
                        container.setBackgroundResource(R.drawable.shape_bg_rectangle_gradient_blue1);
                        authorizeView.setTextColor(Color.parseColor("#1BB7FF"));
                        iconView.setBackgroundResource(R.drawable.aclink_entrance_guard_key_list_blue_bg);
                        break;
                    case 3:
                        container.setBackgroundResource(R.drawable.shape_bg_rectangle_gradient_red);
                        authorizeView.setTextColor(Color.parseColor("#FF8B8B"));
                        iconView.setBackgroundResource(R.drawable.aclink_entrance_guard_key_list_red_bg);
                        break;
                }

                // A null model leaves the row's texts from its last use; authType values other
                // than 0 and 1 likewise leave the label visibility as the recycled row had it.
                if(model != null) {
                    String text = model.getDto().getDoorName();
                    // The name falls back from the door name to the scanned device's name to a
                    // single space, so a recycled row never keeps the previous row's text.
                    if (null == text) {

                        if (null == model.getBleDevice() || null == model.getBleDevice().getName()) {
                            text = " ";
                        } else {
                            text = model.getBleDevice().getName();
                        }
                    }
                    nameView.setText(text);
                    /** 控制状态0:不显示，控制状态1:显示*/
                    if(model.getDto().getAuthType() == (byte) 0){
                        authorizeView.setVisibility(View.GONE);
                    }else if(1 == model.getDto().getAuthType()){
                        authorizeView.setVisibility(View.VISIBLE);
                    }
                    // The owner name falls back to a space for the same recycling reason.
                    companyView.setText((null != model.getDto().getOwnerName()) ? model.getDto().getOwnerName() : " ");

                }
        }

    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return (null == models ? 0 : models.size());
    }

    @Override
    public Object getItem(int position) {
        return (null == models ? null : models.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change whenever the list is re-sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a missing convertView is inflated; a recycled one is rebound in full below.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.aclink_item_accesscontrol_keys, parent, false);
        }
        AclinkModel key = (AclinkModel) getItem(position);
        Holder holder = getHolder(convertView);
        holder.bindView(position,key);
        return convertView;
    }

    private Holder getHolder(View rootView) {
        // A view without a tag gets a new Holder attached once, and later calls reuse it.
        Holder holder = (Holder) rootView.getTag();
        if (null == holder) {
            holder = new Holder(rootView);
            rootView.setTag(holder);
        }
        return holder;
    }
}
