/*
 * Shows a paged list of resident recognition alarms with three filter menus, a search entry and
 * pull-to-refresh. Lifecycle calls, filter selections, refresh gestures and posts on the
 * "refresh_resident" bus channel all call into the shared AlarmViewModel. A single response
 * observer turns each result into adapter rows, a refresh-layout finish call and a UiProgress
 * state. Views are found through an id-keyed cache that is emptied when the view is destroyed.
 * onViewCreated must finish its init steps before any callback fires, since the callbacks use the
 * adapter and UiProgress it assigns.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.HttpException;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.taltevo.aclink.rest.aclink.anjufang.AclinkRecognitionAlarmDTO;
import com.taltevo.aclink.rest.aclink.anjufang.AlarmLevel;
import com.taltevo.aclink.rest.aclink.anjufang.AnjufangAlarmStatus;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.alarm.adapter.ResidentAdapter;
import com.taltevo.android.vendor.module.aclink.admin.alarm.viewmodel.AlarmViewModel;
import com.taltevo.android.vendor.module.aclink.widget.dropdown.DropDownMenu;
import com.taltevo.android.vendor.module.aclink.widget.dropdown.OnDropDownExpandListener;
import com.taltevo.android.vendor.module.aclink.widget.dropdown.OnDropDownSelectListener;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.collections.ArraysKt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public final class ResidentFragment extends BaseFragment implements UiProgress.Callback {

    /**
     * Single shared instance through which callers create the fragment with newInstance.
     */
    public static final Companion Companion = new Companion();

    /**
     * Shared formatter used only to render the chosen time ranges in log lines; the values sent to
     * the view model are raw milliseconds, not formatted text.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Created in initAdapter during onViewCreated and null before that, so both the response
     * observer and initRecyclerView depend on initAdapter having run.
     */
    private ResidentAdapter adapter;

    /**
     * Assigned in initUiProgress; every filter callback and the response observer call it, so it
     * must be set before any of them can fire.
     */
    private UiProgress uiProgress;

    /**
     * Id-to-view cache, created on first use by _$_findCachedViewById and emptied in
     * onDestroyView.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * Resolved on first getValue; the first such call is in onCreate, so the view model exists
     * before any view callback runs.
     */
    private final Lazy viewModelLazy;

    public ResidentFragment() {
        // The provider returns this fragment, so the view model is scoped to this fragment's own
        // store rather than to the hosting activity's.
        FragmentProvider ownerProducer = new FragmentProvider(this);
        // Passing null as the factory producer makes AndroidX use the fragment's default view
        // model factory.
        viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(AlarmViewModel.class),
                new ViewModelStoreProvider(ownerProducer), null);
    }

    private AlarmViewModel getViewModel() {
        // Reads the lazy holder; the first call creates the view model and later calls return the
        // same instance.
        return (AlarmViewModel) viewModelLazy.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; all view setup waits for onViewCreated.
        return inflater.inflate(R.layout.aclink_admin_warning_resident_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: UiProgress is set up first because later steps and callbacks use it, and
        // initAdapter must run before initRecyclerView, which hands the adapter to the list.
        initUiProgress();
        initSearchInput();
        loadDisplayName();
        initSmartRefresh();
        initAdapter();
        initRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the first load as soon as the fragment is created; the result is handled by the
        // observer registered in onActivityCreated.
        getViewModel().listAlarm(TrueOrFalseFlag.TRUE.getCode(), TrueOrFalseFlag.FALSE.getCode());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any post on the "refresh_resident" channel reloads with the same arguments as the first
        // load; tying it to the view lifecycle owner stops delivery once the view is destroyed.
        LiveEventBus.get("refresh_resident").observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(Object event) {
                getViewModel().listAlarm(TrueOrFalseFlag.TRUE.getCode(), TrueOrFalseFlag.FALSE.getCode());
            }
        });
        // The one place where load results reach the screen, observed with the view lifecycle
        // owner so it is detached when the view goes away.
        getViewModel().getResponse().observe(getViewLifecycleOwner(),
                new Observer<Result<? extends List<AclinkRecognitionAlarmDTO>>>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onChanged(Result<? extends List<AclinkRecognitionAlarmDTO>> result) {
                SmartRefreshLayout smartRefreshLayout =
                        (SmartRefreshLayout) _$_findCachedViewById(R.id.smart_refresh_layout);
                // Unboxes the Kotlin Result so its success value or failure can be tested from
                // Java.
                Object value = KotlinResult.unbox(result);
                if (KotlinResult.isSuccess(value)) {
                    List<AclinkRecognitionAlarmDTO> list =
                            (List<AclinkRecognitionAlarmDTO>) (KotlinResult.isFailure(value) ? null : value);
                    if (list != null && !list.isEmpty()) {
                        Timber.i(String.valueOf(list));
                        // A first page replaces the rows and any later page is appended: for
                        // example, 20 rows followed by a second page of 20 leaves 40 rows shown.
                        if (getViewModel().isFirstPage()) {
                            adapter.setNewInstance(list);
                        } else {
                            adapter.addData(list);
                        }
                        // When the view model reports more to load, load-more stays enabled;
                        // otherwise the footer switches to its no-more-data state and further
                        // pulls stop loading.
                        if (getViewModel().isLoadMore()) {
                            smartRefreshLayout.finishLoadMore();
                        } else {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        // Decides the page state from the total rows the adapter holds, not from
                        // this page alone.
                        if (adapter.getItemCount() == 0) {
                            uiProgress.loadingSuccessButEmpty("暂无住户预警");
                        } else {
                            uiProgress.loadingSuccess();
                        }
                    } else {
                        // A null or empty first page, or one with no rows shown, shows the empty
                        // state. An empty later page keeps the rows and ends load-more.
                        if (getViewModel().isFirstPage() || adapter.getItemCount() == 0) {
                            uiProgress.loadingSuccessButEmpty("暂无住户预警");
                        } else {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                } else {
                    // Logs both the failure message and its cause's message, either of which may
                    // be null.
                    Throwable error = KotlinResult.exceptionOrNull(value);
                    String causeMessage = null;
                    if (error != null && error.getCause() != null) {
                        causeMessage = error.getCause().getMessage();
                    }
                    Timber.i("%s, %s", error != null ? error.getMessage() : null, causeMessage);
                    // Only HttpException failures change the page state; any other failure is just
                    // logged, and the refresh is still finished below.
                    if (error instanceof HttpException) {
                        // -3: network blocked, -1: no network, anything else: load failure
                        switch (((HttpException) error).getStatusCode()) {
                            case -3:
                                uiProgress.networkblocked();
                                break;
                            case -1:
                                uiProgress.networkNo();
                                break;
                            default:
                                // With no rows shown the full error page appears; with rows
                                // already shown they stay, and only the load-more footer is marked
                                // as failed.
                                if (adapter.getItemCount() == 0) {
                                    uiProgress.error(getString(R.string.load_data_error_2));
                                } else {
                                    smartRefreshLayout.finishLoadMore(false);
                                }
                                break;
                        }
                    }
                }
                // Runs after every outcome, success, empty or failure, so the pull-to-refresh
                // indicator is always ended.
                smartRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * UiProgress calls this after the network-blocked state; autoRefresh plays the refresh
     * animation and fires the refresh listener set in initSmartRefresh, which calls pullUp.
     */
    @Override
    public void todoAfterNetworkBlocked() {
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.smart_refresh_layout)).autoRefresh();
    }

    @Override
    public void todoAfterEmpty() {
    }

    @Override
    public void todoAfterError() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views so that a later view created for this same fragment instance is not
        // served views from the destroyed one.
        _$_clearFindViewByIdCache();
    }

    public void _$_clearFindViewByIdCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Returns the view from the cache, or finds it under the current root and stores it. Returns
     * null, without caching, while the fragment has no view; a lookup that finds nothing stores
     * null, and the next call treats that as a miss and looks again.
     */
    public View _$_findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    private void initUiProgress() {
        // Attaches the progress states to the root container and the refresh layout, then starts
        // in the loading state until the first response arrives.
        UiProgress progress = new UiProgress(getContext(), this)
                .attach((LinearLayout) _$_findCachedViewById(R.id.root_container),
                        (SmartRefreshLayout) _$_findCachedViewById(R.id.smart_refresh_layout));
        progress.loading();
        uiProgress = progress;
    }

    private void initSearchInput() {
        CleanableEditText searchInput = (CleanableEditText) _$_findCachedViewById(R.id.txt_search);
        // Not focusable, so a tap never opens the keyboard here; the field acts as a button that
        // opens the separate search screen.
        searchInput.setFocusable(false);
        searchInput.setFocusableInTouchMode(false);
        searchInput.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                SearchResidentActivity.Companion.actionActivity(requireContext());
            }
        });
    }

    /**
     * Fills the three filter menus from string arrays, aligns them start, centre and end, and
     * wires them so that only one is open at a time. Each selection listener maps positions by the
     * order of entries in its string array.
     */
    private void loadDisplayName() {
        ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_level)).setDropDownListItem(
                ArraysKt.toList(getResources().getStringArray(R.array.aclink_risk_level)));
        ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_status)).setDropDownListItem(
                ArraysKt.toList(getResources().getStringArray(R.array.aclink_check_status)));
        ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_time)).setDropDownListItem(
                ArraysKt.toList(getResources().getStringArray(R.array.aclink_warning_time)));
        ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_level)).setFilterGravity(Gravity.START);
        ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_status)).setFilterGravity(Gravity.CENTER_HORIZONTAL);
        ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_time)).setFilterGravity(Gravity.END);
        ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_level)).setOnExpandListener(new OnDropDownExpandListener() {
            // Opening one menu collapses the other two, so at most one drop-down list is open.
            @Override
            public void onExpand() {
                ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_status)).collapse(true);
                ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_time)).collapse(true);
            }
        });
        ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_level)).setOnSelectionListener(new OnDropDownSelectListener() {
            @Override
            public void onItemSelected(DropDownMenu menu, int position) {
                // Shows loading at once; the response observer is where the next page state gets
                // set.
                uiProgress.loading();
                // Position 0 clears the level filter with null; positions 1 to 3 select HIGH,
                // MIDDLE and LOW in that order.
                switch (position) {
                    case 0:
                        getViewModel().setLevel(null);
                        break;
                    case 1:
                        getViewModel().setLevel(AlarmLevel.HIGH.getCode());
                        break;
                    case 2:
                        getViewModel().setLevel(AlarmLevel.MIDDLE.getCode());
                        break;
                    case 3:
                        getViewModel().setLevel(AlarmLevel.LOW.getCode());
                        break;
                }
            }
        });
        ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_status)).setOnExpandListener(new OnDropDownExpandListener() {
            @Override
            public void onExpand() {
                ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_level)).collapse(true);
                ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_time)).collapse(true);
            }
        });
        ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_status)).setOnSelectionListener(new OnDropDownSelectListener() {
            @Override
            public void onItemSelected(DropDownMenu menu, int position) {
                uiProgress.loading();
                // Position 0 sends the WHOLE status code instead of null; positions 1 and 2 select
                // UNHANDLE and DEALING.
                switch (position) {
                    case 0:
                        getViewModel().setStatus(AnjufangAlarmStatus.WHOLE.getCode());
                        break;
                    case 1:
                        getViewModel().setStatus(AnjufangAlarmStatus.UNHANDLE.getCode());
                        break;
                    case 2:
                        getViewModel().setStatus(AnjufangAlarmStatus.DEALING.getCode());
                        break;
                }
            }
        });
        ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_time)).setOnExpandListener(new OnDropDownExpandListener() {
            @Override
            public void onExpand() {
                ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_level)).collapse(true);
                ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_status)).collapse(true);
            }
        });
        ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_time)).setOnSelectionListener(new OnDropDownSelectListener() {
            @Override
            public void onItemSelected(DropDownMenu menu, int position) {
                uiProgress.loading();
                // Each case passes start and end in epoch milliseconds, with null on a side that
                // has no bound.
                switch (position) {
                    case 0: {
                        getViewModel().setTime(null, null);
                        break;
                    }
                    case 1: {
                        // Today: at 15:20, for example, start is today 00:00:00 and end is today
                        // 23:59:59, both in the device's default time zone.
                        Calendar startCalendar = Calendar.getInstance();
                        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        startCalendar.set(Calendar.MINUTE, 0);
                        startCalendar.set(Calendar.SECOND, 0);
                        Calendar endCalendar = Calendar.getInstance();
                        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                        endCalendar.set(Calendar.MINUTE, 59);
                        endCalendar.set(Calendar.SECOND, 59);
                        Timber.i("今天: " + dateFormat.format(new Date(startCalendar.getTimeInMillis())) + " - "
                                + dateFormat.format(new Date(endCalendar.getTimeInMillis())));
                        getViewModel().setTime(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
                        break;
                    }
                    case 2: {
                        Calendar startCalendar = Calendar.getInstance();
                        // Yesterday: adding -1 to the day rolls back across a month start, so on
                        // March 1 the range covers the last day of February.
                        startCalendar.add(Calendar.DAY_OF_MONTH, -1);
                        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        startCalendar.set(Calendar.MINUTE, 0);
                        startCalendar.set(Calendar.SECOND, 0);
                        Calendar endCalendar = Calendar.getInstance();
                        endCalendar.add(Calendar.DAY_OF_MONTH, -1);
                        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                        endCalendar.set(Calendar.MINUTE, 59);
                        endCalendar.set(Calendar.SECOND, 59);
                        Timber.i("昨天: " + dateFormat.format(new Date(startCalendar.getTimeInMillis())) + " - "
                                + dateFormat.format(new Date(endCalendar.getTimeInMillis())));
                        getViewModel().setTime(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
                        break;
                    }
                    case 3: {
                        Calendar startCalendar = Calendar.getInstance();
                        // Last seven days: start is midnight seven days back, for example the 3rd
                        // at 00:00:00 when today is the 10th, with no end bound.
                        startCalendar.add(Calendar.DAY_OF_MONTH, -7);
                        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        startCalendar.set(Calendar.MINUTE, 0);
                        startCalendar.set(Calendar.SECOND, 0);
                        Timber.i("最近7天: " + dateFormat.format(new Date(startCalendar.getTimeInMillis())) + " - ∞}");
                        getViewModel().setTime(startCalendar.getTimeInMillis(), null);
                        break;
                    }
                    case 4: {
                        Calendar startCalendar = Calendar.getInstance();
                        // Last month: start is midnight one month back, and Calendar clamps the
                        // day, so March 31 gives February 28 or 29; there is no end bound.
                        startCalendar.add(Calendar.MONTH, -1);
                        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        startCalendar.set(Calendar.MINUTE, 0);
                        startCalendar.set(Calendar.SECOND, 0);
                        Timber.i("最近一个月: " + dateFormat.format(new Date(startCalendar.getTimeInMillis())) + " - ∞");
                        getViewModel().setTime(startCalendar.getTimeInMillis(), null);
                        break;
                    }
                    case 5: {
                        Calendar endCalendar = Calendar.getInstance();
                        // Older than a month: the same midnight one month back becomes the end,
                        // with no start bound, so this range meets option 4's range at that
                        // instant.
                        endCalendar.add(Calendar.MONTH, -1);
                        endCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        endCalendar.set(Calendar.MINUTE, 0);
                        endCalendar.set(Calendar.SECOND, 0);
                        Timber.i("一个月前: ∞ - " + dateFormat.format(new Date(endCalendar.getTimeInMillis())));
                        getViewModel().setTime(null, endCalendar.getTimeInMillis());
                        break;
                    }
                }
            }
        });
    }

    private void initAdapter() {
        // Starts empty; rows arrive only through setNewInstance or addData in the response
        // observer.
        ResidentAdapter residentAdapter = new ResidentAdapter(new ArrayList<>());
        residentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Only alarm rows open the detail screen, and the row is passed to it as a JSON
                // string built with GsonHelper.
                Object item = adapter.getItem(position);
                if (item instanceof AclinkRecognitionAlarmDTO) {
                    Context context = requireContext();
                    ResidentDetailActivity.Companion.actionActivity(context, GsonHelper.toJson(item));
                }
            }
        });
        adapter = residentAdapter;
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recycler_view);
        // Draws the given divider drawable between vertical rows in place of the default divider.
        DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.aclink_divider_14000000);
        decoration.setDrawable(divider);
        recyclerView.addItemDecoration(decoration);
        // Fixed size tells RecyclerView that adapter content changes do not change its own size,
        // so it can skip a full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void initSmartRefresh() {
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) _$_findCachedViewById(R.id.smart_refresh_layout);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down refresh calls pullUp on the view model; the response observer ends the
                // refresh indicator whatever the result.
                getViewModel().pullUp();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Reaching the end asks the view model for more rows, which the observer appends
                // whenever isFirstPage is false.
                getViewModel().loadMore("");
            }
        });
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Returns a new fragment without an arguments bundle.
         */
        public final ResidentFragment newInstance() {
            return new ResidentFragment();
        }
    }
}
