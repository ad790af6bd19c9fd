/*
 * Hosts the main screen's pages: loadPages fills a ViewPager from MainFragmentPagerAdapter and
 * inflates one bottom tab per page. Pages register listeners keyed by their fragment, and clicks
 * and page changes find the right listener by turning each fragment back into a position through
 * the adapter. Events about system info or combo changes rebuild everything, dropping the old
 * adapter and listeners; when the new adapter has no page, EmptyIndexEvent is posted instead.
 * EventBus registration runs from onCreate to onDestroy, so events can arrive before the view
 * exists, and the rebuild handlers check for that.
 */
package com.taltevo.android.vendor.main.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentDelayer;
import com.taltevo.android.events.app.UserSystemInfoChangedEvent;
import com.taltevo.android.events.main.RefreshMainComboEvent;
import com.taltevo.android.events.main.RefreshRongJiangComboEvent;
import com.taltevo.android.events.main.ShowRongJiangServeTipEvent;
import com.taltevo.android.events.main.ShowWorkBenchOpenAlertEvent;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.main.adapter.BaseMainPageAdapter;
import com.taltevo.android.vendor.main.adapter.MainFragmentPagerAdapter;
import com.taltevo.android.vendor.main.adapter.StandardMainPagerHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen MainActivity hosts: one page per configured combo in a pager, with a bottom tab
 * bar. Pages register here to hear a click on their own tab (OnCurrentPageListener) and their tab
 * being selected (OnCurrentPageSelectedListener).
 */
public class StandardMainFragment extends BaseFragment {

    /**
     * A click on the tab of the page that is already shown, e.g. to scroll back to the top.
     */
    public interface OnCurrentPageListener {
        /**
         * Called from onTabClick only when the clicked tab's page is already the current one.
         */
        void onCurrentPageClick();
    }

    /**
     * The page's tab has been selected.
     */
    public interface OnCurrentPageSelectedListener {
        /**
         * Called from the pager's page-change listener, after the tabs have been updated.
         */
        void onCurrentPageSelected();
    }

    /**
     * Posted when there is no page to show; MainActivity then signs the user out.
     */
    public static class EmptyIndexEvent {
    }

