/*
 * Full-screen multi-select page, generic over the option type and the selection record type.
 * Options and any preselection arrive as JSON strings in the intent and are decoded by subclass
 * hooks. Each tap toggles a record through the findSelected, addSelected and removeSelected hooks.
 * The adapter's change observer keeps the check-all box, the count and the confirm button in step
 * with the selection. Confirm returns the selection as JSON under "list". The selection list is
 * shared by reference with the adapter and the selected-items dialog.
 */
package com.taltevo.android.oa.multicheck.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.oa.multicheck.BaseSelectedFormDialog;
import com.taltevo.android.oa.multicheck.adapter.BaseListMultiSelectAdapter;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SearchHintBar;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;

public abstract class BaseFormMultiSelectListActivity<Multi, Selected> extends BaseFragmentActivity {
    /**
     * Both extras hold JSON strings, decoded by parseMultiList and parseSelectedList.
     */
    public static final String KEY_MULTI_LIST = "key_multi_list";
    public static final String KEY_SELECTED_LIST = "key_selected_list";

    /**
     * onActivityResult reads a returned selection only for this request code together with
     * RESULT_OK.
     */
    public static final int REQUEST_CODE_SEARCH = 0;

    private ListView listView;
    private View headerLayout;
    private SearchHintBar searchHintBar;
    private CheckBox checkAllBox;
    private TextView selectedCountView;
    private TextView confirmButton;

    /**
     * The empty defaults stay in place when the intent carries no data, empty data, or data that
     * fails to parse.
     */
    private List<Multi> multiList = new ArrayList<>();
    private List<Selected> selectedList = new ArrayList<>();
    private BaseListMultiSelectAdapter<Multi, Selected> adapter;

