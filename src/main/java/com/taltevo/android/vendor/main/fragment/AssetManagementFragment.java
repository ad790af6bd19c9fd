/*
 * Hosts a launchpad child fragment below its own toolbar, and in index mode adds a search menu and
 * a message alert to that toolbar. onViewCreated reads the arguments, builds the toolbar and the
 * child, wires the listeners, and finally registers a ChangeNotifier for two cache URIs. A layout
 * change reloads the toolbar title on a background task, looking it up in the launchpad cache by a
 * request's API key. Message snapshot changes are debounced through the handler before the menu is
 * refreshed. Both the notifier and any pending handler messages are released in onDestroyView.
 */
package com.taltevo.android.vendor.main.fragment;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.StandardLaunchPadLayoutCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.rest.launchpad.GetLastLaunchPadLayoutByVersionCodeRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.statistics.StatisticsUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.MessageAlterProvider;
import com.taltevo.android.vendor.main.fragment.container.LucencyNavigatorLaunchpadFragment;
import com.taltevo.android.vendor.modual.search.SearchV2Activity;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.ui.launchpad.GetLaunchPadLayoutBySceneCommand;

public class AssetManagementFragment extends BaseFragment implements ChangeNotifier.ContentListener, StandardMainFragment.OnCurrentPageListener {

    private View rootView;
    private Toolbar toolbar;
    private ChangeNotifier changeNotifier;
    private LucencyNavigatorLaunchpadFragment navigatorFragment;
    /**
     * Default layout name, kept when there are no arguments or no "layoutName" key; it is passed
     * to the child fragment and used by loadDisplayName.
     */
    private String layoutName = "SecondServiceMarketLayout";
    /**
     * 主页标识
     */
    private boolean indexMode = true;

    /**
     * Must run before initViews and initListeners, because both branch on indexMode; with null
     * arguments the field defaults stay in place.
     */
    private void readArguments() {
        if (getArguments() == null) {
            return;
        }

        Bundle bundle = getArguments();
        indexMode = bundle.getBoolean("key_index", true);
        layoutName = bundle.getString("layoutName", "SecondServiceMarketLayout");
        bundle.getString("key_item_location", "/secondhome");
    }

    /**
     * Acts only in index mode, because menu_main is inflated only then and the menu items below
     * would otherwise be missing; the alert item's action provider is cast to
     * MessageAlterProvider.
     */
    private void updateToolbarMenu() {
        if (indexMode) {
            toolbar.getMenu().findItem(R.id.menu_action_search).setIcon(R.drawable.uikit_navigator_search_btn_normal);
            MessageAlterProvider messageAlterProvider = (MessageAlterProvider) MenuItemCompat.getActionProvider(toolbar.getMenu().findItem(R.id.menu_alert));
            messageAlterProvider.update();

            toolbar.getMenu().findItem(R.id.menu_action_qrcode).setVisible(false);
        }
    }

    /**
     * Needs the toolbar that initViews assigns, so it must run after initViews.
     */
    private void initListeners() {
        toolbar.setOnMenuItemClickListener(menuItemClickListener);

        if (indexMode) {
            // Outside MainActivity no page listener is registered, but the toolbar click listener
            // above is already set.
            if (!(getActivity() instanceof MainActivity)) {
                return;
            }
            StandardMainFragment standardMainFragment = ((MainActivity) getActivity()).getMainFragment();
            if (null != standardMainFragment) {
                standardMainFragment.registOnCurrentPageListener(AssetManagementFragment.this, this);
            }
        }
    }

