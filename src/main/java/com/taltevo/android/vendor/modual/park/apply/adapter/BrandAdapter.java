/*
 * Feeds a pinned-section list of brand entries. Each Item carries a type and a text: type 0 rows
 * are section headers, which PinnedSectionListView keeps pinned at the top, and type 1 rows are
 * entries. Views are recycled per type and hold their lookups in tagged view holders. Section
 * indexing uses the first character of each row's text, so a section is simply that character's
 * code value.
 */
package com.taltevo.android.vendor.modual.park.apply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.PinnedSectionListView;
import com.taltevo.android.vendor.modual.park.model.Item;

import java.util.ArrayList;

public class BrandAdapter extends ArrayAdapter<Item> implements PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {
    private LayoutInflater inflater;
    private ArrayList<Item> items = new ArrayList<>();

    /**
     * The base ArrayAdapter receives no items. The overridden getCount, getItem and
     * getItemViewType all read the list passed here, so that list alone decides what is shown.
     */
    public BrandAdapter(Context context, int resource, ArrayList<Item> items) {
        super(context, resource);
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    private ChildViewHolder getChildViewHolder(View view) {
        ChildViewHolder childViewHolder = (ChildViewHolder)view.getTag();
        if(childViewHolder == null) {
            childViewHolder = new ChildViewHolder(view);
            view.setTag(childViewHolder);
        }

        return childViewHolder;
    }

    private GroupViewHolder getGroupViewHolder(View view) {
        GroupViewHolder groupViewHolder = (GroupViewHolder)view.getTag();
        if(groupViewHolder == null) {
            groupViewHolder = new GroupViewHolder(view);
            view.setTag(groupViewHolder);
        }

        return groupViewHolder;
    }

    public int getCount(){
        return items.size();
    }

    /**
     * Must return only 0 or 1 to agree with getViewTypeCount; getView draws nothing for any other
     * type and returns the view it was given.
     */
    public int getItemViewType(int position) {
        return this.items.get(position).type;
    }

    /**
     * Looks for the first row whose text starts with the character whose code equals section. For
     * example, section 66 matches the first text beginning with 'B'. It returns -1 when nothing
     * matches, or when an exception such as empty text is caught during the scan.
     */
    public int getPositionForSection(int section) {
        int count = this.getCount();
        try {
            for(int i = 0; i < count; ++i) {
                if(this.items.get(i).text.charAt(0) == section) {
                    return i;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Gives the character code of the row's first letter, so a row "Audi" gives 65. It throws on
     * empty text because this method has no try block.
     */
    public int getSectionForPosition(int position) {
        return this.items.get(position).text.charAt(0);
    }



    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        int viewType = this.getItemViewType(position);
        Item item = this.getItem(position);
        if(viewType == 0) {
            if(convertView == null) {
                convertView = this.inflater.inflate(R.layout.simple_list_item_text_header, parent, false);
            }

            this.getGroupViewHolder(convertView).text.setText(item.text);
        } else if(viewType == 1) {
            if(convertView == null) {
                convertView = this.inflater.inflate(R.layout.simple_list_item_text1, parent, false);
            }

            ChildViewHolder holder = this.getChildViewHolder(convertView);
            holder.text.setText(item.text);
            // Looks at the following row: the divider is hidden when the next row is a header and
            // shown when it is another entry. For the last row the divider is not changed.
            ++position;
            if(position < this.getCount()) {
                if(this.getItemViewType(position) == 0) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            }
        }

        return convertView;
    }

    @Override
    @Nullable
    public Item getItem(int position) {
        return items.get(position);
    }

    /**
     * Returning null means no section objects are offered to the list's fast-scroll index.
     */
    public Object[] getSections() {
        return null;
    }

    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int i) {
        return i == 0;
    }

    static class ChildViewHolder {
        View divider;
        TextView text;

        private ChildViewHolder(View view) {
            this.text = (TextView)view.findViewById(android.R.id.text1);
            this.divider = view.findViewById(R.id.divider);
        }
    }

    static class GroupViewHolder {
        TextView text;

        private GroupViewHolder(View view) {
            this.text = (TextView)view.findViewById(android.R.id.text1);
        }
    }
}
