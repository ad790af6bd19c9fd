/*
 * Runs keyword searches of reminds for an organization and target user and shows the results in a
 * paged list, 20 per request, paging by an anchor the server returns. restSearchRequest clears the
 * paging state and asks for a first page, and the refresh layout's load-more calls searchReminds
 * with the current anchor to get the next one. Results come back through the RestCallback methods,
 * which check whether the anchor was null before the request to decide between replacing the list
 * and appending to it. EventBus remind-change events set needSearch, and onVisible runs the search
 * again while it is set.
 */
package com.taltevo.android.vendor.modual.remind.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.remind.adapter.RemindSearchAdapter;
import com.taltevo.android.vendor.modual.remind.adapter.RemindSearchItemDecoration;
import com.taltevo.android.vendor.modual.remind.event.DeleteRemindEvent;
import com.taltevo.android.vendor.modual.remind.event.QuitRemindEvent;
import com.taltevo.android.vendor.modual.remind.event.UpdateRemindEvent;
import com.taltevo.android.vendor.modual.remind.event.UpdateRemindNoticeTypeEvent;
import com.taltevo.android.vendor.modual.remind.event.UpdateRemindSharedMembersEvent;
import com.taltevo.android.vendor.modual.remind.event.UpdateRemindTagEvent;
import com.taltevo.android.vendor.modual.remind.request.SearchSelfRemindsRequest;
import com.taltevo.android.vendor.modual.task.fragment.LazyloadFragment;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.module.AccessControlType;
import com.taltevo.rest.remind.RemindDTO;
import com.taltevo.rest.remind.RemindSearchDTO;
import com.taltevo.rest.remind.SearchSelfRemindsRestResponse;
import com.taltevo.rest.remind.command.SearchRemindsCommand;
import com.taltevo.rest.remind.response.SearchSelfRemindsResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements RestCallback so that each search request it builds reports errors, results and state
 * changes back to this fragment.
 */
public class RemindSearchFragment extends LazyloadFragment implements RestCallback {

    //组织id
    private Long organizationId = WorkbenchHelper.getOrgId();
    //用户id
    private Long targetUserId;

    /**
     * Wraps the content area and shows loading, empty, error and network states over it;
     * restSearchRequest sends no request while this is still null.
     */
    private UiProgress uiProgress;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private RemindSearchAdapter remindSearchAdapter;
    private FrameLayout layoutTips;

    /**
     * Last keyword searched or set, reused by load-more, retries, lazyLoad and onVisible.
     */
    private String keyword;
    /**
     * Null means the next request is a first page; otherwise it holds the anchor from the last
     * response and is sent to get the page that follows.
     */
    private Long pageAnchor;

    /*
     * 是否需要重新搜索
     * */
    private boolean needSearch;


