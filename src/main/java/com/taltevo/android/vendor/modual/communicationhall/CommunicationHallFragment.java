/*
 * Shows a paged list of activities for a tag and category, loading ten at a time and asking for
 * the next page when the user scrolls to the bottom. The LoadingFooter state works as the shared
 * lock: loadData sends a request only while the footer is Idle, the REST state callbacks move it
 * to Loading and back, and the completion handler sets TheEnd when no pages remain. A response to
 * a first-page request (null anchor) replaces the list, and later pages append to it. UiProgress
 * switches between the loading, empty, error and content views. resetFilter, reset and the retry
 * callbacks restart paging from the first page.
 */
package com.taltevo.android.vendor.modual.communicationhall;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.modual.activity.activity.ActivityDetailActivity;
import com.taltevo.android.modual.activity.adapter.ActivityShotsForEnterpriseAdapter;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.activity.ListActivitiesByNamespaceIdAndTagRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ListActivitiesByNamespaceIdAndTagCommand;
import com.taltevo.rest.activity.ListActivitiesByTagRestResponse;
import com.taltevo.rest.activity.ListActivitiesReponse;

import java.util.ArrayList;
import java.util.List;

public class CommunicationHallFragment extends BaseFragment implements AbsListView.OnScrollListener, RestCallback, UiProgress.Callback {

    public static final String KEY_CATEGORY_ID = "categoryId";
    public static final String KEY_TAG = "tag";
    private FrameLayout frameRoot;
    private ListView listView;
    private ActivityShotsForEnterpriseAdapter adapter;
    private LoadingFooter loadingFooter;
    private UiProgress uiProgress;

    private String tag;
    private Long categoryId;
    /**
     * Backing list shared with the adapter. It is changed in place, so the adapter must be
     * notified after each change.
     */
    private java.util.List<ActivityDTO> activities = new java.util.ArrayList<>();
    /**
     * Null means the next request asks for the first page, and its response replaces the list
     * instead of appending.
     */
    private Long nextPageAnchor = null;
    /**
     * Set on a touch scroll and cleared on idle. A fling leaves it as it is, so a fling after a
     * drag can still trigger paging, while scroll callbacks from layout alone do not.
     */
    private boolean scrolling = false;


