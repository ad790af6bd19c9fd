/*
 * Shows the recognition records for one id passed in the launching intent. onCreate asks
 * CaptureViewModel for the list and observes its Result. A success fills CaptureAdapter and closes
 * paging. A failure is logged and, for an HttpException, mapped by status code to a network,
 * blocked or error state on UiProgress. Views are looked up through a per-activity id cache.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.anjufang.AclinkRecognitionRecordDTO;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.alarm.adapter.CaptureAdapter;
import com.taltevo.android.vendor.module.aclink.admin.alarm.viewmodel.CaptureViewModel;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import kotlin.jvm.internal.Reflection;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.Lazy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import timber.log.Timber;

public final class CaptureRecordActivity extends BaseFragmentActivity implements UiProgress.Callback {
    public static final Companion Companion = new Companion();
    /**
     * Maps view id to view for _$_findCachedViewById and is created on the first lookup.
     */
    private HashMap _$_findViewCache;
    private CaptureAdapter adapter;
    private UiProgress uiProgress;
    /**
     * Created on the first getValue, from the activity's ViewModelStore and the default factory
     * supplied by the two producer classes, so the same CaptureViewModel survives configuration
     * changes.
     */
    private final Lazy viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(CaptureViewModel.class), new CaptureRecordActivityStoreProducer(this), new CaptureRecordActivityFactoryProducer(this));

    public static final class Companion {
        private Companion() {
        }

        /**
         * The id goes under the "id" extra that onCreate reads back.
         */
        public final void actionActivity(Context context, long longExtra) {
            Intent intent = new Intent(context, CaptureRecordActivity.class);
            intent.putExtra("id", longExtra);
            context.startActivity(intent);
        }
    }

    public static final void actionActivity(Context context, long longExtra) {
        Companion.actionActivity(context, longExtra);
    }

    private final void initAdapter() {
        this.adapter = new CaptureAdapter(new ArrayList());
    }

    /**
     * initAdapter must run first, since the field is read here and the observer later fills the
     * same adapter.
     */
    private final void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recycler_view);
        // 1 is the vertical orientation, matching the LinearLayoutManager below.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), 1);
        Drawable drawable = ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.aclink_divider_14000000);
        // Fails fast with NullPointerException if the divider drawable cannot be loaded, rather
        // than passing null to setDrawable.
        Objects.requireNonNull(drawable);
        dividerItemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        RecyclerView recordRecyclerView = (RecyclerView) _$_findCachedViewById(R.id.recycler_view);
        recordRecyclerView.setAdapter(this.adapter);
    }

    /**
     * Paging is not used: the listener does nothing, and a successful load marks the list as
     * having no more data.
     */
    private final void setupRefreshLayout() {
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.smart_refresh_layout)).setOnLoadMoreListener(CaptureRecordActivityNoOpLoadMoreListener.INSTANCE);
    }

    private final void setupUiProgress() {
        // The activity serves as both context and UiProgress.Callback. The loading state shows
        // until the observer reports a result.
        UiProgress newUiProgress = new UiProgress(this, this).attach((FrameLayout) _$_findCachedViewById(R.id.root_container), (SmartRefreshLayout) _$_findCachedViewById(R.id.smart_refresh_layout));
        newUiProgress.loading();
        this.uiProgress = newUiProgress;
    }

    /**
     * A null lookup result is stored, but because it reads as a miss, findViewById runs again on
     * the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    private final CaptureViewModel getViewModel() {
        return (CaptureViewModel) this.viewModel.getValue();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.aclink_admin_capture_record_activity);
        ImmersionBar.with(this).supportActionBar(true).statusBarColor(R.color.sdk_color_status_bar).autoStatusBarDarkModeEnable(true).init();
        // A missing extra gives id 0.
        getViewModel().getRecordList(getIntent().getLongExtra("id", 0));
        // Registered before uiProgress and adapter exist. This works because LiveData delivers
        // only once the activity is started, which is after the setup calls at the end of
        // onCreate.
        getViewModel().getResponse().observe(this, new Observer<Result<? extends List<AclinkRecognitionRecordDTO>>>() {
            @Override
            public final void onChanged(Result<? extends List<AclinkRecognitionRecordDTO>> result) {
                boolean isSuccess = KotlinResult.isSuccess(KotlinResult.unbox(result));
                String causeMessage = null;
                if (!isSuccess) {
                    Throwable throwable = KotlinResult.exceptionOrNull(KotlinResult.unbox(result));
                    Object[] args = new Object[2];
                    args[0] = throwable != null ? throwable.getMessage() : null;
                    if (throwable != null) {
                        Throwable cause = throwable.getCause();
                        if (cause != null) {
                            causeMessage = cause.getMessage();
                        }
                    }
                    args[1] = causeMessage;
                    // Logs the failure message and its cause's message, either of which may be
                    // null.
                    Timber.i("%s, %s", args);
                    // Failures that are not HttpException are only logged, and the loading state
                    // stays shown.
                    if (throwable != null && (throwable instanceof HttpException)) {
                        int statusCode = ((HttpException) throwable).getStatusCode();
                        // -3 shows the blocked-network state and -1 the no-network state. Any
                        // other code shows an error page if the list is empty, or just ends the
                        // load-more spinner as failed when records are already shown.
                        if (statusCode == -3) {
                            CaptureRecordActivity.this.uiProgress.networkblocked();
                        } else if (statusCode != -1) {
                            if (CaptureRecordActivity.this.adapter.getItemCount() == 0) {
                                CaptureRecordActivity.this.uiProgress.error(CaptureRecordActivity.this.getString(R.string.load_data_error_2));
                            } else {
                                ((SmartRefreshLayout) CaptureRecordActivity.this._$_findCachedViewById(R.id.smart_refresh_layout)).finishLoadMore(false);
                            }
                        } else {
                            CaptureRecordActivity.this.uiProgress.networkNo();
                        }
                    }
                } else {
                    // Logs the record list's string form before handing the list to the adapter.
                    Object value = KotlinResult.unbox(result);
                    Timber.i(String.valueOf(KotlinResult.isFailure(value) ? null : value));
                    CaptureAdapter captureAdapter = CaptureRecordActivity.this.adapter;
                    Object records = KotlinResult.unbox(result);
                    // If KotlinResult.isFailure(records) is true, null is passed to setNewInstance.
                    captureAdapter.setNewInstance((List) (KotlinResult.isFailure(records) ? null : records));
                    ((SmartRefreshLayout) CaptureRecordActivity.this._$_findCachedViewById(R.id.smart_refresh_layout)).finishLoadMoreWithNoMoreData();
                    // Replaces the loading state once records are in the adapter.
                    CaptureRecordActivity.this.uiProgress.loadingSuccess();
                }
            }
        });
        setupUiProgress();
        setupRefreshLayout();
        initAdapter();
        setupRecyclerView();
    }

    /**
     * UiProgress.Callback hooks; nothing extra happens after the empty, error or blocked states.
     */
    public void todoAfterEmpty() {
    }

    public void todoAfterError() {
    }

    public void todoAfterNetworkBlocked() {
    }
}
