/*
 * Groups regions into lettered sections for a pinned-header list with an index bar. The
 * constructor wraps each region as a plain row, then distributeDataSet buckets rows by the first
 * letter of the pinyin name, places a header row before each bucket in displayItems, and hands the
 * section titles and first-row positions to the index bar. getView, the id and view-type methods
 * and the SectionIndexer methods all read displayItems and the positions stamped on each item
 * during that pass.
 */
package com.taltevo.android.modual.region.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.IndexBarView;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.PinnedSectionListView;
import com.taltevo.android.utils.Utils;
import com.taltevo.rest.region.RegionDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RegionSectionListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {

    private LayoutInflater inflater;
    private Context context;
    private PinnedSectionListView listView;
    private IndexBarView indexBar;

    /**
     * Every region in input order as a type 0 row; displayItems is the flattened list, headers
     * included, that the list view shows.
     */
    private ArrayList<RegionItem> items = new ArrayList<>();
    private ArrayList<RegionItem> displayItems = new ArrayList<>();
    /**
     * Parallel to the titles given to the index bar: the list position of each section's first
     * region row, with -1 for the leading entry.
     */
    private ArrayList<Integer> sectionIndexes = new ArrayList<>();

    /**
     * Header backgrounds cycle through this array by section position; with one entry every header
     * gets the same color.
     */
    private final int[] sectionColors = new int[] { R.color.activity_bg };

    public RegionSectionListAdapter(Context context, List<RegionDTO> regionDTOs, PinnedSectionListView listView, IndexBarView indexBar) {

        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.listView = listView;
        this.indexBar = indexBar;

        // items
        if (null != regionDTOs) {
            for (RegionDTO regionDTO : regionDTOs) {
                items.add(new RegionItem(0, null, regionDTO));
            }
        }

        distributeDataSet(false);
    }

    /**
     * Regroup dataset into sections for display and update the index bar.
     */
    public void distributeDataSet(boolean changed) {

        // LinkedHashMap keeps sections in the order their first region appears, not in
        // alphabetical order.
        Map<String, ArrayList<RegionItem>> sectionMap = new LinkedHashMap<>();
        for (RegionItem item : items) {
            RegionDTO regionDTO = item.region;
            if (null != regionDTO) {
                String title = "#";
                // Null names and names of one character or fewer fall into "#"; otherwise the key
                // is the first character with its case kept.
                if (null != regionDTO.getPinyinName()
                        && regionDTO.getPinyinName().length() > 1) {
                    title = regionDTO.getPinyinName().substring(0, 1);
                }

                if (!sectionMap.containsKey(title)) {
                    sectionMap.put(title, new ArrayList<RegionItem>());
                }
                sectionMap.get(title).add(item);
            }
        }

        Iterator<String> iterator = sectionMap.keySet().iterator();
        int itemsCount = 0;
        int listPosition = 0;
        int sectionPosition = 0;

        ArrayList<String> sections = new ArrayList<>();

        sectionIndexes.clear();

        // The first index-bar entry is a fixed resource title with no list section behind it,
        // hence its index -1.
        sections.add(context.getString(R.string.forum_add_tag_activity_text_0));
        sectionIndexes.add(-1);

        while (iterator.hasNext()) {
            String key = iterator.next();
            ArrayList<RegionItem> items = sectionMap.get(key);
            // Counts each region plus one header per section, so sections of 2 and 1 regions give
            // 5.
            itemsCount += items.size() + 1;

            if (items.size() > 0) {
                RegionItem section = new RegionItem(1, key, null);
                section.sectionPosition = sectionPosition;
                section.listPosition = listPosition++;
                onSectionAdded(section, sectionPosition);

                displayItems.add(section);

                sections.add(key);

                // Recorded after the header took its position, so it points at the first region
                // row: with sections A(2) and B(1), headers sit at 0 and 3, regions at 1, 2 and 4,
                // and sectionIndexes becomes [-1, 1, 4].
                sectionIndexes.add(listPosition);
                for (RegionItem item : items) {
                    item.sectionPosition = sectionPosition;
                    item.listPosition = listPosition++;

                    displayItems.add(item);
                }

                sectionPosition++;
            }
        }


        // Subclass hook; receives the total counted above.
        onItemCountChanged(itemsCount);

        indexBar.setData(listView, sections, sectionIndexes);

    }

    @Override
    public int getCount() {
        return displayItems.size();
    }

    @Override
    public RegionItem getItem(int position) {
        return displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        RegionItem item = getItem(position);
        // Returns 0 only for a null entry; otherwise the item's hashCode serves as the id.
        return null == item ? 0 : item.hashCode();
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, matching RegionItem.type 0 for a region row and 1 for a header, which
        // getItemViewType returns directly.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        return 1 == position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RegionItem item = getItem(position);
        switch (item.type) {
            // using default listview item layout
            case 0:
                // convertView is replaced for both types, so getHolder finds an empty tag and
                // builds a new Holder on every call.
                convertView = inflater.inflate(R.layout.simple_list_item_text, parent, false);
                break;
            case 1:
                convertView = inflater.inflate(R.layout.list_section_text, parent, false);
                break;
        }

        Holder holder = getHolder(convertView);
        if (1 == item.type) {
            // cycle section divider colors by section position
            holder.sectionName.setBackgroundColor(ContextCompat.getColor(parent.getContext(), sectionColors[item.sectionPosition % sectionColors.length]));
            holder.sectionName.setText(item.desc);
        } else {
            // Region rows fill the text1 label; headers fill the section-name view with desc
            // instead.
            holder.label.setText(item.region.getName());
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

    @Override
    public int getPositionForSection(int section) {
        // Treats section as a character code and scans headers for one whose uppercased first
        // letter matches; 'B' (66) matches header "b" and returns its listPosition + 1, the first
        // region row below it. Returns -1 when no header matches.
        int count = displayItems.size();
        for (int i = 0; i < count; i++) {
            RegionItem item = displayItems.get(i);
            if (null != item && item.type == 1) {
                if (!Utils.isNullString(item.desc)
                        && item.desc.toUpperCase().charAt(0) == section) {
                    return item.listPosition+1;
                }
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (null != getItem(position)) {
            RegionItem item = getItem(position);
            if (null != item && null != item.region && !Utils.isNullString(item.region.getPinyinName())) {
                return (int) displayItems.get(position).region.getPinyinPrefix().charAt(0);
            }
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        // No section objects are exposed; titles reach the index bar through setData instead.
        return null;
    }

    /**
     * Empty hooks for subclasses, called once per header and once per distribution pass.
     */
    protected void onSectionAdded(RegionItem section, int sectionPosition) {
    }

    protected void onItemCountChanged(int itemCount) {
    }
}
