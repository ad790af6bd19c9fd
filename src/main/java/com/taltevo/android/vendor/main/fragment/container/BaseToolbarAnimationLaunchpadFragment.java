/*
 * Runs a launchpad screen under a toolbar and keeps it current. onCreate reads the base arguments,
 * then lets the subclass read its own, and registers the fragment on EventBus. onViewCreated puts
 * a title view and menu into the toolbar and ties pull-to-refresh to the scroll view. It also
 * builds the layout helper, has the subclass configure it, starts the first update, then
 * subscribes to address, community and cache changes. A pull calls update again, and the layout
 * callbacks stop the refresh indicator. onDestroyView and onDestroy undo the registrations of
 * onViewCreated and onCreate.
 */
package com.taltevo.android.vendor.main.fragment.container;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevo.android.R;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.standardlaunchpad.StandardLaunchPadLayoutController;
import com.taltevo.android.modual.standardlaunchpad.StandardLaunchPadLayoutViewHelper;
import com.taltevo.android.sdk.widget.ObservableNestedScrollView;
import com.taltevo.android.sdk.widget.ZlSwipeRefreshLayout;
import com.taltevo.android.vendor.modual.search.SearchV2Activity;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

import org.greenrobot.eventbus.EventBus;

/**
 * A launchpad under a toolbar whose title is the current address (on the first index page, where a
 * click switches it) or the page's name. Subclasses read their arguments, pick the layout
 * (initLaunchpadHelper) and react to address, community and cache changes.
 */
public abstract class BaseToolbarAnimationLaunchpadFragment extends BaseLaunchpadFragment implements
        StandardLaunchPadLayoutController.OnLayoutListener, AddressHelper.OnAddressChangedListener,
        CommunityHelper.OnCommunityChangedListener, ChangeNotifier.ContentListener,
        Toolbar.OnMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected Toolbar toolbar;
    protected TextView titleView;
    /**
     * These three are set in onCreate from the arguments; with no arguments they keep false and
     * null.
     */
    protected boolean firstIndex;
    protected String displayName;
    protected String launchpadKey;
    protected StandardLaunchPadLayoutViewHelper layoutViewHelper;
    // runs the launchpad's requests through this fragment
    protected RequestHandler scrollListener;
    private ZlSwipeRefreshLayout refreshLayout;
    private ChangeNotifier changeNotifier;

    /**
     * Called in onCreate after firstIndex, displayName and launchpadKey are read, so subclasses
     * can already use them.
     */
    protected abstract void readArguments();

    protected abstract int getLaunchpadType();

    protected abstract void refreshAddress();

    protected abstract void onTitleClicked();

    /**
     * Called in onViewCreated before the helper's first update, so the helper is configured before
     * it loads anything.
     */
    protected abstract void initLaunchpadHelper(StandardLaunchPadLayoutViewHelper layoutViewHelper, ObservableNestedScrollView scrollView);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstIndex = getArguments().getBoolean("first_index", false);
            displayName = getArguments().getString("displayName");
            launchpadKey = getArguments().getString("launchpadKey");
        }
        readArguments();
        // EventBus rejects a second registration of the same subscriber, so the fragment registers
        // only if it is not registered yet.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_standard_launchpad, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.tool_bar);
        // The title is a plain view added to the toolbar in code; its clicks go to the subclass
        // through onTitleClicked.
        titleView = new TextView(getContext());
        titleView.setTextSize(17);
        titleView.setSingleLine();
        toolbar.addView(titleView, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT));
        titleView.setOnClickListener(v -> onTitleClicked());
        toolbar.inflateMenu(R.menu.menu_main);
        toolbar.setOnMenuItemClickListener(this);
        // Must follow inflateMenu: before that the menu is empty and findItem returns null, so the
        // search action would stay hidden.
        refreshMenuState();

        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        ObservableNestedScrollView scrollView = view.findViewById(R.id.observablescrollview);
        refreshLayout.setScrollableChild(scrollView);
        refreshLayout.setOnRefreshListener(this);

        // Of this handler's callbacks, only call does work, passing each request to the fragment's
        // executeRequest. Errors return false, and progress and result callbacks are ignored.
        scrollListener = new RequestHandler(getActivity()) {
            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
                return false;
            }

            @Override
            public void progressShow() {
            }

            @Override
            public void progressHide() {
            }

            @Override
            public void requestForResult(OnRequestForResultListener listener, Intent intent, int requestCode) {
            }
        };
        // The order matters: create the helper, let the subclass set it up with the scroll view,
        // then load with update.
        layoutViewHelper = new StandardLaunchPadLayoutViewHelper();
        initLaunchpadHelper(layoutViewHelper, scrollView);
        layoutViewHelper.update();

        AddressHelper.addAddressListener(this);
        CommunityHelper.addOnCommunityChangedListener(this);
        // Watches the message snapshot cache URI, and changes arrive in onContentDirty. The
        // reference is kept so onDestroyView can unregister it.
        changeNotifier = new ChangeNotifier(getActivity(), new Uri[]{CacheProvider.CacheUri.MESSAGE_SNAPSHOT}, this).register();
        // Runs last, after the listeners are attached, so the subclass can show the current
        // address once everything is wired.
        refreshAddress();
    }

    /**
     * Shows the menu's actions; subclasses decide which apply.
     */
    protected void refreshMenuState() {
        // findItem returns null when the menu has no search item, and then nothing is changed.
        MenuItem search = toolbar.getMenu().findItem(R.id.menu_action_search);
        if (search != null) {
            search.setVisible(true);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the search action is handled here; it opens the search screen and consumes the
        // click, while other items return false.
        if (item.getItemId() == R.id.menu_action_search) {
            SearchV2Activity.actionActivity(getActivity());
            return true;
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // The indicator started by the pull is stopped later by onLayoutFinished, onLayoutFailed
        // or onLayoutEmpty. Without a helper none of those would come, so it is stopped at once.
        if (layoutViewHelper != null) {
            layoutViewHelper.update();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onContentDirty(Uri uri) {
    }

    @Override
    public void onAddressChanged() {
    }

    @Override
    public void onCommunityChanged() {
    }

    @Override
    public void onLayoutStart() {
    }

    @Override
    public void onLayoutFinished(StandardLaunchPadLayoutController layoutController) {
        // Finished, failed and empty layouts all end the refresh the same way, so a pull never
        // leaves the indicator spinning.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onLayoutChanged() {
        // A layout change reloads through the same update a pull uses.
        if (layoutViewHelper != null) {
            layoutViewHelper.update();
        }
    }

    @Override
    public void onLayoutFailed(int errorCode, String errorMsg) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onLayoutEmpty() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onLayoutDataLoaded(StandardLaunchPadLayoutController layoutController) {
    }

    @Override
    public void onDestroyView() {
        // These calls mirror the registrations in onViewCreated, which runs again for each new
        // view, so listeners are not added twice.
        AddressHelper.removeAddressListener(this);
        CommunityHelper.removeOnCommunityChangedListener(this);
        // Null when no view was ever created, since only onViewCreated assigns it.
        if (changeNotifier != null) {
            changeNotifier.unregister();
        }
        if (layoutViewHelper != null) {
            layoutViewHelper.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate, so it runs once per fragment instance rather than
        // once per view.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
