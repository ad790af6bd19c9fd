/*
 * Shows a search screen over a list passed in as JSON, lets the user pick an item from the
 * matches, and hands the updated selection back to the caller. The intent extras are parsed into
 * allItems and selectedItems before the views are built, so the adapter is created over the same
 * list objects that the click handler later edits. Typing schedules searchRunnable after a pause.
 * The runnable runs the subclass search inside an async task and swaps the results into the
 * adapter. Subclasses supply the parsing, the adapter, matching between a row and a selection
 * entry, the selection edits and the search itself.
 */
package com.taltevo.android.oa.multicheck.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.multicheck.adapter.BaseListMultiSelectAdapter;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public abstract class BaseFormMultiSelectSearchListActivity<Multi, Selected> extends BaseFragmentActivity {

    /**
     * Both extras carry JSON strings, which the subclass parse methods turn back into lists.
     */
    public static final String KEY_MULTI_LIST = "key_multi_list";
    public static final String KEY_SELECTED_LIST = "key_selected_list";

    private ListView listView;
    private EditText searchEditText;
    private TextView emptyTipView;

    private BaseListMultiSelectAdapter<Multi, Selected> adapter;
    /**
     * Stays empty unless the KEY_MULTI_LIST extra parses to a non-empty list; it is read from the
     * task's doInBackground.
     */
    private List<Multi> allItems = new ArrayList<>();
    /**
     * Must be the list the adapter currently shows, because item clicks index into it by position.
     */
    private List<Multi> searchResults = new ArrayList<>();
    /**
     * Passed by reference to the adapter, and handed to setSelectedList after every edit.
     */
    private List<Selected> selectedItems = new ArrayList<>();

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            showProgress();
            // The keyword is read on the calling thread and captured, so doInBackground uses this
            // copy rather than reading the view.
            final String keyword = searchEditText.getText().toString();
            ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, List<Multi>, Object>(BaseFormMultiSelectSearchListActivity.this) {

                @Override
                protected List<Multi> doInBackground(Object callingObj, Object... params) {
                    return search(allItems, keyword);
                }

                @Override
                protected void onPostExecute(Object callingObj, List<Multi> result) {
                    // A result for a keyword that no longer matches the field is dropped.
                    if (!keyword.equals(searchEditText.getText().toString())) {
                        hideProgress();
                        return;
                    }
                    // Replacing the field keeps it in step with the adapter list that click
                    // positions refer to.
                    searchResults = result;
                    adapter.setList(searchResults);
                    if (CollectionUtils.isEmpty(searchResults)) {
                        emptyTipView.setText(getString(R.string.multi_form_search_empty, keyword));
                        emptyTipView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        emptyTipView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    hideProgress();
                }

            });
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Hides the keyboard and plays a slide-down exit that pairs with the slide-in used by the
        // subclass launchers.
        hideSoftInputFromWindow();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.dialog_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_multi_select_list_search);

        // Must run before initViews, because createAdapter receives selectedItems by reference and
        // a later reassignment would leave the adapter on the old empty list.
        parseArguments();

        initViews();

        initListeners();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a search still waiting in the debounce delay, so it cannot run after the activity
        // is destroyed.
        searchEditText.removeCallbacks(searchRunnable);
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (Utils.isNullString(displayName)) {
            toolbar.setTitle(R.string.multi_page);
        } else {
            toolbar.setTitle(displayName);
        }

        SearchView searchView = (SearchView) findViewById(R.id.searchview);
        searchView.setQueryHint(getString(R.string.search));
        // Expands the search view at once, so the text field is ready for input.
        searchView.onActionViewExpanded();

        // search_src_text is the appcompat id of the SearchView's inner text field, which is
        // styled and watched here.
        searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setTextSize(16f);
        searchEditText.setTextColor(getResources().getColor(R.color.sdk_color_008));
        searchEditText.setEnabled(true);
        searchEditText.requestFocus();

        listView = (ListView) findViewById(R.id.list_view);
        adapter = createAdapter(this, searchResults, selectedItems);
        listView.setAdapter(adapter);

        emptyTipView = (TextView) findViewById(R.id.tv_empty_tip);

    }

    private void parseArguments() {
        try {
            List<Multi> allItems = parseMultiList(getIntent().getStringExtra(KEY_MULTI_LIST));
            List<Selected> selectedItems = parseSelectedList(getIntent().getStringExtra(KEY_SELECTED_LIST));
            // Only a non-empty list replaces the default; null, empty or failing input (see the
            // catch below) leaves the empty lists in place.
            if (CollectionUtils.isNotEmpty(allItems)) {
                this.allItems = allItems;
            }
            if (CollectionUtils.isNotEmpty(selectedItems)) {
                this.selectedItems = selectedItems;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListeners() {
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removing the pending run first means only the last edit within 500 ms starts a
                // search. For example, typing "ab" quickly posts twice but searches once, for
                // "ab".
                searchEditText.removeCallbacks(searchRunnable);

                // Blank or whitespace-only input clears the results at once, without a search, and
                // hides the no-match tip.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    searchResults.clear();
                    adapter.setList(searchResults);
                    emptyTipView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    // Debounce: search only after typing pauses
                    searchEditText.postDelayed(searchRunnable, 500);
                }

            }
        });

        listView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions include any header rows, so they are shifted to index searchResults; a
                // click on a header gives a negative index and is ignored.
                position -= listView.getHeaderViewsCount();

                if (position < 0) {
                    return;
                }

                Multi multi = searchResults.get(position);
                Selected selected = findSelected(selectedItems, multi);
                // Tapping a selected row only deselects it and keeps the screen open. Tapping an
                // unselected row selects it, returns the whole selection as JSON under the key
                // "list" with RESULT_OK, and then closes the screen.
                if (selected != null) {
                    removeSelected(selectedItems, selected);
                    adapter.setSelectedList(selectedItems);
                } else {
                    addSelected(selectedItems, multi);
                    adapter.setSelectedList(selectedItems);
                    Intent intent = new Intent();
                    intent.putExtra("list", GsonHelper.toJson(selectedItems));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

    }

    protected abstract List<Multi> parseMultiList(String string);

    protected abstract List<Selected> parseSelectedList(String string);

    /**
     * Receives the live searchResults and selectedItems fields, not copies of them.
     */
    protected abstract BaseListMultiSelectAdapter<Multi, Selected> createAdapter(Context context, List<Multi> allItems, List<Selected> selectedItems);

    /**
     * Returns the entry in selectedItems that stands for the given row, or null when the row is
     * unselected; a non-null result takes the deselect path.
     */
    protected abstract Selected findSelected(List<Selected> selectedItems, Multi multi);

    protected abstract void removeSelected(List<Selected> selectedItems, Selected selected);

    protected abstract void addSelected(List<Selected> selectedItems, Multi multi);

    /**
     * Called from the task's doInBackground, with the full parsed list and the untrimmed field
     * text.
     */
    protected abstract List<Multi> search(List<Multi> allItems, String keyword);

}
