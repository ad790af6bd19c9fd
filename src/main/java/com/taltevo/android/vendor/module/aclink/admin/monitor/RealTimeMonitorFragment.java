/*
 * Shows the real-time monitor camera list for one app id, gated by a monitor privilege check and
 * filtered by connection status. onCreate reads the appId argument, and onViewCreated builds the
 * progress overlay, adapter, list and status drop-down. onActivityCreated asks RealTimeViewModel
 * for the MONITOR privilege and observes three LiveData streams. A granted privilege reveals the
 * search menu item and requests all videos, and the videos stream then fills the list. The status
 * drop-down and the UiProgress retry callbacks send new parameters or a new privilege request back
 * into the same view model, so the observers drive the screen's states.
 */
package com.taltevo.android.vendor.module.aclink.admin.monitor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.asksira.dropdownview.DropDownView;
import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.AclinkCameraVideoDTO;
import com.taltevo.aclink.rest.aclink.CommunityMonitorPrivilegeType;
import com.taltevo.aclink.rest.aclink.monitor.StatusType;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.monitor.adapter.RealTimeMonitorAdapter;
import com.taltevo.android.vendor.module.aclink.admin.monitor.viewmodel.RealTimeViewModel;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.collections.CollectionsKt;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

public final class RealTimeMonitorFragment extends BaseFragment implements UiProgress.Callback {

    /**
     * Starts false so the search item stays hidden until the privilege observer grants access and
     * invalidates the menu; onPrepareOptionsMenu reads it.
     */
    private boolean menuVisible = false;

    private UiProgress uiProgress;
    private RealTimeMonitorAdapter adapter;

    /**
     * Read from the "appId" argument in onCreate, or 0 when there are no arguments; each privilege
     * request in this class passes it.
     */
    private long appId;

    // Views already looked up by id
    private HashMap findViewCache;

