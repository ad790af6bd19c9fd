/*
 * Feeds a letter-sectioned list of regions. A map from section key to region rows is flattened
 * into section and row positions. The first row of each section shows the key as its label, and
 * the section header cells stay blank. setData replaces the map, rebuilds the ordered key list,
 * then starts updateIndexBarView, which sums row counts off the main thread and gives the index
 * bar each key's starting row. Row clicks go through a per-view ViewHolder to the registered
 * OnItemListener, carrying the region shown in that row.
 */
package com.taltevo.android.user.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.lettersectionslistview.BaseSectionsAdapter;
import com.taltevo.android.sdk.widget.lettersectionslistview.LetterSectionCell;
import com.taltevo.android.sdk.widget.lettersectionslistview.LetterSectionsListView;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.IndexBarView;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.region.RegionCodeDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryAndRegionAdapter extends BaseSectionsAdapter {
    private Context context;

    /**
     * Maps section index to key; the order is the iteration order of the map given to setData at
     * the moment it was copied.
     */
    private ArrayList<String> sectionKeys = new ArrayList<>();
    /**
     * Rows per key, held by reference, so every lookup reads the caller's map directly.
     */
    private Map<String, List<RegionCodeDTO>> regionGroups = new HashMap<>();

    private LayoutInflater inflater;
    private LetterSectionsListView letterListView;
    private IndexBarView indexBarView;
    private OnItemListener onItemListener;

    public CountryAndRegionAdapter(Context context, LetterSectionsListView letterListView, IndexBarView indexBarView) {
        this.context = context;
        this.letterListView = letterListView;
        this.indexBarView = indexBarView;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getSectionCount() {
        return sectionKeys == null ? 0 : sectionKeys.size();
    }

    @Override
    public int getCountForSection(int section) {
        // Returns 0 for a negative or too-large section, a key missing from the map, or a key
        // mapped to null; for example, keys [A, B] with section 2 give 0.
        if (sectionKeys == null || regionGroups == null) {
            return 0;
        }

        if (section < 0) {
            return 0;
        }

        if (section < sectionKeys.size()) {
            String key = sectionKeys.get(section);
            if (regionGroups.containsKey(key)) {
                List<RegionCodeDTO> list = regionGroups.get(key);
                return list == null ? 0 : list.size();
            }
        }

        return 0;
    }

    /**
     * Returns null only when the row is past the end of its list; the section must lie in
     * 0..size-1 and its key must map to a non-null list, since neither is checked here.
     */
    @Override
    public RegionCodeDTO getItem(int section, int row) {
        if (section < sectionKeys.size()) {
            List<RegionCodeDTO> list = regionGroups.get(sectionKeys.get(section));
            if (row < list.size()) {
                return list.get(row);
            }
        }

        return null;
    }

    @Override
    public int getItemViewType(int section, int row) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isRowEnabled(int section, int row) {
        return true;
    }

    @Override
    public View getItemView(int section, int row, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is offered; a recycled view keeps its holder in its
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_country_and_region, parent, false);
        }
        TextView sectionView = (TextView)convertView.findViewById(R.id.include_section);
        // The key label shows only on the first row of each section; the else branch must hide it,
        // because a recycled view may still show the label from an earlier first row.
        if (row == 0) {
            sectionView.setVisibility(View.VISIBLE);
            sectionView.setText(sectionKeys.get(section));
        } else {
            sectionView.setVisibility(View.GONE);
        }

        ViewHolder holder = getHolder(convertView);
        // getItem must not return null here, because holder.setData reads the region's name and
        // code at once.
        RegionCodeDTO region = getItem(section, row);
        holder.setData(region);

        return convertView;
    }

    /**
     * Every section header is a LetterSectionCell with an empty letter, so the letter appears only
     * in the first item row of the section.
     */
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = new LetterSectionCell(context);
        ((LetterSectionCell) convertView).setLetter("");
        return convertView;
    }


    /**
     * Synchronized so two setData calls cannot interleave; a null map keeps the current data but
     * still recomputes the index bar.
     */
    public synchronized void setData(Map<String, List<RegionCodeDTO>> groups) {
        if (groups != null) {
            this.regionGroups = groups;
            // The keys are copied now, so keys added to the map later do not become sections until
            // setData runs again.
            sectionKeys = new ArrayList<String>(this.regionGroups.keySet());
        }

        if (regionGroups == null) {
            regionGroups = new HashMap<>();
        }

        if (sectionKeys == null) {
            sectionKeys = new ArrayList<String>();
        }

        updateIndexBarView();
    }

    /**
     * Holds the row's two text views and the region last bound, so the click listener reports what
     * the view shows now, not what it showed when it was created.
     */
    private class ViewHolder {
        TextView regionNameView;
        TextView regionCodeView;
        RegionCodeDTO region;

        public ViewHolder(View convertView) {
            regionNameView = (TextView) convertView.findViewById(R.id.tv_region_name);
            regionCodeView = (TextView) convertView.findViewById(R.id.tv_region_code);

            // Registered once per view, when getHolder first builds the holder.
            convertView.findViewById(R.id.top_layout).setOnClickListener(clickListener);
        }

        public void setData(RegionCodeDTO region) {
            this.region = region;
            regionNameView.setText(region.getName());
            regionCodeView.setText(region.getRegionCode());
        }

        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                switch (v.getId()) {
                    case R.id.top_layout:
                        if (onItemListener != null) {
                            onItemListener.onItemClick(region);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Builds the holder only on a view's first use and stores it in the tag; later calls with the
     * same view return the cached holder.
     */
    public ViewHolder getHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        return holder;
    }

    public void setOnItemListener(OnItemListener listener) {
        onItemListener = listener;
    }

    /**
     * onItemClick receives the region bound to the tapped row.
     */
    public interface OnItemListener {
        void onItemClick(RegionCodeDTO region);
        void onItemLongClick(RegionCodeDTO region);
    }

    /**
     * Computes in the background each section's first row as the running total of the earlier
     * sections' sizes; with A of 3, B of 2 and C of 4 rows, the offsets are 0, 3 and 5. A key
     * mapped to null adds nothing to the total.
     */
    public void updateIndexBarView() {
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(context) {
            int i = 0;
            ArrayList<String> sectionList = new ArrayList<String>();
            ArrayList<Integer> offsets = new ArrayList<Integer>();

            @Override
            protected Object doInBackground(Object ref, Object... params) {
                if (sectionKeys != null) {
                    for (String key : sectionKeys) {
                        sectionList.add(key);
                        offsets.add(i < 0 ? 0 : i);
                        if (regionGroups.get(key) != null) {
                            i += regionGroups.get(key).size();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object ref, Object result) {
                super.onPostExecute(ref, result);

                // The index bar is filled and the list redrawn only when both views were given to
                // the constructor.
                if (indexBarView != null && letterListView != null) {
                    indexBarView.setData(letterListView, sectionList, offsets);
                    letterListView.invalidate();
                }
            }
        });
    }
}