    /**
     * Every click first passes the AUTH access check; a failed check still returns true, so the
     * click is consumed with no action.
     */
    private Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (!AccessController.verify(getActivity(), Access.AUTH)) {
                return true;
            }
            switch (item.getItemId()) {
                case R.id.menu_action_search:
                    if (navigatorFragment != null && navigatorFragment.getLaunchPadLayoutViewHelper() != null) {
                        SearchV2Activity.actionActivity(getActivity(), navigatorFragment.getLaunchPadLayoutViewHelper().getLayoutId(), navigatorFragment.getLaunchPadLayoutViewHelper().getType(), CommunityHelper.getCommunityId());
                    }
                    if (indexMode) {
                        // Logged in index mode even when the search screen was not opened because
                        // the child's helper was still null.
                        StatisticsUtils.logNavigationClick("搜索");
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Arguments set here are read later by readArguments in onViewCreated.
     */
    public static AssetManagementFragment newInstance(Bundle bundle) {
        AssetManagementFragment fragment = new AssetManagementFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onContentDirty(Uri uri) {
        if (uri == CacheProvider.CacheUri.CONTENT_LAUNCHPAD_LAYOUT) {

            // The isAdded check keeps getActivity non-null when the task is built.
            if (isAdded()) {
                // The background step builds the cache key and reads the display name off the main
                // thread; onPostExecute sets it as the toolbar title.
                WeakAsyncTask<Object, Object, String, Object> weakAsyncTask = new WeakAsyncTask<Object, Object, String, Object>(getActivity()) {
                    @Override
                    protected String doInBackground(Object target, Object... params) {
                        return StandardLaunchPadLayoutCache.getLaunchPadLayoutDisplayName(AssetManagementFragment.this.getActivity(), loadDisplayName());
                    }

                    @Override
                    protected void onPostExecute(Object target, String result) {
                        toolbar.setTitle(result);
                    }
                };
                ThreadUtil.executeAsyncTask(weakAsyncTask);
            }


        } else if (CacheProvider.CacheUri.MESSAGE_SNAPSHOT.equals(uri)) {
            // Removing the pending message before posting again folds bursts into one refresh:
            // notifications at 0, 100 and 150 ms give a single updateToolbarMenu at 350 ms.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 200);

        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates this fragment, so
     * handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                updateToolbarMenu();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_asset_management, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The notifier stays null if the view was never created, hence the check.
        if (changeNotifier != null) {
            changeNotifier.unregister();
        }
        if (handler != null) {
            // Clears the delayed menu refresh so it cannot reach the toolbar after the view is
            // gone.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initViews();
        initListeners();
        // Registered last, so any callback already finds the toolbar and the child fragment set
        // up.
        changeNotifier = new ChangeNotifier(getActivity(),
                new Uri[]{CacheProvider.CacheUri.CONTENT_LAUNCHPAD_LAYOUT, CacheProvider.CacheUri.MESSAGE_SNAPSHOT}, this).register();
    }

    /**
     * Builds the command from a null version code, the layout name and the scene token, and
     * returns only the request's API key, which the cache lookup uses as its key.
     */
    private String loadDisplayName() {
        GetLaunchPadLayoutBySceneCommand cmd = new GetLaunchPadLayoutBySceneCommand();
        cmd.setVersionCode(null);
        cmd.setName(layoutName);
        cmd.setSceneToken(SceneHelper.getToken());
        GetLastLaunchPadLayoutByVersionCodeRequest apiRequest = new GetLastLaunchPadLayoutByVersionCodeRequest(getContext(), cmd);

        return apiRequest.getApiKey();
    }

    private void initViews() {
        if (indexMode) {
            // In index mode, top padding the height of the status bar moves the content below it
            // on KitKat and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                rootView.setPadding(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
            }
        }

        if (indexMode && getActivity() instanceof MainActivity) {
            StandardMainFragment standardMainFragment = ((MainActivity) getActivity()).getMainFragment();
            if (null != standardMainFragment) {
                standardMainFragment.getFragmentIndex(AssetManagementFragment.this);
            }
        }

        toolbar = (Toolbar) findViewByRes(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.sdk_color_002));
        // Fixed title until a layout change notification replaces it with the cached display name.
        toolbar.setTitle(R.string.combo_asset_management);

        if (indexMode) {
            // The menu exists only in index mode, which is why updateToolbarMenu checks the same
            // flag.
            toolbar.inflateMenu(R.menu.menu_main);
            updateToolbarMenu();
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

        //透明导航栏
        Bundle arguments1 = new Bundle();
        // The child gets the same layout name, and toolbarEnable is false.
        arguments1.putString("layoutName", layoutName);
        arguments1.putBoolean("toolbarEnable", false);
        LucencyNavigatorLaunchpadFragment lucencyFragment = (LucencyNavigatorLaunchpadFragment) Fragment.instantiate(getContext(), LucencyNavigatorLaunchpadFragment.class.getName(), arguments1);
        // Replace clears whatever is already in the container, so rebuilding the view does not
        // stack several children.
        fragmentTransaction.replace(R.id.container, lucencyFragment, LucencyNavigatorLaunchpadFragment.class.getName());
        // Kept for the search click; its layout helper can still be null until the child has been
        // created, hence the check there.
        navigatorFragment = lucencyFragment;

        // Commits even after state has been saved, without throwing, at the cost of losing the
        // transaction if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onCurrentPageClick() {
    }

}
