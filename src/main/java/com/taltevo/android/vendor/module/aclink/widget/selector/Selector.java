/*
 * Builds a vertical view of a path TextView over a ListView and walks levels 0 to deep - 1. load
 * sets the current level, trims results to the choices above it and shows them as the path. It
 * then asks the DataProvider for that level's items, passing the previous choice's id. An item tap
 * stores the choice for the current level, then either loads the next level or, on the last level,
 * hands the listener a copy of all choices. load calls the provider without a null check, so
 * setDataProvider is what starts the selector.
 */
package com.taltevo.android.vendor.module.aclink.widget.selector;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A choice over a fixed number of levels (e.g. building, then floor): one list per level, each
 * level's items asked from the data provider with the id chosen on the level before. When the
 * last level is chosen, the listener gets the choice of every level.
 */
public class Selector {

    public interface OnSelectedListener {
        void onSelected(List<ISelectAble> results);
    }

    public interface DataReceiver {
        void send(List<ISelectAble> items);
    }

    public interface DataProvider {
        void provideData(int currentDeep, long preId, DataReceiver receiver);
    }

    /**
     * The number of levels. With deep 2, a tap on level 0 loads level 1, and a tap on level 1
     * calls the listener.
     */
    private final int deep;
    private final List<ISelectAble> results = new ArrayList<>();
    private final LinearLayout view;
    private final TextView pathView;
    private final ListView listView;
    private List<ISelectAble> currentItems = new ArrayList<>();
    private int currentDeep;
    private OnSelectedListener selectedListener;
    private DataProvider dataProvider;

    public Selector(Context context, int deep) {
        this.deep = deep;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        pathView.setPadding(padding, padding, padding, padding);
        pathView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        view.addView(pathView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        view.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // A tap on the chosen path goes back one level.
        pathView.setOnClickListener(v -> {
            if (currentDeep > 0) {
                load(currentDeep - 1);
            }
        });
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            ISelectAble item = currentItems.get(position);
            // Drops the choice already held for this level and any deeper ones, so results[i]
            // always holds level i's choice. Example: with deep 2, after a final pick of [A, B],
            // tapping C on level 1 gives [A, C] and calls the listener again.
            results.subList(currentDeep, results.size()).clear();
            results.add(item);
            if (currentDeep + 1 < this.deep) {
                load(currentDeep + 1);
            } else if (selectedListener != null) {
                // A copy, so later taps that edit results leave the listener's list unchanged.
                selectedListener.onSelected(new ArrayList<>(results));
            }
        });
    }

    public View getView() {
        return view;
    }

    public void setSelectedListener(OnSelectedListener listener) {
        this.selectedListener = listener;
    }

    /**
     * Sets where the items come from and shows the first level.
     */
    public void setDataProvider(DataProvider provider) {
        this.dataProvider = provider;
        results.clear();
        load(0);
    }

    private void load(int level) {
        currentDeep = level;
        // Keeps only the choices above level: going back from level 2 to level 1 leaves just the
        // level 0 choice.
        while (results.size() > level) {
            results.remove(results.size() - 1);
        }
        StringBuilder path = new StringBuilder();
        for (ISelectAble chosen : results) {
            path.append(chosen.getName()).append(" / ");
        }
        pathView.setText(path.toString());
        // Level 0 has no earlier choice, so 0 is passed as its preId.
        long preId = level == 0 ? 0 : results.get(level - 1).getId();
        // currentItems is replaced whenever the receiver runs, which may be after load has
        // returned. A null list shows an empty level.
        dataProvider.provideData(level, preId, items -> {
            currentItems = items == null ? new ArrayList<>() : items;
            // A new adapter is made for each level over currentItems itself, so a tap's position
            // indexes exactly the rows shown.
            listView.setAdapter(new SelectAdapter(currentItems));
        });
    }
}
