/*
 * Hosts a full-screen panel with two pages in a ViewPager2: component order at position 0 and
 * appearance style at position 1. Both pages receive this panel's own arguments. Pressing the
 * title's done button first saves the appearance style if it differs from the stored one and posts
 * an update event. It then submits the component order. When the order has changed, an update
 * request is sent; on success the panel shows a toast, posts a refresh event for the layout and
 * closes. When the order is unchanged, the panel closes at once.
 */
package com.taltevo.android.modual.standardlaunchpad.layoutmanagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.taltevo.android.R;
import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.modual.standardlaunchpad.layoutmanagement.event.RefreshLaunchpadLayoutEvent;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.modual.workbench.event.WorkBenchAppearanceStyleUpdateEvent;
import com.taltevo.android.rest.launchpad.UpdateUserItemGroupOrdersRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.panel.base.BasePanelFullFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.sdk.widget.zltablayout.OnTabSelectedListener;
import com.taltevo.android.sdk.widget.zltablayout.TabItem;
import com.taltevo.android.sdk.widget.zltablayout.ZLTextTabLayout;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.UpdateUserItemGroupOrdersCommand;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LaunchPadLayoutManageFragment extends BasePanelFullFragment {

    /**
     * Argument keys also read by the component page, which receives the same bundle.
     */
    public static final String KEY_LAYOUT_ID = "layoutId";
    public static final String KEY_LAUNCHPAD_TYPE = "launchpadType";


    private ZLTextTabLayout tabLayout;
    private ViewPager2 viewPager;
    private ManageFragmentPagerAdapter pagerAdapter;

    private LaunchPadComponentSettingFragment componentFragment;
    private LaunchPadAppearanceSettingFragment appearanceFragment;

    private Long layoutId;
    private int launchpadType = 0;


    /**
     * layoutId stays null unless the key is present; a missing type reads as 0.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            if (bundle.containsKey(KEY_LAYOUT_ID)) {
                layoutId = bundle.getLong(KEY_LAYOUT_ID);
            }
            launchpadType = bundle.getInt(KEY_LAUNCHPAD_TYPE);
        }
    }

    private void submitLayoutChanges() {
        // If the component page was never created, nothing is submitted and the panel stays open.
        if (componentFragment == null) {
            return;
        }
        List<Long> groupOriginIds = componentFragment.getSelectedGroupOriginIds();

        // An unchanged order sends no request and simply closes the panel.
        if (!componentFragment.isComponentSortChange(groupOriginIds)) {
            closeDialog();
            return;
        }

        UpdateUserItemGroupOrdersCommand cmd = new UpdateUserItemGroupOrdersCommand();
        cmd.setContext(ContextHelper.getAppContext(launchpadType));
        cmd.setGroupOriginIds(groupOriginIds);
        UpdateUserItemGroupOrdersRequest request = new UpdateUserItemGroupOrdersRequest(getContext(), cmd);
        // The request result arrives through restCallback, which handles progress, success and
        // closing.
        request.setRestCallback(restCallback);
        executeRequest(request.call());
    }

    private RestCallback restCallback = new RestCallback() {

        @Override
        public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
            // On success the user sees a toast, listeners are asked to refresh the layout with
            // this layoutId, and the panel closes.
            ToastManager.show(getContext(), R.string.toast_save_success);
            EventBus.getDefault().post(new RefreshLaunchpadLayoutEvent(layoutId));
            closeDialog();
            return true;
        }

        @Override
        public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            switch (state) {
                // Progress is shown while running and hidden on both completion and quit, so it is
                // cleared either way.
                case RUNNING:
                    showDefaultProgress();
                    break;
                case QUIT:
                case DONE:
                    hideProgress();
                    break;
            }
        }

        @Override
        public boolean onRestError(RestRequestBase request, int errorCode, String message) {
            // Errors do not close the panel, so the user stays on it after a failed save.
            return false;
        }
    };

    /**
     * The panel framework creates this fragment from the class name and hands it the given
     * arguments.
     */
    public static BasePanelFullFragment.Builder newBuilder(Bundle arguments) {
        return new BasePanelFullFragment.Builder()
                .setPanelArguments(arguments)
                .setPanelClassName(LaunchPadLayoutManageFragment.class.getName());
    }

    @Override
    protected void initViews() {
        // Arguments must be read before the pages are created, because the saved layoutId is used
        // later by the success callback.
        readArguments();
        tabLayout = (ZLTextTabLayout) findViewByRes(R.id.zl_tablayout);
        tabLayout.setOnTabSelectedListener(tabSelectedListener);
        viewPager = (ViewPager2) findViewByRes(R.id.viewpager);

        List<TabItem> tabItems = new ArrayList<>();
        TabItem tabItem = new TabItem();
        // Tab ids and positions 0 and 1 match the pager positions that createFragment maps to the
        // component and appearance pages.
        tabItem.setId(0);
        tabItem.setName(getStaticString(R.string.workbench_layout_component_setting));
        tabItem.setPosition(0);
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(1);
        tabItem.setName(getStaticString(R.string.workbench_layout_appearance_style_setting));
        tabItem.setPosition(1);
        tabItems.add(tabItem);

        tabLayout.setTabItems(tabItems);
        // Tabs follow the pager through setupWithViewPager, and tabSelectedListener moves the
        // pager when a tab is chosen.
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter = new ManageFragmentPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

    }

    @Override
    protected PanelTitleView createTitleView() {
        View rightView = LayoutInflater.from(getContext()).inflate(R.layout.menu_candy_button_done, null);

        return new PanelTitleView.Builder(getActivity())
                .setTitle("")
                .setNavigatorType(1)
                .setShowDivider(false)
                .addMenuItem(rightView, new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        // Skipped when the appearance page was never created. The style is saved
                        // and the event posted only when the page's value differs from the stored
                        // style; a failure while posting is caught so the order submission below
                        // still runs.
                        if (appearanceFragment != null && appearanceFragment.getAppearanceStyle() != WorkbenchHelper.getAppearanceStyle()){
                            WorkbenchHelper.saveAppearanceStyle(appearanceFragment.getAppearanceStyle());
                            try {
                                EventBus.getDefault().post(new WorkBenchAppearanceStyleUpdateEvent());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs after the style check in every case, and decides whether the panel
                        // closes.
                        submitLayoutChanges();
                    }
                }).createTitleView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_launchpad_manage;
    }

    @Override
    protected void onPanelCreated() {

    }

    @Override
    protected void onPanelDestroyed() {

    }

    private OnTabSelectedListener tabSelectedListener = new OnTabSelectedListener() {
        @Override
        public void onDoubleTap(int position) {
        }

        @Override
        public void onTabUnselected(int position) {
        }

        @Override
        public void onTabSelected(int position) {
            // Only selection acts; double tap, reselect and unselect do nothing.
            if (viewPager != null) {
                viewPager.setCurrentItem(position);
            }
        }

        @Override
        public void onTabReselected(int position) {
        }
    };

    /**
     * Each page the pager creates is stored in the outer fields, so the panel always talks to the
     * most recently created instance for each position. getArguments here is the outer panel's
     * bundle.
     */
    private class ManageFragmentPagerAdapter extends FragmentStateAdapter {

        public ManageFragmentPagerAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Position 1 is the appearance page; every other position yields the component page.
            if (position == 1){
                appearanceFragment = new LaunchPadAppearanceSettingFragment();
                appearanceFragment.setArguments(getArguments());
                return appearanceFragment;
            }
            componentFragment = new LaunchPadComponentSettingFragment();
            componentFragment.setArguments(getArguments());
            return componentFragment;
        }

        @Override
        public int getItemCount() {
            // Two pages, matching the two tab items built in initViews.
            return 2;
        }
    }
}
