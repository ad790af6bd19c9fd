/*
 * Lists the keys returned by the admin AES user key request with the remote flag set, page by
 * page, and can send a remote open command for one of them. loadData requests one page using
 * nextPageAnchor. Its callback fills the shared keys list that the adapter reads, stores the next
 * anchor, and sets the loading footer to Idle or TheEnd. onScroll loads the next page when a touch
 * scroll reaches the bottom while the footer is Idle. A swipe refresh starts again from the first
 * page. UiProgress shows loading, empty, error or offline views; the fragment is its own callback,
 * and those methods do nothing.
 */
package com.taltevo.android.vendor.module.aclink.main.old;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevo.aclink.rest.aclink.AclinkRemoteOpenCommand;
import com.taltevo.aclink.rest.aclink.AclinkRemoteOpenRequest;
import com.taltevo.aclink.rest.aclink.AesUserKeyDTO;
import com.taltevo.aclink.rest.aclink.ListAdminAesUserKeyCommand;
import com.taltevo.aclink.rest.aclink.ListAdminAesUserKeyRequest;
import com.taltevo.aclink.rest.aclink.ListAdminAesUserKeyRestResponse;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.old.adapter.LongrangeAdapter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

import java.util.ArrayList;

@Deprecated
public class LongRangeAccessFragment extends BaseFragment implements AbsListView.OnScrollListener, UiProgress.Callback {

    private ListView listView;
    private LongrangeAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout topLayout;
    private UiProgress uiProgress;
    /**
     * Backing list for the adapter created in initViews. It is only changed in place and never
     * reassigned, so the adapter always holds this same list.
     */
    private ArrayList<AesUserKeyDTO> keys = new ArrayList<>();
    /**
     * Anchor for the next page. A null value here makes the next load fetch the first page, and a
     * null value after a response marks the last page.
     */
    private Long nextPageAnchor = null;
    private LoadingFooter loadingFooter;
    /**
     * Set to true by a touch scroll and back to false when the list goes idle; a fling leaves it
     * unchanged.
     */
    private boolean isScrolling;

    public static LongRangeAccessFragment newInstance() {
        return new LongRangeAccessFragment();
    }

    /**
     * A swipe refresh clears the stored anchor before calling this method, so it requests the
     * first page.
     */
    public void loadData() {

        // Copied now because the callback overwrites the field. The copy tells the callback
        // whether this request was for the first page.
        final Long pageAnchor = nextPageAnchor;
        ListAdminAesUserKeyCommand command = new ListAdminAesUserKeyCommand();
        // Every page request sets the command's rightRemote field to 1.
        command.setRightRemote((byte) 1);
        command.setPageAnchor(nextPageAnchor);
        ListAdminAesUserKeyRequest request = new ListAdminAesUserKeyRequest(getContext(), command);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                if (request == null || response == null) {
                    return false;
                }

                ListAdminAesUserKeyRestResponse restResponse = (ListAdminAesUserKeyRestResponse) response;
                if (restResponse.getResponse() != null) {
                    // A first-page response replaces the list, later pages are appended: top keys
                    // first, then user keys. A null body leaves the previous list untouched.
                    if (pageAnchor == null) {
                        keys.clear();
                    }
                    if (restResponse.getResponse().getTopKeys() != null) {
                        keys.addAll(restResponse.getResponse().getTopKeys());
                    }
                    if (restResponse.getResponse().getAesUserKeys() != null) {
                        keys.addAll(restResponse.getResponse().getAesUserKeys());
                    }
                    adapter.notifyDataSetChanged();
                }


                // A null body is treated as the last page: the anchor becomes null and the footer
                // shows TheEnd, so onScroll stops paging until a refresh.
                nextPageAnchor = restResponse.getResponse() != null ? restResponse.getResponse().getNextPageAnchor() : null;
                if (nextPageAnchor == null) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }


