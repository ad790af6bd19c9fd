/*
 * Shows a read-only list of strings passed in by a caller. actionActivity serialises the list to
 * JSON in the "options" extra and starts the screen. onCreate sets the layout, then parseArguments
 * turns that JSON back into the options field, and only after that does initViews build the
 * RecyclerView, so the adapter receives the parsed list.
 */
package com.taltevo.android.oa.multicheck.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.multicheck.adapter.SelectedListViewerAdapter;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class FormMultiSelectViewerActivity extends BaseFragmentActivity {

    /**
     * Starts as an empty list, so the adapter still gets a non-null list when the extra is
     * missing; parseArguments replaces this reference rather than filling it.
     */
    private List<String> options = new ArrayList<String>();
    private SelectedListViewerAdapter adapter;
    private RecyclerView recyclerView;

    public static void actionActivity(Context context, String displayName, List<String> options) {
        final Intent intent = new Intent();
        intent.setClass(context, FormMultiSelectViewerActivity.class);
        intent.putExtra("displayName", displayName);
        intent.putExtra("options", GsonHelper.toJson(options));
        context.startActivity(intent);
    }

    private void initViews () {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1, ContextCompat.getDrawable(this, R.drawable.layer_list_divider_with_leftright_margin_xl), false);
        itemDecoration.setHeight(getResources().getDimensionPixelOffset(R.dimen.divider_tiny));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectedListViewerAdapter(this, options);
        recyclerView.setAdapter(adapter);
    }

    private void parseArguments() {
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            String string = extras.getString("options");
            // A missing or blank extra leaves options as the empty default.
            if(!Utils.isNullString(string)) {
                this.options = (List<String>) GsonHelper.fromJson(string, new TypeToken<List<String>>() {}.getType());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_multi_select_viewer);
        // Must run before initViews: the adapter keeps the list reference it is built with, so
        // parsing afterwards would leave it showing the old empty list.
        parseArguments();
        initViews();
        setTitle(displayName);
    }
}
