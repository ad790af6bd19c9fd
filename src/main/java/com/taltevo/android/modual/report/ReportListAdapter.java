/*
 * Supplies the report screen's list of reason strings, one selectable row per string, with a check
 * mark image whose drawable is tinted with the theme color. Row views are reused through a holder
 * kept in the view tag.
 */
package com.taltevo.android.modual.report;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.utils.TintUtils;

public class ReportListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private String[] items;
    private Context context;

    public ReportListAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    class Holder {
        public TextView tvItem;
        public ImageView ivChecked;

        /**
         * Built once per inflated row, so the tint is applied once per view; an image with no
         * drawable is left untinted.
         */
        public Holder(View view) {
            tvItem = (TextView) view.findViewById(R.id.select_item_tv);
            ivChecked = (ImageView) view.findViewById(R.id.select_item_iv);
            Drawable drawable = ivChecked.getDrawable();
            if (null != drawable) {
                ivChecked.setImageDrawable(TintUtils.tintDrawable(drawable, ContextCompat.getColor(context, R.color.sdk_color_theme)));
            }
        }
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, since the string array has no other key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their holder and tint, so only new rows are inflated.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_select, null);
        }

        Holder holder = getHolder(convertView);
        holder.tvItem.setText(items[position]);
        // A row whose text ends with this suffix shows its check mark when bound; other rows'
        // visibility is not changed here.
        if(items[position].endsWith("其他")) {
            holder.ivChecked.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        if (null == holder) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }
}
