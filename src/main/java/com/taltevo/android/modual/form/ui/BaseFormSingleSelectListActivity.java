/*
 * Abstract single-choice picker screen. onCreate reads the options extra and the preselected value
 * from the launching Intent, builds a list with a search header through subclass hooks, then wires
 * the click handlers. Tapping a row returns that option through putSelectedOption with RESULT_OK
 * and finishes. The search bar hands the full options and the current selection to startSearch,
 * and a RESULT_OK coming back from that screen is passed on unchanged to this screen's caller.
 * Subclasses supply parsing, the adapter, result encoding and a loading view that is refreshed on
 * each adapter change.
 */
package com.taltevo.android.modual.form.ui;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.common.navigationbar.BaseToolbar;
import com.taltevo.android.modual.form.adapter.BaseListSingleSelectAdapter;
import com.taltevo.android.sdk.widget.SearchHintBar;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public abstract class BaseFormSingleSelectListActivity<T> extends BaseFragmentActivity {

    public final static String KEY_OPTIONS = "options";
    public final static String KEY_SELECTED_OPTION = "selectedOption";
    public final static String KEY_HIDE_CLEAR_BTN = "hideClearBtn";

    private ListView listView;
    private SearchHintBar searchHintBar;
    private BaseListSingleSelectAdapter<T> adapter;
    private List<T> options = new ArrayList<>();
    private T selectedOption;

    /**
     * Registered on the adapter in initViews and unregistered in onDestroy, so each adapter change
     * (for example setList from setOptions) lets the subclass switch its loading or empty view.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateLoadingState(adapter);
        }
    };

    private void initViews() {
        // toolbar
        mBaseToolbar = new BaseToolbar(this);
        mBaseToolbar.getView((ViewGroup) findViewById(R.id.layout_toolbar));
        // The title falls back to form_radio_page when Utils.isNullString reports displayName as
        // unset.
        if (Utils.isNullString(displayName)) {
            setTitle(getString(R.string.form_radio_page));
        } else {
            setTitle(displayName);
        }

        // header
        View headerView = LayoutInflater.from(this).inflate(R.layout.list_item_form_single_select_header, null, false);
        searchHintBar = (SearchHintBar) headerView.findViewById(R.id.search_hint_bar);
        searchHintBar.setSearchHint(R.string.menu_search);

        listView = (ListView) findViewById(R.id.list_view);
        listView.addHeaderView(headerView);
        listView.addFooterView(new View(this));
        // parseArguments has already run (onCreate calls it first), so the adapter starts with the
        // parsed options and selection.
        adapter = createAdapter(this, options, selectedOption);
        adapter.registerDataSetObserver(dataSetObserver);
        listView.setAdapter(adapter);
    }

    private void parseArguments() {
        try {
            // Parse failures are printed and swallowed, and a null or empty result adds nothing,
            // so the list just starts empty; the selected option is still read below.
            List<T> options = parseOptions(getIntent().getStringExtra(KEY_OPTIONS));
            if (CollectionUtils.isNotEmpty(options)) {
                this.options.addAll(options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        selectedOption = getSelectedOption(getIntent(), KEY_SELECTED_OPTION);
    }

    protected abstract List<T> parseOptions(String json);

    protected abstract T getSelectedOption(Intent intent, String key);

    protected abstract BaseListSingleSelectAdapter<T> createAdapter(Context context,
                                                                    List<T> options,
                                                                    T selectedOption);

    protected abstract void putSelectedOption(Intent intent, T option);

    protected abstract void startSearch(List<T> options, T selectedOption);

    /**
     * Replaces the list reference rather than copying into it and pushes the same list into the
     * adapter, keeping the click handler's options.get in step with what is shown. Null is ignored
     * and the previous list stays.
     */
    protected void setOptions(List<T> options) {
        if (options == null) {
            return;
        }

        this.options = options;
        if (adapter != null) {
            adapter.setList(options);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only an OK result from the launched screen is forwarded, with its Intent, and closes
        // this picker too; a cancelled search leaves the picker open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, result);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_form_single_select_list);
        parseArguments();
        initViews();
        redirectToMainIfNeeded();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The clear item is offered only when something is selected; a String selection must also
        // not be unset by Utils.isNullString. Returning false shows no menu.
        if (selectedOption != null
                && (!(selectedOption instanceof String) || !Utils.isNullString((String) selectedOption))) {
            menu.clear();
            getMenuInflater().inflate(R.menu.menu_clear, menu);
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Relies on initViews having created the adapter during onCreate.
        adapter.unregisterDataSetObserver(dataSetObserver);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_clear) {
            // Clearing reports OK with an Intent that carries no selected-option extra.
            setResult(RESULT_OK, new Intent());
            finish();
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    private void redirectToMainIfNeeded() {
        listView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the list position to an option index: with one header, a tap on position 1
                // gives options.get(0).
                BaseFormSingleSelectListActivity.this.finishWithResult(options.get(position - listView.getHeaderViewsCount()));
            }
        });
        // Passes the full current options, not a filtered set, together with the current
        // selection.
        searchHintBar.setOnSearchBarClickListener(v -> startSearch(options, selectedOption));
    }

    /**
     * Encoding of the chosen option is left to putSelectedOption, so the caller must read it back
     * with the matching subclass's format.
     */
    private void finishWithResult(T option) {
        Intent result = new Intent();
        putSelectedOption(result, option);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Called from dataSetObserver whenever the adapter reports a change.
     */
    protected abstract void updateLoadingState(BaseListSingleSelectAdapter<T> adapter);
}
