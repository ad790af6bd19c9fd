/*
 * Shows a list of ChooseModel names in a ListView-style widget and reuses row views. getView
 * inflates a row only when no recycled view is given. getHolder keeps a Holder in the view's tag,
 * so the view lookups and the tinting of the check image happen once per inflated row. A null
 * model list is treated as empty.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.model.ChooseModel;

import java.util.List;

/**
 * 通用模型的选择适配器
 */
public class AclinkChooseAdapter extends BaseAdapter {

    /**
     * Kept for the theme color that Holder needs when tinting.
     */
    private Context context;
    private List<ChooseModel> models;
    private LayoutInflater inflater;

    public AclinkChooseAdapter(Context context, List<ChooseModel> models) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.models = models;
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        // The position must be within getCount; only a null list yields null.
        return models == null ? null : models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.aclink_list_item_aclink_owner, parent, false);
        }
        ChooseModel model = (ChooseModel) getItem(position);
        getHolder(convertView).bind(model);
        return convertView;
    }

    private Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        // A tag is missing only on a freshly inflated row; recycled rows reuse the holder stored
        // earlier.
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    private class Holder {
        TextView label;
        AppCompatImageView checkedImage;

        private Holder(View convertView) {
            label = (TextView) convertView.findViewById(R.id.tv_content);
            checkedImage = (AppCompatImageView) convertView.findViewById(R.id.img_checked);
            // Tints the image's current drawable with the theme color; with no drawable the image
            // is left as is.
            Drawable drawable = checkedImage.getDrawable();
            if (drawable != null) {
                drawable = TintUtils.tintDrawable(drawable, ContextCompat.getColor(context, R.color.sdk_color_theme));
                checkedImage.setImageDrawable(drawable);
            }
        }

        private void bind(ChooseModel model) {
            // A null model or an empty name hides the label with GONE instead of showing blank
            // text.
            if (model != null && !Utils.isNullString(model.getName())) {
                label.setText(model.getName());
                label.setVisibility(View.VISIBLE);
            } else {
                label.setVisibility(View.GONE);
            }
        }
    }
}
