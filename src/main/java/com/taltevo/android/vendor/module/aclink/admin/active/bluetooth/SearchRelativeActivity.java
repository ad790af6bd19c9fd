/*
 * Lets the user pick a company or project from locally cached data and hands the choice back to
 * the caller as an activity result. onCreate builds the toolbar, the search box and the list. It
 * then merges cached addresses, tagged as enterprise owners, and cached communities, tagged as
 * community owners and in pinyin order, into categories, and shows them all as the default list. A
 * search action rebuilds the shown list in place from categories by substring match on the name.
 * Tapping a row finishes with RESULT_OK and that row's ChooseModel under the extra "chooseModel".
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

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.aclink.rest.aclink.AclinkValueOwnerType;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.cache.CommunityCache;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.adapter.SearchRelativeAdapter;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.model.ChooseModel;
import com.taltevo.android.vendor.module.aclink.main.common.model.AccessCategory;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 搜索关联的公司或项目
 */
public class SearchRelativeActivity extends BaseFragmentActivity implements UiProgress.Callback {

    private UiProgress uiProgress;
    private RecyclerView recyclerView;
    private EditText searchEditText;

    /**
     * Every cached enterprise and community, built once in isWindowTranslucent; searches filter
     * from this list and never change it.
     */
    private ArrayList<AccessCategory> categories = new ArrayList<>();
    private SearchRelativeAdapter adapter;

    /**
     * The list handed to the adapter; it is cleared and refilled in place rather than replaced, so
     * the adapter keeps working on the same instance.
     */
    private List<ChooseModel> chooseModels = new ArrayList<>();

    /**
     * Last submitted search text, trimmed; it is set only when the IME search action fires.
     */
    private String keyword;

    /**
     * The context must be an Activity, because it is cast to start this screen for a result with
     * request code 20; the pick comes back to that activity's result callback.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, SearchRelativeActivity.class);
        ((Activity) context).startActivityForResult(intent, 20);
    }

    /**
     * Sets the toolbar as action bar with an up arrow, forces the search view open with the
     * company/project hint and a search IME action, wires that action to filtering and wires the
     * cancel button to finish.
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
        // Expanding and de-iconifying shows an editable field at once instead of only a search
        // icon.
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.setQueryHint(getString(R.string.aclink_search_company_project_hint));
        searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Prefills the box and puts the cursor at the end only when a keyword is already held.
        if(!Utils.isNullString(keyword)) {
            searchEditText.setText(keyword);
            searchEditText.setSelection(keyword.length());
        }

        // Handles only the IME search action; returning true marks it consumed, and false lets
        // other handling run.
        searchEditText.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                ((InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                keyword = searchEditText.getText().toString().trim();
                // A blank query shows a toast and leaves the current list as it is, because
                // chooseModels is cleared only after this check.
                if (Utils.isNullString(keyword)) {
                    ToastManager.showToastShort(this, R.string.aclink_search_company_project_empty_tips);
                    return false;
                }

                // Clearing first makes filterCategories replace the shown rows instead of
                // appending to the previous results.
                chooseModels.clear();
                // 过滤数据
                filterCategories(keyword);

                return true;
            }
            return false;
        });

        // Cancel finishes without calling setResult, so the caller receives RESULT_CANCELED.
        findViewById(R.id.btn_cancel).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                SearchRelativeActivity.this.finish();
            }
        });
    }

    /**
     * The empty, error and network-blocked callbacks from UiProgress do nothing here, since the
     * list comes from local caches.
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

    /**
     * Creates the state helper with this activity as its callback and attaches it to
     * root_container.
     */
    private void clearFixedOrientation() {
        uiProgress = new UiProgress(this, this);
        uiProgress.attach((ViewGroup) findViewById(R.id.root_container), recyclerView);
    }

    /**
     * Builds the screen in order: toolbar and search, UiProgress, then a divided vertical list
     * backed by chooseModels, with row-click result handling and keyboard dismissal on touch.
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
        // The data is local, so the content state is shown straight away with no loading phase.
        uiProgress.loadingSuccess();
        // The lambda's adapter parameter shadows the field; the row at position is cast to
        // ChooseModel and returned as the result.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // 返回数据
            ChooseModel chooseModel = (ChooseModel) adapter.getItem(position);
            Intent data = new Intent();
            data.putExtra("chooseModel", chooseModel);
            setResult(Activity.RESULT_OK, data);
            finish();
        });
        // Hides the keyboard when a touch starts on the list; returning false leaves scrolling and
        // row clicks to the RecyclerView.
        recyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            return false;
        });
    }

    /**
     * Fills categories from two caches in order: addresses first, each tagged with the enterprise
     * owner-type code, then communities in pinyin order, tagged with the community code. Null
     * entries are skipped. Each category then becomes a ChooseModel whose data holds the
     * owner-type code, so the returned pick tells the caller which kind was chosen.
     */
    private void isWindowTranslucent() {
        List<AddressModel> all = AddressCache.getAll(this);
        if (CollectionUtils.isNotEmpty(all)) {
            for (AddressModel addressModel : all) {
                if (addressModel != null) {
                    AccessCategory accessCategory = new AccessCategory();
                    accessCategory.setName(addressModel.getDisplayName());
                    accessCategory.setId(addressModel.getId());
                    accessCategory.setOwnerType(AclinkValueOwnerType.ENTERPRISE.getCode());
                    categories.add(accessCategory);
                }
            }
        }

        List<CommunityModel> comms = CommunityCache.getAllOrderByPinyin(this);
        if (CollectionUtils.isNotEmpty(comms)) {
            for (CommunityModel community : comms) {
                if (community != null) {
                    AccessCategory comm = new AccessCategory();
                    comm.setName(community.getName());
                    comm.setId(community.getId());
                    comm.setOwnerType(AclinkValueOwnerType.COMMUNITY.getCode());
                    categories.add(comm);
                }
            }
        }

        // With no cached entries nothing is added and the adapter is not notified, so the list
        // stays empty.
        if (CollectionUtils.isNotEmpty(categories)) {
            for (AccessCategory category : categories) {
                ChooseModel chooseModel = new ChooseModel();
                chooseModel.setName(category.getName());
                chooseModel.setId(category.getId());
                chooseModel.setData(category.getOwnerType());
                chooseModels.add(chooseModel);
            }

            // 默认数据
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_search_relative);
        // 沉浸式状态栏
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .statusBarDarkFont(true)
                .autoStatusBarDarkModeEnable(true)
                .init();

        // Must run after setupActionBar, because it calls notifyDataSetChanged on the adapter
        // created there.
        setupActionBar();
        // 数据
        isWindowTranslucent();
    }

    /**
     * Adds a ChooseModel for each category whose name contains keyword as a case-sensitive
     * substring, keeping the cache order. For example, with categories North Park and South Gate,
     * the keyword Park adds only North Park. The caller clears chooseModels first, so the rows
     * shown are exactly the matches. When categories is empty nothing is added and the adapter is
     * not notified.
     */
    private void filterCategories(String keyword) {
        if(CollectionUtils.isNotEmpty(categories)) {
            for (AccessCategory category : categories) {
                if(category.getName().contains(keyword)) {
                    ChooseModel chooseModel = new ChooseModel();
                    chooseModel.setName(category.getName());
                    chooseModel.setId(category.getId());
                    chooseModel.setData(category.getOwnerType());
                    chooseModels.add(chooseModel);
                }
            }

            adapter.notifyDataSetChanged();
        }
    }
}
