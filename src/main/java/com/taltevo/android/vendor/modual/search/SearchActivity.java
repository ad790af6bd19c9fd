/*
 * Shows a search box in the action bar and, below it, a grid of search categories fetched for the
 * current scene. onCreate first runs setupActionBar, which builds the search view, attaches the
 * progress view and wires the grid to the shared searchTypes list, and then runs loadData, which
 * sends the category request when the network is up. The request callback appends the returned
 * types to searchTypes and posts message 1 to handler, which sizes the grid to the number of types
 * and refreshes the adapter. Submitting a non-blank keyword opens SearchCategoryListActivity, and
 * onResume clears the box each time the page comes back.
 */
package com.taltevo.android.vendor.modual.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.NavigatorSearchView;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.search.adapter.SearchCategoryAdapter;
import com.taltevo.android.vendor.modual.search.rest.ListSearchTypesBySceneRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.user.ListSearchTypesBySceneCommand;
import com.taltevo.rest.ui.user.ListSearchTypesBySceneReponse;
import com.taltevo.rest.ui.user.SearchTypeDTO;
import com.taltevo.rest.ui.user.UserListSearchTypesBySceneRestResponse;

import java.util.ArrayList;

/**
 * 搜索页面
 * 该页已经废弃
 */
@Deprecated
public class SearchActivity extends BaseFragmentActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only between those two calls.
     */
    public static SearchActivity instance=null;

    private NavigatorSearchView searchView;
    private RecyclerView recyclerView;
    private UiProgress uiProgress;
    private FrameLayout layoutContainer;
    /**
     * One list instance is shared by the adapter, the span lookup and the handler; the request
     * callback only appends to it, so all three see the same data.
     */
    private ArrayList<SearchTypeDTO> searchTypes;
    private SearchCategoryAdapter categoryAdapter;
    /**
     * Only message 1 is handled, and it is sent only after at least one type was appended, so
     * searchTypes holds one or more items when the branches below pick a width.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                RelativeLayout.LayoutParams lp = null;

                // Widths are 13/15 of the screen, split in thirds to match the grid columns, with
                // integer division from left to right: on a 1080-pixel screen 1080*13/15 = 936 and
                // 936/3 = 312, so one type gets 312, two get 624 and three or more get 936.
                if (searchTypes.size() == 1) {
                    lp = new RelativeLayout.LayoutParams(DensityUtils.displayWidth(SearchActivity.this)*13/15/3,RelativeLayout.LayoutParams.WRAP_CONTENT);
                }else if (searchTypes.size() ==  2) {
                    lp = new RelativeLayout.LayoutParams(DensityUtils.displayWidth(SearchActivity.this)*13/15/3*2,RelativeLayout.LayoutParams.WRAP_CONTENT);
                }else if (searchTypes.size() >  2) {
                    lp = new RelativeLayout.LayoutParams(DensityUtils.displayWidth(SearchActivity.this)*13/15,RelativeLayout.LayoutParams.WRAP_CONTENT);
                }

                lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                lp.addRule(RelativeLayout.BELOW, R.id.tips);
                // setMargins takes raw pixels, and these 15s are not converted by density.
                lp.setMargins(15, 0, 15, 0);
                recyclerView.setLayoutParams(lp);

                // The callback has just appended items, so the adapter is told before the grid is
                // made visible.
                categoryAdapter.notifyDataSetChanged();

                recyclerView.setVisibility(View.VISIBLE);

            }

        }
    };

    /**
     * Opens the page only when AccessController.verify passes for Access.AUTH; the cast below
     * requires context to be an Activity.
     */
    public static void actionActivity(Context context) {
        if(AccessController.verify(context, Access.AUTH)){
            Intent intent = new Intent(context, SearchActivity.class);
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);//新窗口进入,旧窗口退出
        }
    }

    /**
     * uiProgress must already exist here, which holds because onCreate runs setupActionBar before
     * this.
     */
    private void loadData() {
        if (TaltevoApp.getNetHelper().isConnected()) {
            isWindowTranslucent();
        } else {
            uiProgress.networkNo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        instance = this;
        setupActionBar();
        loadData();
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the page directly and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any keyword left from an earlier search when the user returns; searchView is
        // created in onCreate, before the first onResume.
        searchView.setInputText("");
    }

    /**
     * Builds the search view used as the action bar's custom view; it must run before onResume
     * reads searchView.
     */
    private void redirectToMainIfNeeded() {
        searchView = new NavigatorSearchView(this);
        searchView.setColorFilter(-3618868, PorterDuff.Mode.MULTIPLY);
        searchView.setQueryHint(getString(R.string.search));
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is handled: the keyboard is hidden, a blank trimmed
                // keyword shows a toast and returns false, and any other keyword opens the
                // category list and consumes the action.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    InputMethodManager imm = (InputMethodManager) searchView.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String keyword = searchView.getInputText().toString().trim();
                    if (Utils.isNullString(keyword)) {
                        ToastManager.showToastShort(SearchActivity.this, R.string.search_hint);
                        return false;
                    }
                    SearchCategoryListActivity.actionActivity(SearchActivity.this, keyword);
                    return true;
                }
                return false;
            }
        });
        searchView.setButtonOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                finish();
            }
        });

        // Without a base action bar the search view is built but never shown.
        if (getBaseActionBar() != null) {
            getBaseActionBar().setCustomView(searchView);
            getBaseActionBar().setShowDivide(true);
        }
    }

    /**
     * Attaches the progress view to layout_container and marks it loaded, so the content is
     * visible until a request result changes its state.
     */
    private void clearFixedOrientation() {
        layoutContainer = (FrameLayout) findViewById(R.id.layout_container);

        uiProgress = new UiProgress(this, null);
        uiProgress.attach(layoutContainer, null);
        uiProgress.loadingSuccess();
    }

    private void setupActionBar() {
        redirectToMainIfNeeded();
        clearFixedOrientation();
        // The span lookup below reads searchTypes each time it is asked, so later appends change
        // the column layout without replacing the lookup.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        searchTypes = new ArrayList<SearchTypeDTO>();
        categoryAdapter = new SearchCategoryAdapter(this,searchTypes);
        // Six spans per row: each item takes 6, 3 or 2 spans for one, two or more types, giving
        // one, two or three equal columns to match the widths the handler sets.
        GridLayoutManager gridLayout = new GridLayoutManager(this,6);
        gridLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (searchTypes.size() == 1) {
                    return 6;
                }

                if (searchTypes.size() == 2) {
                    return 3;
                }

                return 2;
            }
        });
        recyclerView.setLayoutManager(gridLayout);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(categoryAdapter);
    }

    /**
     * Sends the search-type request for the scene token from SceneHelper; results arrive in
     * onRestComplete below.
     */
    private void isWindowTranslucent() {
        ListSearchTypesBySceneCommand cmd = new ListSearchTypesBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        RestRequestBase request = new ListSearchTypesBySceneRequest(this,cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                if (request == null || response == null) {
                    return false;
                }
                ListSearchTypesBySceneReponse reponse = ((UserListSearchTypesBySceneRestResponse)response).getResponse();
                // Only a non-empty list triggers the layout message; a missing or empty list
                // leaves searchTypes empty, so the page shows the empty state.
                if (reponse != null && reponse.getSearchTypes()!=null && reponse.getSearchTypes().size()>0) {
                    searchTypes.addAll(reponse.getSearchTypes());
                    handler.sendEmptyMessage(1);
                }

                if (searchTypes.size()>0) {
                    uiProgress.loadingSuccess();
                }else {
                    uiProgress.loadingSuccessButEmpty();
                }
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int i, String s) {
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }
        });
        executeRequest(request.call());
    }
}
