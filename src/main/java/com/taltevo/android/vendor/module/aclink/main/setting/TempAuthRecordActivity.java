/*
 * Shows a paged, filterable list of door authorization records, optionally limited to the auth
 * type passed in the launching intent. A single ListDoorAuthCommand is the shared request state.
 * The dropdown, load-more, detail-screen return and network-retry paths each change its status or
 * page anchor and hand it to the view model through setCommand. The view model's logs LiveData
 * returns each result to the observer set in onCreate. That observer turns it into adapter
 * updates, refresh-footer states, or a UiProgress empty, error or network screen.
 */
package com.taltevo.android.vendor.module.aclink.main.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.asksira.dropdownview.DropDownView;
import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.DoorAuthDTO;
import com.taltevo.aclink.rest.aclink.DoorAuthStatus;
import com.taltevo.aclink.rest.aclink.ListDoorAuthCommand;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.setting.adapter.TempAuthRecordAdapter;
import com.taltevo.android.vendor.module.aclink.main.setting.viewmodel.TempAuthRecordViewModel;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import kotlin.jvm.internal.Reflection;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.collections.CollectionsKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public final class TempAuthRecordActivity extends BaseFragmentActivity implements UiProgress.Callback {

    /**
     * Single holder of the launch helper, reachable as TempAuthRecordActivity.Companion.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * A null bAuthType is stored as a null extra, which onCreate reads back as no type filter,
         * so all records are listed.
         */
        public final void actionActivity(Context context, Byte bAuthType) {
            Intent intent = new Intent(context, TempAuthRecordActivity.class);
            intent.putExtra("authType", bAuthType);
            context.startActivity(intent);
        }
    }

    private UiProgress uiProgress;
    /**
     * Every reload and page fetch changes this request and sends it again. Its status, page anchor
     * and auth type persist between calls, so each path must reset whatever it doesn't want
     * carried over.
     */
    private final ListDoorAuthCommand command = new ListDoorAuthCommand();
    private TempAuthRecordAdapter adapter;
    /**
     * Auth type from the launching intent. Null means no type filter, and it also selects the
     * all-records title and empty-list text.
     */
    private Byte authType;

    /**
     * 下拉菜单
     */
    private void setupDropDown() {
        final DropDownView dropDownView = (DropDownView) _$_findCachedViewById(R.id.dropdownview);
        String[] filters = {
                getString(R.string.aclink_all),            //全部
                getString(R.string.aclink_valid),          //有效的
                getString(R.string.aclink_invalid)         //已失效的
        };
        dropDownView.setDropDownListItem(CollectionsKt.listOf(filters));
        dropDownView.setPlaceholderText(getString(R.string.aclink_auth_status)); //授权状态
        dropDownView.setSelectingPosition(0);
        // Each pick shows the loading state and restarts from the first page. Position 0 clears
        // the status filter, and 1 and 2 set it to the VALID or INVALID code. Clearing the page
        // anchor makes the result replace the list rather than append to it.
        dropDownView.setOnSelectionListener((view, position) -> {
            uiProgress.loading();
            switch (position) {
                case 0:
                    command.setStatus(null);
                    break;
                case 1:
                    command.setStatus(DoorAuthStatus.VALID.getCode());
                    break;
                case 2:
                    command.setStatus(DoorAuthStatus.INVALID.getCode());
                    break;
            }
            command.setPageAnchor(null);
            // When authType is null, the command's auth type is left as it was.
            if (authType != null) {
                command.setAuthType(authType);
            }
            getViewModel().setCommand(command);
        });
    }

    /**
     * adapter
     */
    private void setupAdapter() {
        adapter = new TempAuthRecordAdapter(new ArrayList<>());
        // Opens the detail screen with the tapped record serialized to JSON and request code 1,
        // the code onActivityResult checks before reloading.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            DoorAuthDTO dto = (DoorAuthDTO) adapter1.getItem(position);
            TempAuthRecordDetailActivity.Companion.actionActivityForResult(this, GsonHelper.toJson(dto), 1);
        });
    }

    private void setupRecyclerView() {
        //绑定adapter
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recycler_view);
        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.aclink_layer_list_divider_with_margin_xl_e0e0e0);
        divider.setDrawable(drawable);
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 上拉加载更多
     */
    private void setupLoadMore() {
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.smart_refresh_layout)).setOnLoadMoreListener(refreshLayout -> {
            // A request is sent only when the view model reports a next anchor. When it is null,
            // nothing is fetched and nothing here finishes the footer.
            if (getViewModel().getNextPageAnchor() != null) {
                command.setPageAnchor(getViewModel().getNextPageAnchor());
                getViewModel().setCommand(command);
            }
        });
    }

    /**
     * uiProgress
     */
    private void initProgress() {
        // UiProgress places its state screens in root_container around the refresh layout. It
        // stays in the loading state until the first result arrives.
        uiProgress = new UiProgress(this, this).
                attach((FrameLayout) _$_findCachedViewById(R.id.root_container), (SmartRefreshLayout) _$_findCachedViewById(R.id.smart_refresh_layout));
        uiProgress.loading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the detail screen opened with code 1 reloads, restarting at the
        // first page with the current filter.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            command.setPageAnchor(null);
            getViewModel().setCommand(command);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_layout_drop_down_menu);
        ImmersionBar.with(this).supportActionBar(true).statusBarColor(R.color.sdk_color_status_bar).autoStatusBarDarkModeEnable(true).init();

        initProgress();
        setupDropDown();
        setupLoadMore();
        setupAdapter();
        setupRecyclerView();

        // getSerializableExtra returns null when the extra is missing or null, and a non-Byte
        // value is also treated as no type.
        Serializable serializable = getIntent().getSerializableExtra("authType");
        authType =serializable instanceof Byte ? (Byte) serializable : null;

        // The first request has no status filter and starts from the first page.
        command.setStatus(null);
        command.setPageAnchor(null);
        if (authType != null) {
            command.setAuthType(authType);
            setTitle(R.string.aclink_settings_temp_auth_record); //临时授权记录
        } else {
            setTitle(R.string.aclink_settings_all_auth_record);  //全部授权记录
        }
        getViewModel().setCommand(command);
        // Handles every load result. A non-empty page replaces the adapter's data when the view
        // model's current anchor is null, and is appended otherwise.
        getViewModel().getLogs().observe(this, result -> {
            if (KotlinResult.isSuccess(KotlinResult.unbox(result))) {

                Object value = KotlinResult.unbox(result);
                // A failure value maps to null and is handled like an empty list.
                List<DoorAuthDTO> list = (List<DoorAuthDTO>) (KotlinResult.isFailure(value) ? null : value);
                if (list == null || list.isEmpty()) {
                    // Example: a later page (anchor set) comes back empty while 20 rows are shown.
                    // The 20 rows stay and only the footer is updated. An empty first page, or an
                    // empty result with no rows, shows the placeholder text chosen by authType
                    // instead.
                    if (getViewModel().getPageAnchor() != null && adapter.getItemCount() > 0) {
                        if (getViewModel().isLoadMore()) {
                            ((SmartRefreshLayout) _$_findCachedViewById(R.id.smart_refresh_layout)).finishLoadMore();
                        } else {
                            ((SmartRefreshLayout) _$_findCachedViewById(R.id.smart_refresh_layout)).finishLoadMoreWithNoMoreData();
                        }
                    } else {
                        uiProgress.loadingSuccessButEmpty(authType != null ? getString(R.string.aclink_empty_temp_auth_record_placeholder) : getString(R.string.aclink_empty_auth_record_placeholder)); //空
                    }
                } else {
                    if (getViewModel().getPageAnchor() == null) {
                        adapter.setNewInstance(list);
                    } else {
                        adapter.addData(list);
                    }
                    // When isLoadMore is false, paging ends with the no-more-data footer. Otherwise
                    // load-more is enabled again, as after a reload from the first page.
                    if (getViewModel().isLoadMore()) {
                        ((SmartRefreshLayout) _$_findCachedViewById(R.id.smart_refresh_layout)).resetNoMoreData().finishLoadMore();
                    } else {
                        ((SmartRefreshLayout) _$_findCachedViewById(R.id.smart_refresh_layout)).finishLoadMoreWithNoMoreData();
                    }

                    if (adapter.getItemCount() == 0) {
                        uiProgress.loadingSuccessButEmpty(authType != null ? getString(R.string.aclink_empty_temp_auth_record_placeholder) : getString(R.string.aclink_empty_auth_record_placeholder));
                    } else {
                        uiProgress.loadingSuccess();
                    }
                }
            } else {
                // The message of the throwable and of its cause are logged. Either is null when
                // absent.
                Throwable t = KotlinResult.exceptionOrNull(KotlinResult.unbox(result));
                Timber.i("%s, %s", t != null ? t.getMessage() : null, t != null ? t.getCause() != null ? t.getCause().getMessage() : null : null);
                if (t != null) {
                    // Only an HttpException changes the screen here, and any other throwable is
                    // only logged.
                    if (t instanceof HttpException) {
                        int code = ((HttpException) t).getStatusCode();
                        // Code -1 shows the no-network screen and -3 the blocked-network screen.
                        // Any other code shows the error screen when no rows are listed yet. When
                        // rows are listed, it only marks the load-more as failed, so those rows
                        // stay visible.
                        switch (code) {
                            case -1:  //无网络
                                uiProgress.networkNo();
                                break;
                            case -3:  //网络阻塞
                                uiProgress.networkblocked();
                                break;
                            default:
                                if (adapter.getItemCount() == 0) {
                                    uiProgress.error(getString(R.string.load_data_error_2));
                                } else {
                                    ((SmartRefreshLayout) _$_findCachedViewById(R.id.smart_refresh_layout)).finishLoadMore(false);
                                }
                                break;

                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.aclink_menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        int id = item.getItemId();

        // The search item opens the search screen, and other items go to the base class.
        if (id == R.id.search) {
            SearchTempAuthActivity.Companion.actionActivity(this);
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public void todoAfterNetworkBlocked() {
        // The command is sent again unchanged, so the same filter and page anchor are fetched.
        getViewModel().setCommand(command);
    }

    /**
     * The empty and error screens start no action from this activity.
     */
    @Override
    public void todoAfterEmpty() {
    }

    @Override
    public void todoAfterError() {
    }

    /**
     * The view model is scoped to this activity's ViewModelStore and built with its default
     * factory. It is created on the first getViewModel call, and the same instance is returned
     * afterwards.
     */
    private final ViewModelLazy<TempAuthRecordViewModel> viewModel = new ViewModelLazy<>(
            Reflection.getOrCreateKotlinClass(TempAuthRecordViewModel.class),
            new ViewModelStoreProvider(this),
            new ViewModelFactoryProvider(this));

    private TempAuthRecordViewModel getViewModel() {
        return viewModel.getValue();
    }

    /**
     * Static shortcut to the Companion launcher, for Java callers.
     */
    public static void actionActivity(Context context, Byte bAuthType) {
        Companion.actionActivity(context, bAuthType);
    }

    /**
     * Maps view ids to found views. It is created on the first lookup.
     */
    private HashMap _$_cachedViewIds;

    /**
     * After clearing, each lookup runs findViewById again.
     */
    public void _$_clearFindViewByIdCache() {
        if (_$_cachedViewIds != null) {
            _$_cachedViewIds.clear();
        }
    }

    public View _$_findCachedViewById(int i) {
        if (_$_cachedViewIds == null) {
            _$_cachedViewIds = new HashMap();
        }
        // An id absent from the layout is stored as null, so it fails this check and findViewById
        // runs again on every call.
        View view = (View) _$_cachedViewIds.get(i);
        if (view == null) {
            view = findViewById(i);
            _$_cachedViewIds.put(i, view);
        }
        return view;
    }
}
