/*
 * Lets the user choose a building and then a floor within one community, and returns the pair to
 * the caller. onCreate reads communityId from the intent, builds the toolbar and a result list,
 * and places a two-level Selector in selector_container before requesting the community's
 * buildings. When the response has results, the selector gets a data provider: level 0 lists the
 * buildings, and level 1 lists floors from -5 up to the chosen building's floor number. Completing
 * both levels posts a ChooseBuildingEvent on EventBus and finishes with RESULT_OK, with the
 * building and floor in the extras. Every finish plays a bottom-exit transition.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.aclink.rest.aclink.ListBuildingsForAppRequest;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.adapter.SearchRelativeAdapter;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.event.ChooseBuildingEvent;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.model.ChooseModel;
import com.taltevo.android.vendor.module.aclink.widget.selector.ISelectAble;
import com.taltevo.android.vendor.module.aclink.widget.selector.Selector;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.community.BuildingStatisticsForAppDTO;
import com.taltevo.rest.community.ListBuildingsForAppCommand;
import com.taltevo.rest.community.ListBuildingsForAppResponse;
import com.taltevo.rest.community.ListBuildingsForAppRestResponse;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * 选择楼栋和楼层的界面
 */
public class SearchSpaceActivity extends BaseFragmentActivity implements UiProgress.Callback {

    private UiProgress uiProgress;
    private RecyclerView recyclerView;
    private EditText searchEditText;

    private SearchRelativeAdapter adapter;

    private List<ChooseModel> chooseModels = new ArrayList<>();

    private String keyword;

    /**
     * Community whose buildings are requested; it is read from the communityId extra and is 0 when
     * the extra is missing.
     */
    private long communityId;
    private FrameLayout selectorContainer;
    /**
     * Two-level picker whose listener is set in setupActionBar and whose data provider is set only
     * after the building request succeeds.
     */
    private Selector selector;

    /**
     * Sets up the toolbar with an up arrow and forces the search view open with the building hint
     * and a search IME action; no editor-action listener is attached on this screen.
     */
    private void redirectToMainIfNeeded() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        SearchView searchView = (SearchView) findViewById(R.id.searchView);
        View searchPlate = searchView.findViewById(R.id.search_plate);
        searchPlate.getBackground()
                .setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.setQueryHint(getString(R.string.aclink_search_buildings));
        searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        if(!Utils.isNullString(keyword)) {
            searchEditText.setText(keyword);
            searchEditText.setSelection(keyword.length());
        }

