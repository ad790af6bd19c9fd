/*
 * Backs an adapter-view list of categories: each row shows the category name, and setCheckId marks
 * the rows whose id equals it, redrawing the list.
 */
package com.taltevo.android.modual.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.category.CategoryDTO;

import java.util.List;

/**
 * The categories to choose from, by name; the one of the check id shows its check mark.
 */
public class CategoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<CategoryDTO> categories;
    /**
     * null marks no row, since the check in getView needs a non-null id.
     */
    private Long checkId;

    public CategoryAdapter(Context context, List<CategoryDTO> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setCheckId(Long checkId) {
        this.checkId = checkId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With a null list the count is 0, so no row or item is asked for.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public CategoryDTO getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        Long id = getItem(position).getId();
        // Falls back to the position when the category has no id.
        return id == null ? position : id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so everything below is set on every call, the check mark both shown
        // and hidden.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_category, parent, false);
        }
        CategoryDTO category = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_display_name)).setText(category.getName());
        boolean checked = checkId != null && checkId.equals(category.getId());
        // INVISIBLE rather than GONE keeps the space of the mark, so checked and unchecked rows
        // share one layout.
        convertView.findViewById(R.id.img_checkable).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