                // Emptiness is judged by the adapter count after the merge. An empty later page on
                // top of existing items still shows success.
                if (adapter.getCount() == 0) {
                    uiProgress.loadingSuccessButEmpty("暂无可用钥匙");
                } else {
                    uiProgress.loadingSuccess();
                }
                swipeRefreshLayout.setRefreshing(false);
                return true;

            }

            @Override
            public boolean onRestError(RestRequestBase request, int error, String message) {
                // Putting the footer back to Idle lets the next scroll to the bottom retry.
                // nextPageAnchor was not changed, so the retry asks for the same page.
                loadingFooter.setState(LoadingFooter.State.Idle);
                // The error view shows only when nothing is listed; with items already shown, the
                // failure shows nothing.
                if (adapter.getCount() == 0) {
                    uiProgress.error(getString(R.string.load_data_error_2));
                }
                swipeRefreshLayout.setRefreshing(false);
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
                switch (restState) {
                    case QUIT:
                        swipeRefreshLayout.setRefreshing(false);
                        // A request that quits while paging would otherwise leave the footer in
                        // Loading, and onScroll returns early in that state.
                        if (loadingFooter.getState() == LoadingFooter.State.Loading) {
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                        // The offline view shows only when the device is offline and the list is
                        // empty; otherwise the progress view is cleared.
                        if (!TaltevoApp.getNetHelper().isConnected() && adapter.getCount() == 0) {
                            uiProgress.networkNo();
                        } else {
                            uiProgress.loadingSuccess();
                        }
                        break;
                }
            }
        });
        executeRequest(request.call());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aclink_fragment_accesscontrol_long_range, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        //滑动时才相应
        if (!isScrolling) {
            return;
        }
        // Loading stops a second request while one is running, and TheEnd stops paging once the
        // anchor is null.
        if (loadingFooter.getState() == LoadingFooter.State.Loading
                || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }
        // Example: 10 keys plus the footer row give totalItemCount 11. With firstVisibleItem 5 and
        // 6 visible rows, 5 + 6 = 11 reaches the total, so the next page loads. The
        // header-plus-footer check and the adapter count stop paging for a list that holds only
        // the footer.
        if ((firstVisibleItem + visibleItemCount) >= totalItemCount && totalItemCount != 0
                && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                && adapter.getCount() > 0) {
            // Set before loadData, so scroll events that arrive before the response return early
            // at the guard above.
            loadingFooter.setState(LoadingFooter.State.Loading);
            loadData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // FLING leaves isScrolling as it was, so a fling after a touch scroll can still load a
        // page.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isScrolling = false;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                isScrolling = true;
                break;
            case SCROLL_STATE_FLING:
                break;

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    /**
     * position must be a valid index in keys, and the callbacks read it again. A key id of 0
     * returns before any progress view or request. The key's status is set to 100 while the
     * command runs and back to 0 on success or error, and the adapter is notified only on those
     * two paths.
     */
    public void remoteOpenDoor(final int position, long aesUserKeyId) {
        if (0 == aesUserKeyId) {
            return;
        }

        showProgress("开始远程开门");
        AclinkRemoteOpenCommand cmd = new AclinkRemoteOpenCommand();
        cmd.setAuthId(aesUserKeyId);

        keys.get(position).setStatus((byte) 100);
        AclinkRemoteOpenRequest request = new AclinkRemoteOpenRequest(getContext(), cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                if (request == null || response == null) {
                    return false;
                }
                keys.get(position).setStatus((byte) 0);
                adapter.notifyDataSetChanged();

                ToastManager.showToastShort(getContext(), "开门指令发送成功");
                hideProgress();
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int error, String message) {
                keys.get(position).setStatus((byte) 0);
                adapter.notifyDataSetChanged();

                hideProgress();
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {

            }
        });
        executeRequest(request.call());
    }

    private void initViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);

        listView = (ListView) view.findViewById(R.id.listView);
        loadingFooter = new LoadingFooter(getContext());
        // The footer is added as not selectable and before setAdapter, which older Android
        // versions require for list footers.
        listView.addFooterView(loadingFooter.getView(), null, false);

        // The adapter gets the same keys list, so changes from loadData and remoteOpenDoor show
        // after notifyDataSetChanged.
        adapter = new LongrangeAdapter(getContext(), keys);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        // Resetting the footer matters once paging has reached TheEnd; without it, onScroll would
        // load no pages after the refresh.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            nextPageAnchor = null;
            loadingFooter.setState(LoadingFooter.State.Idle);
            loadData();
        });
        topLayout = (FrameLayout) view.findViewById(R.id.top_layout);
        uiProgress = new UiProgress(getContext(), this);
        uiProgress.attach(topLayout, swipeRefreshLayout);
        // The loading view goes up here, and the first loadData runs after this, from
        // onViewCreated.
        uiProgress.loading();
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {

    }

    @Override
    public void todoAfterNetworkBlocked() {

    }
}
