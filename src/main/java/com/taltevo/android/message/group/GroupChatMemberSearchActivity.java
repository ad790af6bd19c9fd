/*
 * Searches a group's active members by nickname in the local group-members cache. The action bar
 * gets a search view. Pressing the IME search key with non-blank text stores the keyword and
 * starts a new CursorLoader. Its query matches nicknames containing the keyword among rows cached
 * under this group's list API key. Results go to the adapter, and an empty layout replaces the
 * list when nothing matches; no loader runs before the first search.
 */
package com.taltevo.android.message.group;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.GroupMembersCache;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.group.adapter.GroupMemberListAdapter;
import com.taltevo.android.rest.group.ListMembersInStatusRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.NavigatorSearchView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.ListMemberInStatusCommand;

public class GroupChatMemberSearchActivity extends BaseFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>{

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private GroupMemberListAdapter adapter;
    /**
     * Read from the "groupId" extra in parseArgument; 0 when absent.
     */
    private long groupId;
    /**
     * Null until the first search; onCreateLoader reads it, so a loader must start only after it
     * is set.
     */
    private String keyword;
    /**
     * Incremented on each search after the loader under the previous id is destroyed.
     */
    private int loaderId = 0;
    private View emptyView;

    public static void actionActivity(Context context, long groupId){
        Bundle bundle = new Bundle();
        bundle.putLong("groupId", groupId);

        Intent intent = new Intent();
        intent.setClass(context, GroupChatMemberSearchActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_groupchat_member_search);
        parseArgument();
        initViews();
        redirectToMainIfNeeded();
    }
    private void parseArgument(){
        Intent intent = getIntent();
        groupId = intent.getLongExtra("groupId", 0l);
    }

    /**
     * Builds, without sending, a list-active-members request for this group just to obtain its API
     * key, which tags this group's rows in the cache.
     */
    private String getApiKey(){
        ListMemberInStatusCommand cmd = new ListMemberInStatusCommand();
        cmd.setGroupId(groupId);
        cmd.setStatus(GroupMemberStatus.ACTIVE.getCode());
        ListMembersInStatusRequest request = new ListMembersInStatusRequest(this, cmd);
        return request.getApiKey();
    }

    private void initViews() {
        // Installs the search view in the action bar before the list is set up.
        clearFixedOrientation();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GroupMemberListAdapter(this, null, null);
        adapter.setHeaderEnable(false);
        adapter.setStopLoadingMore(true);
        recyclerView.setAdapter(adapter);

        emptyView = findViewById(R.id.layout_empty);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        StringBuilder where = new StringBuilder();
        where
                .append("member_nickname").append(" like ?")
                .append(" AND ").append("api_key").append(" = ?");
        // The typed keyword is passed as a bound argument, not spliced into the SQL.
        String[] selectionArgs = new String[]{"%" + keyword + "%", getApiKey()};
        return new CursorLoader(this, CacheProvider.CacheUri.GROUP_MEMBERS_CACHE, GroupMembersCache.PROJECTION, where.toString(), selectionArgs, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.changeCursor(data);
        adapter.setStopLoadingMore(true);

        // Null or zero-row results show the empty layout and hide the list; any rows do the
        // reverse.
        emptyView.setVisibility(data == null || data.getCount() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(data == null || data.getCount() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.changeCursor(null);
    }

    private NavigatorSearchView searchView;
    private void clearFixedOrientation(){
        searchView = new NavigatorSearchView(this);
        searchView.setQueryHint(getString(R.string.search));
        searchView.setColorFilter(-3618868, PorterDuff.Mode.MULTIPLY);
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // True only when a search starts; other actions, and blank input after the hint
                // toast, return false.
                boolean result = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Trimming makes whitespace-only input count as empty, so it shows the hint
                    // instead of searching.
                    String searchKeyword = searchView.getInputText().toString().trim();
                    if (Utils.isNullString(searchKeyword)) {
                        ToastManager.showToastShort(GroupChatMemberSearchActivity.this, R.string.search_hint);
                    } else {
                        startSearch(searchKeyword);
                        result = true;
                    }
                }

                return result;
            }
        });
        searchView.setButtonOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // The search view's button closes the screen.
                finish();
            }
        });

        // Without an action bar the search view is never shown, so no search can start.
        if (getBaseActionBar() != null) {
            getBaseActionBar().setCustomView(searchView);
            getBaseActionBar().setShowDivide(true);
        }
    }

    // Each search uses a fresh loader id so the query is run anew.
    private void startSearch(String searchKeyword) {
        // Load-more is re-enabled here and switched off again in onLoadFinished.
        adapter.setStopLoadingMore(false);
        keyword = searchKeyword;
        getSupportLoaderManager().destroyLoader(loaderId);
        loaderId++;
        getSupportLoaderManager().initLoader(loaderId, null, GroupChatMemberSearchActivity.this);
    }
    private void redirectToMainIfNeeded(){}
}