    private ViewPager viewPager;
    private LinearLayout tabBar;
    private BaseMainPageAdapter adapter;
    /**
     * Keyed by fragment and not by position, so a listener follows its page; positions are worked
     * out on demand and both maps are cleared on every rebuild.
     */
    private final Map<Fragment, OnCurrentPageListener> currentPageListeners = new HashMap<>();
    private final Map<Fragment, OnCurrentPageSelectedListener> currentPageSelectedListeners = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than with the view keeps refresh events heard across view
        // rebuilds; the check avoids a double registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_standard_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.main_view_pager);
        tabBar = view.findViewById(R.id.main_tab_bar);
        // Runs on every page change, whether it comes from a swipe, a tab click or setCurrentItem.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
                OnCurrentPageSelectedListener listener = findListener(currentPageSelectedListeners, position);
                if (listener != null) {
                    listener.onCurrentPageSelected();
                }
            }
        });
        loadPages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void loadPages() {
        if (adapter != null) {
            // The old adapter's destory is called before a new one replaces it.
            adapter.destory();
        }
        // Listeners of the old pages are dropped, so only pages that register after this are
        // heard.
        currentPageListeners.clear();
        currentPageSelectedListeners.clear();
        adapter = new MainFragmentPagerAdapter(getContext(), getChildFragmentManager());
        // With no configured page, the new empty adapter stays in the field and the pager and tab
        // bar are left untouched.
        if (adapter.getCount() <= 0) {
            EventBus.getDefault().post(new EmptyIndexEvent());
            return;
        }
        // The limit is kept at least 1, e.g. 0 or -1 from the adapter becomes 1 and 4 stays 4.
        viewPager.setOffscreenPageLimit(Math.max(1, adapter.getOffScreenPageLimit()));
        viewPager.setAdapter(adapter);
        buildTabs();
        // Selects the tab of whatever item the pager shows now.
        updateTabs(viewPager.getCurrentItem());
    }

    private void buildTabs() {
        tabBar.removeAllViews();
        // Items are looked up by position; a position with no item still gets a tab, left as
        // inflated.
        SparseArray<StandardMainPagerHelper.TabItem> tabItems = adapter.getTabItems();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // Inflated with tabBar as parent but not attached, so the layout's params come from
            // tabBar when addView runs.
            View tab = inflater.inflate(R.layout.item_standard_main_tab, tabBar, false);
            StandardMainPagerHelper.TabItem tabItem = tabItems.get(i);
            if (tabItem != null) {
                ((ImageView) tab.findViewById(R.id.main_tab_icon)).setImageResource(tabItem.getSelectorResId());
                ((TextView) tab.findViewById(R.id.main_tab_title)).setText(tabItem.getTitle());
            }
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            tabBar.addView(tab);
        }
    }

    private void onTabClick(int position) {
        // Clicking the current tab notifies that page's listener; any other tab switches pages
        // without smooth scrolling.
        if (viewPager.getCurrentItem() == position) {
            OnCurrentPageListener listener = findListener(currentPageListeners, position);
            if (listener != null) {
                listener.onCurrentPageClick();
            }
        } else {
            viewPager.setCurrentItem(position, false);
        }
    }

    private void updateTabs(int position) {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Linear scan over the registered fragments; a fragment the current adapter doesn't know gets
     * -1, never matches, and so stale pages are skipped.
     */
    private <T> T findListener(Map<Fragment, T> listeners, int position) {
        for (Map.Entry<Fragment, T> entry : listeners.entrySet()) {
            if (getFragmentIndex(entry.getKey()) == position) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * A second registration for the same fragment replaces the first.
     */
    public void registOnCurrentPageListener(Fragment fragment, OnCurrentPageListener listener) {
        currentPageListeners.put(fragment, listener);
    }

    public void registerOnCurrentPageSelectedListener(Fragment fragment, OnCurrentPageSelectedListener listener) {
        currentPageSelectedListeners.put(fragment, listener);
    }

    /**
     * The page position of a fragment (also one made later by a FragmentDelayer), or -1.
     */
    public int getFragmentIndex(Fragment fragment) {
        // -1 until the first loadPages has created an adapter.
        return adapter == null ? -1 : adapter.getFragmentIndex(fragment);
    }

    public int getSessionFragmentIndex() {
        return adapter == null ? -1 : adapter.getSessionFragmentIndex();
    }

    public void setCurrentItem(int position) {
        // Out-of-range positions and calls made before the view exists are ignored, e.g. 5 with 3
        // pages does nothing.
        if (viewPager != null && position >= 0 && adapter != null && position < adapter.getCount()) {
            viewPager.setCurrentItem(position, false);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (adapter == null || viewPager == null) {
            return false;
        }
        // A FragmentDelayer is unwrapped to the fragment it holds so the back press reaches the
        // real page; a page that is not a BaseFragment gives false.
        Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof FragmentDelayer) {
            fragment = ((FragmentDelayer) fragment).getFragment();
        }
        return fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSystemInfoChanged(UserSystemInfoChangedEvent event) {
        // Skipped while detached or before onViewCreated, which runs loadPages itself when the
        // view is created.
        if (isAdded() && viewPager != null) {
            loadPages();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMainCombo(RefreshMainComboEvent event) {
        if (isAdded() && viewPager != null) {
            loadPages();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshRongJiangCombo(RefreshRongJiangComboEvent event) {
        if (isAdded() && viewPager != null) {
            loadPages();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowRongJiangServeTip(ShowRongJiangServeTipEvent event) {
        if (isAdded()) {
            ToastManager.show(getContext(), R.string.main_rongjiang_serve_tip);
        }
    }

    /**
     * Tells each user once that the workbench tab is open, and offers to go to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowWorkBenchOpenAlert(ShowWorkBenchOpenAlertEvent event) {
        // Skipped when already shown for this user, when detached, or before any adapter exists.
        if (!isAdded() || adapter == null || WorkbenchHelper.isWorkbenchMainTabHintShow()) {
            return;
        }
        // A negative index means no workbench page; the hint is then not marked as shown, so a
        // later event can still show it.
        final int index = adapter.getWorkbenchFragmentIndex();
        if (index < 0) {
            return;
        }
        // Marked as shown before the dialog appears, so dismissing it without confirming still
        // counts as shown.
        WorkbenchHelper.saveWorkbenchMainTabHintShow();
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.main_workbench_open_alert)
                .setPositiveButton(R.string.button_confirm, (dialog, which) -> setCurrentItem(index))
                .show();
    }
}
