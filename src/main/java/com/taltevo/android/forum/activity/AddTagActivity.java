/*
 * Lets the user pick an existing tag or create a new one, and returns it to the caller as a
 * result. The search box is an EditText from the layout, and the support action bar is hidden. On
 * creation it fetches hot tags with request id 1000. Each text change schedules a keyword search
 * with id 1001 after 200 ms of no typing. onRestComplete fills the result list and shows a create
 * row when no result's name exactly matches the trimmed input. Clicks on listed tags go through
 * onTagSelected for validation, while the create row builds a new TagDTO and calls finishWithTag
 * directly.
 */
package com.taltevo.android.forum.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.forum.widget.TagListView;
import com.taltevo.android.modual.activity.adapter.ActivityTagAdapter;
import com.taltevo.android.rest.hottag.ListHotTagRequest;
import com.taltevo.android.rest.hottag.SearchActivityTagRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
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

public class AddTagActivity extends BaseFragmentActivity implements RestCallback, ActivityTagAdapter.OnItemClickListener, TagListView.OnItemClickListener {

    /**
     * Result extras: KEY_TAG carries the chosen tag as JSON, and KEY_IS_CUSTOM carries the
     * isCreate flag.
     */
    public static final String KEY_TAG = "KEY_TAG";
    public static final String KEY_IS_CUSTOM = "KEY_IS_CUSTOM";

    private EditText searchEditText;
    private TextView createNameView;
    /**
     * Shown while the search box is empty and hidden while it has text.
     */
    private ViewGroup searchHintLayout;
    private ViewGroup hotTagsLayout;
    private ViewGroup customTagsLayout;
    private TagListView hotTagsView;
    private TagListView customTagsView;
    private RecyclerView recyclerView;
    private LinearLayout tagListLayout;
    /**
     * Create-new-tag row. It is shown only after a search returns a tag list with no exact name
     * match.
     */
    private RelativeLayout createTagLayout;
    private LinearLayoutManager layoutManager;
    private ActivityTagAdapter adapter;
    /**
     * Anchor from the last search response. The text watcher resets it to null so each new keyword
     * search goes out without an anchor.
     */
    private Long nextPageAnchor;
    private String serviceType;
    private Long categoryId;
    private Byte moduleType;

    private List<TagDTO> customTags = new ArrayList<>();
    private List<TagDTO> hotTags = new ArrayList<>();
    /**
     * The same list object is given to the adapter in initViews and is afterwards only cleared and
     * refilled.
     */
    private List<TagDTO> searchTags = new ArrayList<>();

