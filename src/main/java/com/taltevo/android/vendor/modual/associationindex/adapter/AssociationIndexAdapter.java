/*
 * Builds the pages of a ViewPager tab strip, one fragment per launch-pad app, kept in a
 * position-indexed SparseArray. The constructor and update() fill that array the same way:
 * createFragment checks the app's access-control type, normalizes its router URL, picks a handler
 * from the clientHandlerType query parameter, and otherwise resolves the page through Router. Only
 * position 0 stores the created fragment itself; later positions store a FragmentDelayer built
 * from that fragment's class name and arguments. update() removes the old fragments in one
 * transaction before rebuilding, and getItemPosition makes the pager rebuild every page.
 */
package com.taltevo.android.vendor.modual.associationindex.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessPageController;
import com.taltevo.android.access.ui.AccessErrorHintFragment;
import com.taltevo.android.base.FragmentDelayer;
import com.taltevo.android.browser.utils.WebUrlUtils;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadApp;
import com.taltevo.android.router.Router;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.associationindex.handler.BaseAssociationHandler;
import com.taltevo.android.vendor.modual.associationindex.handler.InsideUrlHandler;
import com.taltevo.android.vendor.modual.associationindex.handler.OfflinePackageHandler;
import com.taltevo.android.vendor.modual.associationindex.handler.OutsideUrlHandler;
import com.taltevo.rest.module.AccessControlType;
import com.taltevo.rest.portal.ClientHandlerType;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AssociationIndexAdapter extends FragmentPagerAdapter {
    private Context context;
    /**
     * Starts empty so a null list yields zero pages; getPageTitle indexes this list by the same
     * positions as fragments.
     */
    private List<LaunchPadApp> apps = new ArrayList<>();
    /**
     * Keys run 0..n-1 in app order, so getCount can use the array size.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public AssociationIndexAdapter(Activity activity, FragmentManager fm, List<LaunchPadApp> apps) {
        super(fm);
        context = activity;

        if (null != apps) {
            this.apps = apps;
        }

        int position = 0;
        for (LaunchPadApp element : this.apps) {
            // createFragment runs for every app, including those whose stored page is a
            // FragmentDelayer.
            if (position == 0) {
                fragments.put(position, createFragment(element));
            } else {
                Fragment fragment = createFragment(element);
                fragments.put(position, FragmentDelayer.newInstance(fragment.getClass().getName(), fragment.getArguments()));
            }
            position++;
        }
    }

    private Fragment createFragment(LaunchPadApp element) {
        if (null != element && null != element.getAppDTO()) {
            AccessControlType accessControlType = AccessControlType.fromCode(element.getAppDTO().getAccessControlType());
            // A null type or ALL skips all checks. AUTH needs both AUTH and SERVICE access; LOGON
            // needs only AUTH. The hint index is 0 when AUTH is missing and 1 when SERVICE is
            // missing.
            if (null != accessControlType && accessControlType != AccessControlType.ALL) {
                switch (accessControlType) {
                    case AUTH:
                        if (!AccessPageController.verify(context, new Access[]{Access.AUTH}, true)) {
                            return AccessErrorHintFragment.getInstance(0);
                        }
                        if (!AccessPageController.verify(context, new Access[]{Access.SERVICE}, true)) {
                            return AccessErrorHintFragment.getInstance(1);
                        }
                        break;
                    case LOGON:
                        if (!AccessPageController.verify(context, new Access[]{Access.AUTH}, true)) {
                            return AccessErrorHintFragment.getInstance(0);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        String router = null != element && !Utils.isNullString(element.getRouter()) ? element
                .getRouter() : "zl://404";

        router = normalizeUrl(router);

        Uri uri = Uri.parse(router);
        String clientHandlerType = uri.getQueryParameter("clientHandlerType");

        Byte aByte = null;
        // A missing or non-numeric clientHandlerType makes valueOf throw NumberFormatException,
        // which leaves aByte null.
        try {
            aByte = Byte.valueOf(clientHandlerType);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        ClientHandlerType handlerType = ClientHandlerType.fromCode(aByte);

        BaseAssociationHandler handler = null;
        if (handlerType != null) {
            switch (handlerType) {
                case INSIDE_URL:
                    handler = new InsideUrlHandler(context, uri, ModuleDispatchingController.getExtraQuery(router));
                    break;
                case OUTSIDE_URL:
                    handler = new OutsideUrlHandler(context, uri, ModuleDispatchingController.getExtraQuery(router));
                    break;
                case OFFLINE_PACKAGE:
                    handler = new OfflinePackageHandler(context, uri, ModuleDispatchingController.getExtraQuery(router));
                    break;
                default:
                    break;
            }
            if (handler != null) {
                Fragment fragment = handler.getFragment();
                if (fragment != null) {
                    // The bundle is created and attached when absent, so key_index=false always
                    // reaches the handler's fragment.
                    Bundle bundle = fragment.getArguments();
                    if (null == bundle) {
                        bundle = new Bundle();
                        fragment.setArguments(bundle);
                    }
                    bundle.putBoolean("key_index", false);
                    return fragment;
                }
            }
        }
        if (router.contains("?")) {
            router += "&key_index=false&toolbarEnable=false";
        } else {
            router += "?key_index=false&toolbarEnable=false";
        }
        return Router.resolveFragment(Uri.parse(router));

    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed after notifyDataSetChanged, so
        // update() replaces all pages.
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the fragment instance, so rebuilt fragments get new ids.
        // FragmentPagerAdapter uses these ids to tag fragments, so the manager will not hand back
        // the old instances.
        return fragments.get(position).hashCode();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Assumes apps has an entry for every position in fragments.
        return apps.get(position).getName();
    }

    public void update(FragmentManager fm, List<LaunchPadApp> apps) {
        // Removes all current fragments in a single transaction. commitAllowingStateLoss lets this
        // run even after the activity state has been saved; the array is cleared only afterwards.
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            try {
                Fragment fragment = fragments.get(i);
                if (null != fragment) {
                    fragmentTransaction.remove(fragment);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        fragmentTransaction.commitAllowingStateLoss();

        fragments.clear();

        // Passing null keeps the previous list, so update(fm, null) rebuilds the same apps.
        if (null != apps) {
            this.apps = apps;
        }

        int position = 0;
        for (LaunchPadApp element : this.apps) {
            if (position == 0) {
                fragments.put(position, createFragment(element));
            } else {
                Fragment fragment = createFragment(element);
                fragments.put(position, FragmentDelayer.newInstance(fragment.getClass().getName(), fragment.getArguments()));
            }
            position++;
        }

        // The pager is notified only while a context is held.
        if (null != context) {
            notifyDataSetChanged();
        }
    }

    // Sets ehnavigatorstyle=0 on the embedded entryUrl (or url) parameter, keeping any #fragment part
    private String normalizeUrl(String router) {
        String entryUrl = WebUrlUtils.queryParameter(router, "entryUrl");
        String url = WebUrlUtils.queryParameter(router, "url");

        if (TextUtils.isEmpty(entryUrl) && TextUtils.isEmpty(url)) {
            return router;
        }

        // When both parameters are present, entryUrl wins and is also the key written back.
        if (!TextUtils.isEmpty(entryUrl)) {
            url = entryUrl;
        }
        String key = "entryUrl";
        if (TextUtils.isEmpty(entryUrl)) {
            key = "url";
        }

        String target = "";
        String value = "";
        if (!url.contains("#")) {
            target = url.substring(0, url.length());
            value = url.substring(url.length());
        } else {
            target = url.substring(0, url.indexOf("#"));
            value = url.substring(url.indexOf("#"));
        }
        target = WebUrlUtils.replaceParameter(target, "ehnavigatorstyle", String.valueOf(0));
        url = target + value;
        // The rejoined url is form-encoded before replacing the router's parameter, so its own
        // '?', '&' and '#' do not break the outer query.
        url = URLEncoder.encode(url);

        router = WebUrlUtils.replaceParameter(router, key, url);

        return router;
    }

}
