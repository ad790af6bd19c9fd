/*
 * Lets the user pick a tag and hands it back to the calling activity as a result. On creation it
 * reads the caller's extras, puts a NavigatorSearchView into the action bar, and hooks the tag
 * views and the search list up to this activity. It then sends a hot-tag request with id 1000.
 * Typing schedules a keyword search with id 1001 after 200 ms without further input, and
 * onRestComplete tells the two responses apart by request id. Every tag click ends in
 * finishWithTag, which puts the tag as JSON plus a custom flag into the result intent and
 * finishes.
 */
package com.taltevo.android.forum.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.forum.widget.TagListView;
import com.taltevo.android.modual.activity.adapter.ActivityTagAdapter;
import com.taltevo.android.rest.hottag.ListHotTagRequest;
import com.taltevo.android.rest.hottag.SearchTagRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.NavigatorSearchView;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.hotTag.ListHotTagCommand;
import com.taltevo.rest.hotTag.ListHotTagRestResponse;
import com.taltevo.rest.hotTag.SearchTagCommand;
import com.taltevo.rest.hotTag.SearchTagResponse;
import com.taltevo.rest.hotTag.SearchTagRestResponse;
import com.taltevo.rest.hotTag.TagDTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class AddActivityTagActivity extends BaseFragmentActivity implements RestCallback, ActivityTagAdapter.OnItemClickListener, TagListView.OnItemClickListener {

    /**
     * Result extras: KEY_TAG carries the chosen tag as JSON from GsonHelper.toJson, and
     * KEY_IS_CUSTOM carries the boolean passed to finishWithTag.
     */
    public static final String KEY_TAG = "KEY_TAG";
    public static final String KEY_IS_CUSTOM = "KEY_IS_CUSTOM";

    private NavigatorSearchView searchView;
    private ViewGroup hotTagsLayout;
    private ViewGroup customTagsLayout;
    private TagListView hotTagsView;
    private TagListView customTagsView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ActivityTagAdapter adapter;
    /**
     * Page anchor from the last search response. It is reset to null on every text change, so each
     * new keyword search is sent without an anchor.
     */
    private Long nextPageAnchor;
    private String serviceType;
    private Long categoryId;
    private Byte moduleType;

    /**
     * Replaced wholesale in parseArguments by the list decoded from the caller's JSON extra.
     */
    private List<TagDTO> customTags = new ArrayList<>();
    private List<TagDTO> hotTags = new ArrayList<>();
    /**
     * This exact list object is handed to the adapter in initViews. After that it is only cleared
     * and refilled, never reassigned.
     */
    private List<TagDTO> searchTags = new ArrayList<>();

    /**
     * The caller receives KEY_TAG and KEY_IS_CUSTOM in its result callback under the given
     * requestCode.
     */
    public static void actionActivityForResult(Activity activity, String customTagList, String serviceType, Long categoryId, Byte moduleType, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, customTagList, serviceType, categoryId, moduleType), requestCode);
    }

    /**
     * customTagList is decoded in parseArguments with a List<TagDTO> type token, so it should be a
     * JSON array of TagDTO. categoryId and moduleType are stored boxed and read back with
     * getLongExtra and getSerializableExtra.
     */
    public static Intent buildIntent(Context context, String customTagList, String serviceType, Long categoryId, Byte moduleType) {
        Intent intent = new Intent(context, AddActivityTagActivity.class);
        intent.putExtra("KEY_CUSTOM_TAG_LIST", customTagList);
        intent.putExtra("KEY_SERVICE_TYPE", serviceType);
        intent.putExtra("KEY_ENTRY_CATEGORY_ID", categoryId);
        intent.putExtra("KEY_FORUM_MODULE_TYPE", moduleType);
        return intent;
    }

    private void initViews() {
        // Must run first, because it creates searchView, which the text watcher, finishWithTag and
        // the home handler all use.
        redirectToMainIfNeeded();
        hotTagsLayout = findViewById(R.id.layout_hot_tags);
        customTagsLayout = findViewById(R.id.layout_custom_tags);
        hotTagsView = findViewById(R.id.hot_tags_view);
        customTagsView = findViewById(R.id.custom_tags_view);

        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new ActivityTagAdapter(searchTags);
        recyclerView.setAdapter(adapter);
        // The activity receives clicks on search results; the hot and custom TagListViews below
        // report to it as well.
        adapter.setOnItemClickListener(this);

        hotTagsView.setOnItemClickListener(this);
        customTagsView.setOnItemClickListener(this);
    }

    private void parseArguments() {
        serviceType = getIntent().getStringExtra("KEY_SERVICE_TYPE");
        String tagListJson = getIntent().getStringExtra("KEY_CUSTOM_TAG_LIST");
        Type listType = new TypeToken<List<TagDTO>>(){}.getType();
        customTags = (List<TagDTO>) GsonHelper.fromJson(tagListJson, listType);
        // getLongExtra falls back to 0 when the extra is absent.
        categoryId = getIntent().getLongExtra("KEY_ENTRY_CATEGORY_ID", 0);
        moduleType = (Byte) getIntent().getSerializableExtra("KEY_FORUM_MODULE_TYPE");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forum_add_activity_tag_activity);
        // parseArguments must run before clearFixedOrientation, because the hot-tag command is
        // built from serviceType, moduleType and categoryId.
        parseArguments();
        initViews();
        clearFixedOrientation();
    }

    /**
     * The position-taking click callback. It reports the tag with KEY_IS_CUSTOM set to true.
     */
    @Override
    public void onItemClick(int position, TagDTO tag) {
        this.finishWithTag(tag, true);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Hides the soft keyboard before finishing, the same as finishWithTag does.
            case android.R.id.home:
                SmileyUtils.hideSoftInput(this, searchView.getEditText());
                finish();
                return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    /**
     * Responses are routed by the id set on each request: 1000 for the hot-tag list, 1001 for
     * keyword search. Both paths return true.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1000:
                ListHotTagRestResponse restResponse = (ListHotTagRestResponse) response;
                hotTags = restResponse.getResponse();
                if (CollectionUtils.isNotEmpty(hotTags)) {
                    hotTagsLayout.setVisibility(View.VISIBLE);
                    hotTagsView.addTag(hotTags);
                } else {
                    hotTagsLayout.setVisibility(View.GONE);
                }
                // The caller's custom tags are rendered here as well, so they appear only after
                // the hot-tag request completes.
                if (CollectionUtils.isNotEmpty(customTags)) {
                    customTagsLayout.setVisibility(View.VISIBLE);
                    customTagsView.addTag(customTags);
                } else {
                    customTagsLayout.setVisibility(View.GONE);
                }
                break;
            case 1001:
                SearchTagRestResponse searchRestResponse = (SearchTagRestResponse) response;
                SearchTagResponse res = searchRestResponse.getResponse();
                // Cleared before anything is added, so each response replaces the earlier results.
                // A null response body leaves the list empty.
                searchTags.clear();
                if (res != null) {
                    nextPageAnchor = res.getNextPageAnchor();
                    if (res.getTags() != null) {
                        searchTags.addAll(res.getTags());
                    }
                    // A null next-page anchor tells the adapter to stop loading more.
                    adapter.setStopLoadingMore(nextPageAnchor==null);
                }
                adapter.notifyDataSetChanged();
                break;
        }
        return true;
    }

    private void finishWithTag(TagDTO tag, boolean isCreate) {
        // A null tag or blank name shows a toast and leaves the activity open, with no result set.
        if (tag == null || Utils.isNullString(tag.getName())) {
            ToastManager.show(this, "invalid tag");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_TAG, GsonHelper.toJson(tag));
        intent.putExtra(KEY_IS_CUSTOM, isCreate);
        setResult(Activity.RESULT_OK, intent);
        SmileyUtils.hideSoftInput(AddActivityTagActivity.this, searchView.getEditText());
        finish();
    }

    private void redirectToMainIfNeeded() {
        searchView = new NavigatorSearchView(this);
        searchView.setColorFilter(0xFFC8C7CC, PorterDuff.Mode.MULTIPLY);
        searchView.setQueryHint(getString(R.string.input_tag));
        searchView.setImeOptions(EditorInfo.IME_ACTION_NONE);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Removing the pending search before reposting it debounces input. Keys typed 100
                // ms apart, say a then b then c, produce one search 200 ms after c.
                searchView.removeCallbacks(searchRunnable);
                nextPageAnchor = null;
                if (!Utils.isNullString(searchView.getInputText().toString())) {
                    searchView.postDelayed(searchRunnable, 200);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    // Empty input hides the list and discards the old results, so they do not
                    // reappear with the next keyword.
                    recyclerView.setVisibility(View.GONE);
                    searchTags.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        searchView.setButtonOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                finish();
            }
        });

        // Without an action bar the search view is built but never shown.
        if (null != getBaseActionBar()) {
            getBaseActionBar().setCustomView(searchView);
            getBaseActionBar().setShowDivide(true);
        }
    }

    private void clearFixedOrientation() {
        ListHotTagCommand cmd = new ListHotTagCommand();
        // Asks for one page of 10 hot tags, scoped by service type, module type, namespace and
        // category.
        cmd.setPageSize(10);
        cmd.setServiceType(serviceType);
        cmd.setModuleType(moduleType);
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setCategoryId(categoryId);
        ListHotTagRequest request = new ListHotTagRequest(this, cmd);
        request.setId(1000);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Posted with a delay by the text watcher; when it runs it sends the keyword search.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            setupActionBar();
        }
    };

    private void setupActionBar() {
        SearchTagCommand cmd = new SearchTagCommand();
        // The keyword is trimmed, so " run " searches for "run". Unlike the hot-tag command, this
        // one carries no module type.
        cmd.setKeyword(searchView.getInputText().toString().trim());
        cmd.setServiceType(serviceType);
        cmd.setPageAnchor(nextPageAnchor);
        SearchTagRequest request = new SearchTagRequest(this, cmd);
        request.setId(1001);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * The single-argument click callback. It reports the tag with KEY_IS_CUSTOM set to false.
     */
    @Override
    public void onItemClick(TagDTO tag) {
        this.finishWithTag(tag, false);
    }
}
