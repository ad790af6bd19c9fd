/*
 * Hosts a tabbed pager of task-list fragments with a right-hand filter drawer, a search icon and a
 * create-task button. onCreate reads the intent extras first, because the title, the set of tabs
 * and the button visibility depend on them. It then builds the views, the toolbar, the tabs, the
 * button state and the drawer, in that order. The fragments call back through the ActivityCallback
 * methods to fill the drawer and the tag strip, tint the filter button, rename tabs and close the
 * drawer. The tab listener, the page listener, refreshFab and the drawer-close handler all share
 * currentPosition, so each acts on the page selected last.
 */
package com.taltevo.android.vendor.modual.task.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.floatingactionbutton.FloatingActionButton;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;
import com.taltevo.android.sdk.widget.zltablayout.OnTabSelectedListener;
import com.taltevo.android.sdk.widget.zltablayout.TabItem;
import com.taltevo.android.sdk.widget.zltablayout.ZLTextTabLayout;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DrawerLayoutUtils;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.task.TaskConstants;
import com.taltevo.android.vendor.modual.task.adapter.TaskManageFragmentAdapter;
import com.taltevo.android.vendor.modual.task.event.CreateTaskEvent;
import com.taltevo.android.vendor.modual.task.fragment.TaskManageFragment;
import com.taltevo.rest.flow.FlowCaseLocationType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Either route path opens this screen. moduleId arrives as a long extra and moduleType as a string
 * extra, and readArguments reads both under the same keys.
 */
@Router(value = {"workflow/tasks", "workflow/index"}, longParams = "moduleId", stringParams = {"serviceType", "displayName", "moduleType"})
public class TaskManageActivity extends BaseFragmentActivity implements TaskManageFragment.ActivityCallback {

    // Its END drawer holds the filter panel that a fragment supplies through
    // layoutDrawerLayoutContent.
    private DrawerLayout drawerLayout;

    private Toolbar toolbar;
    private ZLTextTabLayout tabLayout;
    private ViewPager viewPager;
    private TextView filterButton;
    private FrameLayout orderFilterLayout;
    private FrameLayout drawerContentLayout;
    private FloatingActionButton fab;

    // The adapter receives the three lists below and locationType when setupTabs builds it.
    private TaskManageFragmentAdapter pagerAdapter;
    // Kept parallel with tabs and tabItems by index: fragment i shows tab i and is labelled by
    // tabItems i. Only setupTabs adds entries, filling all three together.
    private List<TaskManageFragment> fragments = new ArrayList<>();
    private List<TaskConstants.TaskTab> tabs = new ArrayList<>();
    private List<TabItem> tabItems = new ArrayList<>();
    // Index of the selected page. It starts at 0, so the first tab counts as selected before any
    // listener fires.
    private int currentPosition;

    private long organizationId;
    private FlowCaseLocationType locationType;
    private long moduleId;
    private String moduleType;

    // Extras are put only when non-null, so a missing value makes readArguments fall back to the
    // workbench organisation and to TASK_MANAGEMENT. The location type travels as its code string
    // and is parsed back with fromCode. displayName is put even when null.
    public static void actionActivity(Context context, Long organizationId, FlowCaseLocationType locationType, String displayName) {
        Intent intent = new Intent(context, TaskManageActivity.class);
        if (null != organizationId) {
            intent.putExtra("organizationId", organizationId);
        }
        if (null != locationType) {
            intent.putExtra("flowCaseLocationType", locationType.getCode());
        }
        intent.putExtra("displayName", displayName);
        context.startActivity(intent);
    }

