/*
 * Shows one service alliance category's enterprises as a paged list with pull-to-refresh, drawn as
 * text rows or as image cards depending on the display mode in the launch arguments. onCreate
 * reads the arguments and sets the title. onCreateView then builds the views, creates the request
 * handler, attaches listeners and fires the first request. Every request, whether first load,
 * refresh, retry or load-more, goes through the same handler, and its onComplete passes the result
 * to handleResponse. handleResponse merges each page into the shared dtos list, stores the next
 * anchor and clears the loading flag that gates the next scroll-triggered load.
 */
package com.taltevo.android.vendor.modual.servicealliance.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.resourcereservation.adapter.OnRecyclerItemClickListener;
import com.taltevo.android.vendor.modual.servicealliance.ServiceAllianceHandler;
import com.taltevo.android.vendor.modual.servicealliance.adapter.ServiceAllianceAdapter;
import com.taltevo.android.vendor.modual.servicealliance.adapter.ServiceAllianceImageAdapter;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.yellowPage.GetServiceAllianceEnterpriseListCommand;
import com.taltevo.rest.yellowPage.ListServiceAllianceEnterpriseRestResponse;
import com.taltevo.rest.yellowPage.ServiceAllianceCategoryDisplayMode;
import com.taltevo.rest.yellowPage.ServiceAllianceDTO;
import com.taltevo.rest.yellowPage.ServiceAllianceListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Gets its category, parent, type, name and display mode only from the argument bundle written by
 * actionActivity; it is its own swipe refresh listener, so onRefresh runs when the user pulls
 * down.
 */
