/*
 * Shows a paged, pull-to-refresh list of service alliance entries for one category and opens an
 * entry's detail screen on tap. The first refresh asks the server for the category's display mode,
 * and that response picks the list or image adapter and its divider, then requests the first page.
 * Later refreshes and load-more scrolls call the enterprise list request directly, passing the
 * stored page anchor. Both responses and failures come back through the anonymous handler, which
 * routes them to handleResponse or resets the spinner, the loading flag and the retry hint.
 */
package com.taltevo.android.vendor.modual.servicealliance.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.resourcereservation.adapter.OnRecyclerItemClickListener;
import com.taltevo.android.vendor.modual.servicealliance.ServiceAllianceHandler;
import com.taltevo.android.vendor.modual.servicealliance.adapter.ServiceAllianceImageAdapter;
import com.taltevo.android.vendor.modual.servicealliance.adapter.ServiceAllianceListAdapter;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.yellowPage.GetServiceAllianceDisplayModeRestResponse;
import com.taltevo.rest.yellowPage.GetServiceAllianceEnterpriseListCommand;
import com.taltevo.rest.yellowPage.ListServiceAllianceEnterpriseRestResponse;
import com.taltevo.rest.yellowPage.ServiceAllianceCategoryDisplayMode;
import com.taltevo.rest.yellowPage.ServiceAllianceDTO;
import com.taltevo.rest.yellowPage.ServiceAllianceDisplayModeDTO;
import com.taltevo.rest.yellowPage.ServiceAllianceListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Refreshes through SwipeRefreshLayout and pages by anchor; the RecyclerView and adapter share
 * serviceAllianceList, so changes to that list need an adapter notify.
 */
