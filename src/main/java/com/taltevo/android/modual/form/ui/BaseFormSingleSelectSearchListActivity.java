/*
 * Abstract search screen for a single-choice picker. It reads all options and the current
 * selection from the Intent, opens a SearchView and filters as the user types. Each text change
 * cancels any pending search. Blank text clears the results at once, while other text schedules
 * searchRunnable 500 ms later; that runs the subclass search on a background task and applies the
 * result only if the query text has not changed since. Tapping a result returns it with RESULT_OK
 * unless it equals the current selection, and finishing hides the keyboard and plays a closing
 * animation.
 */
package com.taltevo.android.modual.form.ui;

import android.annotation.SuppressLint;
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
import com.taltevo.android.modual.form.adapter.BaseListSingleSelectAdapter;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public abstract class BaseFormSingleSelectSearchListActivity<T> extends BaseFragmentActivity {

    public final static String KEY_OPTIONS = "options";
    public final static String KEY_SELECTED_OPTION = "selectedOption";

    private EditText searchEditText;
    private BaseListSingleSelectAdapter<T> adapter;
    private ListView listView;
    private TextView emptyTipView;
    private List<T> options = new ArrayList<>();
    /**
     * The list shown by the adapter and indexed by item clicks. It starts empty, so nothing is
     * listed until a search completes; search results replace the reference, and a blank query
     * clears it in place.
     */
    private List<T> filteredOptions = new ArrayList<>();
    private T selectedOption;

    private void initViews() {
        // toolbar
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        SearchView searchView = (SearchView)findViewById(R.id.searchview);
        searchView.setQueryHint(getString(R.string.search));
        // Expands the SearchView at once, so the text field is shown without tapping an icon.
        searchView.onActionViewExpanded();

        // 搜索框字号 颜色 光标
        searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setTextSize(16);
        searchEditText.setTextColor(getResources().getColor(R.color.sdk_color_008));
        // Enabling and focusing the field lets the user start typing as soon as the screen opens.
        searchEditText.setEnabled(true);
        searchEditText.requestFocus();

        listView = (ListView) findViewById(R.id.list_view);
        // The blank header shifts options down by one position, which the click handler corrects
        // with getHeaderViewsCount.
        listView.addHeaderView(new View(this));
        listView.addFooterView(new View(this));
        // Built on filteredOptions, not the full options, so the list shows search results only.
        adapter = createAdapter(this, filteredOptions, selectedOption);
        listView.setAdapter(adapter);

        emptyTipView = findViewById(R.id.tv_empty_tip);
    }

    private void parseArguments() {
        try {
            // Parse errors are printed and swallowed; the screen then searches with an empty
            // options list.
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

    /**
     * Runs inside doInBackground, off the main thread, with the full options and the untrimmed
     * query text, so it must not touch views.
     */
    protected abstract List<T> search(List<T> options, String key);

    @Override
    public void finish() {
        // Every exit from this screen goes through here, so the keyboard is dismissed and the
        // bottom-out animation plays whether a result was set or not.
        hideSoftInputFromWindow();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.dialog_bottom_out);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from a launched activity, whatever its code, is reported to this screen's
        // caller as RESULT_OK with the same data, and this screen closes.
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_form_multi_select_list_search);
        parseArguments();
        initViews();
        redirectToMainIfNeeded();
    }

    @Override
    protected void onDestroy() {
        // Drops a scheduled search so it cannot start after the activity is destroyed.
        searchEditText.removeCallbacks(searchRunnable);
        super.onDestroy();
    }

    private void redirectToMainIfNeeded() {
        listView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseFormSingleSelectSearchListActivity.this.finishWithResult(filteredOptions.get(position - listView.getHeaderViewsCount()));
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Debounces typing: typing "abc" quickly cancels the searches queued for "a" and
                // "ab", so one search runs 500 ms after the last keystroke.
                searchEditText.removeCallbacks(searchRunnable);
                // Whitespace-only text counts as empty; the cleared list is shown and any
                // empty-result tip is hidden.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    filteredOptions.clear();
                    adapter.setList(filteredOptions);
                    emptyTipView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    searchEditText.postDelayed(searchRunnable, 500L);
                }
            }
        });
    }

    private void finishWithResult(T option) {
        // Picking the option that is already selected sets no result, so the caller gets the
        // activity default of RESULT_CANCELED unless a result was set earlier. The comparison uses
        // T's equals.
        if (selectedOption == null || !selectedOption.equals(option)) {
            Intent data = new Intent();
            BaseFormSingleSelectSearchListActivity.this.putSelectedOption(data, option);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private Runnable searchRunnable = new Runnable() {
        @Override
        @SuppressLint("StaticFieldLeak")
        public void run() {
            // showProgress is matched by hideProgress on both exits of onPostExecute.
            showProgress();
            // The query is captured when the search starts so onPostExecute can tell whether it
            // went stale.
            final String key = searchEditText.getText().toString();
            ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, List<T>, Object>(BaseFormSingleSelectSearchListActivity.this) {
                @Override
                protected List<T> doInBackground(Object caller, Object... params) {
                    return search(options, key);
                }

                @Override
                protected void onPostExecute(Object caller, List<T> result) {
                    // Discards stale results: if a search for "ab" finishes after the text has
                    // become "abc", its list is dropped and only the "abc" search updates the
                    // screen.
                    if (!key.equals(searchEditText.getText().toString())) {
                        hideProgress();
                        return;
                    }
                    // The adapter and the click handler now share the returned list, so positions
                    // map onto it directly.
                    filteredOptions = result;
                    adapter.setList(filteredOptions);
                    // A null or empty result swaps the list for a tip that includes the query
                    // text.
                    if (CollectionUtils.isEmpty(filteredOptions)) {
                        emptyTipView.setText(getString(R.string.multi_form_search_empty, key));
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
}
