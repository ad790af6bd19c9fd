/*
 * Feeds a pinned-section list with two kinds of rows taken from the list given to the constructor.
 * Type 0 rows are section headers and type 1 rows are enterprise entries with a logo, name,
 * address and divider. getView picks the layout from each item's type, reuses convertView and
 * caches a view holder in the row's tag. Section indexing works on the first character of each
 * item's text, and only header rows are pinned. Counts and items come from the caller's list
 * rather than from ArrayAdapter's own storage, which the constructor leaves empty.
 */
package com.taltevo.android.vendor.modual.communityenterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.PinnedSectionListView;
import com.taltevo.android.vendor.modual.park.model.Item;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

import java.util.ArrayList;

public class BuildingAdapter extends ArrayAdapter<Item> implements PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {

    private LayoutInflater inflater;

    /**
     * The constructor replaces this list with the caller's list object, so later changes to that
     * list show through getCount and getItem.
     */
    private ArrayList<Item> items = new ArrayList<Item>();

    public BuildingAdapter(@NonNull Context context, @LayoutRes int resource, ArrayList<Item> list) {
        super(context, resource);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = list;
    }

    /**
     * Reads the holder cached in the row's tag, creating and attaching one on first use so the
     * findViewById lookups run once per inflated row.
     */
    private ChildViewHolder getChildHolder(View view) {
        ChildViewHolder viewHolder = (ChildViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ChildViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    private GroupViewHolder getGroupHolder(View view) {
        GroupViewHolder viewHolder = (GroupViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new GroupViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    /**
     * Overridden because the super constructor got no data; without this the list would report
     * zero rows.
     */
    public int getCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type field is the view type, so it has to be 0 or 1 to fit the two types
        // declared by getViewTypeCount.
        return items.get(position).type;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first item whose text starts with the character whose code equals
        // section; for example, section 65 matches the first text starting with 'A', and no match
        // gives -1. An item with empty text makes charAt(0) throw.
        for (int i = 0, count = getCount(); i < count; i++)
            if (items.get(i).text.charAt(0) == section)
                return i;
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section number is the char code of the text's first character, the inverse of
        // getPositionForSection.
        return items.get(position).text.charAt(0);
    }

    public Object[] getSections() {
        return null;
    }

    public @NonNull View getView(int position, @Nullable View convertView, @NonNull ViewGroup container) {
        View view = convertView;
        int type = getItemViewType(position);
        Item item = getItem(position);
        // Headers reuse a recycled row as is, since the list only hands back a convertView of the
        // same view type.
        if (type == 0) {
            if (convertView == null) {
                convertView = view = this.inflater.inflate(R.layout.simple_list_item_text_header, container, false);
            } else
                view = convertView;
            GroupViewHolder holder = getGroupHolder(convertView);
            holder.title.setText(item.text);
        } else if (type == 1) {
            if (convertView == null) {
                convertView = view = this.inflater.inflate(R.layout.list_item_enterprise, container, false);
            } else
                view = convertView;
            ChildViewHolder holder = getChildHolder(convertView);

            holder.name.setText(item.text);
            RequestManager.applyPortrait(holder.logo, R.drawable.uikit_default_icon, item.avatarUrl);
            holder.address.setText(item.address);
            // Hides the divider of the last entry before a header, so no line is drawn against the
            // next section. For example, if position 3 is an entry and position 4 is a header, row
            // 3's divider is INVISIBLE. The final row keeps its divider visible.
            if (position + 1 < getCount()) {
                if (getItemViewType(position + 1) == 0) {
                    holder.divider.setVisibility(View.INVISIBLE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

        }
        return view;
    }

    public @Nullable Item getItem(int i){
        return items.get(i);
    }

    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Only header rows stick to the top while the list scrolls.
     */
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 0;
    }

    static class GroupViewHolder {
        TextView title;

        private GroupViewHolder(View view) {
            // The header layout exposes its text through the platform id android.R.id.text1.
            title = (TextView) view.findViewById(android.R.id.text1);
        }
    }

    static class ChildViewHolder {
        NetworkImageView logo;
        TextView name;
        TextView address;
        View divider;

        private ChildViewHolder(View view) {
            logo = (NetworkImageView) view.findViewById(R.id.logo);
            logo.setConfig(new NetworkImageView.Config(1));
            name = (TextView) view.findViewById(R.id.name);
            address = (TextView) view.findViewById(R.id.address);
            divider = view.findViewById(R.id.divider);
        }
    }
}
