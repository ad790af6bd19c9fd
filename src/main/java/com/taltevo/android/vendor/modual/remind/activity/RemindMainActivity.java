/*
 * Runs the reminder home screen: a pager with a "mine" reminder list, an optional trustee list and
 * a workmate history page, each with its own tab, plus a toolbar title and a floating button that
 * opens creation dialogs. On create it reads the organization id from the intent and shows a
 * loading state. It then starts a trustee-list request tagged with id 1 and, in parallel, loads
 * trustees from a local cache on a worker thread. Either result is stored in trustees and handed
 * to setupFragmentsAndTabs, which builds or patches the fragment list and rebuilds the tabs. A
 * ChangeNotifier on the trustee cache URI reruns the cache load, so the trustee page is added or
 * removed when that data changes. The logical tab and the pager position are kept in step by the
 * page listener and persisted through RemindPreferences, and the menu, title and button all read
 * them.
 */
package com.taltevo.android.vendor.modual.remind.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.RemindTrusteesCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.common.navigationbar.BaseToolbar;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.meeting.activity.OAMeetingEditActivity;
import com.taltevo.android.oa.meeting.bean.OAMeetingEditParameter;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.NoScrollViewPager;
import com.taltevo.android.sdk.widget.floatingactionbutton.FloatingActionButton;
import com.taltevo.android.sdk.widget.panel.base.OnDialogStatusListener;
import com.taltevo.android.sdk.widget.panel.dialog.ActionPanelDialog;
import com.taltevo.android.sdk.widget.panel.dialog.OnActionPanelItemClickListener;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.vendor.modual.remind.RemindPreferences;
import com.taltevo.android.vendor.modual.remind.adapter.RemindMainAdapter;
import com.taltevo.android.vendor.modual.remind.adapter.RemindSelectedTrusteeAdapter;
import com.taltevo.android.vendor.modual.remind.fragment.BaseRemindListFragment;
import com.taltevo.android.vendor.modual.remind.fragment.CreateRemindFragment;
import com.taltevo.android.vendor.modual.remind.fragment.RemindListFragment;
import com.taltevo.android.vendor.modual.remind.fragment.WorkmateRemindHistoryFragment;
import com.taltevo.android.vendor.modual.remind.request.ListRemindTrusteesListRequest;
import com.taltevo.android.vendor.modual.remind.view.SelectTrusteePopupView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.remind.ListRemindTrusteesListRestResponse;
import com.taltevo.rest.remind.command.ListRemindTrusteesListCommand;
import com.taltevo.rest.remind.dto.RemindTrusteesDTO;
import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Both route paths open this screen; the router passes organizationId as a long extra and
 * displayName as a string extra.
 */
@Router(value = {"remind/main", "remind/index"}, longParams = "organizationId", stringParams = {"displayName"})
public class RemindMainActivity extends BaseFragmentActivity implements RestCallback, ChangeNotifier.ContentListener {

    // Starts as the workbench organization and is replaced by the intent extra in
    // fixLocaleOnNougat when one is present. It is then used as the owner id of the trustee
    // request and passed to every fragment and creation dialog.
    private Long organizationId = WorkbenchHelper.getOrgId();

    /**
     * 三个tab
     */
    public static final int MINE_TAB = 0;
    // These constants are logical tabs, not pager positions. Without a trustee page the workmate
    // tab sits at page 1, so currentTab and currentPage are tracked separately.
    public static final int TRUSTEE_TAB = 1;
    public static final int WORKMATE_TAB = 2;
    // Logical tab that drives the title, the menu actions and the floating button; saved to
    // RemindPreferences whenever it changes.
    private int currentTab = MINE_TAB;
    // Index into fragments of the page the pager currently shows.
    private int currentPage = 0;

    private FrameLayout toolbarContainer;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private FloatingActionButton fab;
    private UiProgress uiProgress;
    private RemindMainAdapter adapter;
    private ChangeNotifier changeNotifier;
    private RemindListFragment mineFragment;
    private RemindListFragment trusteeFragment;
    private WorkmateRemindHistoryFragment workmateFragment;