    @Override
    protected void initViews() {
        // onDestroyView unregisters, so registering here as well lets a rebuilt view get events
        // again; the isRegistered check stops a second registration when onCreate already did it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Does not reset pageAnchor, so this asks for the page after the current anchor
                // and the result is appended.
                searchReminds(keyword);
            }
        });

        // Each retry from an empty, error or blocked screen starts again from the first page with
        // the current keyword.
        uiProgress = new UiProgress(getContext(), new UiProgress.Callback() {
            @Override
            public void todoAfterEmpty() {
                restSearchRequest(keyword);
            }

            @Override
            public void todoAfterError() {
                restSearchRequest(keyword);
            }

            @Override
            public void todoAfterNetworkBlocked() {
                restSearchRequest(keyword);
            }
        });

        uiProgress.setThemeColor(R.color.bg_white);
        uiProgress.attach((ViewGroup) findViewById(R.id.layout_container), findViewById(R.id.layout_content));
        // Starts in the success state, so nothing shows loading until a keyword is searched.
        uiProgress.loadingSuccess();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        remindSearchAdapter = new RemindSearchAdapter();
        remindSearchAdapter.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // An exception from the position lookup leaves remindDTO null, so the click is
                // ignored.
                RemindDTO remindDTO = null;
                try {
                    remindDTO = remindSearchAdapter.get(position).getRemindDTO();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (null == remindDTO) {
                    return;
                }
                // Opens the remind through its router under the LOGON access control code.
                ModuleDispatchingController.forward(getContext(), AccessControlType.LOGON.getCode(), remindDTO.getRemindRouter());
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Gives every item a 7dp gap above it, on top of whatever
                // RemindSearchItemDecoration adds.
                outRect.set(0, DensityUtils.dp2px(getContext(),7.0F),0, 0);
            }
        });
        recyclerView.addItemDecoration(new RemindSearchItemDecoration(remindSearchAdapter));
        recyclerView.setAdapter(remindSearchAdapter);
        layoutTips = (FrameLayout) findViewById(R.id.layout_tips);
    }

    @Override
    protected void lazyLoad() {
        // If keyword is still null or blank, searchReminds returns without sending a request.
        restSearchRequest(keyword);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void parseArguments() {
        Bundle bundle = getArguments();
        // With no arguments, targetUserId stays null and organizationId keeps the value from
        // WorkbenchHelper.
        if(null == bundle){
            return;
        }

        // Set before the bundle is read so that a missing targetUserId key falls back to the
        // cached user id.
        targetUserId = UserInfoCache.getUid();

        organizationId = bundle.getLong("organizationId", organizationId);
        targetUserId = bundle.getLong("targetUserId", targetUserId);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_remind_layout;
    }

    /**
     * Builds the arguments Bundle, not the fragment; a null value is left out so parseArguments
     * uses its default for it.
     */
    public static Bundle newInstance(Long organizationId, Long targetUserId){
        Bundle bundle = new Bundle();
        if(null != organizationId){
            bundle.putLong("organizationId", organizationId);
        }
        if(null != targetUserId){
            bundle.putLong("targetUserId", targetUserId);
        }
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in initViews, so no events reach this fragment while it has no
        // view.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitRemindEvent(QuitRemindEvent event){
        // Events that arrive while detached or destroyed are dropped and do not set needSearch.
        if(!isFragmentAlive()){
            return;
        }

        // Only marks the results as stale, and only when isFirst() is false; the search itself
        // waits for onVisible.
        if(!isFirst()){
            needSearch = true;
        }

    }


    /**
     * Follows the same rule as onQuitRemindEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteRemindEvent(DeleteRemindEvent event){
        if(!isFragmentAlive()){
            return;
        }

        if(!isFirst()){
            needSearch = true;
        }
    }

    /**
     * Follows the same rule as onQuitRemindEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRemindEvent(UpdateRemindEvent event){
        if(!isFragmentAlive()){
            return;
        }

        if(!isFirst()){
            needSearch = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRemindSharedMembersEvent(UpdateRemindSharedMembersEvent event){
        if(!isFragmentAlive()){
            return;
        }

        if(!isFirst()){
            needSearch = true;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRemindTagEvent(UpdateRemindTagEvent event){
        if(!isFragmentAlive()){
            return;
        }

        if(!isFirst()){
            needSearch = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRemindNoticeTypeEvent(UpdateRemindNoticeTypeEvent event){
        if(!isFragmentAlive()){
            return;
        }

        if(!isFirst()){
            needSearch = true;
        }
    }

    @Override
    public void onVisible() {
        // restSearchRequest clears needSearch, so several events in a row lead to a single new
        // search.
        if(needSearch){
            restSearchRequest(keyword);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    public String getKeyword() {
        return keyword;
    }


    public void restSearchRequest(String keyword){
        // The anchor and the flag are reset before the search so that searchReminds treats it as a
        // first page and shows the loading state.
        this.keyword = keyword;
        pageAnchor = null;
        needSearch = false;

        if(null != linearLayoutManager){
            // Jumps back to the top so the new results are not shown part-way down the old list.
            linearLayoutManager.scrollToPositionWithOffset(0,0);
        }
        if(null != smartRefreshLayout){
            // Clears any earlier "no more data" state so load-more works again for the new
            // keyword.
            smartRefreshLayout.resetNoMoreData();
            smartRefreshLayout.closeHeaderOrFooter();
        }
        // The keyword is already stored, so a call made before initViews still takes effect when
        // lazyLoad or onVisible searches later.
        if(null == uiProgress){
            return;
        }
        searchReminds(keyword);
    }

    public void setNeedSearch(boolean needSearch) {
        this.needSearch = needSearch;
    }

    private void searchReminds(String keyword){
        // A keyword like "  " trims to empty, so no request is sent and the list does not change.
        if(null == keyword || TextUtils.isEmpty(keyword.trim())){
            return;
        }

        // Only a first page shows the full loading screen; a load-more relies on the footer
        // spinner.
        if(null == pageAnchor){
            uiProgress.loading();
        }

        this.keyword = keyword;

        SearchRemindsCommand command = new SearchRemindsCommand();
        command.setOwnerId(organizationId);
        command.setPageAnchor(pageAnchor);
        command.setPageSize(20l);
        command.setRemindKeyWords(keyword);
        command.setTargetId(targetUserId);

        RestRequestBase request = new SearchSelfRemindsRequest(getContext(), command);
        request.setRestCallback(this);
        // The request is handed to executeRequest, and its outcome comes back through the
        // RestCallback methods below.
        executeRequest(request.call());
    }

    private boolean isFragmentAlive() {
        // Alive only when the fragment is added, has both an activity and a context, and
        // isDestroyed() is false.
        return !(getActivity() == null || getContext() == null || !isAdded() || isDestroyed());
    }


    @Override
    public boolean onRestError(RestRequestBase restRequestBase, int errorCode, String inputMessage) {
        // A failed load-more keeps the list as it is and shows the message as a toast. pageAnchor
        // is unchanged, so the next load-more asks for the same page again. A failed first page
        // shows the error screen instead.
        if(pageAnchor != null){
            uiProgress.loadingSuccess();
            smartRefreshLayout.finishLoadMore();
            ToastManager.show(getContext(), inputMessage);
        }else{
            uiProgress.apiError();
        }
        return false;
    }

    @Override
    public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
        // Assumes the response is a SearchSelfRemindsRestResponse, the type matching
        // SearchSelfRemindsRequest.
        SearchSelfRemindsResponse response = ((SearchSelfRemindsRestResponse)restResponseBase).getResponse();
        // A null body is shown like an empty result, with the tips layout in place of the list.
        if(response == null){
            pageAnchor = null;
            recyclerView.setVisibility(View.GONE);
            layoutTips.setVisibility(View.VISIBLE);
            smartRefreshLayout.closeHeaderOrFooter();
            uiProgress.loadingSuccess();
        }else{
            List<RemindSearchDTO> remindSearchDTOS = response.getRemindSearchDTOS();
            // Saves the anchor from before this request, because pageAnchor is overwritten next.
            // For example, a first request sends null and gets anchor 42: lastPageAnchor is null,
            // so the list is replaced. The next load-more sends 42 and gets a null anchor, so the
            // items are appended and the footer is set to no more data.
            Long lastPageAnchor = pageAnchor;
            pageAnchor = response.getAnchor();
            if(null == pageAnchor){
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            }else{
                smartRefreshLayout.finishLoadMore();
            }

            if(null == lastPageAnchor){
                if(CollectionUtils.isEmpty(remindSearchDTOS)){
                    recyclerView.setVisibility(View.GONE);
                    layoutTips.setVisibility(View.VISIBLE);
                    smartRefreshLayout.closeHeaderOrFooter();
                    uiProgress.loadingSuccess();
                }else{
                    remindSearchAdapter.refresh(remindSearchDTOS, remindGroupDateComparator);
                    recyclerView.setVisibility(View.VISIBLE);
                    layoutTips.setVisibility(View.GONE);
                    uiProgress.loadingSuccess();
                }
            }else{
                if(CollectionUtils.isNotEmpty(remindSearchDTOS)){
                    remindSearchAdapter.loadMore(remindSearchDTOS, remindGroupDateComparator);
                }else{
                    // An empty later page calls refresh with only the comparator, not loadMore, so
                    // nothing is appended.
                    remindSearchAdapter.refresh(remindGroupDateComparator);
                }
                recyclerView.setVisibility(View.VISIBLE);
                layoutTips.setVisibility(View.GONE);
                uiProgress.loadingSuccess();
            }
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
        // On QUIT, items already in the list stay shown; with an empty list, the network helper
        // picks between the no-network and blocked screens.
        if (restState == RestRequestBase.RestState.QUIT) {
            if(remindSearchAdapter.getCount() > 0){
                uiProgress.loadingSuccess();
            }else {
                if (!TaltevoApp.getNetHelper().isConnected()) {
                    uiProgress.networkNo();
                } else {
                    uiProgress.networkblocked();
                }
            }
        }
    }

    /**
     * Orders items by comparing their group date identify strings as text. When either item is
     * null, or either identify is a string that Utils.isNullString flags, the pair counts as
     * equal.
     */
    private Comparator<RemindSearchDTO> remindGroupDateComparator = new Comparator<RemindSearchDTO>(){
        public int compare(RemindSearchDTO o1, RemindSearchDTO o2) {
            if(null == o1 || Utils.isNullString(o1.getRemindGroupDateIdentify()) || null == o2 || Utils.isNullString(o2.getRemindGroupDateIdentify())){
                return 0;
            }

            return o1.getRemindGroupDateIdentify().compareTo(o2.getRemindGroupDateIdentify());
        }
    };
}