    /**
     * The result comes back to the caller under requestCode with KEY_TAG and KEY_IS_CUSTOM.
     */
    public static void actionActivityForResult(Activity activity, String customTagList, String serviceType, Long categoryId, Byte moduleType, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, customTagList, serviceType, categoryId, moduleType), requestCode);
    }

    /**
     * customTagList must decode as a JSON array of TagDTO, since parseArguments reads it with a
     * List<TagDTO> type token.
     */
    public static Intent buildIntent(Context context, String customTagList, String serviceType, Long categoryId, Byte moduleType) {
        Intent intent = new Intent(context, AddTagActivity.class);
        intent.putExtra("KEY_CUSTOM_TAG_LIST", customTagList);
        intent.putExtra("KEY_SERVICE_TYPE", serviceType);
        intent.putExtra("KEY_ENTRY_CATEGORY_ID", categoryId);
        intent.putExtra("KEY_FORUM_MODULE_TYPE", moduleType);
        return intent;
    }

    private void initViews() {
        // Runs first to find searchEditText and attach its watcher and the click handlers before
        // the remaining views are looked up.
        redirectToMainIfNeeded();
        searchHintLayout = findViewById(R.id.layout_tags);
        hotTagsLayout = findViewById(R.id.layout_hot_tags);
        customTagsLayout = findViewById(R.id.layout_custom_tags);
        hotTagsView = findViewById(R.id.hot_tags_view);
        customTagsView = findViewById(R.id.custom_tags_view);

        recyclerView = findViewById(R.id.recycler_view);
        tagListLayout = findViewById(R.id.llt_tag_list);
        createTagLayout = findViewById(R.id.rlt_tag_create);
        createNameView = findViewById(R.id.iv_tag_create_name);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new ActivityTagAdapter(searchTags);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        hotTagsView.setOnItemClickListener(this);
        customTagsView.setOnItemClickListener(this);
    }

    private void parseArguments() {
        serviceType = getIntent().getStringExtra("KEY_SERVICE_TYPE");
        String tagListJson = getIntent().getStringExtra("KEY_CUSTOM_TAG_LIST");
        Type listType = new TypeToken<List<TagDTO>>(){}.getType();
        customTags = (List<TagDTO>) GsonHelper.fromJson(tagListJson, listType);
        // getLongExtra yields 0 when the extra is missing.
        categoryId = getIntent().getLongExtra("KEY_ENTRY_CATEGORY_ID", 0);
        moduleType = (Byte) getIntent().getSerializableExtra("KEY_FORUM_MODULE_TYPE");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forum_add_tag_activity);
        // The layout supplies its own search bar and cancel button, so the support action bar is
        // hidden when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Argument parsing must come before clearFixedOrientation, which builds the hot-tag
        // command from serviceType, moduleType and categoryId.
        parseArguments();
        initViews();
        clearFixedOrientation();
    }

    /**
     * The position-taking click callback. It reports the tag as custom (true) after validation in
     * onTagSelected.
     */
    @Override
    public void onItemClick(int position, TagDTO tag) {
        this.onTagSelected(tag, true);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Hides the keyboard for searchEditText before leaving.
                SmileyUtils.hideSoftInput(this, searchEditText);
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
     * Responses are routed by the ids set when the requests were built: 1000 for hot tags, 1001
     * for keyword search.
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
                // Custom tags from the caller are rendered inside the hot-tag branch, so they show
                // only once that request completes.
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
                // Each search response replaces the earlier results; a null body leaves the list
                // empty.
                searchTags.clear();
                if (res != null) {
                    nextPageAnchor = res.getNextPageAnchor();
                    List<TagDTO> tags = res.getTags();
                    if (tags != null) {
                        searchTags.addAll(res.getTags());
                        // The match compares against the current trimmed text, which may have
                        // changed since the request was sent.
                        String tag = searchEditText.getText().toString().trim();
                        boolean isExist = false;
                        // Exact, case-sensitive comparison. For input "run", results "running" and
                        // "run" hide the create row, results "running" only show it, and "Run"
                        // would also show it.
                        for (TagDTO dto : tags) {
                            if (dto.getName().equals(tag)) {
                                isExist = true;
                                break;
                            }
                        }
                        // When the response has no tag list, this block is skipped and the create
                        // row keeps its previous visibility and text.
                        if (!isExist) {
                            createTagLayout.setVisibility(View.VISIBLE);
                            createNameView.setText(tag);
                        } else {
                            createTagLayout.setVisibility(View.GONE);
                        }
                    }
                    // A null next-page anchor stops the adapter from loading more.
                    adapter.setStopLoadingMore(nextPageAnchor==null);
                }
                adapter.notifyDataSetChanged();
                break;
        }
        return true;
    }

    private void redirectToMainIfNeeded() {
        searchEditText = (EditText) findViewById(R.id.et_search_plate);
        searchEditText.setHint(getString(R.string.input_tag));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Cancelling the queued search before reposting it means fast typing sends one
                // request, 200 ms after the last keystroke.
                searchEditText.removeCallbacks(searchRunnable);
                nextPageAnchor = null;
                // Non-empty text shows the result list and hides the hint area. Empty text
                // reverses that and discards the old results.
                if (!Utils.isNullString(searchEditText.getText().toString())) {
                    searchEditText.postDelayed(searchRunnable, 200);
                    tagListLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    searchHintLayout.setVisibility(View.GONE);
                } else {
                    tagListLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    searchTags.clear();
                    adapter.notifyDataSetChanged();
                    searchHintLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                finish();
            }
        });

        // Creating a tag skips onTagSelected, so its name is not checked for blankness. The new
        // tag gets the current service type and the app namespace and is returned with
        // KEY_IS_CUSTOM true.
        findViewById(R.id.rlt_tag_create).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                TagDTO tag = new TagDTO();
                tag.setServiceType(serviceType);
                tag.setName(createNameView.getText().toString());
                tag.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());

                finishWithTag(tag, true);
            }
        });
    }

    /**
     * Delayed by the text watcher; when it fires it sends the keyword search.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            setupActionBar();
        }
    };

    private void clearFixedOrientation() {
        ListHotTagCommand cmd = new ListHotTagCommand();
        // Requests a single page of 10 hot tags for this service type, module type, namespace and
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

    private void setupActionBar() {
        SearchTagCommand cmd = new SearchTagCommand();
        // Trims the keyword, so "  run " is sent as "run". The module type is also sent, and the
        // request goes through SearchActivityTagRequest.
        cmd.setKeyword(searchEditText.getText().toString().trim());
        cmd.setServiceType(serviceType);
        cmd.setPageAnchor(nextPageAnchor);
        cmd.setModuleType(moduleType);
        SearchActivityTagRequest request = new SearchActivityTagRequest(this, cmd);
        request.setId(1001);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * The single-argument click callback. It reports the tag with KEY_IS_CUSTOM set to false after
     * validation.
     */
    @Override
    public void onItemClick(TagDTO tag) {
        this.onTagSelected(tag, false);
    }

    /**
     * Does no validation of its own. It serializes the tag, sets RESULT_OK, hides the keyboard and
     * finishes.
     */
    private void finishWithTag(TagDTO tag, boolean isCreate) {
        Intent intent = new Intent();
        intent.putExtra(KEY_TAG, GsonHelper.toJson(tag));
        intent.putExtra(KEY_IS_CUSTOM, isCreate);
        setResult(Activity.RESULT_OK, intent);
        SmileyUtils.hideSoftInput(AddTagActivity.this, searchEditText);
        finish();
    }

    /**
     * Gate for listed-tag clicks: a null tag or blank name shows a toast and keeps the activity
     * open.
     */
    private void onTagSelected(TagDTO tag, boolean isCreate) {
        if (tag == null || Utils.isNullString(tag.getName())) {
            ToastManager.show(this, "invalid tag");
            return;
        }
        this.finishWithTag(tag, isCreate);
    }
}