    /**
     * The view model is scoped to this fragment's own ViewModelStore rather than the activity's,
     * and the null factory producer makes createViewModelLazy fall back to the fragment's default
     * factory.
     */
    public RealTimeMonitorFragment() {
        final Function0<Fragment> ownerProducer = () -> this;
        viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(RealTimeViewModel.class),
                (Function0<? extends ViewModelStore>) (() -> {
                    Fragment invoke = ownerProducer.invoke();
                    ViewModelStore viewModelStore = invoke.getViewModelStore();
                    Intrinsics.checkExpressionValueIsNotNull(viewModelStore, "ownerProducer().viewModelStore");
                    return viewModelStore;
                }), null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated, so uiProgress, the adapter and the drop-down exist before any
        // of the observers below can fire.
        getViewModel().setPrivilege(appId, CommunityMonitorPrivilegeType.MONITOR.getCode());

        getViewModel().getMonitorPrivilege().observe(getViewLifecycleOwner(), booleanStringPair -> {
            // First is the grant flag; second is a message that is used when access is denied.
            if (booleanStringPair.getFirst()) {
                menuVisible = true;
                // Forces onPrepareOptionsMenu to run again so the search item picks up menuVisible
                // = true.
                requireActivity().invalidateOptionsMenu();

                // Initial load: empty text, null extra filters and the ALL status code, the same
                // call the drop-down makes for position 0.
                getViewModel().setParameters("", null, StatusType.ALL.getCode(), null);
            } else {
                // An empty message falls back to the generic lack-of-permissions string, and the
                // status filter is hidden because there is nothing to filter.
                uiProgress.noPermission(booleanStringPair.getSecond().length() > 0 ? booleanStringPair.getSecond() : getString(R.string.aclink_lack_permissions));
                _$_findCachedViewById(R.id.dropdownview).setVisibility(View.GONE);
            }
        });

        getViewModel().getPrivilegeResult().observe(getViewLifecycleOwner(), checkMonitorPrivilegeRestResponseResult -> {
            // The LiveData carries a boxed kotlin Result that must be unboxed before it can be
            // tested; a successful result needs no handling in this observer.
            Object response = KotlinResult.unbox(checkMonitorPrivilegeRestResponseResult);
            if (KotlinResult.isFailure(response)) {
                Throwable throwable = KotlinResult.exceptionOrNull(KotlinResult.unbox(checkMonitorPrivilegeRestResponseResult));
                // Logs the throwable's message and its cause's message, with null for whichever is
                // absent.
                Timber.i("%s, %s", throwable != null ? throwable.getMessage() : null,
                        throwable != null && throwable.getCause() != null ? throwable.getCause().getMessage() : null);

                if (throwable != null) {
                    // Only errors of type HttpException change the UI and hide the filter. Any other failure
                    // gets the log line above and nothing else.
                    if (throwable instanceof HttpException) {
                        _$_findCachedViewById(R.id.dropdownview).setVisibility(View.GONE);
                        // Status code -3 goes to networkblocked, -1 to networkNo, and any other
                        // code to apiError.
                        switch (((HttpException) throwable).getStatusCode()) {
                            case -3:
                                uiProgress.networkblocked();
                                break;
                            case -1:
                                uiProgress.networkNo();
                                break;
                            default:
                                uiProgress.apiError();
                                break;
                        }
                    }
                }
            }
        });

        getViewModel().getVideos().observe(getViewLifecycleOwner(), items -> {
            // A non-empty list replaces the adapter data through setNewInstance. For a null or
            // empty list the adapter's data is not replaced; it is only refreshed, and the
            // empty-video message is shown.
            if (items != null && !items.isEmpty()) {
                adapter.setNewInstance(items);
                uiProgress.loadingSuccess();
            } else {
                adapter.notifyDataSetChanged();
                uiProgress.loadingSuccessButEmpty(getString(R.string.aclink_monitor_empty_video));
            }
            // Set in both branches, which undoes the GONE left by the denied or HTTP-error paths
            // once videos arrive.
            _$_findCachedViewById(R.id.dropdownview).setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this
        // fragment.
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        appId = args != null ? args.getLong("appId") : 0;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // onPrepareOptionsMenu later looks up R.id.search in this menu and sets its visibility.
        inflater.inflate(R.menu.menu_search, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aclink_admin_monitor_real_time_fragment, container, false);
    }

    @Override
    public boolean onOptionsItemMildSelected(@NonNull MenuItem item) {
        boolean processed = false;
        if (item.getItemId() == R.id.search) {
            processed = true;
            SearchMonitorByLabelActivity.Companion.actionActivity(requireContext());
        }
        return processed ? processed : super.onOptionsItemMildSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem menuItem = menu.findItem(R.id.search);
        // A menu prepared before the privilege grant keeps the item hidden.
        menuItem.setVisible(this.menuVisible);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: the adapter must exist before setupRecyclerView attaches it, and
        // uiProgress must exist before the drop-down listener calls it.
        setupUiProgress();
        setupAdapter();
        setupRecyclerView();
        loadDisplayName();
    }

    private void loadDisplayName() {
        DropDownView dropdownview = (DropDownView) _$_findCachedViewById(R.id.dropdownview);
        // The list order fixes the positions the listener switches on: 0 is ALL, 1 CONNECTED and 2
        // OFFLINE.
        dropdownview.setDropDownListItem(CollectionsKt.listOf(new String[]{StatusType.ALL.getDescription(), StatusType.CONNECTED.getDescription(), StatusType.OFFLINE.getDescription()}));
        dropdownview.setPlaceholderText(getString(R.string.aclink_all));
        // Position 0 matches the ALL filter that the initial load requests.
        dropdownview.setSelectingPosition(0);
        dropdownview.setOnSelectionListener((dropDownView, position) -> {
            // Each selection shows the loading state until the videos observer handles the new
            // list. For example, picking OFFLINE (position 2) calls setParameters with OFFLINE's
            // code and otherwise the same arguments as the initial load.
            uiProgress.loading();
            switch (position) {
                case 1:
                    getViewModel().setParameters("", null, StatusType.CONNECTED.getCode(), null);
                    break;
                case 2:
                    getViewModel().setParameters("", null, StatusType.OFFLINE.getCode(), null);
                    break;
                case 0:
                    getViewModel().setParameters("", null, StatusType.ALL.getCode(), null);
                    break;
            }
        });
    }

    private void setupAdapter() {
        adapter = new RealTimeMonitorAdapter(new ArrayList<>());
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            Object item = adapter1.getItem(position);
            // Rows that are not AclinkCameraVideoDTO, or that have an empty URL, do nothing on
            // click; other rows hand their URL to UrlHandler.redirect.
            AclinkCameraVideoDTO video = item instanceof AclinkCameraVideoDTO ? (AclinkCameraVideoDTO) item : null;
            if (video != null && !TextUtils.isEmpty(video.getUrl())) {
                UrlHandler.redirect(getContext(), video.getUrl());
            }
        });
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recycler_view);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
    }

    private void setupUiProgress() {
        uiProgress = new UiProgress(getContext(), this);
        // The overlay sits in content_container over recycler_view and starts in the loading state
        // until the first privilege or video result arrives.
        uiProgress.attach((FrameLayout) _$_findCachedViewById(R.id.content_container),
                (RecyclerView) _$_findCachedViewById(R.id.recycler_view));
        uiProgress.loading();
    }

    private RealTimeViewModel getViewModel() {
        // Created on the first call, then reused.
        return (RealTimeViewModel) viewModelLazy.getValue();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        // Retry restarts the whole flow from the privilege check rather than reloading the videos
        // directly.
        getViewModel().setPrivilege(appId, CommunityMonitorPrivilegeType.MONITOR.getCode());
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {
        getViewModel().setPrivilege(appId, CommunityMonitorPrivilegeType.MONITOR.getCode());
    }

    public void _$_clearFindViewByIdCache() {
        HashMap cache = this.findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Looks a view up once and caches it by id. While the fragment has no view it returns null
     * without caching. A null from findViewById is stored, but it still causes a fresh lookup next
     * time, because a null entry fails the check.
     */
    public View _$_findCachedViewById(int id) {
        if (findViewCache == null) {
            findViewCache = new HashMap<>();
        }
        View view = (View) findViewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            findViewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the cache here keeps views of the destroyed layout from being returned after
        // the view is recreated.
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    /**
     * Assigned in the constructor; read through getViewModel.
     */
    private final Lazy viewModelLazy;
}
