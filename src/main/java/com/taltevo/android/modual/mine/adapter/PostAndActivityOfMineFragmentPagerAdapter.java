/*
 * Builds one page fragment per personal-center content category and gives them to a ViewPager,
 * keyed by index in a SparseArray. Each category's router URL is first normalized, so an embedded
 * entry page hides its navigator. The URL is then resolved through a client-handler type or
 * through the Router. Only the first page is created outright; every later page is wrapped in a
 * FragmentDelayer built from a source fragment's class name and arguments. update removes the old
 * fragments in one transaction and rebuilds them the same way. Because each new fragment gets a
 * fresh item id and every position reports as changed, the pager drops its old pages.
 */
package com.taltevo.android.modual.mine.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.taltevo.android.base.FragmentDelayer;
import com.taltevo.android.browser.utils.WebUrlUtils;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.zltablayout.TabItem;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.associationindex.handler.BaseAssociationHandler;
import com.taltevo.android.vendor.modual.associationindex.handler.InsideUrlHandler;
import com.taltevo.android.vendor.modual.associationindex.handler.OfflinePackageHandler;
import com.taltevo.android.vendor.modual.associationindex.handler.OutsideUrlHandler;
import com.taltevo.rest.personal_center.PersonalCenterContentCategoryDTO;
import com.taltevo.rest.portal.ClientHandlerType;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PostAndActivityOfMineFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private SparseArray<Fragment> fragments = new SparseArray();
    /**
     * Starts empty so that a null category list yields zero pages and zero tabs instead of
     * failing.
     */
    private List<PersonalCenterContentCategoryDTO> categories = new ArrayList<>();

    public PostAndActivityOfMineFragmentPagerAdapter(Context context, FragmentManager fm, List<PersonalCenterContentCategoryDTO> categories) {
        super(fm);
        this.context = context;
        if (categories != null) {
            this.categories = categories;
        }

        Fragment fragment;
        int i = 0;
        for (PersonalCenterContentCategoryDTO category : this.categories) {
            if (i == 0) {//第一个设为主页，可以直接加载
                fragment = createFragment(category);
                fragments.put(i, fragment);
            } else {//其他的，在该Fragment被用时才加载
                Fragment source = createFragment(category);
                // Only the class name and arguments of the source fragment are carried over, so
                // state set on the source object in other ways is lost.
                fragment = (Fragment) FragmentDelayer.newInstance(source.getClass().getName(), source.getArguments());
                fragments.put(i, fragment);
            }
            i++;
        }
    }

    private Fragment createFragment(PersonalCenterContentCategoryDTO category) {
        // Fallback router for a null category or an empty router string. It still goes through the
        // same resolution below.
        String categoryRouter = "zl://404";
        if (category != null) {
            if (!Utils.isNullString(category.getCategoryRouter())) {
                categoryRouter = category.getCategoryRouter();
            }
        }

        categoryRouter = normalizeEntryUrl(categoryRouter);

        Uri uri = Uri.parse(categoryRouter);
        // A missing or non-numeric clientHandlerType makes Byte.valueOf throw
        // NumberFormatException, as does a value outside the byte range. The catch leaves the type
        // null.
        String s = uri.getQueryParameter("clientHandlerType");
        Byte clientHandlerType = null;
        try {
            clientHandlerType = Byte.valueOf(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        ClientHandlerType type = ClientHandlerType.fromCode(clientHandlerType);
        if (type != null) {
            BaseAssociationHandler handler = null;
            switch (type) {
                case INSIDE_URL:
                    handler = new InsideUrlHandler(context, uri, ModuleDispatchingController.getExtraQuery(categoryRouter));
                    break;
                case OUTSIDE_URL:
                    handler = new OutsideUrlHandler(context, uri, ModuleDispatchingController.getExtraQuery(categoryRouter));
                    break;
                case OFFLINE_PACKAGE:
                    handler = new OfflinePackageHandler(context, uri, ModuleDispatchingController.getExtraQuery(categoryRouter));
                    break;
            }
            if (null != handler) {
                Fragment fragment = handler.getFragment();
                if (null != fragment) {
                    Bundle args = fragment.getArguments();
                    if(args == null){
                        args = new Bundle();
                        fragment.setArguments(args);
                    }

                    // Marks the page as embedded rather than a standalone index page. The Bundle
                    // is created first so the flag has somewhere to go.
                    args.putBoolean("key_index", false);
                    return fragment;
                }
            }
        }

        Uri embeddedUri = Uri.parse(categoryRouter.contains("?") ? (categoryRouter + "&" + "key_index" + "=" + false + "&" + "toolbarEnable" + "=" + false) : (categoryRouter + "?" + "key_index" + "=" + false + "&" + "toolbarEnable" + "=" + false));

        return Router.resolveFragment(embeddedUri);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter derives its fragment tags from this id. A rebuilt fragment has a
        // new hash, so the old instance for that position is not reused.
        return fragments.get(position).hashCode();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as changed, so notifyDataSetChanged makes the pager look up all pages
        // again after update.
        return POSITION_NONE;
    }

    public List<TabItem> getTabItems() {
        List<TabItem> items = new ArrayList<>();
        int i = 0;
        TabItem item;
        for (PersonalCenterContentCategoryDTO category : categories) {
            item = new TabItem();
            // Id and position are both the list index, so tab i matches the fragment stored at key
            // i.
            item.setId(i);
            item.setPosition(i);
            item.setName(category.getCategoryName());
            items.add(item);
            i++;
        }
        return items;
    }

    public void update(FragmentManager fragmentManager, List<PersonalCenterContentCategoryDTO> categories) {
        Fragment fragment;
        int i = 0;

        // remove all
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int j=0; j<fragments.size(); j++) {
            try {
                fragment = fragments.get(j);
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // commitAllowingStateLoss lets the removal go through even after the host has saved its
        // state, at the cost of that removal possibly not being in the saved state.
        transaction.commitAllowingStateLoss();

        fragments.clear();
        // A null argument keeps the previous categories, so the same pages are rebuilt as fresh
        // fragments.
        if (categories != null) {
            this.categories = categories;
        }

        for (PersonalCenterContentCategoryDTO category : this.categories) {
            if (i == 0) {//第一个设为主页，可以直接加载
                fragment = createFragment(category);
                fragments.put(i, fragment);
            } else {//其他的，在该Fragment被用时才加载
                Fragment source = createFragment(category);
                fragment = (Fragment) FragmentDelayer.newInstance(source.getClass().getName(), source.getArguments());
                fragments.put(i, fragment);
            }
            i++;
        }

        // Notification is skipped when the adapter was built with a null context.
        if (context != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * 跳转链接中 entryUrl 或 url 参数指向的页面隐藏导航栏
     */
    private String normalizeEntryUrl(String url) {
        // The entryUrl parameter wins when both are present. Otherwise the url parameter is
        // rewritten, and the key tracks which one is written back.
        String key = "entryUrl";
        String entryUrl = WebUrlUtils.queryParameter(url, key);

        String secrecyUrl = WebUrlUtils.queryParameter(url, "url");

        if (TextUtils.isEmpty(entryUrl) && TextUtils.isEmpty(secrecyUrl)) {
            return url;
        }

        if (!TextUtils.isEmpty(entryUrl)) {
            secrecyUrl = entryUrl;
        }

        if (TextUtils.isEmpty(entryUrl)) {
            key = "url";
        }

        String _hash_v;
        String _hash_k;
        // Splits at the first '#' so the navigator parameter goes into the query part and not the
        // hash. Without a '#', the whole string is the query part and the hash part is empty.
        int index = secrecyUrl.indexOf("#");
        if (!secrecyUrl.contains("#")) {
            index = secrecyUrl.length();
        }
        _hash_k = secrecyUrl.substring(0, index);
        _hash_v = secrecyUrl.substring(index);

        _hash_k = WebUrlUtils.replaceParameter(_hash_k, "ehnavigatorstyle", String.valueOf(0));
        _hash_k = _hash_k + _hash_v;

        // The rewritten inner URL is URL-encoded before being put back as the parameter value, so
        // its own '?', '&' and '#' do not break the outer URL.
        return WebUrlUtils.replaceParameter(url, key, URLEncoder.encode(_hash_k));
    }
}
