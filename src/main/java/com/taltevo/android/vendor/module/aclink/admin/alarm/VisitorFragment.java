/*
 * Shows a paged list of visitor recognition alarms with three drop-down filters for risk level,
 * handling status and alarm time, plus pull-to-refresh, load-more and a search entry. Filter
 * selections, refresh gestures and a "refresh_visitor" bus event all go to the AlarmViewModel,
 * which is created lazily and scoped to this fragment. The view model's response observer is the
 * only code that fills the adapter, and it moves UiProgress out of loading. onCreate starts the
 * first load before any view exists, onViewCreated wires the views, and onActivityCreated
 * subscribes to results on the view lifecycle. Views are looked up by id through a cache that
 * onDestroyView clears.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm;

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
import com.taltevo.aclink.rest.aclink.anjufang.AnjufangRecordType;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.alarm.adapter.VisitorAdapter;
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

import kotlin.collections.ArraysKt;
import kotlin.Lazy;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.jvm.internal.Reflection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * 点击时，跳转详情
 */
public final class VisitorFragment extends BaseFragment implements UiProgress.Callback {
    /**
     * Holds the factory method. The fragment takes no arguments, so newInstance is just the plain
     * constructor.
     */
    public static final Companion Companion = new Companion();

    /**
     * Created in initAdapter and kept across pages: a first-page result replaces its list, and
     * later pages append to it.
     */
    private VisitorAdapter adapter;
    /**
     * Set in initUiProgress during onViewCreated. The filter listeners and the response observer
     * all use it, so none of them may run before the view is created.
     */
    private UiProgress uiProgress;

    /**
     * Resolved on the first getViewModel call. onCreate makes that call, so the view model exists
     * before any view is built.
     */
    private final Lazy viewModelLazy;

