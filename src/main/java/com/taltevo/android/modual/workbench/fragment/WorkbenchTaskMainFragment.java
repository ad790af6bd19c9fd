/*
 * Hosts one task-list page per TaskConstants.TaskTab value in a ViewPager with a matching text tab
 * bar, and acts as a workbench panel for a host that supplies an IWorkbenchPanel.Callback. Each
 * page reports its total task count back through its own callback, and only the current page's
 * count becomes the panel title. The shared currentTabIndex is written by both the tab bar and the
 * pager, and read by the filter button, the title update and onVisible. Panel visibility changes,
 * EventBus task-creation events and organization changes are passed on to the pages or to the
 * pager selection.
 */
package com.taltevo.android.modual.workbench.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.modual.workbench.adapter.TaskOrderFilterAdapter;
import com.taltevo.android.modual.workbench.adapter.WorkbenchTaskManageAdapter;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.panel.base.BasePanelFragment;
import com.taltevo.android.sdk.widget.panel.base.OnShowPanelFragmentListener;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;
import com.taltevo.android.sdk.widget.panel.dialog.PanelHalfDialog;
import com.taltevo.android.sdk.widget.zltablayout.OnTabSelectedListener;
import com.taltevo.android.sdk.widget.zltablayout.TabItem;
import com.taltevo.android.sdk.widget.zltablayout.ZLTextTabLayout;
import com.taltevo.android.vendor.modual.task.TaskConstants;
import com.taltevo.android.vendor.modual.task.activity.CreateTaskFragment;
import com.taltevo.android.vendor.modual.task.event.CreateTaskEvent;
import com.taltevo.android.vendor.modual.task.fragment.LazyloadFragment;
import com.taltevo.rest.flow.FlowCaseLocationType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WorkbenchTaskMainFragment extends LazyloadFragment implements IWorkbenchPanel, WorkbenchHelper.OnOrganizationChangedListener {
    private ZLTextTabLayout tabLayout;
    private ViewPager viewPager;
    private WorkbenchTaskManageAdapter pagerAdapter;
    private AddressModel currentAddress;
    /**
     * Pages in TaskTab.values() order, so a page's index here equals both its tab position and its
     * TaskTab ordinal; onCreateTaskEvent relies on this when it selects a page by ordinal.
     */
    List<WorkbenchTaskManageFragment> fragments = new ArrayList<>();
    List<TaskConstants.TaskTab> tabs = new ArrayList<>();
    private IWorkbenchPanel.Callback callback;
    /**
     * Created without an explicit looper, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    private Handler handler = new Handler();
    /**
     * Index of the selected page, kept in step by both the tab listener and the page listener; it
     * starts at 0, which is the first TaskTab value.
     */
    int currentTabIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_workbench_task_main_layout;
    }

    @Override
    protected void initViews() {
        tabLayout = (ZLTextTabLayout) findViewById(R.id.workbench_task_tabs);
        viewPager = (ViewPager) findViewById(R.id.workbench_task_viewpager);

        List<TabItem> tabItems = new ArrayList<>();
        FlowCaseLocationType flowCaseLocationType = FlowCaseLocationType.TASK_MANAGEMENT;
        TaskConstants.TaskTab[] taskTabs = TaskConstants.TaskTab.values();

        int i = 0;
        for (TaskConstants.TaskTab tab : taskTabs) {
            // If no current address is known yet, the page is built with organization id 0.
            final WorkbenchTaskManageFragment manageFragment = WorkbenchTaskManageFragment.newInstance(currentAddress == null ? 0L : currentAddress.getId(), tab.getType(), flowCaseLocationType);
            manageFragment.setCallback(new WorkbenchTaskManageFragment.Callback() {
                @Override
                public boolean getPanelVisible() {
                    // A page counts as showing only when the host panel is visible and this
                    // fragment is also visible; without a host callback the answer is always
                    // false.
                    return callback != null && callback.getPanelVisible() && visible();
                }

                @Override
                public void updateTaskCount(long totalCount) {
                    // Counts can arrive after this fragment is detached, and getString would need
                    // a context, so late reports are dropped.
                    if (isDestroyed() || getContext() == null || !isAdded()) {
                        return;
                    }
                    if (callback != null) {
                        // Pages other than the selected one also report counts; only the selected
                        // page may set the title. For example, a count of 5 from page 2 is ignored
                        // while page 0 is selected.
                        int index = fragments.indexOf(manageFragment);
                        if (index == currentTabIndex) {
                            // A zero count shows the plain title, and any other count uses the
                            // numbered title format.
                            if (totalCount == 0) {
                                callback.notifyTitle(WorkbenchTaskMainFragment.this, getString(R.string.workbench_task));
                            } else {
                                callback.notifyTitle(WorkbenchTaskMainFragment.this, getString(R.string.workbench_task_with_num, totalCount));
                            }
                        }
                    }
                }
            });
            fragments.add(manageFragment);
            tabs.add(tab);

            TabItem tabItem = new TabItem();
            // The id and the position both use the loop index, so tab i maps to page i.
            tabItem.setId(i);
            tabItem.setPosition(i);
            tabItem.setName(tab.getWorkbenchTabName());
            tabItems.add(tabItem);
            i++;
        }

        View rightView = LayoutInflater.from(getContext()).inflate(R.layout.tab_workbench_task_filter, null);
        tabLayout.setRightView(rightView);
        rightView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Bounds check for both lists before indexing, so a stale index cannot throw.
                if (currentTabIndex < tabs.size() && currentTabIndex < fragments.size()) {
                    WorkbenchTaskManageFragment fragment = fragments.get(currentTabIndex);
                    // A page with no order filters opens no panel.
                    if (fragment.getOrderFilterCount() < 1) {
                        return;
                    }
                    TaskConstants.TaskTab tab = tabs.get(currentTabIndex);

                    Bundle args = new Bundle();
                    // The filter panel receives the page's current selection plus the location
                    // type and relation type of the tab.
                    args.putInt("selected", fragment.getOrderFilterIndex());
                    args.putString("flowCaseLocationType", FlowCaseLocationType.TASK_MANAGEMENT.getCode());
                    args.putByte("relationType", tab.getType());

                    new PanelHalfDialog.Builder(getActivity())
                            .setDraggable(false)
                            .setOutsideTouchable(true)
                            .setPanelFragmentBuilder(TaskOrderFilterSwitchFragment.newBuilder(args))
                            .setOnShowPanelFragmentListener(new OnShowPanelFragmentListener() {
                                @Override
                                public void onShowPanelFragment(BasePanelFragment panelFragment) {
                                    if (panelFragment instanceof TaskOrderFilterSwitchFragment) {
                                        ((TaskOrderFilterSwitchFragment) panelFragment).setCallback(new TaskOrderFilterAdapter.Callback() {
                                            @Override
                                            public void onOrderFilterSelected(int index) {
                                                // The selection goes to the page captured when the
                                                // button was clicked, even if the user has switched
                                                // tabs since then.
                                                fragment.setOrderFilterIndex(index);
                                            }
                                        });
                                    }
                                }
                            })
                            .show();
                }
            }
        });

        pagerAdapter = new WorkbenchTaskManageAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so their views and loaded
        // lists survive paging.
        viewPager.setOffscreenPageLimit(3);
        // The pager is attached before the items are set, and tab clicks and swipes both update
        // currentTabIndex through the two listeners below.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabItems(tabItems);
        tabLayout.setOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                currentTabIndex = position;
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }

            @Override
            public void onDoubleTap(int position) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTabIndex = position;
                if (callback != null && visible()) {
                    // The host is given the newly selected page's view, but only while this panel
                    // is visible.
                    callback.updateCurPanelView(fragments.get(position).getView());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens the pager on the remembered tab, which is the first tab unless the index was
        // changed earlier.
        viewPager.setCurrentItem(currentTabIndex);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onInvisible() {
        // When this panel becomes invisible, each page re-checks its panel visibility so it can
        // stop its periodic refresh.
        notifyFragmentsVisible();
    }

    @Override
    protected void initData() {
        currentAddress = WorkbenchHelper.getCurrent();

        // If there is no current workbench address, the first valid address from the cache becomes
        // current. If the cache is empty, currentAddress stays null and the pages and task
        // creation use id 0.
        if (currentAddress == null) {
            List<AddressModel> items = AddressCache.getSupportWorkBenchValidAddresses(getContext());
            if (items != null && items.size() > 0) {
                AddressModel addressModel = items.get(0);
                WorkbenchHelper.setCurrent(addressModel);
                currentAddress = WorkbenchHelper.getCurrent();
            }
        }
    }

    @Override
    public String getTitle() {
        return ModuleApplication.getContext().getString(R.string.workbench_task);
    }

    @Override
    public void onClickBtnAdd() {
        PanelFullDialog.Builder builder = new PanelFullDialog.Builder(getActivity()).setDraggable(false);
        builder.setPanelFragmentBuilder(CreateTaskFragment.createTask(currentAddress == null ? 0L : currentAddress.getId(), 13000L, null)).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate, so any use of the flag during the base class's
        // creation step already sees false.
        lazyLoad = false;
        super.onCreate(savedInstanceState);
        // The isRegistered check stops a second registration, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        WorkbenchHelper.addOrganizationListener(this);
    }

    @Subscribe
    public void onCreateTaskEvent(CreateTaskEvent event) {
        if (event == null) {
            return;
        }

        if (!canUpdateTasks()) {
            return;
        }

        if (event.isSelf()) {
            viewPager.setCurrentItem(TaskConstants.TaskTab.TODO.ordinal());
        } else {
            viewPager.setCurrentItem(TaskConstants.TaskTab.APPLY.ordinal());
        }
    }

    @Override
    public void onDestroy() {
        // Both registrations made in onCreate are undone here, so neither the event bus nor
        // WorkbenchHelper keeps a reference to this destroyed fragment.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        WorkbenchHelper.removeOrganizationListener(this);
    }

    @Override
    public void onOrganizationChanged() {
        // The address update is deferred onto the handler's looper instead of running on the
        // caller's thread. The pages register their own organization listeners and reload
        // themselves.
        handler.post(() -> {
            currentAddress = WorkbenchHelper.getCurrent();
        });
    }

    @Override
    public void onPanelHeightChange(int defaultHeight) {

    }

    @Override
    public void onPanelVisibleChange() {
        notifyFragmentsVisible();
    }

    /**
     * Fans the change out to every page, not only the selected one, so hidden pages can stop
     * refreshing.
     */
    private void notifyFragmentsVisible() {
        if (!canUpdateTasks()) {
            return;
        }

        for (WorkbenchTaskManageFragment fragment : fragments) {
            fragment.onPanelVisibleChange();
        }
    }

    private boolean canUpdateTasks() {
        // A non-null viewPager means initViews has already run, so the pages and the pager exist.
        return getContext() != null && !isDestroyed()
                && isAdded() && viewPager != null;
    }

    @Override
    public void onVisible() {
        if (canUpdateTasks()) {
            // The index check covers a visibility change that arrives before any pages are built.
            if (callback != null && visible() && currentTabIndex < fragments.size()) {
                callback.updateCurPanelView(fragments.get(currentTabIndex).getView());
            }
            notifyFragmentsVisible();
        }
    }

    @Override
    public void setCallback(IWorkbenchPanel.Callback callback) {
        this.callback = callback;
    }
}
