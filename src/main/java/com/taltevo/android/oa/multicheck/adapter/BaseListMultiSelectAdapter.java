/*
 * Base ListView adapter that draws each item as a tinted checkbox, with its checked state and
 * label coming from two subclass hooks. It holds a list of items to show and a separate list of
 * selected values, which may be of another type; the two are compared only inside the hooks.
 * getView recycles rows, reuses a cached holder and binds the item at that position. setList and
 * setSelectedList swap either list and redraw.
 */
package com.taltevo.android.oa.multicheck.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.utils.TintUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;

public abstract class BaseListMultiSelectAdapter<Multi, Selected> extends BaseAdapter {
    private Context context;
    private List<Multi> items = new ArrayList<Multi>();
    private List<Selected> selectedItems = new ArrayList<Selected>();

    /**
     * Stores the given references directly, so changes the caller makes to these lists appear on
     * the next redraw; getCount treats a null items list as empty.
     */
    public BaseListMultiSelectAdapter(Context context, List<Multi> items, List<Selected> selectedList) {
        this.context = context;
        this.items = items;
        this.selectedItems = selectedList;
    }

    private ViewHolder getViewHolder(View convertView) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // The tag is empty only on freshly inflated rows, so each row view builds its holder once
        // and reuses it when recycled.
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public int getCount() {
        // CollectionUtils.isNotEmpty covers both null and empty lists, so either gives a count of
        // 0.
        if (CollectionUtils.isNotEmpty(items)) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Multi getItem(int position) {
        if (CollectionUtils.isNotEmpty(items)) {
            // Out-of-range positions and a null or empty list give null, and the subclass hooks
            // must accept that null.
            if (position < 0 || position >= items.size()) return null;
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_form_multi_select, parent, false);
        }

        bindViewHolder(getViewHolder(convertView), getItem(position));
        return convertView;
    }

    public void setList(List<Multi> items) {
        // Replaces the reference rather than copying it, then redraws every row; setSelectedList
        // below does the same for the selected list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedList(List<Selected> selectedItems) {
        this.selectedItems = selectedItems;
        notifyDataSetChanged();
    }

    private void bindViewHolder(ViewHolder viewHolder, Multi item) {
        // Both hooks get the full lists as well as the item, so a subclass can decide the checked
        // state or the text from that context.
        viewHolder.checkBox.setChecked(isItemSelected(items, selectedItems, item));
        viewHolder.checkBox.setText(getItemText(items, selectedItems, item));
    }

    protected abstract boolean isItemSelected(List<Multi> items, List<Selected> selectedItems, Multi item);

    protected abstract CharSequence getItemText(List<Multi> items, List<Selected> selectedItems, Multi item);

    static class ViewHolder {
        CheckBox checkBox;

        public ViewHolder(View rootView) {
            this.checkBox = (CheckBox) rootView.findViewById(R.id.check_box);

            // Each new holder tints the multi-checkbox drawable with the checkbox_multi state
            // list; requireNonNull throws a NullPointerException if the drawable cannot be loaded.
            Drawable normalDrawable = ContextCompat.getDrawable(rootView.getContext(), R.drawable.checkbox_multi);
            ColorStateList csl = ContextCompat.getColorStateList(rootView.getContext(), R.color.checkbox_multi);
            Drawable tintDrawable = TintUtils.tintDrawableStateList(Objects.requireNonNull(normalDrawable), csl);
            // Bounds are set to the drawable's minimum size before it is used as the checkbox
            // button.
            tintDrawable.setBounds(0, 0, tintDrawable.getMinimumWidth(), tintDrawable.getMinimumHeight());
            this.checkBox.setButtonDrawable(tintDrawable);
        }
    }
}
