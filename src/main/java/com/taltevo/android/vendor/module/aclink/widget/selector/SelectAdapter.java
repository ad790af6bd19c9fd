/*
 * Lists ISelectAble items as rows showing each name, and marks every row whose id equals the id of
 * the item at selectedIndex with a check mark and a disabled title.
 */
package com.taltevo.android.vendor.module.aclink.widget.selector;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.vendor.module.aclink.R;

import java.util.List;

public class SelectAdapter extends BaseAdapter {
    public SelectAdapter(List<ISelectAble> items) {
        this.items = items;
    }
    /**
     * Position in items of the chosen entry; -1 means nothing is chosen, so no row is marked.
     */
    int selectedIndex = -1;
    List<ISelectAble> items;
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Rows are recycled, so the two views are looked up once per inflated row and cached in
        // its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.aclink_item_area, parent, false);
            holder = new Holder();
            holder.titleText = convertView.findViewById(R.id.textView);
            holder.checkMark = convertView.findViewById(R.id.imageViewCheckMark);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ISelectAble item = (ISelectAble) getItem(position);
        holder.titleText.setText(item.getName());
        // Matching is by id, not position, so every item sharing the selected id is marked;
        // selectedIndex 2 with items 2 and 5 both of id 7 checks both rows.
        boolean isSelect = (selectedIndex != -1 && items.get(selectedIndex).getId() == item.getId());
        holder.titleText.setEnabled(!isSelect);
        holder.checkMark.setVisibility(isSelect? View.VISIBLE : View.GONE);
        return convertView;
    }
    static class Holder {
        TextView titleText;
        ImageView checkMark;
    }

    /**
     * This only stores the index, so rows already drawn keep their old marks until getView runs
     * for them again.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