public class ServiceAllianceListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Zero means the mode is not known yet, so a refresh requests it first; any other value comes
     * from the display-mode response or the LIST fallback.
     */
    private byte displayMode = 0;
    private RecyclerView.Adapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * One list instance is handed to whichever adapter is built, so it is cleared and appended in
     * place and never replaced.
     */
    private List<ServiceAllianceDTO> serviceAllianceList = new ArrayList<>();
    private long type;
    private long categoryParentId;
    /**
     * Null asks for the first page; otherwise it holds the anchor from the last list response and
     * goes out with the next load-more request.
     */
    private Long nextPageAnchor;
    private LinearLayoutManager linearLayoutManager;
    private ServiceAllianceHandler handler;
    private LinearLayout emptyLayout;
    private TextView hintView;
    /**
     * Updated on every scroll so the idle check can tell when the last adapter row is on screen.
     */
    private int lastVisiblePosition;
    /**
     * Set before each list request and cleared on its response, error or QUIT, so scrolling cannot
     * start a second page request while one is running.
     */
    private boolean loading;

    /**
     * Stores only the type and parent category; with no display name in the arguments,
     * initArguments falls back to the default title.
     */
    public static ServiceAllianceListFragment newInstance(long type, long categoryParentId){
        ServiceAllianceListFragment fragment = new ServiceAllianceListFragment();
        Bundle args = new Bundle();
        args.putLong("key_category_parent_id", categoryParentId);
        args.putLong("key_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Unlike newInstance it also puts displayName in the bundle, and it hands the class name to
     * FragmentLaunch rather than returning an instance.
     */
    public static void actionActivity(Context context, String displayName, long type, long parentId){
        Bundle bundle = new Bundle();
        bundle.putString("displayName", displayName);
        bundle.putLong("key_category_parent_id", parentId);
        bundle.putLong("key_type", type);

        FragmentLaunch.launch(context, ServiceAllianceListFragment.class.getName(), bundle);
    }
    /**
     * Arguments are read here, before any view exists, so type and categoryParentId are set by the
     * time the first request is built.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_alliance_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        bindListeners();
    }

    /**
     * loadDisplayName must run before loadData, since the posted refresh calls methods on the
     * handler it creates.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadDisplayName();
        loadData();
    }

    /**
     * Posting waits until the layout is attached, so the spinner can show before onRefresh starts
     * the request.
     */
    private void loadData(){
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    /**
     * Runs on a manual pull and on loadData; the request is sent 800 ms after the call.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing the anchor makes the request ask for the first page, and handleResponse
                // then clears the old entries because the command anchor is null.
                nextPageAnchor = null;
                // displayMode 0: request the display mode, whose response then loads the list
                if(displayMode == 0){
                    handler.getServiceAllianceDisplayMode(categoryParentId);
                }else{
                    loading = true;
                    handler.getServiceAllianceEnterpriseList(CommunityHelper.getCommunityId(),
                            "community", categoryParentId, 0L, type, nextPageAnchor, null);
                }
            }
        }, 800);
    }

    private void loadDisplayName(){
        // Despite the method name, this builds the request handler that every request goes
        // through; call runs the request and each callback routes its outcome back into this
        // fragment.
        handler = new ServiceAllianceHandler(getActivity()) {
            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestcode) {

            }

            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void cancel(Request request) {
                request.cancel();
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                handleResponse(request, response);
            }

            // Returns true only when a list adapter exists and holds at most one row, after making
            // the hint a tap-to-retry; otherwise it returns false. A failed display-mode request
            // leaves the adapter null, so no retry hint is set then.
            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
                loading = false;
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                // A count of one or less means no entries were shown, so the failure text and a
                // retry are put in the hint.
                if(null != adapter && adapter.getItemCount() <= 1){
                    hintView.setText(R.string.activity_shots_loading_failed);
                    hintView.setOnClickListener(new MildClickListener() {
                        @Override
                        public void onMildClick(View v) {
                            loadData();
                        }
                    });
                    return true;
                }
                return false;
            }

            @Override
            public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                // QUIT resets the same state as onError; DONE stops the spinner only for the list
                // request, since a display-mode response then sends the list request.
                switch (state) {
                    case QUIT:
                        loading = false;
                        if(swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if(null != adapter && adapter.getItemCount() <= 1){
                            hintView.setText(R.string.activity_shots_loading_failed);
                            hintView.setOnClickListener(new MildClickListener() {
                                @Override
                                public void onMildClick(View v) {
                                    loadData();
                                }
                            });
                        }
                        break;
                    case DONE:
                        // Id 3 is the enterprise list request, as handleResponse reads its command
                        // as GetServiceAllianceEnterpriseListCommand.
                        if(request.getId() == 3
                                && swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        break;
                }
            }

            @Override
            public void progressHide() {

            }

            @Override
            public void progressShow() {

            }
        };
    }

    private void bindListeners(){
        swipeRefreshLayout.setOnRefreshListener(this);
        // Loads the next page when scrolling stops on the last row; before the display-mode
        // response sets an adapter, scrolling does nothing.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(null == adapter){
                    return;
                }
                // For example, with 11 rows a load starts when scrolling stops and
                // lastVisiblePosition is 10.
                if ( newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    // Both adapter types carry their own stop flag, set from the last response's
                    // anchor; the loading flag blocks a second request while one is pending.
                    if((null != adapter && adapter instanceof ServiceAllianceListAdapter
                            && !((ServiceAllianceListAdapter)adapter).isStopLoadingMore() && !loading)){
                        loading = true;
                        handler.getServiceAllianceEnterpriseList(CommunityHelper.getCommunityId(),
                                "community", categoryParentId, 0L, type, nextPageAnchor, null);
                    }else if((null != adapter && adapter instanceof ServiceAllianceImageAdapter
                            && !((ServiceAllianceImageAdapter)adapter).isStopLoadingMore() && !loading)){
                        loading = true;
                        handler.getServiceAllianceEnterpriseList(CommunityHelper.getCommunityId(),
                                "community", categoryParentId, 0L, type, nextPageAnchor, null);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The LinearLayoutManager built in initViews is kept in a field so this can read
                // the last visible row on each scroll.
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void initViews(){
        swipeRefreshLayout = (SwipeRefreshLayout) findViewByRes(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.sdk_color_theme);

        recyclerView = (RecyclerView) findViewByRes(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        emptyLayout = (LinearLayout) findViewByRes(R.id.layout_empty);
        hintView = (TextView) findViewByRes(R.id.tv_hint);
    }

    /**
     * A missing bundle or key leaves type and categoryParentId at 0; the title uses displayName
     * when it is not null or empty, and the default service alliance string otherwise.
     */
    private void initArguments(){
        Bundle bundle = getArguments();
        if(null != bundle){
            type = bundle.getLong("key_type", 0L);
            categoryParentId = bundle.getLong("key_category_parent_id", 0L);
        }
        if(!Utils.isNullString(displayName)){
            setTitle(displayName);
        }else{
            setTitle(R.string.service_alliance);
        }
    }

    /**
     * Id 4 is the display-mode response, which builds the adapter and sends the first list
     * request; id 3 is a list page, which fills the shared list.
     */
    private void handleResponse(RestRequestBase request, RestResponseBase response){
        switch (request.getId()){
            case 4:
                // The display-mode branch only runs while the fragment is added, since it uses the
                // activity and the views.
                if(isAdded()){
                    ServiceAllianceDisplayModeDTO dto = ((GetServiceAllianceDisplayModeRestResponse)response).getResponse();
                    if(null != dto && null != dto.getDisplayMode()){
                        displayMode = dto.getDisplayMode();
                    }else{
                        // A missing DTO or mode falls back to LIST, so displayMode becomes
                        // non-zero and later refreshes skip the mode request.
                        displayMode = ServiceAllianceCategoryDisplayMode.LIST.getCode();
                    }
                    // This transparent divider is kept for both image modes, which only change its
                    // height; LIST replaces it with a drawable divider one pixel high.
                    RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), 1, new ColorDrawable(0));
                    switch (ServiceAllianceCategoryDisplayMode.fromCode(displayMode)){
                        case LIST:
                            itemDecoration = new DividerItemDecoration(getContext(),
                                    1,
                                    ContextCompat.getDrawable(ModuleApplication.getContext(), R.drawable.layer_list_divider_with_margin_xl));
                            ((DividerItemDecoration)itemDecoration).setHeight(1);
                            adapter = new ServiceAllianceListAdapter(serviceAllianceList);
                            break;
                        case IMAGE:
                            ((DividerItemDecoration)itemDecoration).setHeight(ModuleApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.divider_module_default));
                            adapter = new ServiceAllianceImageAdapter(getActivity(), serviceAllianceList, type);
                            break;
                        case IMAGE_APPLY:
                            ((DividerItemDecoration)itemDecoration).setHeight(ModuleApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.divider_module_default));
                            adapter = new ServiceAllianceImageAdapter(getActivity(), serviceAllianceList, type);
                            ((ServiceAllianceImageAdapter)adapter).setIsShowButton(true);
                            break;
                    }
                    recyclerView.addItemDecoration(itemDecoration);
                    // Tap-to-detail is only added for modes other than the two image modes; the
                    // image adapter gets the type in its constructor instead.
                    if(displayMode != ServiceAllianceCategoryDisplayMode.IMAGE.getCode()
                            && displayMode != ServiceAllianceCategoryDisplayMode.IMAGE_APPLY.getCode()){
                        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
                            @Override
                            public void onItemClick(RecyclerView.ViewHolder vh) {
                                int pos = vh.getLayoutPosition();
                                // The touched position indexes serviceAllianceList directly; the
                                // extra row past the end of the list is ignored.
                                if(pos >= serviceAllianceList.size()){
                                    return;
                                }
                                ServiceAllianceDTO dto = serviceAllianceList.get(pos);
                                ServiceAllianceDetailFragment.actionActivity(getContext(), GsonHelper.toJson(dto), type);
                            }

                            @Override
                            public void onItemLongClick(RecyclerView.ViewHolder vh) {

                            }
                        });
                    }
                    recyclerView.setAdapter(adapter);

                    // The first page follows straight from the display-mode response;
                    // nextPageAnchor is still null here from onRefresh, so this asks for page one.
                    loading = true;
                    handler.getServiceAllianceEnterpriseList(CommunityHelper.getCommunityId(),
                            "community", categoryParentId, 0L, type, nextPageAnchor, null);
                }
                break;
            case 3:
                // The anchor is read from the sent command, not the field, so a refresh clears old
                // entries only when its own first-page response arrives.
                if(((GetServiceAllianceEnterpriseListCommand)request.getCommand()).getNextPageAnchor() == null){
                    serviceAllianceList.clear();
                    adapter.notifyDataSetChanged();
                }
                ServiceAllianceListResponse resp = ((ListServiceAllianceEnterpriseRestResponse)response).getResponse();
                if(null != resp){
                    // A null anchor in the response marks the last page, which sets the adapter's
                    // stop flag so scrolling stops asking for more.
                    nextPageAnchor = resp.getNextPageAnchor();
                    if(CollectionUtils.isNotEmpty(resp.getDtos())){
                        serviceAllianceList.addAll(resp.getDtos());
                    }
                    if(null != adapter && adapter instanceof ServiceAllianceListAdapter){
                        ((ServiceAllianceListAdapter)adapter).setStopLoadingMore(nextPageAnchor == null);
                    }else if(null != adapter && adapter instanceof ServiceAllianceImageAdapter){
                        ((ServiceAllianceImageAdapter)adapter).setStopLoadingMore(nextPageAnchor == null);
                    }
                }
                // An empty first page leaves only the adapter's extra row, a count of one, so the
                // empty layout is shown; any other case hides it and clears the hint.
                if(((GetServiceAllianceEnterpriseListCommand)request.getCommand()).getNextPageAnchor() == null
                        && adapter.getItemCount() == 1){
                    emptyLayout.setVisibility(View.VISIBLE);
                    hintView.setText("暂无数据~");
                }else{
                    emptyLayout.setVisibility(View.GONE);
                    hintView.setText("");
                }
                // Cleared after the adapter and hint are updated, letting the next load-more
                // scroll send a request.
                loading = false;
                break;
        }
    }

}