    public VisitorFragment() {
        super();
        // Fragment 中需指定 owner
        ViewModelStoreProducer viewModelStoreProducer = new ViewModelStoreProducer(new ViewModelOwnerProducer(this));
        // Passing this fragment through the owner producer scopes AlarmViewModel to this fragment,
        // not to its activity. The null factory producer makes androidx use the fragment's default
        // factory.
        viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(AlarmViewModel.class), viewModelStoreProducer, null);
    }

    /**
     * Used only to format range bounds in the time filter's Timber log lines.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Fills the three drop-downs from string arrays and wires them so that at most one stays
     * expanded. Each selection shows the loading state and updates one filter in the view model.
     */
    private void loadDisplayName() {
        {
            // The positions passed to the selection listeners below index these arrays, so the
            // order of entries in each array must match the switch cases.
            String[] stringArray = getResources().getStringArray(R.array.aclink_risk_level);
            List data = ArraysKt.toList(stringArray);
            ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_level)).setDropDownListItem(data);
        }

        {
            String[] stringArray = getResources().getStringArray(R.array.aclink_check_status);
            List data = ArraysKt.toList(stringArray);
            ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_status)).setDropDownListItem(data);
        }

        {
            String[] stringArray = getResources().getStringArray(R.array.aclink_warning_time);
            List data = ArraysKt.toList(stringArray);
            ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_time)).setDropDownListItem(data);
        }

        ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_level)).setFilterGravity(Gravity.START);
        ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_status)).setFilterGravity(Gravity.CENTER_HORIZONTAL);
        ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_time)).setFilterGravity(Gravity.END);

        // 预警等级
        ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_level)).setOnExpandListener(new OnDropDownExpandListener() {
            // Each menu's expand listener collapses the other two, so only one list is open at a
            // time.
            @Override
            public void onExpand() {
                ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_status)).collapse(true);
                ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_time)).collapse(true);
            }
        });
        ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_level)).setOnSelectionListener(new OnDropDownSelectListener() {
            @Override
            public void onItemSelected(DropDownMenu dropDownMenu, int position) {
                // Loading stays on screen until the response observer swaps it for content, the
                // empty state or an error state.
                uiProgress.loading();
                // Position 0 passes null, which drops the level filter. Positions 1 to 3 map to
                // HIGH, MIDDLE and LOW, and any higher position leaves the filter unchanged.
                switch (position) {
                    case 0: {
                        getViewModel().setLevel(null);
                        break;
                    }
                    case 1: {
                        getViewModel().setLevel(AlarmLevel.HIGH.getCode());
                        break;
                    }
                    case 2: {
                        getViewModel().setLevel(AlarmLevel.MIDDLE.getCode());
                        break;
                    }
                    case 3: {
                        getViewModel().setLevel(AlarmLevel.LOW.getCode());
                        break;
                    }
                }
            }
        });

        // 处理状态
        ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_status)).setOnExpandListener(new OnDropDownExpandListener() {
            @Override
            public void onExpand() {
                ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_level)).collapse(true);
                ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_time)).collapse(true);
            }
        });
        ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_status)).setOnSelectionListener(new OnDropDownSelectListener() {
            @Override
            public void onItemSelected(DropDownMenu dropDownMenu, int position) {
                uiProgress.loading();

                // Unlike the level menu, position 0 sends the WHOLE code rather than null, so the
                // status filter never becomes null.
                switch (position) {
                    case 0: {
                        getViewModel().setStatus(AnjufangAlarmStatus.WHOLE.getCode());
                        break;
                    }
                    case 1: {
                        getViewModel().setStatus(AnjufangAlarmStatus.UNHANDLE.getCode());
                        break;
                    }
                    case 2: {
                        getViewModel().setStatus(AnjufangAlarmStatus.DEALING.getCode());
                        break;
                    }
                }
            }
        });

        // 时间
        ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_time)).setOnExpandListener(new OnDropDownExpandListener() {
            @Override
            public void onExpand() {
                ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_level)).collapse(true);
                ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_status)).collapse(true);
            }
        });
        ((DropDownMenu) _$_findCachedViewById(R.id.dropdown_time)).setOnSelectionListener(new OnDropDownSelectListener() {

            @Override
            public void onItemSelected(DropDownMenu dropDownMenu, int position) {
                uiProgress.loading();
                // Each case passes a start and an end in epoch milliseconds, and a null leaves
                // that side of the range open.
                switch (position) {
                    case 0: {
                        getViewModel().setTime(null, null);
                        break;
                    }
                    case 1: {
                        // Today runs from 00:00:00 to 23:59:59 of the current local day, built
                        // from two separate Calendar instances.
                        Calendar startCalendar = Calendar.getInstance();
                        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        startCalendar.set(Calendar.MINUTE, 0);
                        startCalendar.set(Calendar.SECOND, 0);

                        Calendar endCalendar = Calendar.getInstance();
                        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                        endCalendar.set(Calendar.MINUTE, 59);
                        endCalendar.set(Calendar.SECOND, 59);

                        Timber.i("今天: " + dateFormat.format(new Date(startCalendar.getTimeInMillis())) + " - " + dateFormat.format(new Date(endCalendar.getTimeInMillis())));
                        getViewModel().setTime(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
                        break;
                    }
                    case 2: {
                        Calendar startCalendar = Calendar.getInstance();
                        // Calendar.add rolls over into the month and year, so if run on 1 March,
                        // yesterday becomes the last day of February.
                        startCalendar.add(Calendar.DAY_OF_MONTH, -1);
                        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        startCalendar.set(Calendar.MINUTE, 0);
                        startCalendar.set(Calendar.SECOND, 0);

                        Calendar endCalendar = Calendar.getInstance();
                        endCalendar.add(Calendar.DAY_OF_MONTH, -1);
                        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                        endCalendar.set(Calendar.MINUTE, 59);
                        endCalendar.set(Calendar.SECOND, 59);

                        Timber.i("昨天: " + dateFormat.format(new Date(startCalendar.getTimeInMillis())) + " - " + dateFormat.format(new Date(endCalendar.getTimeInMillis())));
                        getViewModel().setTime(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
                        break;
                    }
                    case 3: {
                        Calendar startCalendar = Calendar.getInstance();
                        // Starts at midnight seven days back and has no end, so today is included.
                        // If run on the 10th, the range starts at 00:00:00 on the 3rd.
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
                        // Calendar clamps the day of month, so if run on 31 March, the start
                        // becomes midnight on the last day of February.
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
                        // Mirrors the one-month case: the end is midnight one month ago and there
                        // is no lower bound.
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
        // Starts with an empty list, so rows appear only when the response observer delivers data.
        VisitorAdapter visitorAdapter = new VisitorAdapter(new ArrayList<>());
        visitorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Object item = adapter.getItem(position);
                // Any item that is not an AclinkRecognitionAlarmDTO is ignored.
                AclinkRecognitionAlarmDTO data = item instanceof AclinkRecognitionAlarmDTO ? ((AclinkRecognitionAlarmDTO) item) : null;
                if (null != data) {
                    // The record type picks the detail screen: FACE opens the face detail and QR
                    // opens the QR detail. A null or any other type does nothing. The whole DTO is
                    // passed as a JSON string.
                    Byte alarmRecordType = data.getAlarmRecordType();
                    if (null == alarmRecordType) {
                        return;
                    } else if (alarmRecordType.equals(AnjufangRecordType.FACE.getCode())) {
                        VisitorFaceDetailActivity.Companion
                                .actionActivity(requireContext(), GsonHelper.toJson(data));
                    } else if (alarmRecordType.equals(AnjufangRecordType.QR.getCode())) {
                        VisitorQRDetailActivity.Companion
                                .actionActivity(requireContext(), GsonHelper.toJson(data));
                    }
                }
            }
        });

        // The field is set only here, so initRecyclerView must run after this method or it would
        // attach a null adapter.
        adapter = visitorAdapter;
    }

    /**
     * Attaches the adapter with a vertical layout and draws a divider between rows.
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL) {{
            setDrawable(ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.aclink_divider_14000000));
        }});
        // Tells the RecyclerView that changes to the adapter's content do not change its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sends the pull-down gesture to pullUp and the load-more footer to loadMore with an empty
     * string. Both results come back through the response observer, which finishes the gestures.
     */
    private void initRefreshLayout() {
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) _$_findCachedViewById(R.id.smart_refresh_layout);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getViewModel().pullUp();
            }
        });

        // 加载更多
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getViewModel().loadMore("");
            }
        });
    }

    /**
     * Both subscriptions use the view lifecycle owner, so they stop when the view is destroyed and
     * are registered again for each new view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any code that posts "refresh_visitor" triggers a reload with the same flag pair that
        // onCreate uses.
        LiveEventBus.get("refresh_visitor").observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                getViewModel().listAlarm(TrueOrFalseFlag.FALSE.getCode(), TrueOrFalseFlag.TRUE.getCode());
            }
        });

        // 解析
        getViewModel().getResponse()
                .observe(getViewLifecycleOwner(), new Observer<Result<? extends List<AclinkRecognitionAlarmDTO>>>() {
                    // Turns each result into UI. Success fills or extends the list, and failure
                    // may pick a network or error state. In every branch, the refresh spinner is
                    // finished at the end of the method.
                    @Override
                    public void onChanged(Result<? extends List<AclinkRecognitionAlarmDTO>> result) {
                        Throwable throwable = null;
                        // The Result is unwrapped first: a success holds the alarm list, and a
                        // failure holds the throwable read below.
                        Object data = KotlinResult.unbox(result);
                        if (KotlinResult.isSuccess(data)) {
                            Collection request = (List<AclinkRecognitionAlarmDTO>) (KotlinResult.isFailure(data) ? null : data);
                            // A null or empty first page shows the empty state. A null or empty
                            // later page keeps the list and marks that no more data is available.
                            if (null == request || request.isEmpty()) {
                                if (getViewModel().isFirstPage()) {
                                    uiProgress.loadingSuccessButEmpty("暂无访客预警");
                                } else {
                                    ((SmartRefreshLayout) _$_findCachedViewById(R.id.smart_refresh_layout)).finishLoadMoreWithNoMoreData();
                                }
                            } else {
                                Object alarms = KotlinResult.unbox(result);
                                Timber.i(String.valueOf((KotlinResult.isFailure(alarms) ? null : alarms)));

                                // A first page replaces all rows, and a later page appends after
                                // the existing ones.
                                if (getViewModel().isFirstPage()) {
                                    adapter.setNewInstance((List<AclinkRecognitionAlarmDTO>) (KotlinResult.isFailure(alarms) ? null : alarms));
                                } else {
                                    adapter.addData(request);
                                }

                                // If the view model reports more pages, the footer finishes
                                // normally. Otherwise it switches to the no-more-data state.
                                if (getViewModel().isLoadMore()) {
                                    ((SmartRefreshLayout) _$_findCachedViewById(R.id.smart_refresh_layout)).finishLoadMore();
                                } else {
                                    ((SmartRefreshLayout) _$_findCachedViewById(R.id.smart_refresh_layout)).finishLoadMoreWithNoMoreData();
                                }

                                // The choice between the empty and content states uses the
                                // adapter's row count, not the size of this page.
                                if (adapter.getItemCount() == 0) {
                                    uiProgress.loadingSuccessButEmpty("暂无访客预警");
                                } else {
                                    uiProgress.loadingSuccess();
                                }
                            }
                        } else {
                            // Only an HttpException changes the UI here. Any other throwable, or a
                            // null one, leads only to the finishRefresh call at the end.
                            throwable = KotlinResult.exceptionOrNull(data);

                            Timber.i("%s, %s", null != throwable ? throwable.getMessage() : null, null != throwable && null != throwable.getCause() ? throwable.getCause().getMessage() : null);
                            if (null != throwable && throwable instanceof HttpException) {
                                // Status -3 shows the networkblocked screen and -1 the networkNo
                                // screen. For any other status, the error page appears only when
                                // no rows are loaded. Otherwise the rows stay and the load-more is
                                // marked as failed.
                                switch (((HttpException) throwable).getStatusCode()) {
                                    case -3: {
                                        uiProgress.networkblocked();
                                        break;
                                    }
                                    case -1: {
                                        uiProgress.networkNo();
                                        break;
                                    }
                                    default: {
                                        if (adapter.getItemCount() == 0) {
                                            uiProgress.error(getString(R.string.load_data_error_2));
                                        } else {
                                            ((SmartRefreshLayout) _$_findCachedViewById(R.id.smart_refresh_layout)).finishLoadMore(false);
                                        }
                                    }
                                }
                            }
                        }

                        ((SmartRefreshLayout) _$_findCachedViewById(R.id.smart_refresh_layout)).finishRefresh();
                    }
                });
    }

    /**
     * Retry after the blocked state: autoRefresh runs the refresh listener, which calls pullUp on
     * the view model.
     */
    @Override
    public void todoAfterNetworkBlocked() {
        // 需要模拟刷新
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.smart_refresh_layout)).autoRefresh();
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {

    }

    /**
     * Attaches the progress views to root_container and the refresh layout and starts in loading,
     * matching the load that onCreate already requested.
     */
    private void initUiProgress() {
        uiProgress = new UiProgress(getContext(), this)
                .attach((LinearLayout) _$_findCachedViewById(R.id.root_container), (SmartRefreshLayout) _$_findCachedViewById(R.id.smart_refresh_layout));
        uiProgress.loading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first load is requested before the view exists. The observer registered in
        // onActivityCreated handles its outcome.
        getViewModel().listAlarm(TrueOrFalseFlag.FALSE.getCode(), TrueOrFalseFlag.TRUE.getCode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.aclink_admin_warning_resident_fragment, container, false);
    }

    private void initSearchView() {
        ((CleanableEditText) _$_findCachedViewById(R.id.txt_search)).setFocusable(false);
        ((CleanableEditText) _$_findCachedViewById(R.id.txt_search)).setFocusableInTouchMode(false);
        ((CleanableEditText) _$_findCachedViewById(R.id.txt_search)).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                SearchVisitorActivity.Companion.actionActivity(requireContext());
            }

        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initUiProgress runs first so uiProgress exists before any listener can fire. initAdapter
        // must come before initRecyclerView, which reads the adapter field.
        initUiProgress();
        initSearchView();
        loadDisplayName();
        initRefreshLayout();
        initAdapter();
        initRecyclerView();
    }

    private final AlarmViewModel getViewModel() {
        // The first call creates the view model through viewModelLazy. Later calls return the same
        // instance for as long as this fragment's ViewModelStore lives.
        return (AlarmViewModel) this.viewModelLazy.getValue();
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Creates the fragment without an arguments bundle, so its list state comes from the view
         * model.
         */
        public final VisitorFragment newInstance() {
            return new VisitorFragment();
        }
    }

    /**
     * Maps view ids to views found in the current view hierarchy. It is created on the first
     * lookup.
     */
    private HashMap _$_findViewCache;

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache drops views from the destroyed hierarchy, so lookups after a new
        // onCreateView find the new views.
        _$_clearFindViewByIdCache();
    }

    /**
     * Returns the cached view for an id, or finds it under getView and caches it. It returns null
     * before the view exists or after onDestroyView, so the callers here must run only while the
     * view exists.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(i);
            // A missing id caches null, which the next call treats as a miss and looks up again.
            this._$_findViewCache.put(i, view);
        }

        return view;
    }
}