    /**
     * Any adapter change first lets the subclass react, then recomputes check-all, the count and
     * the enabled states.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onAdapterUpdated(adapter);
            updateSelectionState();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The search result is sent under the same "list" key that confirm writes. A non-empty
        // result replaces the list reference. An empty one clears the current list in place.
        // Either way the adapter is given the current list. A parse failure is caught and leaves
        // the selection unchanged.
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == RESULT_OK) {
            try {
                String listStr = data.getStringExtra("list");
                List<Selected> selectedList = parseSelectedList(listStr);
                if (CollectionUtils.isNotEmpty(selectedList)) {
                    this.selectedList = selectedList;
                } else {
                    this.selectedList.clear();
                }
                adapter.setSelectedList(this.selectedList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_multi_select_list);
        // The order matters. The lists must be parsed before initViews builds the adapter from
        // them, and the adapter must exist before initListeners registers the observer on it.
        parseIntentData();
        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.unregisterDataSetObserver(dataSetObserver);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (Utils.isNullString(displayName)) {
            toolbar.setTitle(R.string.multi_page);
        } else {
            toolbar.setTitle(displayName);
        }

        listView = (ListView) findViewById(R.id.list_view);
        adapter = createAdapter(this, multiList, selectedList);

        // Inflating against listView without attaching gives the header the right ListView layout
        // params before addHeaderView adds it.
        View headerView = LayoutInflater.from(this).inflate(R.layout.list_item_form_multi_select_header, listView, false);
        headerLayout = headerView.findViewById(R.id.layout_header);
        searchHintBar = (SearchHintBar) headerView.findViewById(R.id.search_hint_bar);
        searchHintBar.setSearchHint(R.string.search);
        checkAllBox = (CheckBox) headerView.findViewById(R.id.check_all);
        // requireNonNull makes a missing drawable fail here, at startup, instead of later inside
        // the tint call.
        Drawable checkDrawable = Objects.requireNonNull(ContextCompat.getDrawable(ModuleApplication.getContext(), R.drawable.checkbox_multi));
        Drawable drawable = TintUtils.tintDrawableStateList(checkDrawable, ContextCompat.getColorStateList(ModuleApplication.getContext(), R.color.checkbox_multi));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        checkAllBox.setButtonDrawable(drawable);
        // The count view and the confirm button come from the activity layout, not from the list
        // header.
        selectedCountView = (TextView) findViewById(R.id.tv_selected_count);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        listView.addHeaderView(headerView);

        View footView = new View(this);
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        // Called directly because the observer is not registered until initListeners runs.
        updateSelectionState();
    }

    private void parseIntentData() {
        try {
            List<Multi> temp = parseMultiList(getIntent().getStringExtra(KEY_MULTI_LIST));
            List<Selected> selectedTemp = parseSelectedList(getIntent().getStringExtra(KEY_SELECTED_LIST));
            if (CollectionUtils.isNotEmpty(temp)) {
                this.multiList = temp;
            }
            if (CollectionUtils.isNotEmpty(selectedTemp)) {
                this.selectedList = selectedTemp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check-all is true only when every option has a matching record. With no options the loop
     * never runs, so the box shows checked. The search and check-all header appears only above 8
     * options: 9 options show it, 8 hide it.
     */
    private void updateSelectionState() {
        boolean isCheckAll = true;
        for (Multi multi : multiList) {
            if (findSelected(selectedList, multi) == null) {
                isCheckAll = false;
                break;
            }
        }
        checkAllBox.setChecked(isCheckAll);
        headerLayout.setVisibility(multiList.size() > 8 ? View.VISIBLE : View.GONE);
        selectedCountView.setText(getString(R.string.multi_form_selected_count, selectedList.size()));
        if (CollectionUtils.isEmpty(selectedList)) {
            confirmButton.setEnabled(false);
            selectedCountView.setEnabled(false);
            selectedCountView.setTextColor(ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_theme_opaque_more));
        } else {
            confirmButton.setEnabled(true);
            selectedCountView.setEnabled(true);
            selectedCountView.setTextColor(ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_theme));
        }
    }

    private void initListeners() {
        listView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows give a position below zero after this subtraction and are ignored.
                position = position - listView.getHeaderViewsCount();
                if (position >= 0) {
                    Multi multi = multiList.get(position);
                    // A tap toggles the option: it removes the matching record if one exists,
                    // otherwise it adds a new one.
                    Selected selected = findSelected(selectedList, multi);
                    if (selected != null) {
                        removeSelected(selectedList, selected);
                    } else {
                        addSelected(selectedList, multi);
                    }
                    adapter.setSelectedList(selectedList);
                }
            }
        });
        searchHintBar.setOnSearchBarClickListener(new SearchHintBar.OnSearchBarClickListener() {
            @Override
            public void onSearchBarClick(View v) {
                // The current lists are handed to the subclass. A result it starts with
                // REQUEST_CODE_SEARCH comes back through onActivityResult.
                onSearch(multiList, selectedList);
            }
        });
        findViewById(R.id.layout_check_box).setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        selectedCountView.setOnClickListener(clickListener);
        adapter.registerDataSetObserver(dataSetObserver);
    }

    /**
     * Null is ignored. Called before initViews, this only changes the list that createAdapter will
     * receive. Called afterwards, it also updates the adapter.
     */
    protected void setMultiList(List<Multi> multiList) {
        if (multiList == null) {
            return;
        }
        this.multiList = multiList;
        if (adapter != null) {
            adapter.setList(multiList);
        }
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Flips the box, then rebuilds the selection from scratch. Clearing first means
            // selecting all never adds duplicates, and unchecking leaves the selection empty.
            if (v.getId() == R.id.layout_check_box) {
                checkAllBox.setChecked(!checkAllBox.isChecked());
                selectedList.clear();
                if (checkAllBox.isChecked()) {
                    for (Multi multi : multiList) {
                        addSelected(selectedList, multi);
                    }
                }
                adapter.setSelectedList(selectedList);
            } else if (v.getId() == R.id.btn_confirm) {
                Intent intent = new Intent();
                // Serialized with GsonHelper under "list", the same key that onActivityResult
                // parses.
                intent.putExtra("list", GsonHelper.toJson(selectedList));
                setResult(RESULT_OK, intent);
                finish();
            } else if (v.getId() == R.id.tv_selected_count) {
                // The dialog gets the same list object, so removals made there change this page's
                // selection directly. On dismiss, notifyDataSetChanged fires the observer, which
                // refreshes the count and the check-all box.
                Dialog selectedFormDialog = createSelectedDialog(BaseFormMultiSelectListActivity.this, selectedList);
                selectedFormDialog.setOnDismissListener(dialog -> adapter.notifyDataSetChanged());
                selectedFormDialog.show();
            }
        }
    };

    protected abstract BaseListMultiSelectAdapter<Multi, Selected> createAdapter(Context context, List<Multi> multiList, List<Selected> selectedList);

    protected abstract BaseSelectedFormDialog<Selected> createSelectedDialog(Context context, List<Selected> selectedList);

    protected abstract void onAdapterUpdated(BaseListMultiSelectAdapter<Multi, Selected> adapter);

    /**
     * Receives the raw intent string, which may be null. Returning null or an empty list keeps the
     * default. A thrown exception is caught in parseIntentData.
     */
    protected abstract List<Multi> parseMultiList(String multiListStr);

    protected abstract List<Selected> parseSelectedList(String selectedListStr);

    protected abstract void onSearch(List<Multi> multiList, List<Selected> selectedList);

    /**
     * Must return null when the option is not selected. Tap toggling and the check-all test both
     * depend on this.
     */
    protected abstract Selected findSelected(List<Selected> selectedList, Multi multi);

    /**
     * Must change the given list in place, because the base keeps the same list reference and
     * passes it back to the adapter.
     */
    protected abstract void addSelected(List<Selected> selectedList, Multi multi);

    /**
     * Must remove from the given list in place. The adapter and any open dialog share that list
     * object.
     */
    protected abstract void removeSelected(List<Selected> selectedList, Selected selected);
}