        // Cancel finishes without a result, so the caller receives RESULT_CANCELED and the
        // overridden finish plays the exit animation.
        findViewById(R.id.btn_cancel).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                SearchSpaceActivity.this.finish();
            }
        });
    }

    private void clearFixedOrientation() {
        uiProgress = new UiProgress(this, this);
        uiProgress.attach((ViewGroup) findViewById(R.id.root_container), recyclerView);
    }

    /**
     * Order matters: the selector and its listener must exist before isWindowTranslucent runs,
     * because the request callback calls selector.setDataProvider.
     */
    private void setupActionBar() {
        redirectToMainIfNeeded();
        clearFixedOrientation();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.aclink_layer_list_divider_with_margin_xl_e0e0e0));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        adapter = new SearchRelativeAdapter(chooseModels);
        recyclerView.setAdapter(adapter);
        uiProgress.loadingSuccess();
        // Tapping a list row returns it under the chooseModel extra, the same contract as the
        // company search screen.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // 返回数据
            ChooseModel chooseModel = (ChooseModel) adapter.getItem(position);
            Intent data = new Intent();
            data.putExtra("chooseModel", chooseModel);
            setResult(Activity.RESULT_OK, data);
            finish();
        });
        recyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            return false;
        });

        selectorContainer = (FrameLayout) findViewById(R.id.selector_container);

        // Created with 2, matching the two levels the data provider serves (currentDeep 0 and 1)
        // and the two entries the listener reads.
        selector = new Selector(this, 2);
        selector.setSelectedListener(results -> {
            //选择之后通知
            EventBus.getDefault().post(new ChooseBuildingEvent(results.get(0).getName(), results.get(0).getId(), results.get(1).getId()));
            Intent returnIntent = new Intent();
            returnIntent.putExtra("buildingId", results.get(0).getId());
            returnIntent.putExtra("buildingName", results.get(0).getName());
            returnIntent.putExtra("floorId", results.get(1).getId());
            returnIntent.putExtra("floorName", results.get(1).getName());
            setResult(RESULT_OK, returnIntent);
            finish();
        });
        // The selector's own view is placed inside selector_container in this screen's layout.
        View view = selector.getView();
        selectorContainer.addView(view);

        isWindowTranslucent();
    }


    /**
     * Asks the server for the community's buildings; the selector has no data until this request
     * completes. Both the error and the completion callbacks return false, and state changes are
     * ignored.
     */
    private void isWindowTranslucent() {
        ListBuildingsForAppCommand cmd = new ListBuildingsForAppCommand();
        cmd.setCommunityId(communityId);

        ListBuildingsForAppRequest request = new ListBuildingsForAppRequest(this, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestError(RestRequestBase restRequestBase, int i, String s) {
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {

            }

            @Override
            public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
                ListBuildingsForAppResponse response = ((ListBuildingsForAppRestResponse) restResponseBase).getResponse();
                // A null response leaves the screen as it is; an empty result list switches
                // UiProgress to its empty state.
                if(response != null) {
                    List<BuildingStatisticsForAppDTO> results = response.getResults();
                    if(CollectionUtils.isNotEmpty(results)) {
                        // The provider captures results from this one response, so later level
                        // requests read this list without new calls. Each level's items go out
                        // through receiver.send, and depths other than 0 and 1 send nothing.
                        selector.setDataProvider((currentDeep, preId, receiver) -> {
                            Timber.i("provideData: currentDeep >>> " + currentDeep + " preId >>> " + preId);
                            if(currentDeep == 0) {
                                List<ISelectAble> items = new ArrayList<>();

                                for (BuildingStatisticsForAppDTO buildingStatisticsForApp : results) {
                                    items.add(new BuildingSelectItem(buildingStatisticsForApp));
                                }
                                receiver.send(items);
                            } else if(currentDeep == 1) {

                                List<ISelectAble> items = new ArrayList<>();
                                for (BuildingStatisticsForAppDTO buildingStatisticsForApp : results) {
                                    // At level 1, preId is the building id picked at level 0;
                                    // every result with that id adds its own floor range.
                                    if(buildingStatisticsForApp.getBuildingId() == preId) {
                                        // A missing floor number counts as 0, which yields only
                                        // the six entries -5 to 0; a floor number of 10 yields 16
                                        // entries, -5 through 10.
                                        int floorNumber = buildingStatisticsForApp.getFloorNumber() != null ? buildingStatisticsForApp.getFloorNumber(): 0;
                                        // 楼层从地下 5 层列到最高层
                                        for(int i = -5; i <= floorNumber; i++) {
                                            items.add(new FloorSelectItem(SearchSpaceActivity.this, i));
                                        }
                                    }
                                }
                                receiver.send(items);
                            }
                        });
                    } else {
                        uiProgress.loadingSuccessButEmpty();
                    }
                }
                return false;
            }
        });
        // Submits the request through the base activity; the outcome arrives in the callback
        // above.
        executeRequest(request.call());
    }

    /**
     * The UiProgress callbacks are left empty, so the empty state shown for a community without
     * buildings has no follow-up action.
     */
    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {

    }

    @Override
    public void todoAfterNetworkBlocked() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_search_space);
        // The isRegistered check keeps register from being called twice for the same instance;
        // onDestroy undoes the registration.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        communityId = getIntent().getLongExtra("communityId", 0L);
        // 沉浸式状态栏
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .statusBarDarkFont(true)
                .autoStatusBarDarkModeEnable(true)
                .init();
        setupActionBar();
    }

    /**
     * Every finish, whether from cancel, a list row or the selector, swaps in the aclink
     * close-enter and bottom-exit animations. overridePendingTransition is called right after
     * super.finish so that it applies to this exit.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.aclink_activity_close_enter, R.anim.aclink_activity_bottom_exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, keeping teardown balanced with the registration in
        // onCreate.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