    // 受托人
    private List<RemindTrusteesDTO> trustees;
    // Set to the first trustee whenever the trustee page is created and changed later through the
    // popup. It is null whenever trusteeFragment is null.
    private RemindTrusteesDTO selectedTrustee;
    // Page order is always mine at index 0, then the trustee page at index 1 when there is one,
    // then workmate last. The adapter is given this same list.
    private List<BaseFragment> fragments = new ArrayList<>();
    // Built lazily on the first qualifying title click and reused afterwards.
    private SelectTrusteePopupView trusteePopup;

    // Given only to the two reminder list fragments. The button is dimmed to 30% opacity while a
    // list scrolls vertically, and restored when scrolling ends or a date is picked.
    private BaseRemindListFragment.ActivityCallback activityCallback = new BaseRemindListFragment.ActivityCallback() {
        @Override
        public void onStartVerticalScroll() {
            fab.setAlpha(0.3f);
        }

        @Override
        public void onEndVerticalScroll() {
            fab.setAlpha(1.0f);
        }

        @Override
        public void onDateSelected() {
            fab.setAlpha(1.0f);
        }
    };

    // Starts the screen with an organizationId extra, which fixLocaleOnNougat reads back in
    // onCreate.
    public static void actionActivity(Context context, Long organizationId) {
        Intent intent = new Intent(context, RemindMainActivity.class);
        intent.putExtra("organizationId", organizationId);
        context.startActivity(intent);
    }

    // The progress view is attached over the content area before anything loads. The toolbar view
    // is created inside its container before setTitle runs. An offscreen limit of 3 keeps all
    // pages (at most three) alive when switching tabs. The button stays hidden until the first
    // page setup decides whether to show it.
    private void initViews() {
        uiProgress = new UiProgress(this, null);
        uiProgress.attach((ViewGroup) findViewById(R.id.layout_container), findViewById(R.id.layout_content));
        toolbarContainer = (FrameLayout) findViewById(R.id.layout_toolbar);
        mBaseToolbar = new BaseToolbar(this);
        mBaseToolbar.getView(toolbarContainer);
        setTitle(getString(R.string.remind_list_my_title));

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        viewPager.setCancelAnim(true);
        viewPager.setOffscreenPageLimit(3);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.hide(false);
    }

