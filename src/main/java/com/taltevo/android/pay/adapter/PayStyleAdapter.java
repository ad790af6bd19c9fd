/*
 * Shows payment styles held in a JSONArray, one row per object, using list_item_pay_type with a
 * logo image and a name. Each object's "styleLogo" string is loaded into the icon through Glide,
 * and its "styleName" becomes the title. Views are recycled the usual way: getView reuses a
 * passed-in view and getHolder caches the looked-up icon and title in the view's tag.
 */
package com.taltevo.android.pay.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.taltevo.android.sdk.pay.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayStyleAdapter extends BaseAdapter {

    private JSONArray styles;

    public PayStyleAdapter(JSONArray payStyles) {
        this.styles = payStyles;
    }

    @Override
    public int getCount() {
        // A null array gives zero rows.
        return null == styles ? 0 : styles.length();
    }

    @Override
    public long getItemId(int i) {
        JSONObject item = getItem(i);
        return item != null ? item.hashCode() : i;
    }

    @Override
    public JSONObject getItem(int i) {
        if (styles != null && i >= 0 && i < styles.length()) {
            // optJSONObject yields null when the element at this index is not a JSON object, so
            // such an entry reaches getView as null.
            return styles.optJSONObject(i);
        }
        return null;
    }

    public Holder getHolder(View view) {
        // Holders live in the view tag, so findViewById runs only when a view is first bound.
        Holder holder = (Holder) view.getTag();
        if (null == holder) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            view = layoutInflater.inflate(R.layout.list_item_pay_type, viewGroup, false);
        }
        Holder holder = getHolder(view);
        JSONObject item = getItem(i);
        if (item == null) {
            // A missing or non-object entry becomes an empty object, so both optString calls below
            // give empty strings and the row is still drawn.
            item = new JSONObject();
        }
        String styleLogo = item.optString("styleLogo");
        try {
            // The load is tied to the parent's context, and DiskCacheStrategy.DATA keeps the
            // downloaded source data on disk. Any exception while starting the load is printed and
            // swallowed, so the title is still set.
            Glide.with(viewGroup.getContext())
                    .load(styleLogo)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                    .into(holder.icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String title = item.optString("styleName");
        holder.title.setText(title);
        return view;
    }

    /**
     * Holds the icon and title views found once per row view.
     */
    static class Holder {
        ImageView icon;
        TextView title;

        public Holder(View view) {
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
        }
    }
}
