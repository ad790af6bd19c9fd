/*
 * Shows a service alliance header (poster and description) above a tab pager with one page per
 * category. Loading is a chain of two requests: onRefresh requests the topic for type, the reply
 * with request id 1 fills the header and computes headerHidden, and only then are the categories
 * for categoryParentId requested. The reply with id 2 builds the tabs and pager. UiProgress covers
 * the container with loading, error and blocked states, and its retry callbacks run onRefresh
 * again. A reconnect while the fragment is resumed also reruns the chain, and pull to refresh
 * works only while the app bar is fully expanded.
 */
package com.taltevo.android.vendor.modual.servicealliance.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.servicealliance.ServiceAllianceHandler;
import com.taltevo.android.vendor.modual.servicealliance.adapter.ServiceAllianceTabAdapter;
import com.taltevo.android.vendor.modual.servicealliance.widget.ExpandableTextView;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.yellowPage.GetServiceAllianceRestResponse;
import com.taltevo.rest.yellowPage.ListServiceAllianceCategoriesRestResponse;
import com.taltevo.rest.yellowPage.ServiceAllianceCategoryDTO;
import com.taltevo.rest.yellowPage.ServiceAllianceDTO;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ServiceAllianceTabFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener, NetHelper.NetStateListener, UiProgress.Callback {

    /**
     * Argument keys written by actionActivity and newInstance and read by readArguments.
     */
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_CATEGORY_PARENT_ID = "key_category_parent_id";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ServiceAllianceTabAdapter tabAdapter;
    private AppBarLayout appBarLayout;
    private NetworkImageView posterImage;
    private ExpandableTextView expandableDescription;
    private TextView descriptionView;
    private long type;
    private long categoryParentId;
    private List<ServiceAllianceCategoryDTO> categories = new ArrayList<>();
    private ServiceAllianceHandler handler;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Computed in the topic step and passed to the tab adapter in the category step, so the topic
     * reply must be handled first.
     */
    private boolean headerHidden = false;
    private View dividerView;//分割线
    private FrameLayout container;
    private UiProgress uiProgress;

    /**
     * Opens this fragment through FragmentLaunch and adds a title under "displayName"; newInstance
     * sets only the two ids.
     */
    public static void actionActivity(Context context, String title, long type, long categoryParentId) {
        Bundle bundle = new Bundle();
        bundle.putString("displayName", title);
        bundle.putLong(KEY_CATEGORY_PARENT_ID, categoryParentId);
        bundle.putLong(KEY_TYPE, type);
        FragmentLaunch.launch(context, ServiceAllianceTabFragment.class.getName(), bundle);
    }

    private void loadDisplayName() {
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

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String msg) {
                refreshLayout.setRefreshing(false);
                uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, msg, getString(R.string.retry));
                return false;
            }

            @Override
            public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

                switch (state) {
                    case DONE:
                        break;
                    case QUIT:
                        refreshLayout.setRefreshing(false);
                        uiProgress.networkblocked();
                        break;
                    default:
                        break;
                }

            }
        };
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Without arguments, type and categoryParentId stay 0 and are sent as-is.
        if (bundle != null) {
            type = bundle.getLong(KEY_TYPE, 0L);
            categoryParentId = bundle.getLong(KEY_CATEGORY_PARENT_ID, 0L);
        }
    }

    public static ServiceAllianceTabFragment newInstance(long type, long parentId) {
        ServiceAllianceTabFragment tabFragment = new ServiceAllianceTabFragment();
        Bundle arguments = new Bundle();
        arguments.putLong(KEY_CATEGORY_PARENT_ID, parentId);
        arguments.putLong(KEY_TYPE, type);
        tabFragment.setArguments(arguments);
        return tabFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_alliance_tab, container, false);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means the app bar is fully expanded; any negative offset (partly
        // collapsed) turns the refresh gesture off.
        if (verticalOffset >= 0) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onPause() {
        // Registered in onResume and removed here, so reconnect refreshes happen only while the
        // fragment is resumed.
        TaltevoApp.getNetHelper().removeWeakListener(this);
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Starts the two-step chain; the category request is sent from handleResponse after the
        // topic reply.
        handler.getYellowPageTopic(type);
    }

    @Override
    public void onResume() {
        super.onResume();
        TaltevoApp.getNetHelper().addWeakListener(this);
    }

    @Override
    public void onStateChange(boolean isConnected) {
        if (isConnected) {
            onRefresh();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (Utils.isNullString(displayName)) {
            setTitle(R.string.service_alliance);
        } else {
            setTitle(displayName);
        }
        container = (FrameLayout) findViewByRes(R.id.container);
        refreshLayout = (SwipeRefreshLayout) findViewByRes(R.id.srl_refresh);
        // The loading state stays up until uiProgress.loadingSuccess in the category step, or
        // until an error or blocked state replaces it.
        uiProgress = new UiProgress(getContext(), this);
        uiProgress.attach(container, refreshLayout);
        uiProgress.loading();

        refreshLayout.setColorSchemeResources(R.color.sdk_color_theme);
        appBarLayout = (AppBarLayout) findViewByRes(R.id.abl_appbar_layout);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewByRes(R.id.collapsing_toolbar_layout);
        posterImage = (NetworkImageView) findViewByRes(R.id.iv_enterprise_photo);
        expandableDescription = (ExpandableTextView) findViewByRes(R.id.expand_text_view);
        descriptionView = (TextView) findViewByRes(R.id.desc);
        dividerView = findViewByRes(R.id.v_divider);
        tabLayout = (TabLayout) findViewByRes(R.id.tabs);
        viewPager = (ViewPager) findViewByRes(R.id.pager);
        // The handler must exist before onRefresh, which uses it right away; the refresh and
        // offset listeners are attached after the first request starts.
        loadDisplayName();
        onRefresh();

        refreshLayout.setOnRefreshListener(this);
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void todoAfterError() {
        onRefresh();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        onRefresh();
    }

    private void handleResponse(RestRequestBase request, RestResponseBase response) {
        // Id 1 is the topic reply and id 2 the category list, as the casts below show; other ids
        // are ignored.
        switch (request.getId()) {
            case 1:
                GetServiceAllianceRestResponse getServiceAllianceRestResponse = (GetServiceAllianceRestResponse) response;
                ServiceAllianceDTO serviceAllianceDTO = getServiceAllianceRestResponse.getResponse();
                if (serviceAllianceDTO != null) {
                    final String posterUrl = serviceAllianceDTO.getPosterUrl();
                    final String description = serviceAllianceDTO.getDescription();
                    //显示海报
                    if (!Utils.isNullString(posterUrl)) {
                        posterImage.setVisibility(View.VISIBLE);
                        RequestManager.applyPortrait(posterImage, posterUrl);
                        posterImage.setOnClickListener(new MildClickListener() {
                            @Override
                            public void onMildClick(View v) {
                                // The routing is read at click time; when it is empty, tapping the
                                // poster does nothing.
                                if (!Utils.isNullString(serviceAllianceDTO.getJumpServiceAllianceRouting())) {
                                    Router.open(getContext(), serviceAllianceDTO.getJumpServiceAllianceRouting());
                                }
                            }
                        });
                    } else {
                        posterImage.setVisibility(View.GONE);
                    }
                    if (!Utils.isNullString(description)) {
                        // A null or 0 description height uses the plain text view; any other
                        // height uses the expandable view, and the other view is hidden.
                        if (serviceAllianceDTO.getDescriptionHeight() == null || serviceAllianceDTO.getDescriptionHeight() == 0) {
                            //普通样式&长文本
                            descriptionView.setText(description);
                            descriptionView.setVisibility(View.VISIBLE);
                            expandableDescription.setVisibility(View.GONE);
                        } else {
                            //展开的样式
                            expandableDescription.setText(description);
                            expandableDescription.setVisibility(View.VISIBLE);
                            descriptionView.setVisibility(View.GONE);
                        }
                    } else {
                        //如果没有描述，就使描述不显示
                        expandableDescription.setVisibility(View.GONE);
                        descriptionView.setVisibility(View.GONE);
                    }

                } else {
                    posterImage.setVisibility(View.GONE);
                    expandableDescription.setVisibility(View.GONE);
                    descriptionView.setVisibility(View.GONE);
                }
                //判断海报、简介是否都不显示
                if (posterImage.getVisibility() == View.GONE && expandableDescription.getVisibility() == View.GONE && descriptionView.getVisibility() == View.GONE) {
                    dividerView.setVisibility(View.GONE);
                    headerHidden = true;
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                    headerHidden = false;
                }

                // Requested only after headerHidden is settled, so the tab adapter built from this
                // reply gets the current value.
                handler.listCategories(categoryParentId);
                break;
            case 2:
                ListServiceAllianceCategoriesRestResponse categoriesRestResponse = (ListServiceAllianceCategoriesRestResponse) response;
                categories = categoriesRestResponse.getResponse();

                // Example: 1 category hides the tabs, 2 to 4 use fixed tabs, 5 or more scroll; a
                // null or empty list also hides the tabs.
                if (categories != null && categories.size() > 0) {
                    if (categories.size() == 1) {
                        tabLayout.setVisibility(View.GONE);
                    } else if (categories.size() > 4) {
                        tabLayout.setVisibility(View.VISIBLE);
                        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    } else {
                        tabLayout.setVisibility(View.VISIBLE);
                        tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    }
                } else {
                    tabLayout.setVisibility(View.GONE);
                }

                // A new adapter is built on every pass through the chain and replaces the pager's
                // pages; categories is passed even when null or empty.
                tabAdapter = new ServiceAllianceTabAdapter(getChildFragmentManager(), categories, type, headerHidden);
                viewPager.setAdapter(tabAdapter);
                tabLayout.setupWithViewPager(viewPager);
                // Only a successful category reply stops the spinner and clears the loading state,
                // so the chain must reach this step to finish.
                refreshLayout.setRefreshing(false);
                uiProgress.loadingSuccess();
                break;
            default:
                break;
        }
    }

    /**
     * Required by UiProgress.Callback; no empty state is shown by this fragment, so nothing
     * happens here.
     */
    @Override
    public void todoAfterEmpty() {
    }

}