    @Override
    public void onContentDirty(Uri which) {
        if (isFinishing()) {
            return;
        }
        // The Uri is compared by identity against the same constant that setupListeners registers.
        // On a match the trustees are reloaded from the cache, which may add or remove the trustee
        // page.
        if (which == CacheProvider.CacheUri.REMIND_TRUSTEES) {
            setupActionBar();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_main_layout);

        // Must run before the request is built, because the request and the cache key both read
        // organizationId.
        fixLocaleOnNougat();
        // Views must exist before setupListeners attaches to the pager, the button and the
        // toolbar, and before the loading call uses uiProgress.
        initViews();
        setupListeners();
        // Shows the loading state and fires the network trustee request.
        clearFixedOrientation();
        // Loads cached trustees at the same time, so pages can appear before the network answers.
        setupActionBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_remind_main, menu);
        MenuItem menuSearch = menu.findItem(R.id.menu_action_search);
        MenuItem menuSettings = menu.findItem(R.id.menu_settings);
        // Search and settings are hidden before any page exists, on the workmate page, and while
        // uiProgress reports LOADING.
        if (CollectionUtils.isEmpty(fragments) || fragments.get(currentPage) == workmateFragment || uiProgress.getProgress() == UiProgress.LOADING) {
            menuSearch.setVisible(false);
            menuSettings.setVisible(false);
        } else {
            menuSearch.setVisible(true);
            menuSettings.setVisible(true);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops cache-change callbacks from reaching this finished activity.
        super.onDestroy();
        if (changeNotifier != null) {
            changeNotifier.unregister();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Any menu tap restores full button opacity, in case a scroll left it dimmed.
        if (fab != null) {
            fab.setAlpha(1.0f);
        }
        if (itemId == R.id.menu_settings) {
            // The workmate tab matches neither case, so the tap does nothing there but is still
            // reported as consumed.
            switch (currentTab) {
                case MINE_TAB:
                    if (mineFragment != null) {
                        mineFragment.actionSettingView();
                    }
                    break;
                case TRUSTEE_TAB:
                    if (trusteeFragment != null) {
                        trusteeFragment.actionSettingView();
                    }
                    break;

            }
            return true;
        }

        if (itemId == R.id.menu_action_search) {
            // The mine tab searches with a null target user. The trustee tab searches the selected
            // trustee's reminders, and only when a trustee is selected.
            switch (currentTab) {
                case MINE_TAB:
                    if (mineFragment != null) {
                        RemindSearchActivity.actionActivity(this, null, organizationId);
                    }
                    break;
                case TRUSTEE_TAB:
                    if (trusteeFragment != null && selectedTrustee != null) {
                        RemindSearchActivity.actionActivity(this, selectedTrustee.getTargetUid(), organizationId);
                    }
                    break;

            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Id 1 marks the trustee-list request. Its list replaces whatever the cache supplied, and
        // the pages are rebuilt or patched.
        if (request.getId() == 1) {
            trustees = ((ListRemindTrusteesListRestResponse) response).getResponse();
            uiProgress.loadingSuccess();
            setupFragmentsAndTabs();
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // On failure the loading state still ends, and pages are built from whatever trustees
        // already holds: null, or cached data.
        if (request.getId() == 1) {
            uiProgress.loadingSuccess();
            setupFragmentsAndTabs();
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // A request that quits also ends loading, so the screen never stays stuck on the progress
        // view.
        if (request.getId() == 1 && restState == RestRequestBase.RestState.QUIT) {
            uiProgress.loadingSuccess();
            setupFragmentsAndTabs();
        }
    }

    // Shows loading, then builds and runs the trustee request with this activity as its callback.
    // The id of 1 is what the three REST callbacks check for.
    private void clearFixedOrientation() {
        uiProgress.loading();
        ListRemindTrusteesListRequest request = redirectToMainIfNeeded();
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void setupActionBar() {
        // The cache is keyed by the request's API key, so a request object is built here only to
        // derive that key. With no key there is nothing to read.
        String key = redirectToMainIfNeeded().getApiKey();
        if (key == null) {
            return;
        }
        TaltevoApp.getThreadPool().submit(new ThreadPool.Job<List<RemindTrusteesDTO>>() {
            @Override
            public List<RemindTrusteesDTO> run(ThreadPool.JobContext jc) {
                // Reads the cached trustee list on a pool thread, keeping the read off the UI
                // thread.
                return RemindTrusteesCache.getRemindTrusteesDTOS(RemindMainActivity.this, key);
            }
        }, new FutureListener<List<RemindTrusteesDTO>>() {

            @Override
            public void onFutureDone(Future<List<RemindTrusteesDTO>> future) {
                // Replaces trustees with the cached list and patches the pages. If the list is
                // empty, this drops an existing trustee page.
                trustees = future.get();
                setupFragmentsAndTabs();
            }
        }, true);
    }

    // Refreshes the controls that depend on the current page. The button is shown with a slide-up
    // animation on the mine and trustee pages, and hidden on the workmate page or when no pages
    // exist. The title and options menu are then recomputed.
    private void isWindowTranslucent() {
        fab.setAlpha(1.0f);
        if (!CollectionUtils.isEmpty(fragments) && fragments.get(currentPage) != workmateFragment) {
            fab.show(true);
            fab.setShowAnimation(AnimationUtils.loadAnimation(this, R.anim.show_from_bottom));
        } else {
            fab.hide(false);
        }
        updateTitle();
        invalidateOptionsMenu();
    }

    private void fixLocaleOnNougat() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Keeps the workbench default when the extra is absent.
        organizationId = intent.getLongExtra("organizationId", organizationId);
    }

    private void setupListeners() {
        // Watches only the trustee cache URI; changes arrive in onContentDirty.
        changeNotifier = new ChangeNotifier(this, new Uri[]{
                CacheProvider.CacheUri.REMIND_TRUSTEES
        }, this).register();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the page back to a logical tab by fragment identity, because the same
                // position can mean different tabs depending on whether the trustee page exists.
                // Any unmatched page falls back to MINE_TAB.
                currentPage = position;
                if (fragments.get(currentPage) == mineFragment && mineFragment != null) {
                    currentTab = MINE_TAB;
                } else if (fragments.get(currentPage) == trusteeFragment && trusteeFragment != null) {
                    currentTab = TRUSTEE_TAB;
                } else if (fragments.get(currentPage) == workmateFragment && workmateFragment != null) {
                    currentTab = WORKMATE_TAB;
                } else {
                    currentTab = MINE_TAB;
                }
                // Persisting the tab lets setupFragmentsAndTabs reopen the same tab next time.
                RemindPreferences.saveRemindMainTab(currentTab);
                isWindowTranslucent();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        fab.setOnClickListener(fabClickListener);

        mBaseToolbar.setOnToolbarClickListener(new BaseToolbar.OnToolbarClickListener() {
            @Override
            public void onBackClick() {
                if (!isFinishing()) {
                    finish();
                }
            }

            @Override
            public void onTitleClick(String title) {
                // The title works as a trustee switcher only on the trustee page, and only when
                // there is more than one trustee to choose from.
                if (CollectionUtils.isNotEmpty(fragments) && trusteeFragment != null && fragments.get(currentPage) == trusteeFragment) {
                    if (CollectionUtils.isNotEmpty(trustees) && trustees.size() > 1) {
                        // Shows the open-arrow state. The popup's onDismiss resets it.
                        mBaseToolbar.setDropDownBoxArrow(true);
                        if (trusteePopup == null) {
                            trusteePopup = (SelectTrusteePopupView) new XPopup.Builder(RemindMainActivity.this)
                                    .atView(toolbarContainer)
                                    .setPopupCallback(new XPopupCallback() {
                                        @Override
                                        public void onCreated(BasePopupView popupView) {

                                        }

                                        @Override
                                        public void beforeShow(BasePopupView popupView) {

                                        }

                                        @Override
                                        public void onShow(BasePopupView popupView) {

                                        }

                                        @Override
                                        public void onDismiss(BasePopupView popupView) {
                                            mBaseToolbar.setDropDownBoxArrow(false);
                                        }

                                        @Override
                                        public void beforeDismiss(BasePopupView popupView) {

                                        }

                                        @Override
                                        public boolean onBackPressed(BasePopupView popupView) {
                                            return false;
                                        }

                                    })
                                    .asCustom(new SelectTrusteePopupView(RemindMainActivity.this));

                            // The popup is capped so it fits below the toolbar with a 100dp
                            // margin. For example, a 2000px display with a 60px status bar, a
                            // 150px action bar and density 3 (100dp = 300px) gives a 1490px
                            // maximum.
                            trusteePopup.setMaxHeight(DensityUtils.displayHeight(RemindMainActivity.this)
                                    - DensityUtils.getStatusBarHeight(RemindMainActivity.this)
                                    - DensityUtils.getActionBarHeight(RemindMainActivity.this)
                                    - DensityUtils.dp2px(RemindMainActivity.this, 100));

                            trusteePopup.setOnItemClickListener(new RemindSelectedTrusteeAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(RemindTrusteesDTO trustee) {
                                    if (trustee == null) {
                                        return;
                                    }

                                    // Picking the already selected trustee, matched by target uid,
                                    // just closes the popup without reloading the list.
                                    if (trustee.getTargetUid() != null && selectedTrustee != null && trustee.getTargetUid().equals(selectedTrustee.getTargetUid())) {
                                        trusteePopup.dismiss();
                                        return;
                                    }

                                    selectedTrustee = trustee;

                                    // Reloads the trustee list page for the newly chosen user,
                                    // then marks the choice in the popup and updates the title to
                                    // show that trustee's name.
                                    if (fragments.get(currentPage) == trusteeFragment && trusteeFragment != null) {
                                        trusteeFragment.changeTargetUser(trustee);
                                    }

                                    trusteePopup.setTrusteesDTO(selectedTrustee);
                                    updateTitle();
                                    trusteePopup.dismiss();
                                }
                            });
                        }

                        // The list and selection are pushed on every open because trustees may
                        // have changed since the popup was created.
                        trusteePopup.setTrusteesDTOList(trustees);
                        trusteePopup.setTrusteesDTO(selectedTrustee);
                        trusteePopup.toggle();
                    }
                }
            }
        });
    }

    private void updateTitle() {
        // Title and drop-down state follow the logical tab. The mine and trustee branches change
        // nothing if their fragment doesn't exist yet.
        switch (currentTab) {
            case MINE_TAB:
                if (mineFragment != null) {
                    setTitle(getString(R.string.remind_list_my_title));
                    mBaseToolbar.setDropDownBox(false);
                }
                break;
            case TRUSTEE_TAB:
                if (trusteeFragment != null) {
                    if (selectedTrustee != null) {
                        // Uses the selected trustee's contact name when there is one, otherwise
                        // the generic trustee title.
                        setTitle(getString(R.string.remind_list_title, selectedTrustee.getTargetContactName()));
                    } else {
                        setTitle(getString(R.string.remind_list_trustee_title));
                    }
                    // The drop-down box appears only when there is more than one trustee, matching
                    // the condition in onTitleClick.
                    if (CollectionUtils.isNotEmpty(trustees) && trustees.size() > 1) {
                        mBaseToolbar.setDropDownBox(true);
                    } else {
                        mBaseToolbar.setDropDownBox(false);
                    }
                }
                break;
            case WORKMATE_TAB:
                setTitle(getString(R.string.remind_list_workmate_title));
                mBaseToolbar.setDropDownBox(false);
                break;
        }
    }

    private void setupFragmentsAndTabs() {
        // First call builds every page. Mine is always created, trustee only when trustees is
        // non-empty (selecting the first entry), and workmate always last.
        if (CollectionUtils.isEmpty(fragments)) {
            mineFragment = new RemindListFragment();
            mineFragment.setActivityCallback(activityCallback);
            Bundle bd = RemindListFragment.newInstance(organizationId, null, null);
            mineFragment.setArguments(bd);
            fragments.add(mineFragment);

            if (CollectionUtils.isNotEmpty(trustees)) {
                trusteeFragment = new RemindListFragment();
                selectedTrustee = trustees.get(0);
                bd = RemindListFragment.newInstance(organizationId, selectedTrustee.getTargetUid(), selectedTrustee.getTargetContactName());
                trusteeFragment.setArguments(bd);
                trusteeFragment.setActivityCallback(activityCallback);
                fragments.add(trusteeFragment);
            } else {
                selectedTrustee = null;
                trusteeFragment = null;
            }
            workmateFragment = new WorkmateRemindHistoryFragment();
            bd = WorkmateRemindHistoryFragment.newInstance(organizationId, null, null);
            workmateFragment.setArguments(bd);
            fragments.add(workmateFragment);
        } else {
            // Later calls only add or remove the trustee page. For example, a cache result of no
            // trustees followed by a network result of two changes [mine, workmate] into [mine,
            // trustee, workmate] by inserting at index 1. When nothing changes, the method returns
            // before the tabs are rebuilt.
            if (CollectionUtils.isNotEmpty(trustees)) {
                if (trusteeFragment != null) {
                    return;
                }
                trusteeFragment = new RemindListFragment();
                selectedTrustee = trustees.get(0);
                Bundle bd = RemindListFragment.newInstance(organizationId, selectedTrustee.getTargetUid(), selectedTrustee.getTargetContactName());
                trusteeFragment.setArguments(bd);
                trusteeFragment.setActivityCallback(activityCallback);
                fragments.add(1, trusteeFragment);
            } else {
                if (trusteeFragment == null) {
                    return;
                }
                // Removing the trustee page clears both the fragment and the selected trustee,
                // which keeps the null pairing that updateTitle and the button rely on.
                fragments.remove(trusteeFragment);
                trusteeFragment = null;
                selectedTrustee = null;
            }
        }
        // One adapter is reused and handed the updated list, then reattached so the pager picks up
        // the new page count.
        if (adapter == null) {
            adapter = new RemindMainAdapter(getSupportFragmentManager(), fragments);
        } else {
            adapter.setFragments(fragments);
        }
        viewPager.setAdapter(adapter);
        // setupWithViewPager fills the tabs from the adapter, and removeAllTabs clears them.
        // Custom tab views are then added one per fragment in the same order as fragments.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.removeAllTabs();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        List<View> viewList = new ArrayList<>();
        for (BaseFragment fragment : fragments) {
            View view = LayoutInflater.from(this).inflate(R.layout.tab_item_remind_main, null);
            TextView tabTv = view.findViewById(R.id.tab_name);
            ImageView tabIv = view.findViewById(R.id.tab_icon);
            // Tab text and icon are chosen by fragment identity, and the last branch covers the
            // workmate page. Each icon is tinted with a color state list, so the selected state
            // set below switches its color.
            if (fragment == mineFragment) {
                tabTv.setText(getString(R.string.remind_list_my_title));
                Drawable drawable = TintUtils.tintDrawableStateList(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.tab_remind_main_mine))
                        , ContextCompat.getColorStateList(this, R.color.text_color_tab_remind_main));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tabIv.setImageDrawable(drawable);
            } else if (fragment == trusteeFragment) {
                tabTv.setText(getString(R.string.remind_list_trustee_title));
                Drawable drawable = TintUtils.tintDrawableStateList(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.tab_remind_main_trustee))
                        , ContextCompat.getColorStateList(this, R.color.text_color_tab_remind_main));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tabIv.setImageDrawable(drawable);
            } else {
                tabTv.setText(getString(R.string.remind_list_workmate_title));
                Drawable drawable = TintUtils.tintDrawableStateList(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.tab_remind_main_workmate_browsing))
                        , ContextCompat.getColorStateList(this, R.color.text_color_tab_remind_main));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tabIv.setImageDrawable(drawable);
            }
            viewList.add(view);
        }

        for (int i = 0; i < viewList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(viewList.get(i)));
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Stretches each custom tab view to the full tab height.
            tab.getCustomView().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // Mirrors tab selection onto the text and icon views so their selected-state colors follow
        // the current tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == null || tab.getCustomView() == null) {
                    return;
                }
                TextView tabTv = tab.getCustomView().findViewById(R.id.tab_name);
                ImageView tabIv = tab.getCustomView().findViewById(R.id.tab_icon);
                tabTv.setSelected(true);
                tabIv.setSelected(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab == null || tab.getCustomView() == null) {
                    return;
                }
                TextView tabTv = tab.getCustomView().findViewById(R.id.tab_name);
                ImageView tabIv = tab.getCustomView().findViewById(R.id.tab_icon);
                tabTv.setSelected(false);
                tabIv.setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Restores the saved tab and converts it to a page index. A saved TRUSTEE_TAB with no
        // trustee page falls back to mine at page 0. A saved WORKMATE_TAB is page 1 without a
        // trustee page and page 2 with one. The corrected tab is saved back.
        currentTab = RemindPreferences.getRemindMainTab(MINE_TAB);
        if (currentTab == MINE_TAB) {
            currentPage = 0;
        } else if (currentTab == TRUSTEE_TAB) {
            if (trusteeFragment == null) {
                currentTab = MINE_TAB;
                currentPage = 0;
            } else {
                currentPage = 1;
            }
        } else if (currentTab == WORKMATE_TAB) {
            if (trusteeFragment == null) {
                currentPage = 1;
            } else {
                currentPage = 2;
            }
        }
        RemindPreferences.saveRemindMainTab(currentTab);
        // Jumps without animation, then refreshes the button, title and menu for that page.
        viewPager.setCurrentItem(currentPage, false);
        isWindowTranslucent();
    }

    // Builds a new trustee-list request owned by the current organization on each call. Callers
    // use it either to run the request or only to read its API key.
    private ListRemindTrusteesListRequest redirectToMainIfNeeded() {
        ListRemindTrusteesListCommand cmd = new ListRemindTrusteesListCommand();
        cmd.setOwnerId(organizationId);
        return new ListRemindTrusteesListRequest(this, cmd);
    }

    // A MildClickListener handles the button taps and acts according to the logical tab. The
    // workmate tab has no case, and the button is hidden there anyway.
    private View.OnClickListener fabClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.fab) {
                switch (currentTab) {
                    case MINE_TAB:
                        if (mineFragment != null) {
                            List<ActionPanelDialog.Item> items = new ArrayList<>();
                            // Item ids 1 and 2 are matched in onItemSelected below: 1 creates a
                            // reminder, 2 creates a meeting.
                            items.add(ActionPanelDialog.createListTypeItem(1L, getString(R.string.create_remind_title), null, null, 0));
                            items.add(ActionPanelDialog.createListTypeItem(2L, getString(R.string.create_meeting_title), null, null, 0));

                            new ActionPanelDialog.Builder(RemindMainActivity.this)
                                    .setListTypeItems(items)
                                    .setItemClickListener(new OnActionPanelItemClickListener() {
                                        @Override
                                        protected void onItemSelected(ActionPanelDialog.Item item) {
                                            if (item.getId() == 1) {
                                                // Opens the reminder creation panel prefilled with
                                                // the mine list's target user, its detail id and its
                                                // selected date.
                                                new PanelFullDialog.Builder(RemindMainActivity.this)
                                                        .setDraggable(false)
                                                        .setPanelFragmentBuilder(CreateRemindFragment.create(organizationId, mineFragment.getTargetUserId(), mineFragment.getTargetUserDetailId(), mineFragment.getCurrentSelectedDate()))
                                                        .setOnDialogStatusListener(new OnDialogStatusListener() {
                                                            @Override
                                                            public void onShow() {
                                                            }

                                                            @Override
                                                            public void onDismiss() {
                                                                // Calling onVisible after the panel closes lets the
                                                                // mine list show a reminder that was just created.
                                                                mineFragment.onVisible();
                                                            }
                                                        })
                                                        .show();

                                            } else if (item.getId() == 2) {
                                                //前往会议页面
                                                OAMeetingEditParameter oaMeetingEditParameter = new OAMeetingEditParameter(OAMeetingEditParameter.CREATE_MEETING);
                                                // Opens the meeting editor in create mode for the
                                                // current organization.
                                                oaMeetingEditParameter.setOrganizationId(organizationId);
                                                OAMeetingEditActivity.actionActivity(RemindMainActivity.this, oaMeetingEditParameter);
                                            }
                                        }

                                    })
                                    .show();
                        }
                        break;
                    case TRUSTEE_TAB:
                        if (trusteeFragment != null) {
                            // With a selected trustee, a tap goes straight to reminder creation
                            // for that trustee on the trustee list's selected date, with no choice
                            // panel.
                            if (selectedTrustee != null) {
                                new PanelFullDialog.Builder(RemindMainActivity.this)
                                        .setDraggable(false)
                                        .setPanelFragmentBuilder(CreateRemindFragment.create(organizationId, selectedTrustee.getTargetUid(), selectedTrustee.getTargetDetailId(), trusteeFragment.getCurrentSelectedDate()))
                                        .setOnDialogStatusListener(new OnDialogStatusListener() {
                                            @Override
                                            public void onShow() {

                                            }

                                            @Override
                                            public void onDismiss() {
                                                if (trusteeFragment != null) {
                                                    // Checked again because the trustee page can be
                                                    // removed by a cache change while the panel is open.
                                                    trusteeFragment.onVisible();
                                                }
                                            }
                                        })
                                        .show();
                            }
                        }
                        break;
                }

            }
        }
    };
}
