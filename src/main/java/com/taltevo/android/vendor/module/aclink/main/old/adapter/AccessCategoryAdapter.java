/*
 * Adapts a list of AccessCategory items into list rows built from one layout, reusing row views
 * and caching a Holder in each view's tag. getView inflates a row only when no recycled view is
 * given, getHolder finds or creates that row's Holder, and Holder.bind fills it from the item at
 * that position. The type field set through setType decides in bind whether a row shows the expand
 * arrow or the selection check mark.
 */
package com.taltevo.android.vendor.module.aclink.main.old.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.model.AccessCategory;

import java.util.List;

public class AccessCategoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<AccessCategory> categories;
    private int type;//用途区分，0：纯展示，1展示选中状态

    public AccessCategoryAdapter(Context context, List<AccessCategory> categories) {
        this.inflater = LayoutInflater.from(context);
        this.categories = categories;
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so the list shows no rows and getView is not called.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public long getItemId(int position) {
        AccessCategory category = getItem(position);
        // The row id is the category's own id; with a null list getItem returns null and the id
        // falls back to 0.
        return category == null ? 0 : category.getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row already carries its Holder in its tag, so only new rows are inflated.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.aclink_item_accessgroup, parent, false);

        AccessCategory accessCategory = getItem(position);
        getHolder(convertView).bind(accessCategory);

        return convertView;
    }

    /**
     * 用途区分，0：纯展示，1展示选中状态
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * One Holder is attached per row view through setTag, so the findViewById lookups run once per
     * inflated view, not on every bind.
     */
    private Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public AccessCategory getItem(int position) {
        return categories == null ? null : categories.get(position);
    }

    private class Holder {
        TextView nameView;//门禁名称
        ImageView checkedView;//选中
        ImageView arrowView;//展开按钮

        private Holder(View v) {
            nameView = (TextView) v.findViewById(R.id.tv_category);
            checkedView = (ImageView) v.findViewById(R.id.img_checked);
            arrowView = (ImageView) v.findViewById(R.id.img_arrow);

            // The check icon is tinted with the theme color once, when the Holder is created, so
            // later binds reuse the tinted drawable.
            Drawable drawable = checkedView.getDrawable();
            if (drawable != null) {
                checkedView.setImageDrawable(TintUtils.tintDrawable(drawable, ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_theme)));
            }
        }

        private void bind(AccessCategory category) {

            // Type 0 shows the arrow and leaves checkedView as the layout or an earlier bind set
            // it; any other type hides the arrow and shows the check only for a selected category.
            if (type == 0) {
                arrowView.setVisibility(View.VISIBLE);
            } else {
                arrowView.setVisibility(View.GONE);

                if (category.isSelect()) {
                    checkedView.setVisibility(View.VISIBLE);
                } else {
                    checkedView.setVisibility(View.GONE);
                }
            }

            if(category!=null){
                // A null name is shown as two spaces.
                nameView.setText(category.getName()==null?"  ":category.getName());
            }
        }
    }

}