public class ServiceAllianceCategoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * These keys are written by actionActivity and read back in onCreate, so renaming one breaks
     * the lookup on the other side.
     */
    public static final String KEY_CATEGORY_ID = "categoryId";
    public static final String KEY_PARENT_ID = "parentId";
    public static final String KEY_TYPE = "type";
    public static final String KEY_CATEGORY_NAME = "categoryName";
    public static final String KEY_DISPLAY_MODE = "displayMode";
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Declared as a plain Adapter because initViews picks ServiceAllianceAdapter or
     * ServiceAllianceImageAdapter by display mode, so the load-more and stop-flag calls check its
     * type with instanceof first.
     */
    private RecyclerView.Adapter adapter;

    /**
     * Handed to the adapter in initViews; handleResponse clears it or appends to it, and the item
     * click indexes into it by layout position.
     */
    private List<ServiceAllianceDTO> dtos = new ArrayList<ServiceAllianceDTO>();
    /**
     * Anchor for the next page: null asks for the first page, and after a response a null value
     * tells the adapter to stop loading more.
     */
    private Long pageAnchor;
    private LinearLayoutManager layoutManager;
    /**
     * Refreshed on every scroll event and compared with the adapter's item count once scrolling
     * stops, to detect reaching the end.
     */
    private int lastVisiblePosition;
    /**
     * Keeps scroll-triggered loads from overlapping: set before each request, cleared in
     * handleResponse, onError and the QUIT state.
     */
    private boolean loading = false;
    private LinearLayout emptyLayout;
    private TextView hintView;


    private long parentId;
    private long categoryId;
    private String categoryName;
    private long type;
    /**
     * Raw code of a ServiceAllianceCategoryDisplayMode, defaulting to the LIST code; it picks the
     * adapter and whether rows are clickable.
     */
    private byte displayMode;

    private ServiceAllianceHandler handler;
    public static void actionActivity(Context context, long categoryId, long parentId, long type,String categoryName, byte displayMode) {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_CATEGORY_ID, categoryId);
        bundle.putLong(KEY_PARENT_ID, parentId);
        bundle.putLong(KEY_TYPE, type);
        bundle.putString(KEY_CATEGORY_NAME,categoryName);
        bundle.putByte(KEY_DISPLAY_MODE,displayMode);
        FragmentLaunch.launch(context, ServiceAllianceCategoryFragment.class.getName(), bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        parentId = bundle.getLong(KEY_PARENT_ID, 0L);
        categoryId = bundle.getLong(KEY_CATEGORY_ID, 0L);
        categoryName = bundle.getString(KEY_CATEGORY_NAME);
        type = bundle.getLong(KEY_TYPE,0);
        // A missing display mode falls back to LIST, so older callers get the text list.
        displayMode = bundle.getByte(KEY_DISPLAY_MODE, ServiceAllianceCategoryDisplayMode.LIST.getCode().byteValue());
        // An empty or missing category name falls back to the generic service alliance title.
        if (!Utils.isNullString(categoryName)) {
            setTitle(categoryName);
        } else {
            setTitle(R.string.service_alliance);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_service_alliance_category, container, false);
        initViews(view);
        // Must run before loadData, which calls the handler directly; the listeners only reach the
        // handler later, from callbacks.
        loadDisplayName();
        initListeners();
        loadData();
        return view;
    }

    /**
     * Resets to the first page; when the request reports a null anchor, handleResponse replaces
     * dtos instead of appending.
     */
    private void loadData() {
        pageAnchor = null;
        loading = true;
        handler.getServiceAllianceEnterpriseList(CommunityHelper.getCommunityId(),"community", parentId, categoryId, type,  pageAnchor, null);
    }

    @Override
    public void onRefresh() {
        // The reload starts 800 ms after the pull and repeats loadData's steps inline; the spinner
        // stays up until DONE, QUIT or onError clears it.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageAnchor = null;
                loading = true;
                handler.getServiceAllianceEnterpriseList(CommunityHelper.getCommunityId(), "community", parentId, categoryId, type, pageAnchor, null);
            }
        }, 800);

    }

    private void loadDisplayName() {
        // Creates the request handler: requests run through the fragment's executeRequest, and
        // completed responses go to handleResponse.
        handler = new ServiceAllianceHandler(getActivity()) {
            @Override
            public void call(Request request) {
                ServiceAllianceCategoryFragment.this.executeRequest(request);
            }

            @Override
            public void cancel(Request request) {
                request.cancel();
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                handleResponse(request, response);

            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
                loading = false;
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // An item count of one or fewer is treated as nothing shown, so the failure hint
                // becomes a tap-to-retry; returns true only in that case.
                if(adapter.getItemCount() <= 1){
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
            public void progressShow() {

            }

            @Override
            public void progressHide() {

            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {

            }

            @Override
            public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                switch (state) {
                    // DONE only stops the spinner; the loading flag is cleared later, in
                    // handleResponse.
                    case DONE:
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        break;
                    // QUIT is handled like an error: clear the flag and the spinner, and offer a
                    // retry if the list looks empty.
                    case QUIT:
                        loading = false;
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        if(adapter.getItemCount() <= 1){
                            hintView.setText(R.string.activity_shots_loading_failed);
                            hintView.setOnClickListener(new MildClickListener() {
                                @Override
                                public void onMildClick(View v) {
                                    loadData();
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(this);

        // Only LIST mode gets a row click that opens the detail page; the two image modes get no
        // touch listener here.
        if(displayMode != ServiceAllianceCategoryDisplayMode.IMAGE.getCode().byteValue() && displayMode != ServiceAllianceCategoryDisplayMode.IMAGE_APPLY.getCode().byteValue()) {
            recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder) {
                    int position = holder.getLayoutPosition();
                    // Positions outside dtos are ignored, such as -1 when the holder has no layout
                    // position.
                    if (position < 0 || position >= dtos.size()) {
                        return;
                    }
                    ServiceAllianceDTO serviceAllianceDTO = dtos.get(position);

                    // The entry is serialized to JSON so it can travel in the detail page's
                    // arguments along with type.
                    ServiceAllianceDetailFragment.actionActivity(getContext(), GsonHelper.toJson(serviceAllianceDTO),type);
                }

                @Override
                public void onItemLongClick(RecyclerView.ViewHolder holder) {
                }
            });
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Loads more only when scrolling stops on the last adapter item and no request is
                // in flight. Example: with 21 items and lastVisiblePosition 20, 20 + 1 == 21, so
                // the next page is requested with the stored pageAnchor.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisiblePosition + 1 == adapter.getItemCount()
                        && !loading) {
                    if(adapter instanceof ServiceAllianceAdapter){
                        if(!((ServiceAllianceAdapter)adapter).isStopLoadingMore()) {
                            loading = true;
                            handler.getServiceAllianceEnterpriseList(CommunityHelper.getCommunityId(),"community", parentId, categoryId, type, pageAnchor, null);
                        }
                    }else if(adapter instanceof ServiceAllianceImageAdapter){
                        if(!((ServiceAllianceImageAdapter)adapter).isStopLoadingMore()){
                            loading = true;
                            handler.getServiceAllianceEnterpriseList(CommunityHelper.getCommunityId(),"community", parentId, categoryId, type, pageAnchor, null);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.sdk_color_theme);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), 1, new ColorDrawable(Color.TRANSPARENT));
        // Starts from a transparent decoration: LIST swaps it for a drawable divider of height 1,
        // and the image modes keep it transparent at the module divider height.
        switch (ServiceAllianceCategoryDisplayMode.fromCode(displayMode)){
            case LIST:
                itemDecoration = new DividerItemDecoration(getContext(), 1, ContextCompat.getDrawable(getContext(), R.drawable.layer_list_divider_with_margin_xl));
                itemDecoration.setHeight(1);
                adapter = new ServiceAllianceAdapter(dtos);
                break;
            case IMAGE:
                itemDecoration.setHeight(getResources().getDimensionPixelOffset(R.dimen.divider_module_default));
                adapter = new ServiceAllianceImageAdapter(getActivity(),dtos,type);
                break;
            case IMAGE_APPLY:
                adapter = new ServiceAllianceImageAdapter(getActivity(),dtos,type);
                ((ServiceAllianceImageAdapter)adapter).setIsShowButton(true);
                itemDecoration.setHeight(getResources().getDimensionPixelOffset(R.dimen.divider_module_default));
                break;
            default:
                break;
        }
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        emptyLayout = (LinearLayout)view.findViewById(R.id.layout_empty);
        hintView = (TextView) view.findViewById(R.id.tv_hint);
    }

    private void handleResponse(RestRequestBase request, RestResponseBase response) {
        // The cast assumes this handler only carries enterprise-list requests, which holds for
        // every call made in this class.
        GetServiceAllianceEnterpriseListCommand cmd = (GetServiceAllianceEnterpriseListCommand) request.getCommand();

        // A request sent with a null anchor is a first page or a refresh, so the old entries are
        // dropped before the new ones are added.
        if(cmd.getNextPageAnchor() == null){
            dtos.clear();
        }
        ListServiceAllianceEnterpriseRestResponse restResponse = ((ListServiceAllianceEnterpriseRestResponse) response);
        ServiceAllianceListResponse pageResponse = restResponse.getResponse();
        if (pageResponse != null) {
            // The anchor is stored even when the page has no entries; a null response body leaves
            // the old anchor unchanged.
            pageAnchor = pageResponse.getNextPageAnchor();
            if (CollectionUtils.isNotEmpty(pageResponse.getDtos())) {
                this.dtos.addAll(pageResponse.getDtos());
            }

            // skip type 1 with a single entry opens its detail page directly
            if(this.isAdded() && pageResponse.getSkipType() != null
                    && pageResponse.getSkipType().byteValue() == 1
                    && CollectionUtils.isNotEmpty(pageResponse.getDtos()) && dtos.size() == 1){
                // dtos.size() == 1 means this single entry is the only one loaded, so it opens the
                // detail page at once. The host activity is then finished and the method returns
                // without clearing loading; the isAdded check comes first so the context and
                // activity calls have an attached fragment.
                ServiceAllianceDTO serviceAllianceDTO = pageResponse.getDtos().get(0);
                ServiceAllianceDetailFragment.actionActivity(getContext(), GsonHelper.toJson(serviceAllianceDTO), type);
                getActivity().finish();
                return;
            }

            // A null next anchor sets the adapter's stop flag, which the scroll listener checks
            // before loading more.
            if(adapter instanceof ServiceAllianceAdapter){
                ((ServiceAllianceAdapter)adapter).setStopLoadingMore(pageAnchor == null);
            }else if(adapter instanceof ServiceAllianceImageAdapter){
                ((ServiceAllianceImageAdapter)adapter).setStopLoadingMore(pageAnchor == null);
            }
        }

        // Only first-page responses change the empty state: an item count of exactly one shows the
        // empty layout and hint, and any other count hides the layout and clears the hint.
        if(cmd.getNextPageAnchor() == null && adapter.getItemCount() == 1){
            emptyLayout.setVisibility(View.VISIBLE);
            hintView.setText("暂无数据~");
        } else if (cmd.getNextPageAnchor() == null) {
            // tv_hint lies outside layout_empty, so its text is cleared too.
            emptyLayout.setVisibility(View.GONE);
            hintView.setText("");
        }

        loading = false;
    }

}