    private OnMildItemClickListener itemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The loading footer was added without data, so tapping it yields null and is ignored.
            // Real rows open the detail screen with the activity serialized to JSON.
            ActivityDTO activityDTO = (ActivityDTO) (listView.getItemAtPosition(position));
            if (activityDTO != null) {
                ActivityDetailActivity.actionActivity(getActivity(), GsonHelper.toJson(activityDTO));
            }

        }
    };

    /**
     * Every notifyDataSetChanged on the adapter re-evaluates which UiProgress view to show.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            loadDisplayName();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    /**
     * Returns early when the fragment is detached. It also skips while the footer shows Loading,
     * so a request in flight is not reported as an empty list.
     */
    private void loadDisplayName() {
        if(!isAdded()) {
            return;
        }

        if (loadingFooter.getState() == LoadingFooter.State.Loading) {
            // Do nothing!
        } else {
            if (adapter.getCount() == 0) {
                uiProgress.loadingSuccessButEmpty();
            } else {
                uiProgress.loadingSuccess();
            }
        }
    }

    /**
     * getLong yields 0 when the key is absent, and the value is autoboxed into categoryId. The
     * observer is registered before the adapter is set, and the first load follows. This needs
     * bindViews to have run, because loadData reads loadingFooter.
     */
    private void setupList() {
        Bundle args = getArguments();
        tag = args.getString(KEY_TAG);
        categoryId = args.getLong(KEY_CATEGORY_ID);

        adapter = new ActivityShotsForEnterpriseAdapter(getActivity(), activities);
        adapter.registerDataSetObserver(dataSetObserver);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(itemClickListener);

        loadData();
    }

    private void loadData() {

        // Loading, Error and TheEnd all block a new request, so any caller that restarts paging
        // must set the footer to Idle first.
        if (loadingFooter.getState() != LoadingFooter.State.Idle) {
            return;
        }

        ListActivitiesByNamespaceIdAndTagCommand cmd = new ListActivitiesByNamespaceIdAndTagCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setCommunityId(CommunityHelper.getCommunityId());
        cmd.setTag(tag);
        cmd.setCategoryId(categoryId);
        // Page size is fixed at ten; a null anchor asks for the first page.
        cmd.setPageSize(10);
        cmd.setPageAnchor(nextPageAnchor);

        ListActivitiesByNamespaceIdAndTagRequest request = new ListActivitiesByNamespaceIdAndTagRequest(getActivity(), cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * The category id is stored as a primitive long, so reading the arguments never yields null;
     * null only arrives later through resetFilter or reset.
     */
    public static CommunicationHallFragment newInstance(String tag, long categoryId) {
        CommunicationHallFragment fragment = new CommunicationHallFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TAG, tag);
        args.putLong(KEY_CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before setupList because the first load reads the footer state.
        View view = inflater.inflate(R.layout.fragment_activities, container, false);
        bindViews(view);
        setupList();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaches the observer so adapter notifications no longer reach loadDisplayName once the
        // view is gone.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        super.onDestroyView();
    }

    /**
     * Ignores null or unexpected response types. The command of the request that produced this
     * response decides between replacing and appending. Example: the first page returns 10 items
     * and anchor 42, so the list holds 10 and the footer is Idle. The page at anchor 42 then
     * returns 3 items and a null anchor, so the list holds 13 and the footer is TheEnd.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if(response == null || !(response instanceof ListActivitiesByTagRestResponse)) {
            return true;
        }

        ListActivitiesReponse activities = ((ListActivitiesByTagRestResponse) response).getResponse();
        if (activities != null) {
            nextPageAnchor = activities.getNextPageAnchor();
            java.util.List<ActivityDTO> dtos = activities.getActivities();
            if (((ListActivitiesByNamespaceIdAndTagCommand) (request.getCommand())).getPageAnchor() == null) {
                this.activities.clear();

                // An empty first page asks for the empty view right after the list is cleared.
                if(dtos == null || dtos.size() == 0) {
                    loadDisplayName();
                }
            }
            if (dtos != null && dtos.size() > 0) {
                this.activities.addAll(dtos);

                if(nextPageAnchor == null) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
            } else {
                // A null or empty page ends paging even if an anchor came back.
                loadingFooter.setState(LoadingFooter.State.TheEnd);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // notifyDataSetChanged above has already run loadDisplayName; this call covers the
            // non-empty case once more.
            if (!this.activities.isEmpty()) {
                uiProgress.loadingSuccess();
            }

        }
        return true;
    }

    /**
     * Sets the footer to Error, which keeps loadData blocked until something sets Idle again. The
     * blocked-network view replaces the list only when no rows have loaded yet.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        loadingFooter.setState(LoadingFooter.State.Error);

        if (adapter.getCount() == 0) {
            uiProgress.networkblocked(error);
        }
        return false;
    }

    /**
     * RUNNING moves the footer to Loading, which blocks duplicate loads. DONE moves it back to
     * Idle. QUIT marks it Error and shows the no-network view whatever the list holds.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                loadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case DONE:
                loadingFooter.setState(LoadingFooter.State.Idle);
                break;
            case QUIT:
                loadingFooter.setState(LoadingFooter.State.Error);
                uiProgress.networkNo();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the next page when the last position (the footer counts) is visible, the list holds
     * more than its header and footer views, and the adapter has rows. Example: 10 rows plus the
     * footer give totalItemCount 11; with firstVisibleItem 4 and 7 visible, 4+7=11 reaches the end
     * and triggers a load.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!scrolling) {
            return;
        }
        if ((loadingFooter.getState() == LoadingFooter.State.Loading)
                || (loadingFooter.getState() == LoadingFooter.State.TheEnd)) {
            return;
        }
        if (firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount != 0
                && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                && adapter.getCount() > 0) {
            loadData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL:
                scrolling = true;
                break;
            case SCROLL_STATE_FLING:

                break;
            case SCROLL_STATE_IDLE:
                scrolling = false;
                break;
            default:
                break;
        }
    }

    /**
     * Drops tag and category entirely and restarts paging, forcing Idle so the guard in loadData
     * lets the request through. Old rows stay until the first-page response clears them.
     */
    public void reset() {
        tag = null;
        categoryId = null;
        nextPageAnchor = null;
        loadingFooter.setState(LoadingFooter.State.Idle);
        loadData();
    }

    /**
     * Same restart as reset, but with a new tag and category; the old rows are replaced when the
     * first page arrives.
     */
    public void resetFilter(String tag, Long categoryId) {
        this.tag = tag;
        this.categoryId = categoryId;
        this.nextPageAnchor = null;
        loadingFooter.setState(LoadingFooter.State.Idle);
        loadData();
    }

    /**
     * Retry from the empty view. Unlike reset, it clears the rows at once and keeps the current
     * tag and category.
     */
    @Override
    public void todoAfterEmpty() {
        activities.clear();
        nextPageAnchor = null;
        loadingFooter.setState(LoadingFooter.State.Idle);
        loadData();
    }

    @Override
    public void todoAfterError() {

    }

    /**
     * A retry from the blocked-network view follows the same first-page reload.
     */
    @Override
    public void todoAfterNetworkBlocked() {
        todoAfterEmpty();
    }

    /**
     * Creates the footer and UiProgress that setupList and loadData depend on, and starts
     * UiProgress in its loading view.
     */
    private void bindViews(View view) {
        frameRoot = (FrameLayout) view.findViewById(R.id.frame_root);
        listView = (ListView) view.findViewById(R.id.list_activities);

        loadingFooter = new LoadingFooter(getActivity());
        listView.addFooterView(loadingFooter.getView());

        uiProgress = new UiProgress(getContext(), this);
        uiProgress.attach(frameRoot, listView, View.GONE);

        uiProgress.loading();
    }
}
