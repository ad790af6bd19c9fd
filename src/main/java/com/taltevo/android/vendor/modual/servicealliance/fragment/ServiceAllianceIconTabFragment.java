/*
 * Shows service alliance categories as icon tabs over a ViewPager. When the view is created, the
 * fragment reads its arguments, sets the title, builds a handler and requests the category list
 * for parentId. The handler sends every completed request to handleCategories, which builds a
 * pager adapter and one tab item per category in list order, so tab positions match pager pages.
 * Selecting a tab moves the pager to the same position.
 */
package com.taltevo.android.vendor.modual.servicealliance.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.sdk.widget.zltablayout.TabItem;
import com.taltevo.android.sdk.widget.zltablayout.ZLTabLayout;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.servicealliance.ServiceAllianceHandler;
import com.taltevo.android.vendor.modual.servicealliance.adapter.ServiceAllianceIconTabAdapter;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.yellowPage.ListServiceAllianceCategoriesRestResponse;
import com.taltevo.rest.yellowPage.ServiceAllianceCategoryDTO;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ServiceAllianceIconTabFragment extends BaseFragment {

    /**
     * Both are read from the arguments, with 0 as the default.
     */
    private long type;
    private long parentId;

    private ZLTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Replaced outright, not refilled, by each category response, and then handed to a new
     * adapter.
     */
    private List<ServiceAllianceCategoryDTO> categories;
    private ServiceAllianceIconTabAdapter adapter;

    public ServiceAllianceIconTabFragment() {
        categories = new ArrayList<ServiceAllianceCategoryDTO>();
    }

    /**
     * @param displayName 名字
     * @param type        类型
     * @param parentId    父类 ID
     */
    public static void actionActivity(Context context, String displayName, long type, long parentId) {
        Bundle args = new Bundle();
        args.putString("displayName", displayName);
        args.putLong("key_category_parent_id", parentId);
        args.putLong("key_type", type);
        FragmentLaunch.launch(context, ServiceAllianceIconTabFragment.class.getName(), args);
    }

    private void loadDisplayName() {
        // Only onComplete does work here; onStateChanged shows no progress and onError shows no
        // error page.
        handler = new ServiceAllianceHandler(getActivity()) {
            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {

            }

            @Override
            public void progressHide() {

            }

            @Override
            public void progressShow() {

            }

            @Override
            public void cancel(Request request) {
                request.cancel();
            }

            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                handleCategories(request, response);
            }

            @Override
            public boolean onError(RestRequestBase request, int resultCode, String msg) {
                return false;
            }
        };
        // The category request is sent as soon as the handler exists.
        handler.listCategories(parentId);
    }

    private void readArguments() {
        // Expects arguments such as those newInstance puts.
        type = getArguments().getLong("key_type", 0);
        parentId = getArguments().getLong("key_category_parent_id", 0);
    }

    public static ServiceAllianceIconTabFragment newInstance(long type, long parentId) {
        ServiceAllianceIconTabFragment f = new ServiceAllianceIconTabFragment();
        Bundle args = new Bundle();
        args.putLong("key_category_parent_id", parentId);
        args.putLong("key_type", type);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_service_alliance_icon_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = (ZLTabLayout) findViewByRes(R.id.tablayout);
        tabLayout.setStyle(5);


        viewPager = (ViewPager) findViewByRes(R.id.pager);

        // Must run before loadDisplayName, because the category request uses parentId.
        readArguments();

        if (Utils.isNullString(displayName)) {
            setTitle(R.string.service_alliance);
        } else {
            setTitle(displayName);
        }
        loadDisplayName();
    }

    private ServiceAllianceHandler handler;

    private void handleCategories(RestRequestBase request, RestResponseBase response) {
        categories = ((ListServiceAllianceCategoriesRestResponse) response).getResponse();

        // Uses the child fragment manager, so the pages belong to this fragment.
        adapter = new ServiceAllianceIconTabAdapter(getChildFragmentManager(), categories, type);

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // The position counter mirrors list order; for example, three categories get tab positions
        // 0, 1 and 2, matching pager pages 0 to 2.
        ArrayList<TabItem> tabItems = new ArrayList<>();
        int position = 0;
        for(ServiceAllianceCategoryDTO serviceAllianceCategoryDTO: categories){
            TabItem tabItem = new TabItem();
            tabItem.setPosition(position);
            tabItem.setName(serviceAllianceCategoryDTO.getName());

            String normalIcon = serviceAllianceCategoryDTO.getLogoUrl();
            tabItem.setNormalIconUrl(normalIcon);
            String selectedIcon = serviceAllianceCategoryDTO.getSelectedLogoUrl();
            // A category with no selected logo uses its normal logo for both states.
            if (TextUtils.isEmpty(selectedIcon)) {
                selectedIcon = normalIcon;
            }
            tabItem.setSelectedIconUrl(selectedIcon);
            tabItems.add(tabItem);
            position++;
        }
        tabLayout.setTabItems(tabItems);
        // Tab selection drives the pager; the unselected and reselected callbacks do nothing.
        tabLayout.setOnTabListener(new ZLTabLayout.OnTabListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
