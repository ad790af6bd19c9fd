/*
 * Shows one category's service alliance enterprises in a paged list that loads lazily through
 * ServiceAllianceHandler. onCreate reads the ids and display mode from the arguments. onCreateView
 * builds the view, adapter, listeners and handler once, and chooses either a list adapter or an
 * image adapter over the shared items list. Loading starts only when the fragment is visible and
 * its view exists, and dataLoaded keeps that to one automatic load. A refresh requests the first
 * page with a null anchor; scrolling to the last row requests the next page with the stored
 * anchor. handleResponse merges each page into items, and the loading flag keeps page requests
 * from overlapping.
 */
package com.taltevo.android.vendor.modual.servicealliance.fragment;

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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.vendor.modual.resourcereservation.adapter.OnRecyclerItemClickListener;
import com.taltevo.android.vendor.modual.servicealliance.ServiceAllianceHandler;
import com.taltevo.android.vendor.modual.servicealliance.adapter.ServiceAllianceImageAdapter;
import com.taltevo.android.vendor.modual.servicealliance.adapter.ServiceAllianceListAdapter;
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

public class ServiceAllianceTabChildFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument keys read by readArguments; callers put their values under these names in the
     * bundle they pass to newInstance.
     */
    public static final String KEY_DISPLAY_MODE = "key_display_mode";
    public static final String KEY_CATEGORY_ID = "key_category_id";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_PARENT_ID = "key_parent_id";
    public static final String KEY_IS_ENABLE_REFRESH = "key_is_enable_refresh";
    public static final String KEY_IS_SHOW_FIRST_PADDING_TOP = "key_is_show_padding_top";

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private long categoryId;
    private long parentId;
    private long type;
    /**
     * Paging cursor: null asks for the first page, and it is replaced by each response's anchor. A
     * null anchor from the server stops any further next-page requests.
     */
    private Long nextPageAnchor;
    // 是否已经加载过数据
    private boolean dataLoaded;
    // 视图是否已经被创建
    private boolean viewCreated;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set by onScrolled and compared against the adapter's item count when scrolling stops, to
     * detect that the last row has been reached.
     */
    private int lastVisiblePosition;
    private ServiceAllianceHandler handler;
    /**
     * Read from the arguments and defaults to the LIST code; a value of 0 skips adapter creation
     * in initViews.
     */
    private byte displayModeCode;// 显示模式
    private ServiceAllianceCategoryDisplayMode displayMode;
    private LinearLayout emptyLayout;
    private TextView hintView;
    private boolean refreshEnabled = true;
    private boolean showFirstPaddingTop = true;
    /**
     * The same list object is passed to whichever adapter is built and is indexed by the row click
     * handler; handleResponse clears and appends to it in place.
     */
    private List<ServiceAllianceDTO> items = new ArrayList<>();
    /**
     * Set true just before a next-page request and cleared on completion, error, DONE or QUIT, so
     * a second page request cannot start while one is outstanding.
     */
    private boolean loading = false;
    private View rootView;

    /**
     * 数据加载
     */
    private void loadData() {
        // Posted to the view's queue so the spinner is set after the current pass. onRefresh is
        // called directly because setRefreshing(true) in code does not notify the refresh
        // listener.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new ServiceAllianceTabChildFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a fragment that is already visible when created: setUserVisibleHint can arrive
        // before the view exists, and at that point it does nothing.
        if (getUserVisibleHint()) {
            loadIfNeeded();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so views, listeners and the handler
        // are set up only once; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_service_alliance_list, container, false);
            initViews(rootView);
            initListeners();
            loadDisplayName();
        }
        viewCreated = true;
        return rootView;
    }

    @Override
    public void onRefresh() {
        // After a 500 ms delay the anchor is reset to null, so the request's command carries no
        // anchor and handleResponse treats the reply as a first page and clears items first.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                nextPageAnchor = null;
                handler.getServiceAllianceEnterpriseList(CommunityHelper.getCommunityId(), "community", parentId, categoryId, type, nextPageAnchor, null);
            }
        }, 500);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loading needs refreshLayout and the handler, which exist only once onCreateView has run,
        // hence the viewCreated check.
        if (isVisibleToUser && viewCreated) {
            loadIfNeeded();
        }
    }

    private void loadDisplayName() {
        // Routes requests through executeRequest and sends successful replies to handleResponse;
        // progress and result callbacks are left empty because the refresh spinner shows progress.
        handler = new ServiceAllianceHandler(getActivity()) {
            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void cancel(Request request) {
                request.cancel();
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
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                handleResponse(request, response);
            }

            // dataLoaded is set even on failure, so no automatic reload follows; a retry comes
            // from the hint click or a pull. Returns true only when the list holds at most one
            // row, after it has shown the failure hint with a retry.
            @Override
            public boolean onError(RestRequestBase request, int errorCode, String msg) {
                loading = false;
                dataLoaded = true;
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (adapter != null && adapter.getItemCount() <= 1) {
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

                // DONE and QUIT both clear loading and stop the spinner; QUIT also shows the retry
                // hint when the list is effectively empty (at most one row).
                switch (state) {
                    case DONE:
                        loading = false;
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        break;
                    case QUIT:
                        loading = false;
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (adapter.getItemCount() <= 1) {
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

        // Row clicks open the detail screen only in the non-image modes; image modes get no item
        // touch listener here.
        if (displayMode != ServiceAllianceCategoryDisplayMode.IMAGE_APPLY && displayMode != ServiceAllianceCategoryDisplayMode.IMAGE) {
            recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
                @Override
                public void onItemClick(RecyclerView.ViewHolder vh) {
                    int position = vh.getLayoutPosition();
                    // Uses the layout position as an index into items, so rows must map one-to-one
                    // onto items from index 0; the footer row past the end is ignored.
                    if (position < 0 || position >= items.size()) {
                        return;
                    }
                    ServiceAllianceDTO serviceAllianceDTO = items.get(position);
                    // The tapped item is handed to the detail screen as JSON along with this
                    // fragment's type.
                    ServiceAllianceDetailFragment.actionActivity(getContext(), GsonHelper.toJson(serviceAllianceDTO), type);
                }

                @Override
                public void onItemLongClick(RecyclerView.ViewHolder vh) {

                }
            });
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: 10 items plus one extra row give a count of 11. When scrolling comes to
                // rest with lastVisiblePosition 10 and no load running, the next page is requested
                // with the stored anchor.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount() && !loading) {
                    // Only these two adapter classes are built in initViews, so any adapter that
                    // is not the list adapter is cast to the image adapter.
                    if (adapter instanceof ServiceAllianceListAdapter) {
                        if (!((ServiceAllianceListAdapter) adapter).isStopLoadingMore()) {
                            loading = true;
                            handler.getServiceAllianceEnterpriseList(CommunityHelper.getCommunityId(), "community", parentId, categoryId, type, nextPageAnchor, null);
                        }
                    } else {
                        if (!((ServiceAllianceImageAdapter) adapter).isStopLoadingMore()) {
                            loading = true;
                            handler.getServiceAllianceEnterpriseList(CommunityHelper.getCommunityId(), "community", parentId, categoryId, type, nextPageAnchor, null);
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

    private void loadIfNeeded() {
        // dataLoaded becomes true after the first response or error, so switching back to this tab
        // does not reload.
        if (!dataLoaded) {
            loadData();
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Missing numbers default to 0, both flags default to true, and the display mode defaults
        // to the LIST code.
        parentId = bundle.getLong(KEY_PARENT_ID, 0L);
        categoryId = bundle.getLong(KEY_CATEGORY_ID, 0L);
        type = bundle.getLong(KEY_TYPE, 0L);
        refreshEnabled = bundle.getBoolean(KEY_IS_ENABLE_REFRESH, true);
        showFirstPaddingTop = bundle.getBoolean(KEY_IS_SHOW_FIRST_PADDING_TOP, true);
        displayModeCode = bundle.getByte(KEY_DISPLAY_MODE, ServiceAllianceCategoryDisplayMode.LIST.getCode());
    }

    private void initViews(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.sdk_color_theme);
        refreshLayout.setEnabled(refreshEnabled);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Adds the small top margin only when the flag is set; the other paddings are cleared to
        // 0.
        recyclerView.setPadding(0, showFirstPaddingTop ? getResources().getDimensionPixelSize(R.dimen.margin_small) : 0, 0, 0);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // A transparent default divider, kept with module height for IMAGE_APPLY and replaced by
        // drawable dividers 1 pixel high for IMAGE and LIST.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), 1, new ColorDrawable(Color.TRANSPARENT));

        // A code that fromCode cannot map falls back to LIST. Code 0 leaves both displayMode and
        // adapter unset.
        if (displayModeCode != 0) {
            displayMode = ServiceAllianceCategoryDisplayMode.fromCode(displayModeCode);
            displayMode = displayMode == null ? ServiceAllianceCategoryDisplayMode.LIST : displayMode;

            switch (displayMode) {
                case IMAGE_APPLY://图片申请
                    itemDecoration.setHeight(getResources().getDimensionPixelOffset(R.dimen.divider_module_default));
                    adapter = new ServiceAllianceImageAdapter(getActivity(), items, type);
                    ((ServiceAllianceImageAdapter) adapter).setIsShowButton(true);
                    break;
                case IMAGE://纯图片
                    itemDecoration = new DividerItemDecoration(getContext(), 1, ContextCompat.getDrawable(getContext(), R.drawable.layer_list_divider_with_margin));
                    itemDecoration.setHeight(1);
                    adapter = new ServiceAllianceImageAdapter(getActivity(), items, type);
                    ((ServiceAllianceImageAdapter) adapter).setIsShowButton(false);
                    break;
                case LIST:
                    itemDecoration = new DividerItemDecoration(getContext(), 1, ContextCompat.getDrawable(getContext(), R.drawable.layer_list_divider_with_margin_xl));
                    itemDecoration.setHeight(1);
                    adapter = new ServiceAllianceListAdapter(items);
                    break;
            }
        }
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.layout_empty);
        hintView = (TextView) rootView.findViewById(R.id.tv_hint);
    }

    /**
     * A page counts as the first one when the request's own command had no anchor, not the field,
     * because the field may already hold a later anchor.
     */
    private void handleResponse(RestRequestBase request, RestResponseBase response) {
        ListServiceAllianceEnterpriseRestResponse restResponse = (ListServiceAllianceEnterpriseRestResponse) response;

        ServiceAllianceListResponse serviceAllianceResponse = restResponse.getResponse();

        if (((GetServiceAllianceEnterpriseListCommand) request.getCommand()).getNextPageAnchor() == null) {
            items.clear();
        }
        if (serviceAllianceResponse != null) {
            nextPageAnchor = serviceAllianceResponse.getNextPageAnchor();

            if (CollectionUtils.isNotEmpty(serviceAllianceResponse.getDtos())) {
                items.addAll(serviceAllianceResponse.getDtos());
            }

            // The stop flag follows the new anchor: a null anchor (last page) sets it, and the
            // scroll listener then stops requesting more.
            if (adapter instanceof ServiceAllianceListAdapter) {
                ((ServiceAllianceListAdapter) adapter).setStopLoadingMore(nextPageAnchor == null);
            } else {
                ((ServiceAllianceImageAdapter) adapter).setStopLoadingMore(nextPageAnchor == null);
            }

        }

        // Example: a first page with no dtos leaves items empty and the count at 1, so the empty
        // layout and hint are shown; any later page or non-empty first page hides them.
        if (((GetServiceAllianceEnterpriseListCommand) request.getCommand()).getNextPageAnchor() == null && adapter.getItemCount() == 1) {
            emptyLayout.setVisibility(View.VISIBLE);
            hintView.setText("暂无数据~");
        } else {
            emptyLayout.setVisibility(View.GONE);
            hintView.setText("");
        }

        // The spinner is not stopped here; that happens in the DONE state callback.
        loading = false;
        dataLoaded = true;
    }

}