    // Shared by the filter button, the create button and the search icon, which are told apart by
    // view id. Any other id does nothing.
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.btn_filter:
                    // Checked first, so a tap while the drawer is already open does nothing.
                    if (!drawerLayout.isDrawerOpen(Gravity.END)) {
                        drawerLayout.openDrawer(Gravity.END);
                    }
                    break;
                case R.id.fab:
                    // Opens the create form as a full-screen panel that cannot be dragged. It
                    // passes organizationId, moduleId and moduleType as readArguments left them.
                    new PanelFullDialog.Builder(TaskManageActivity.this)
                            .setDraggable(false)
                            .setPanelFragmentBuilder(CreateTaskFragment.createTask(organizationId, moduleId, moduleType))
                            .show();
                    break;
                case R.id.iv_search:
                    SearchTaskActivity.actionActivity(TaskManageActivity.this, organizationId, locationType);
                    break;
            }
        }
    };

    // Uses the task_manage string when displayName is null or empty. The create button starts
    // hidden without animation and the filter button starts in its idle colours. refreshFab and
    // the fragments change both later.
    private void initViews() {
        TextView titleView = findViewById(R.id.tv_title);
        if(!Utils.isNullString(displayName)){
            titleView.setText(displayName);
        } else {
            titleView.setText(R.string.task_manage);
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        DrawerLayoutUtils.setMinDrawerMargin(drawerLayout, StaticUtils.dpToPixel(40));

        toolbar = findViewById(R.id.tool_bar);
        tabLayout = findViewById(R.id.task_tabs);
        viewPager = findViewById(R.id.viewpager);
        filterButton = findViewById(R.id.btn_filter);
        orderFilterLayout = findViewById(R.id.layout_order_filter);
        drawerContentLayout = findViewById(R.id.layout_drawer_content);
        fab = findViewById(R.id.fab);
        fab.hide(false);
        updateFilter(false);
    }

    @Override
    public void closeDrawerLayout() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        }
    }

    @Override
    public void layoutDrawerLayoutContent(View drawerLayoutContent) {
        // Replaces whatever view the previous caller put in the drawer. The new view fills the
        // drawer in both directions.
        this.drawerContentLayout.removeAllViewsInLayout();
        this.drawerContentLayout.addView(drawerLayoutContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void layoutOrderFilterTagFlow(View orderFilterTagFlow) {
        // The same replacement for the tag strip: full width, but only as tall as its content.
        this.orderFilterLayout.removeAllViewsInLayout();
        this.orderFilterLayout.addView(orderFilterTagFlow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter drawer and stays on this screen. Only a press with the
        // drawer closed leaves.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_manage_layout);

        // Order matters. readArguments sets locationType and organizationId before setupTabs and
        // refreshFab read them. initViews finds the views that setupToolbar, setupTabs and
        // setupDrawer then use.
        readArguments();
        initViews();
        setupToolbar();
        setupTabs();
        refreshFab();
        setupDrawer();
    }

    @Subscribe
    public void onCreateTaskEvent(CreateTaskEvent event) {
        if (null == event) {
            return;
        }

        // Skipped while the screen is finishing or before the pager has been found.
        if (!isFinishing() && null != viewPager && locationType == FlowCaseLocationType.TASK_MANAGEMENT) {
            if (event.isSelf()) {
                viewPager.setCurrentItem(TaskConstants.TaskTab.TODO.ordinal());
            } else {
                viewPager.setCurrentItem(TaskConstants.TaskTab.APPLY.ordinal());
            }
        }
    }

    @Override
    public void updateFilter(boolean openFilter) {
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.task_management_filter_icon);
        if (openFilter) {
            drawable = TintUtils.tintDrawable(drawable, ContextCompat.getColor(this, R.color.theme));
            filterButton.setTextColor(ContextCompat.getColor(this, R.color.theme));
        } else {
            filterButton.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_106));
        }
        filterButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    @Override
    public void updateTabName(TaskConstants.TaskTab tab, String titleName) {
        // Linear search for the tab's index. If the tab is absent, index ends at tabs.size(),
        // fails the bounds check below, and only the tab row is refreshed.
        int index = 0;
        for (; index < tabs.size(); index++) {
            if (tabs.get(index) == tab) {
                break;
            }
        }

        if (index < tabItems.size()) {
            TabItem item = tabItems.get(index);
            if (null != item) {
                item.setName(titleName);
            }
        }

        // The whole item list is handed back so the layout redraws with the new label.
        tabLayout.setTabItems(tabItems);
    }

    private void setupToolbar() {
        // The action-bar title is emptied; the visible title is the tv_title view filled in
        // initViews.
        toolbar.setNavigationIcon(R.drawable.card_navigaticon_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("");
    }

    private void setupTabs() {
        // PERSONAL_CENTER shows a single APPLY page with id and position 0. Every other mode
        // builds one page per TaskTab value, with id and position equal to the index, e.g. the
        // third value gets id 2 and position 2.
        if (locationType == FlowCaseLocationType.PERSONAL_CENTER) {
            TaskManageFragment fragment = TaskManageFragment.newInstance(organizationId, TaskConstants.TaskTab.APPLY.getType(), locationType);
            fragment.setActivityCallback(this);
            fragments.add(fragment);
            tabs.add(TaskConstants.TaskTab.APPLY);

            TabItem tabItem = new TabItem();
            tabItem.setId(0);
            tabItem.setPosition(0);
            tabItem.setName(TaskConstants.TaskTab.APPLY.getName(locationType));
            tabItems.add(tabItem);
        } else {
            int index = 0;
            for (TaskConstants.TaskTab tab : TaskConstants.TaskTab.values()) {
                TaskManageFragment fragment = TaskManageFragment.newInstance(organizationId, tab.getType(), locationType);
                fragment.setActivityCallback(this);
                fragments.add(fragment);
                tabs.add(tab);

                TabItem tabItem = new TabItem();
                tabItem.setId(index);
                tabItem.setPosition(index);
                tabItem.setName(tab.getName(locationType));
                tabItems.add(tabItem);

                index++;
            }
        }

        pagerAdapter = new TaskManageFragmentAdapter(getSupportFragmentManager(), fragments, tabs, locationType);
        viewPager.setAdapter(pagerAdapter);
        // Pages within three positions of the current one keep their fragments alive when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabItems(tabItems);
        // A tab tap moves the pager. The pager's listener below then records the position again
        // and refreshes the create button, so taps and swipes end in the same state.
        tabLayout.setOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                currentPosition = position;
                viewPager.setCurrentItem(currentPosition);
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
                currentPosition = position;
                refreshFab();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void readArguments() {
        // Defaults: the workbench organisation when no id was passed, 13000 for moduleId,
        // "any-module" for moduleType, and TASK_MANAGEMENT when fromCode gives null for the
        // location code.
        organizationId = getIntent().getLongExtra("organizationId", WorkbenchHelper.getOrgId());
        moduleId = getIntent().getLongExtra("moduleId", 13000L);
        moduleType = getIntent().getStringExtra("moduleType");
        if(moduleType == null){
            moduleType = "any-module";
        }
        locationType = FlowCaseLocationType.fromCode(getIntent().getStringExtra("flowCaseLocationType"));
        if (null == locationType) {
            locationType = FlowCaseLocationType.TASK_MANAGEMENT;
        }
    }

    private void setupDrawer() {
        // Locked closed, so an edge swipe cannot open the drawer; only the filter button does. The
        // lock is lifted while the drawer is open so it can be swiped shut, and is set again on
        // close.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Lets the current page react to the closed drawer before the lock is restored.
                if (fragments.get(currentPosition) != null) {
                    fragments.get(currentPosition).onDrawerClosed();
                }
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        filterButton.setOnClickListener(clickListener);
        fab.setOnClickListener(clickListener);
        findViewById(R.id.iv_search).setOnClickListener(clickListener);

    }

    // Shows the create button with a slide-up animation when the current tab's isShowFab allows it
    // for this location type, and hides it at once otherwise. A position beyond the tabs, or a
    // null entry, returns early and leaves the button unchanged.
    private void refreshFab() {
        TaskConstants.TaskTab tab = null;
        if(currentPosition < tabs.size()){
            if(tabs.get(currentPosition) != null){
                tab = tabs.get(currentPosition);
            }
        }
        if (null == tab) {
            return;
        }

        if (tab.isShowFab(locationType)) {
            fab.show(true);
            fab.setShowAnimation(AnimationUtils.loadAnimation(this, R.anim.show_from_bottom));
        } else {
            fab.hide(false);
        }
    }
}
